/*
 * Models one timed lyric line as a list of words with offsets and durations, plus four timestamps
 * that place the line on the playback timeline, a display lane and a colour. The fields are filled
 * in from outside, as LyricParser does, before the line is queried. getState compares a playback
 * time against showStart, startTime, endTime and dismissTime in turn to pick a phase. getProgress
 * turns the same time into the fraction of the line's measured width to highlight.
 */
package com.sz.yc.lyric;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

// 一行歌词
public class LyricLine {
    /**
     * Order matters: the parser indexes values() with a singer type number minus one, so 1 is
     * Male, 2 is Female and 3 is Combo.
     */
    static enum SingerType {
        Male, Female, Combo
    }

    /**
     * Declared in timeline order; getState moves through them as playback passes each timestamp.
     */
    static enum LyricState {
        Idle,
        Show,
        Render,
        End,
        Dismiss,
    }

    // 一个歌词单词
    static class Word {
        /**
         * Offset is relative to the line's startTime, since getProgress subtracts startTime before
         * comparing against it.
         */
        int offset = 0;
        int duration = 0;
        int tone = 0;
        String text = "";

        Word(int offset, int duration, int tone, String lyric) {
            super();

            this.offset = offset;
            this.duration = duration;
            this.tone = tone;
            this.text = lyric;

            // Strips a leading singer marker so it is not measured or drawn: two characters for
            // the @ forms, five for the (|X)| forms.
            if (lyric.contains("@m") || lyric.contains("@w") || lyric.contains("@c")) {
                this.text = lyric.substring(2);
            } else if (lyric.contains("(|M)|") || lyric.contains("(|D)|") ||
                    lyric.contains("(|W)|") || lyric.contains("(|w)|") ||
                    lyric.contains("(|d)|") || lyric.contains("(|m)|")) {
                this.text = lyric.substring(5);
            }

            if (lyric.contains("^")) {
                this.text = " ";
            }
        }
    }

    // 当前这一句歌词 [显示开始时间 开始时间 结束时间 消失时间]
    int showStart = 0; // 显示开始时间
    int startTime = 0; // 高亮开始时间
    int endTime = 0; // 高亮结束时间
    int dismissTime = 0; // 消失时间

    /**
     * Set by the parser to 0 or 1, alternating between consecutive lines unless a long pause
     * resets it to 0.
     */
    int lane = 0; // 轮流换道显示
    /**
     * True for a line shown after a pause, which is when the parser resets the lane.
     */
    boolean gapBefore = false;
    boolean singerChanged = false;

    // 歌词内容信息
    public String text = null; // 完整歌词一句
    List<Word> words = null; // 单词
    public int color = Color.parseColor("#008700"); // 当前色
    SingerType singer; // 歌词适用的歌手

    LyricLine() {
        super();
        words = new ArrayList<>();
    }

    // 测量歌词的宽度
    float measureWidth(Paint paint) {
        return paint.measureText(text);
    }

    // 歌词渲染进度
    float getProgress(Paint paint, int playingTime) {
        if (playingTime < startTime) return 0;
        float totalWidth = paint.measureText(text);
        playingTime -= startTime;
        float hilitedWidth = 0;
        for (int i = 0; i < words.size(); i++) {
            Word word = words.get(i);
            float wordWidth = paint.measureText(word.text);
            if (playingTime >= word.offset && playingTime < (word.offset + word.duration)) {
                hilitedWidth += wordWidth * (1 - (float) (word.duration - (playingTime - word.offset)) / (float) word.duration);
                break;
            } else {
                hilitedWidth += wordWidth;
            }
        }
        float ratio = hilitedWidth / totalWidth;
        return (ratio > 1) ? 1 : ratio;
    }

    // 根据播放时间获取当前状态
    LyricState getState(int playingTime) {
        // Each later threshold overrides the earlier one; e.g. showStart 0, startTime 1000,
        // endTime 3000, dismissTime 5000 at time 3500 gives End.
        LyricState ans = LyricState.Idle;

        if (playingTime <= 0) return ans;

        if (playingTime >= showStart) ans = LyricState.Show;

        if (playingTime >= startTime) ans = LyricState.Render;

        if (playingTime >= endTime) ans = LyricState.End;

        if (playingTime >= dismissTime) ans = LyricState.Dismiss;

        return ans;
    }
}
