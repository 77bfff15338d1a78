/*
 * Mutable holder that pairs a Karaoke record with an int code and a list position index. It has no
 * logic, only getters and setters.
 */
package com.yc.ihot_mobile;

import com.yc.ihot.db.Karaoke;

public class PlayOrder {
    private Karaoke karaoke;
    private int karaokeCode;
    private int index;

    public int getIndex() {
        return index;
    }

    public Karaoke getKaraoke() {
        return karaoke;
    }

    public int getKaraokeCode() {
        return karaokeCode;
    }

    public void setIndex(int position) {
        this.index = position;
    }

    public void setKaraoke(Karaoke karaoke) {
        this.karaoke = karaoke;
    }

    public void setKaraokeCode(int karaokeCode) {
        this.karaokeCode = karaokeCode;
    }
}
