/*
 * Holds one parsed lyric: header text fields, start and end times, a gender code and the ordered
 * lines a parser fills through addLine.
 */
package com.sz.yc.lyric;

import java.util.ArrayList;
import java.util.List;

public class LyricInfo
{

    private String title;
    private String artist;
    private String album;
    private String author;
    private int gender;
    private int startTime;
    private int endTime;
    private List<LyricLine> lines;

    public LyricInfo()
    {
        // Empty strings and zero times; gender stays 0 until setGender.
        this("", "", "", "", 0, 0);
    }

    public LyricInfo(String title, String artist, String album, String author, int startTime, int endTime)
    {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.author = author;
        this.startTime = startTime;
        this.endTime = endTime;
        // The list starts empty and getLines hands out this same list, so callers that add to or
        // clear it change this object.
        lines = new ArrayList();
    }

    public int getGender()
    {
        return gender;
    }

    public LyricLine getLine(int i)
    {
        return lines.get(i);
    }

    public void addLine(LyricLine line)
    {
        lines.add(line);
    }

    public List<LyricLine> getLines()
    {
        return lines;
    }

    public void setGender(int gender)
    {
        this.gender = gender;
    }

    public void setStartTime(int startTime)
    {
        this.startTime = startTime;
    }

    public void setEndTime(int endTime)
    {
        this.endTime = endTime;
    }
}
