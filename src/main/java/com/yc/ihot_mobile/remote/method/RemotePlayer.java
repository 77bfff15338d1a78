/*
 * Defines the commands for the remote karaoke player. Each nested class is a RequestMethod whose
 * getMethod returns one numeric command code, and whose constructor, when the command takes an
 * argument, packs it into the request payload through addParameters. A caller builds a command
 * object, may attach a callback, and hands it to a RequestExecutor through execute. By name, the
 * codes fall into groups: 1000–1004 sync and data, 1010–1014 queue edits, 1020–1025 player
 * transport and lyric sync, 1031–1035 adjustments, 1041–1043 device settings, and 1099 heartbeat.
 * getMethodString turns a code back into a command class name, and getSystemInformation decodes a
 * JSON status reply.
 */
package com.yc.ihot_mobile.remote.method;

import com.google.gson.Gson;
import com.yc.ihot_mobile.remote.gson.SystemInformation;

import java.util.HashMap;

/**
 * 远程点歌机执行命令
 * */
public final class RemotePlayer {

	/**
	 * This is the key under which every one-argument command here except ChangePassword sends its
	 * argument, so the payload reads {"value":"<argument>"}; ChangePassword uses PASS instead.
	 */
	public static final String PARAMETER_VALUE="value";

	private static final int REQUEST_METHOD_ADD_KARAOKE_FIRST=1011;
	
	private static final int REQUEST_METHOD_ADD_KARAOKE = 1010;
	
	private static final int REQUEST_METHOD_ADD_ORDER_FIRST=1012;

	public static final int REQUEST_METHOD_CHECK_DATABASE=1004;
	
	private static final int REQUEST_METHOD_COLLECT_KARAOKE=1014;
	
	private static final int REQUEST_METHOD_DEL_ORDER=1013;
	
	private static final int REQUEST_METHOD_GET_DATABASE=1001;
	
	private static final int REQUEST_METHOD_GET_PLAYLIST=1002;
	
	public static final int REQUEST_METHOD_GET_LYRIC =1003;
	
	private static final int REQUEST_METHOD_HEARTBEAT=1099;
	
	private static final int REQUEST_METHOD_PLAYER_CHANGE_NETWORK=1041;
	
	private static final int REQUEST_METHOD_PLAYER_CHANGE_PASSWORD =1042;
	
	private static final int REQUEST_METHOD_PLAYER_KEY=1034;
	
	private static final int REQUEST_METHOD_PLAYER_MELODY=1033;
	
	private static final int REQUEST_METHOD_PLAYER_NEXT=1023;
	
	private static final int REQUEST_METHOD_PLAYER_PAUSE=1020;
	
	private static final int REQUEST_METHOD_PLAYER_REPLAY=1024;
	
	private static final int REQUEST_METHOD_PLAYER_RESERVE_PASSWORD =1043;
	
	private static final int REQUEST_METHOD_PLAYER_STOP=1021;
	
	private static final int REQUEST_METHOD_PLAYER_SWITCH_LYRIC=1035;

	public static final int REQUEST_METHOD_PLAYER_SYNC_LYRIC=1025;
	
	private static final int REQUEST_METHOD_PLAYER_TEMPO=1032;
	
	private static final int REQUEST_METHOD_PLAYER_VOLUME=1031;
	
	public static final int REQUEST_METHOD_SYNC_PLAYER = 1000;
	
	private static final String TAG = "RemotePlayer";
	
	public static final String RESULT="result";
	
	public static final String RESULT_EXTRA="extra";
	
	public static final String TRUE="true";

	public static final String FALSE="false";
	
	/**
	 * 根据命令方法获取描述信息
	 * 
	 * @param aMethod  命令方法
	 * @return 命令描述
	 * */
	public static String getMethodString(int aMethod){
		
		Class<?> c=null;
		
		// Only 16 codes are mapped. Any other code, including those of GetPlaylist, GetLyric,
		// CheckDatabase, SyncLyric, Heartbeat and the network and password commands, returns an
		// empty string. For example, 1031 selects SetVolume.class and yields "SetVolume", the same
		// text RequestMethod.getMethodString gives for a SetVolume instance, while 1002 yields "".
		switch(aMethod){
		
		case REQUEST_METHOD_SYNC_PLAYER:		c=SyncPlayer.class;	break;
		
		case REQUEST_METHOD_ADD_KARAOKE:	c=AddKaraoke.class;	break;	
		
		case REQUEST_METHOD_GET_DATABASE:		c=GetDatabase.class;	break;
		
		case REQUEST_METHOD_PLAYER_VOLUME:	c=SetVolume.class;		break;
		
		case REQUEST_METHOD_PLAYER_PAUSE:	c=PlayPause.class;		break;
		
		case REQUEST_METHOD_PLAYER_STOP:		c=Stop.class;			break;
		
		case REQUEST_METHOD_PLAYER_NEXT:		c=Next.class;			break;
		
		case REQUEST_METHOD_PLAYER_REPLAY:	c=Replay.class;			break;
		
		case REQUEST_METHOD_ADD_KARAOKE_FIRST:	c=AddKaraokeFirst.class;	break;
		
		case REQUEST_METHOD_COLLECT_KARAOKE:	c=CollectKaraoke.class;		break;
		
		case REQUEST_METHOD_ADD_ORDER_FIRST:	c=AddPlayOrderFirst.class;	break;
		
		case REQUEST_METHOD_DEL_ORDER:		c=DeletePlayOrder.class;	break;
		
		case REQUEST_METHOD_PLAYER_KEY:			c=SetKey.class;				break;	
		
		case REQUEST_METHOD_PLAYER_MELODY:		c=SetMelody.class;			break;
		
		case REQUEST_METHOD_PLAYER_SWITCH_LYRIC:			c=SwitchLyric.class;				break;	
		
		case REQUEST_METHOD_PLAYER_TEMPO:	c=SetTempo.class;			break;
		
		default: return "";
		
		}
		
		// c is non-null here because every case that falls through to this line assigned it before
		// breaking.
		return c.getSimpleName();
		
	}
	
	/**
	 * 根据字节数组获取远程系统信息
	 * */
	public static SystemInformation getSystemInformation(byte[] systemInformation){
		
		// A null array gives a null result instead of an exception, so callers must check for
		// null.
		if(systemInformation==null)return null;
		
		// The bytes are decoded with the platform default charset and parsed by Gson into fields
		// by name. The JSON keys must therefore match the SystemInformation field names, and
		// malformed JSON makes Gson throw.
		return new Gson().fromJson(new String(systemInformation),SystemInformation.class);
		
	}
	
	/**
	 * 重置远程设备密码
	 * */
	public final static class ReservePassword extends RequestMethod{

		/**
		 * Commands without a constructor of their own send the bare packet with no payload.
		 * getMethod is called from the RequestMethod constructor before any subclass constructor
		 * body runs. This works because every override here returns a constant; an override that
		 * read an instance field would see that field's default value.
		 */
		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_PLAYER_RESERVE_PASSWORD ;
			
		}
		
	}

	/**
	 * 修改远程设备密码
	 * */
	public final static class ChangePassword extends RequestMethod{

		public ChangePassword(final String newPassword) {
			
			// String.valueOf turns a null password into the four-letter text "null", so this map
			// never holds a null value.
			addParameters(new HashMap<String, String>() {
				
				{
					
					put("PASS", String.valueOf(newPassword));
					
				}
				
			});
			
		}

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_PLAYER_CHANGE_PASSWORD ;
			
		}
		
	}
	
	/**
	 * 切换远程设备网络
	 * */
	public final static class ChangeNetwork extends RequestMethod{

		public ChangeNetwork(final String SSID,final String password,final String security) {
			
			// The three keys SSID, PASS and TYPE take the arguments exactly as given, with no
			// String.valueOf conversion as in ChangePassword.
			addParameters(new HashMap<String, String>() {
				
				{
					
					put("SSID", SSID);
					
					put("PASS", password);
					
					put("TYPE", security);
					
				}
				
			});
			
		}

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_PLAYER_CHANGE_NETWORK ;
			
		}
		
	}
	
	/**
	 * 同步歌词请求命令
	 * */
	public final static class SyncLyric extends RequestMethod{

		@Override
		protected int getMethod() {
			
			return RemotePlayer.REQUEST_METHOD_PLAYER_SYNC_LYRIC;
			
		}
		
	}
	
	/**
	 * 获取歌词信息
	 * */
	public final static class GetLyric extends RequestMethod{

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_GET_LYRIC;
			
		}
		
	}

	/**
	 * 切换远程机器歌词显示方式
	 * */
	public final static class SwitchLyric extends RequestMethod{

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_PLAYER_SWITCH_LYRIC;
			
		}
		
	}
	
	/**
	 * 设置当前歌曲节奏
	 * */
	public final static class SetTempo extends RequestMethod{

		/**
		 * The superclass constructor has already built the packet, so addParameters only attaches
		 * the JSON payload. The int travels as a JSON string; for example, SetTempo(-2) sends
		 * {"value":"-2"}.
		 */
		public SetTempo(final int tempo) {
			
			addParameters(new HashMap<String, String>() {
				
				{
					
					put(PARAMETER_VALUE, String.valueOf(tempo));
					
				}
				
			});
			
		}

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_PLAYER_TEMPO;
			
		}
		
	}
	
	/**
	 * 设置当前歌曲调调
	 * */
	public final static class SetKey extends RequestMethod{

		public SetKey(final int key) {
			
			addParameters(new HashMap<String, String>() {
				
				{
					
					put(PARAMETER_VALUE, String.valueOf(key));
					
				}
				
			});
			
		}

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_PLAYER_KEY;
			
		}
		
	}
	
	/**
	 * 设置当前歌曲音准
	 * */
	public final static class SetMelody extends RequestMethod{

		public SetMelody(final int melody) {
			
			addParameters(new HashMap<String, String>() {
				
				{
					
					put(PARAMETER_VALUE, String.valueOf(melody));
					
				}
				
			});
			
		}

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_PLAYER_MELODY;
			
		}
		
	}
	
	/**
	 * 设置播放器音量
	 * */
	public final static class SetVolume extends RequestMethod{

		public SetVolume(final int aVolume) {
			
			// SetVolume(5) produces the payload {"value":"5"}, which is 13 bytes, and
			// addParameters also records 13 as the packet length.
			addParameters(new HashMap<String, String>() {
				
				{
					
					put(PARAMETER_VALUE, String.valueOf(aVolume));
					
				}
				
			});
			
		}

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_PLAYER_VOLUME;
			
		}
		
	}
	
	/**
	 * 设置播放器重新播放
	 * */
	public final static class Replay extends RequestMethod{

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_PLAYER_REPLAY;
			
		}
		
	}
	
	/**
	 * 设置播放器播放下一曲
	 * */
	public final static class Next extends RequestMethod{

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_PLAYER_NEXT;
			
		}
		
	}
	
	/**
	 * 设置播放器停止命令
	 * */
	public final static class Stop extends RequestMethod{

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_PLAYER_STOP;
			
		}
		
	}
	
	/**
	 * 设置播放器暂停或播放
	 * */
	public final static class PlayPause extends RequestMethod{

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_PLAYER_PAUSE;
			
		}
		
	}
	
	/**
	 * 设置播放器收藏一首歌曲
	 * */
	public final static class CollectKaraoke extends RequestMethod{

		public CollectKaraoke(final int aKaraokeCode) {
			
			addParameters(new HashMap<String, String>() {
				
				{
					
					put(PARAMETER_VALUE, String.valueOf(aKaraokeCode));
					
				}
				
			});
			
		}

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_COLLECT_KARAOKE;
			
		}
		
	}
	
	/**
	 * 设置播放器删除一首歌曲
	 * */
	public final static class DeletePlayOrder extends RequestMethod{

		public DeletePlayOrder(final int aOrderCode) {
			
			addParameters(new HashMap<String, String>() {
				
				{
					
					put(PARAMETER_VALUE, String.valueOf(aOrderCode));
					
				}
				
			});
			
		}

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_DEL_ORDER;
			
		}
		
	}
	
	/**
	 * 设置播放器优先播放
	 * */
	public final static class AddPlayOrderFirst extends RequestMethod{

		/**
		 * This takes an order code, while AddKaraokeFirst takes a karaoke code. Both send the
		 * number under "value", so only the command code (1012 versus 1011) tells the remote side
		 * which kind of number it is.
		 */
		public AddPlayOrderFirst(final int aOrderCode) {
			
			addParameters(new HashMap<String, String>() {
				
				{
					
					put(PARAMETER_VALUE, String.valueOf(aOrderCode));
					
				}
				
			});
			
		}

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_ADD_ORDER_FIRST;
			
		}
	}
	
	/**
	 * 设置播放器优先播放一首歌曲
	 * */
	public final static class AddKaraokeFirst extends RequestMethod{

		public AddKaraokeFirst(final int aKaraokeCode) {
			
			addParameters(new HashMap<String, String>() {
				
				{
					
					put(PARAMETER_VALUE, String.valueOf(aKaraokeCode));
					
				}
				
			});
			
		}

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_ADD_KARAOKE_FIRST;
			
		}
		
	}
	
	/**
	 * 设置播放器获取远程播放列表
	 * */
	public final static class GetPlaylist extends RequestMethod{

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_GET_PLAYLIST;
			
		}
		
	}
	
	/**
	 * 设置播放器获取远程数据库
	 * */
	public final static class GetDatabase extends RequestMethod{

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_GET_DATABASE;
			
		}
		
	}
	
	/**
	 * 设置播放器校验远程数据库
	 * */
	public final static class CheckDatabase extends RequestMethod{

		/**
		 * The long is sent as decimal text; for example, 1500 becomes {"value":"1500"}.
		 */
		public CheckDatabase(final long lastModified) {
			
			addParameters(new HashMap<String, String>() {
				
				{
					
					put(PARAMETER_VALUE, String.valueOf(lastModified));
					
				}
				
			});
			
		}

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_CHECK_DATABASE;
			
		}
		
	}

	/**
	 * 设置播放器播放队列添加一首歌曲
	 * */
	public final static class AddKaraoke extends RequestMethod{

		public AddKaraoke(final int aKaraokeCode) {
			
			addParameters(new HashMap<String, String>() {
				
				{
					
					put(PARAMETER_VALUE, String.valueOf(aKaraokeCode));
					
				}
				
			});
			
		}

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_ADD_KARAOKE;
			
		}
		
	}
	
	/**
	 * 同步远程机器的基本信息，包括播放器和系统的
	 * */
	public final static class SyncPlayer extends RequestMethod{

		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_SYNC_PLAYER;
			
		}
		
	}
	
	
	
	/**
	 * 心跳包
	 * */
	public final static class Heartbeat extends RequestMethod{

		/**
		 * Heartbeat carries no payload, but like every command built through the no-argument
		 * constructor, each new instance still takes a fresh id from RequestMethod's counter.
		 */
		@Override
		protected int getMethod() {
			
			return REQUEST_METHOD_HEARTBEAT;
			
		}
		
	}
	
	
}
