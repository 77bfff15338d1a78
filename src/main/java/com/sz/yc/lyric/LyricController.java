/*
 * Drives a LyricView from a playback host: loadLyric reads a file's lines through the host's
 * reader, parseLyric parses them on a one-off worker thread, and showLyric, posted back to the
 * handler, hands the result to the view and starts a repeating update task. That task polls the
 * host every 20 ms, pushing the current time into the view while playing and clearing the lyric
 * once playback stops.
 */
package com.sz.yc.lyric;

import android.os.Handler;
import android.view.View;

import com.sz.yc.lyric.decode.TextReader;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LyricController
{
    /**
     * Supplied by the owner: playback position and state, whether the lyric should show, the
     * reader for lyric files, and a sink for the lyric's gender code.
     */
    public static interface LyricHost
    {

        public abstract int getCurrentTime();

        public abstract TextReader getLyricReader();

        public abstract boolean isLyricVisible();

        public abstract boolean isPlaying();

        public abstract void setGender(int gender);
    }


    private Handler handler;
    private LyricView lyricView;
    private Runnable updateTask;
    private LyricHost host;

    public LyricController(LyricHost lyricHost)
    {
        // Binds to the Looper of the constructing thread, which then runs the update task and
        // showLyric.
        handler = new Handler();
        host = lyricHost;
    }

    private Runnable createUpdateTask()
    {
        return new Runnable() {

            public void run()
            {
                // Once the host stops playing, the view is cleared and the task is not posted
                // again, which ends the loop.
                if(host.isPlaying())
                {
                    if(host.isLyricVisible())
                    {
                        if(lyricView.getVisibility() == View.INVISIBLE)
                            lyricView.setVisibility(View.VISIBLE);
                        lyricView.setCurrentTime(host.getCurrentTime());
                    } else
                    {
                        // Hiding keeps the loop running, so the lyric returns when the host
                        // reports it visible again.
                        lyricView.setVisibility(View.INVISIBLE);
                    }
                    handler.postDelayed(this, 20L);
                    return;
                } else
                {
                    stopLyric();
                    return;
                }
            }
        };
    }

    private void showLyric(LyricView view, LyricInfo info)
    {
        synchronized(this)
        {
            lyricView = view;
            // A null or empty lyric, or a null view, leaves any running task in place; the view is
            // still remembered.
            if(info != null && !info.getLines().isEmpty() && lyricView != null)
            {
                // The previous lyric's update task ends, so only one task drives the view.
                handler.removeCallbacks(updateTask);
                updateTask = createUpdateTask();
                lyricView.setLyric(info);
                host.setGender(info.getGender());
                handler.post(updateTask);
            }
        }
    }

    public void hideLyric()
    {
        if(lyricView != null)
            lyricView.setVisibility(View.INVISIBLE);
    }

    public void loadLyric(LyricView view, File file)
    {
        // Missing or unreadable files are ignored, and reader failures are only printed.
        if(!file.exists() || !file.canRead())
            return;
        List<String> lines;
        try
        {
            lines = host.getLyricReader().readLines(file);
            if(!lines.isEmpty())
                parseLyric(view, lines);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    public void parseLyric(final LyricView view, final List<String> lines)
    {
        if(lines == null)
            return;
        if(lines.isEmpty())
            return;
        // Parsing runs off the handler thread; showLyric is posted back so the view is touched
        // only there. The worker thread ends after this one parse.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {

            public void run()
            {
                try
                {
                    // Each lyric gets its own parser, so parses running at once share nothing.
                    final LyricParser parser = new LyricParser(view);
                    if(parser.parse(lines))
                        handler.post(new Runnable() {

                            public void run()
                            {
                                showLyric(view, parser.getInfo());
                            }
                        });
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }

    /**
     * With nothing loaded both steps are skipped; the result is true in every case.
     */
    public boolean stopLyric()
    {
        if(updateTask != null)
            handler.removeCallbacks(updateTask);
        if(lyricView != null)
            lyricView.clearLyric();
        return true;
    }
}
