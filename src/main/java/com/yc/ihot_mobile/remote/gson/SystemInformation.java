/*
 * Holds a snapshot of a remote player's state (playback flags, singer gender, queue length,
 * melody, key, tempo, repeat mode and system volume) as decoded from JSON by
 * RemotePlayer.getSystemInformation. That method uses a default Gson, which matches each JSON key
 * to the field of the same name, so renaming a field changes which key it reads. The getters and
 * setters read and write the fields without any range checks.
 */
package com.yc.ihot_mobile.remote.gson;

import java.io.Serializable;

/**
 * 远程服务器系统信息
 * */
public class SystemInformation implements Serializable {

	// 播放器播放状态
	private int playing;

	// 播放器是否在播放状态
	private boolean isInPlaybackState;

	// 播放器是否正在播放
	private boolean isPlaying;

	// 演唱者性别
	private int gender;

	// 播放列表数量
	private int playlistSize;

	// 播放器演唱音准等级
	private int playerMelody;

	// 播放器当前调调
	private int playerKey;

	// 播放器当前调调(文字)
	private String playerKeyString;

	// 播放器当前播放节奏
	private int playerTempo;

	// 播放循环设置
	private int repeat;

	// 当前系统媒体音量
	private int systemVolume;

	/**
	 * The playerVolume argument is stored in systemVolume. It also comes before repeat in the
	 * parameter list, although the fields are declared the other way round, so callers must follow
	 * this parameter order.
	 */
	public SystemInformation(int playing, boolean isInPlaybackState, boolean isPlaying, int gender, int playlistSize, int playerMelody, int playerKey, String playerKeyString, int playerTempo, int playerVolume, int repeat) {

		super();

		this.playing = playing;

		this.isInPlaybackState = isInPlaybackState;

		this.isPlaying = isPlaying;

		this.gender = gender;

		this.playlistSize = playlistSize;

		this.playerMelody = playerMelody;

		this.playerKey = playerKey;

		this.playerKeyString = playerKeyString;

		this.playerTempo = playerTempo;

		this.systemVolume = playerVolume;

		this.repeat = repeat;

	}

	public int getGender() {

		return gender;

	}

	public int getPlayerKey() {

		return playerKey;

	}

	public String getPlayerKeyString() {

		return playerKeyString;

	}

	public int getPlayerMelody() {

		return playerMelody;

	}

	public int getPlayerTempo() {

		return playerTempo;

	}

	public int getPlaying() {

		return playing;

	}

	public int getPlaylistSize() {

		return playlistSize;

	}

	public int getRepeat() {

		return repeat;

	}

	public int getSystemVolume() {

		return systemVolume;

	}

	public boolean isInPlaybackState() {

		return isInPlaybackState;

	}

	public boolean isPlaying() {

		return isPlaying;

	}

	public void setGender(int gender) {

		this.gender = gender;

	}

	public void setInPlaybackState(boolean isInPlaybackState) {

		this.isInPlaybackState = isInPlaybackState;

	}

	public void setPlayerKey(int playerKey) {

		this.playerKey = playerKey;

	}

	public void setPlayerKeyString(String playerKeyString) {

		this.playerKeyString = playerKeyString;

	}

	public void setPlayerMelody(int playerMelody) {

		this.playerMelody = playerMelody;

	}

	public void setPlayerTempo(int playerTempo) {

		this.playerTempo = playerTempo;

	}

	/**
	 * The two setPlaying overloads write different fields: the boolean one sets isPlaying and the
	 * int one sets playing, so setPlaying(true) and setPlaying(1) are not interchangeable.
	 */
	public void setPlaying(boolean aPlaying) {

		this.isPlaying = aPlaying;

	}

	public void setPlaying(int aPlaying) {

		this.playing = aPlaying;

	}

	public void setPlaylistSize(int playlistSize) {

		this.playlistSize = playlistSize;

	}

	public void setRepeat(int repeat) {

		this.repeat = repeat;

	}

	public void setSystemVolume(int systemVolume) {

		this.systemVolume = systemVolume;

	}

}
