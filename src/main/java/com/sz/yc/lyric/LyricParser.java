/*
 * Turns the raw text lines of a lyric file into a LyricInfo that holds display-ready LyricLine
 * objects. parse walks the lines once: tag lines set the singer type and start and end times on
 * the info, and every other line goes through parseLine, which reads the timing header, the singer
 * markers and the word list. Lines that start earlier than the last accepted line are dropped.
 * assignTimes then sets show and dismiss times and alternates the two lanes. The view passed to
 * the constructor supplies each singer's colour, and getInfo returns the result of the latest
 * parse.
 */
package com.sz.yc.lyric;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricParser {
    static final String TAG = "LyricParser";

    private List<String> lines;
    private LyricInfo info;
    private LyricView view;

    // 解析一行歌词
    private boolean parseLine(String rawLine, LyricLine line, LyricLine.SingerType lastSinger) {
        if (info == null) info = new LyricInfo();

        rawLine = rawLine.replace("^", " ");

        // The header gives start and duration, e.g. "[1000,2500]" yields startTime 1000 and
        // endTime 3500.
        Pattern pattern = Pattern.compile("\\[(\\d+),(\\d+)\\]");
        Matcher matcher = pattern.matcher(rawLine);
        if (!matcher.find()) return false;

        line.startTime = Integer.parseInt(matcher.group(1));
        line.endTime = line.startTime + Integer.parseInt(matcher.group(2));

        String wordContent = rawLine.substring(matcher.group().length());
        if (wordContent.isEmpty()) return false;

        // Without a marker the line keeps the previous line's singer.
        line.singer = lastSinger;

        // The three checks run in order and a later match wins, so a line carrying both a male and
        // a combo marker becomes Combo.
        if (Pattern.compile("男:|@m|\\(\\|M\\)\\||\\(\\|m\\)\\|").matcher(wordContent).find())
            line.singer = LyricLine.SingerType.Male;
        if (Pattern.compile("女:|@w|\\(\\|W\\)\\||\\(\\|w\\)\\|").matcher(wordContent).find())
            line.singer = LyricLine.SingerType.Female;
        if (Pattern.compile("合:|@c|\\(\\|D\\)\\||\\(\\|d\\)\\|").matcher(wordContent).find())
            line.singer = LyricLine.SingerType.Combo;

        if (line.singer != lastSinger) line.singerChanged = true;

        // view must be non-null here; it is set in the constructor.
        line.color = view.colorOf(line.singer);

        String re = "(\\d+),(\\d+),(\\d+)>(.*)";
        // Each segment such as "0,400,0>Hel" becomes a word with offset 0, duration 400, tone 0
        // and text "Hel"; segments that do not match, like any text before the first "<", are
        // skipped.
        String[] compo = wordContent.split("<");

        line.text = "";

        for (String w : compo) {
            pattern = Pattern.compile(re);
            matcher = pattern.matcher(w);
            if (matcher.find()) {
                LyricLine.Word word = new LyricLine.Word(Integer.valueOf(matcher.group(1)), Integer.valueOf(matcher.group(2)), Integer.valueOf(matcher.group(3)), matcher.group(4));
                line.words.add(word);
                line.text = line.text.concat(word.text);
            }
        }
        // A header with no usable words is rejected, so the caller never adds an empty line.
        return !line.text.isEmpty();
    }

    /*
    赋值 showStart, dismissTime, lane
      1. 歌词不显示时间: [歌词开始时间 - 5秒, 歌词结束时间 + 2秒]
      2. 当前下一行距离上一行结束太久，间隔 >= 10秒
      3. 两行显示交替显示 lane
    */
    private boolean assignTimes(List<LyricLine> lines) {
        int lane = 0; /* 轮流换道显示 */
        for (int i = 0; i < lines.size(); i++) {
            LyricLine line = lines.get(i);
            line.showStart = line.startTime;
            line.dismissTime = line.endTime;
            line.gapBefore = false;

            // default
            line.dismissTime = line.endTime + ((lines.size() > i + 2 && lines.get(i + 2).startTime - line.endTime <= 5000)
                    ? (lines.get(i + 2).startTime - line.endTime) / 2
                    : 2000);

            // A line that follows closely takes over the slot of the line two back, which is on
            // the same lane because lanes alternate.
            if (i > 1 && line.startTime - lines.get(i - 1).endTime < 10000) {
                // 换行显示
                line.showStart = lines.get(i - 2).dismissTime;
            } else {
                // 提前 5 秒显示
                line.showStart = (line.startTime - 5000 < 0) ? 0 : line.startTime - 5000;
                // After a long gap, or for the first line, display restarts on lane 0 and shows up
                // to 5 seconds early, clamped at 0.
                lane = 0;
                line.gapBefore = true;
            }

            // 第二句与第一句同时显示
            if (i == 1) {
                line.showStart = lines.get(0).showStart;
                lane = 1;
                line.gapBefore = false;
            }

            // Keeps showStart non-decreasing down the list.
            if (i > 0 && line.showStart < lines.get(i - 1).showStart) {
                // 不早于上一句的显示时间
                line.showStart = lines.get(i - 1).showStart;
            }

            // 最后一句与上一句不同道时，上一句随最后一句一起消失
            if (i == lines.size() - 1 && i > 1) {
                // The local lane still holds this line's lane, not yet stored; a differing lane
                // means the previous line would vanish first, so it is held until this one goes.
                if (lane != lines.get(i - 1).lane) {
                    lines.get(i - 1).dismissTime = line.dismissTime;
                }
            }

            line.lane = lane;
            lane = 1 - lane;
        }
        return true;
    }

    LyricParser(LyricView view) {
        super();
        this.view = view;
    }

    public LyricInfo getInfo() {
        return info;
    }

    /**
     * Returns false for a null or empty list; otherwise the result of assignTimes.
     */
    boolean parse(List<String> lines) {
        if (null == lines) return false;
        if (lines.isEmpty()) return false;

        this.lines = lines;
        // Each call starts a fresh info, so lines from an earlier parse are not kept.
        this.info = new LyricInfo();

        int lastStart = 0;
        LyricLine.SingerType lastSinger = LyricLine.SingerType.Male;

        for (String rawLine : this.lines) {
            Pattern pattern;
            Matcher matcher;

            pattern = Pattern.compile("\\[singerTypes:(\\d+)\\]");
            matcher = pattern.matcher(rawLine);
            if (matcher.find()) {
                int gender = Integer.valueOf(matcher.group(1));
                // Clamps to 1..3 so gender - 1 indexes SingerType; e.g. 2 gives Female.
                if (gender == 0) gender = 1;
                if (gender > 3) gender = 3;
                info.setGender(gender);
                lastSinger = LyricLine.SingerType.values()[gender - 1];
                continue;
            }

            pattern = Pattern.compile("\\[stime:(\\d+)\\]");
            matcher = pattern.matcher(rawLine);
            if (matcher.find()) {
                info.setStartTime(Integer.valueOf(matcher.group(1)));
                continue;
            }

            pattern = Pattern.compile("\\[etime:(\\d+)\\]");
            matcher = pattern.matcher(rawLine);
            if (matcher.find()) {
                info.setEndTime(Integer.valueOf(matcher.group(1)));
                continue;
            }

            LyricLine line = new LyricLine();
            if (parseLine(rawLine, line, lastSinger)) {
                // A line starting before the last accepted one is skipped, and its singer does not
                // carry forward.
                if (line.startTime < lastStart) continue;
                info.addLine(line);
                lastStart = line.startTime;
                lastSinger = line.singer;
            }
        }

        // Times are assigned only after all lines are collected, because each line looks at
        // neighbours up to two ahead and two behind.
        return assignTimes(info.getLines());
    }
}
