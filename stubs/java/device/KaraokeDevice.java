package device;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.yc.codec.Packet;
import com.yc.codec.PacketCodecFactory;
import com.yc.ihot_mobile.remote.gson.SystemInformation;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * A stand-in for the karaoke device, not the device: written from the app's requests, it keeps a
 * player state and a song database built from stubs/karaoke.sql, and answers over TCP on
 * 127.0.0.1 with the app's own PacketCodecFactory; each change of the player state also goes to
 * every connected phone as a device event. It uses Android's SQLite, so it runs inside
 * Robolectric. Lyrics of audio/x-midi songs go out as a file (GBK for CN, UTF-8 otherwise), the
 * others as a JSON array of lines.
 */
public final class KaraokeDevice extends IoHandlerAdapter {

    static final String DEFAULT_PASSWORD = "12345678";
    private static final int CHUNK = 4096;

    private final int port;
    private final File sql;
    private final Player player = new Player();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Object lock = new Object();
    /** Each request as "code {params}", in the order received. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private NioSocketAcceptor acceptor;
    private SongDatabase database;

    /** port 0 takes a free port; see getPort. */
    public KaraokeDevice(int port) {
        this.port = port;
        this.sql = new File("stubs/karaoke.sql");
    }

    public void start() throws IOException {
        database = SongDatabase.create(sql);
        acceptor = new NioSocketAcceptor();
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new PacketCodecFactory()));
        acceptor.setHandler(this);
        acceptor.setReuseAddress(true);
        acceptor.bind(new InetSocketAddress("127.0.0.1", port));
        System.out.println("device: listening on 127.0.0.1:" + getPort() + " with " + database.count() + " songs");
    }

    public int getPort() {
        return acceptor.getLocalAddress().getPort();
    }

    public void stop() {
        if (acceptor != null) {
            acceptor.unbind();
            acceptor.dispose(true);
            acceptor = null;
        }
        if (database != null) {
            database.delete();
            database = null;
        }
        System.out.println("device: stopped");
    }

    @Override
    public void sessionOpened(IoSession session) {
        System.out.println("device: phone connected from " + session.getRemoteAddress());
    }

    @Override
    public void sessionClosed(IoSession session) {
        System.out.println("device: phone disconnected");
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        System.out.println("device: error " + cause);
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        Packet request = (Packet) message;
        Map<String, String> params = Collections.emptyMap();
        if (request.getPayload().length > 0) {
            params = gson.fromJson(new String(request.getPayload(), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType());
        }
        System.out.println("device: request " + request.getCode() + " (id " + request.getId() + ") " + params);
        requests.add(request.getCode() + " " + params);
        synchronized (lock) {
            handle(session, request, params);
        }
    }

    private void handle(IoSession session, Packet request, Map<String, String> params) throws IOException {
        String value = params.get("value");
        switch (request.getCode()) {
            case 1000:
                done("sent the state");
                break;
            case 1010:
                add(Integer.parseInt(value), false);
                break;
            case 1011:
                add(Integer.parseInt(value), true);
                break;
            case 1012: {
                int index = Integer.parseInt(value);
                if (index > 1 && index < player.queue.size()) {
                    player.queue.add(1, player.queue.remove(index));
                    done("moved queue entry " + index + " next: " + player.queue);
                } else done("left the queue as it is, entry " + index + " cannot move next: " + player.queue);
                break;
            }
            case 1013: {
                int index = Integer.parseInt(value);
                if (index >= 0 && index < player.queue.size()) {
                    player.queue.remove(index);
                    if (index == 0 && player.inPlayback) next();
                    done("deleted queue entry " + index + ": " + player.queue);
                } else done("left the queue as it is, no entry " + index + ": " + player.queue);
                break;
            }
            case 1014: {
                int code = Integer.parseInt(value);
                done(database.flipFavorite(code) ? "flipped the favourite of " + code : "found no song " + code);
                break;
            }
            case 1020:
                if (player.inPlayback) player.playPause();
                else begin();
                done(player.playing ? "playing" : player.inPlayback ? "paused" : "nothing to play");
                break;
            case 1023:
                if (!player.queue.isEmpty()) player.queue.remove(0);
                next();
                done("next: " + player.queue);
                break;
            case 1031:
                player.volume = clamp(value, 0, 15);
                done("volume " + player.volume);
                break;
            case 1032:
                player.setTempo(clamp(value, -9, 9));
                done("tempo " + player.tempo);
                break;
            case 1033:
                player.melody = clamp(value, 0, 4);
                done("melody " + player.melody);
                break;
            case 1034:
                player.key = clamp(value, -12, 12);
                done("key " + player.key);
                break;
            case 1041:
                done("joins network " + params.get("SSID") + " (" + params.get("TYPE") + ")");
                break;
            case 1042: {
                String pass = params.get("PASS");
                done(pass != null && pass.length() >= 8 ? "changed the password"
                        : "kept the password, the new one is shorter than 8");
                break;
            }
            case 1043:
                done("reset the password to " + DEFAULT_PASSWORD);
                break;
            case 1004: {
                long count = database.count();
                boolean differs = Long.parseLong(value) != count;
                reply(session, request, 0, 0, String.valueOf(differs));
                done("the phone has " + value + " songs, the device " + count + ": " + differs);
                return;
            }
            case 1001: {
                byte[] file = database.bytes();
                transfer(session, request, 1, chunks(file));
                done("sent the database, " + file.length + " bytes");
                return;
            }
            case 1002:
                reply(session, request, 0, 0, gson.toJson(player.queue));
                done("sent the queue " + player.queue);
                return;
            case 1003:
                sendLyric(session, request);
                return;
            case 1025: {
                Map<String, String> sync = new LinkedHashMap<>();
                sync.put("position", String.valueOf(player.position()));
                sync.put("speed", String.valueOf(player.tempo));
                reply(session, request, 0, 0, gson.toJson(sync));
                done("sent the lyric position " + sync);
                return;
            }
            default:
                done("does not know request " + request.getCode() + ", no reply");
                return;
        }
        reply(session, request, 0, 0, gson.toJson(information()));
        if (request.getCode() != 1000) notifyPhones();
    }

    // Tells every connected phone the new state as a device event: a SyncPlayer packet whose id
    // (-1) answers no request.
    private void notifyPhones() {
        Packet event = new Packet((byte) 0, -1, 1000, (byte) 0, (byte) 0, 0);
        event.setPayload(gson.toJson(information()).getBytes(StandardCharsets.UTF_8));
        for (IoSession phone : acceptor.getManagedSessions().values()) {
            phone.write(event);
        }
    }

    private void add(int code, boolean first) {
        SongDatabase.Song song = database.find(code);
        if (song == null) {
            done("found no available song " + code);
            return;
        }
        player.queue.add(first ? Math.min(1, player.queue.size()) : player.queue.size(), code);
        if (player.queue.size() == 1) begin();
        done("added " + code + " " + song.name + (first ? " next" : "") + ": " + player.queue);
    }

    // The playing song changes: the phones first hear that playback stopped, then (after the
    // reply) the new song's state.
    private void next() {
        if (player.inPlayback) {
            player.stop();
            notifyPhones();
        }
        begin();
    }

    // Plays the queue's first song from its start (an empty queue leaves playback). The gender is
    // the song's, from its lyric's [singerTypes:N] line (0 when it has none).
    private void begin() {
        player.start();
        player.gender = 0;
        SongDatabase.Song song = player.inPlayback ? database.find(player.playingCode()) : null;
        if (song == null) return;
        Matcher m = Pattern.compile("\\[singerTypes:(\\d+)\\]").matcher(song.lyric);
        if (m.find()) player.gender = Integer.parseInt(m.group(1));
    }

    private SystemInformation information() {
        return new SystemInformation(player.playingCode(), player.inPlayback, player.playing, player.gender,
                player.queue.size(), player.melody, player.key, player.keyString(), player.tempo,
                player.volume, player.repeat);
    }

    // File mode for audio/x-midi songs, in the charset the app's reader for the locale expects;
    // line mode for the rest, cut between characters since the app decodes each chunk alone.
    private void sendLyric(IoSession session, Packet request) {
        SongDatabase.Song song = player.inPlayback ? database.find(player.playingCode()) : null;
        if (song == null) {
            transfer(session, request, 0, Collections.<byte[]>emptyList());
            done("has no song playing, sent an empty lyric");
            return;
        }
        if ("audio/x-midi".equals(song.meta)) {
            Charset charset = "CN".equals(song.locale) ? Charset.forName("GBK") : StandardCharsets.UTF_8;
            byte[] file = (String.join("\n", song.lines()) + "\n").getBytes(charset);
            transfer(session, request, 1, chunks(file));
            done("sent the lyric of " + song.code + " as a " + charset + " file, " + file.length + " bytes");
        } else {
            String json = gson.toJson(song.lines());
            List<byte[]> chunks = new ArrayList<>();
            for (int i = 0; i < json.length(); i += CHUNK / 4) {
                chunks.add(json.substring(i, Math.min(json.length(), i + CHUNK / 4)).getBytes(StandardCharsets.UTF_8));
            }
            transfer(session, request, 0, chunks);
            done("sent the lyric of " + song.code + " as " + song.lines().size() + " lines");
        }
    }

    private static List<byte[]> chunks(byte[] bytes) {
        List<byte[]> chunks = new ArrayList<>();
        for (int i = 0; i < bytes.length; i += CHUNK) {
            chunks.add(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + CHUNK)));
        }
        return chunks;
    }

    // flag2 1 with the size in bytes, flag2 2 for each chunk, flag2 3 at the end.
    private void transfer(IoSession session, Packet request, int flag1, List<byte[]> chunks) {
        int size = 0;
        for (byte[] chunk : chunks) size += chunk.length;
        reply(session, request, flag1, 1, String.valueOf(size));
        for (byte[] chunk : chunks) reply(session, request, flag1, 2, chunk);
        reply(session, request, flag1, 3, new byte[0]);
    }

    private static void reply(IoSession session, Packet request, int flag1, int flag2, String payload) {
        reply(session, request, flag1, flag2, payload.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(IoSession session, Packet request, int flag1, int flag2, byte[] payload) {
        Packet packet = new Packet(request.getType(), request.getId(), request.getCode(), (byte) flag1, (byte) flag2,
                payload.length);
        packet.setPayload(payload);
        session.write(packet);
    }

    private static int clamp(String value, int min, int max) {
        return Math.max(min, Math.min(max, Integer.parseInt(value)));
    }

    private static void done(String what) {
        System.out.println("device: " + what);
    }
}
