package device;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of a stand-in for the karaoke device, not the device: the player's state. The queue holds
 * song codes with the playing one first. The position runs at (10 + tempo) / 10 of real time
 * while playing and stands still while paused.
 */
final class Player {

    final List<Integer> queue = new ArrayList<>();
    boolean inPlayback;
    boolean playing;
    int volume = 8;
    int key;
    int melody;
    int tempo;
    int repeat;
    int gender;

    private long position;
    private long since;

    int playingCode() {
        return inPlayback && !queue.isEmpty() ? queue.get(0) : 0;
    }

    /** Plays the queue's first song from its start; an empty queue leaves playback. */
    void start() {
        if (queue.isEmpty()) {
            stop();
            return;
        }
        inPlayback = true;
        playing = true;
        position = 0;
        since = System.currentTimeMillis();
    }

    void stop() {
        inPlayback = false;
        playing = false;
        position = 0;
        gender = 0;
    }

    /** Pauses or resumes the playing song. */
    void playPause() {
        if (!inPlayback) return;
        if (playing) {
            position = position();
            playing = false;
        } else {
            since = System.currentTimeMillis();
            playing = true;
        }
    }

    void setTempo(int value) {
        position = position();
        since = System.currentTimeMillis();
        tempo = value;
    }

    /** Milliseconds of the song played so far. */
    long position() {
        if (!inPlayback) return 0;
        if (!playing) return position;
        return position + (System.currentTimeMillis() - since) * (10 + tempo) / 10;
    }

    String keyString() {
        return key > 0 ? "+" + key : String.valueOf(key);
    }
}
