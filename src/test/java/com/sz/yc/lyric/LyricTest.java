/*
 * Robolectric tests for the lyric code: parsing a timed, tagged lyric into lines with singers,
 * colours, lanes and show and dismiss times; a line's state and sung progress over time; the text
 * readers' charsets; what LyricView draws; its handling of an unmeasured view and a reattach; and
 * LyricController's update task. The setup method builds a measured view and parses one fixed
 * lyric before each test, and most tests read that shared info and view.
 */
package com.sz.yc.lyric;

import static com.yc.ihot_mobile.DeviceHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sz.yc.lyric.decode.LyricDecoder;
import com.sz.yc.lyric.decode.SlashTextReader;
import com.sz.yc.lyric.decode.TextReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LyricTest {

    private LyricView view;
    private LyricInfo info;

    @Before
    public void parse() {
        view = new LyricView(RuntimeEnvironment.getApplication());
        // The parser is given this view, and parserRules compares line colours with view.colorOf,
        // so the view is built and sized to 4000 by 400 before parsing.
        view.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        LyricParser parser = new LyricParser(view);
        // Each timed line is [start,duration] followed by words tagged <offset,duration,n>; the
        // [2000,500] line comes after one starting at 3500, and [20000,1000] starts long after the
        // line before it ends.
        assertTrue(parser.parse(Arrays.asList(
                "[singerTypes:2]",
                "[stime:100]",
                "[etime:9000]",
                "[1000,2000]<0,1000,3>Hello <1000,1000,5>world",
                "[3500,1000]@m<0,500,3>Two<500,500,5>x",
                "[2000,500]<0,500,3>late",
                "[4000,1500]<0,500,3>three",
                "[20000,1000]<0,1000,3>gap")));
        info = parser.getInfo();
    }

    /** Times, lanes, show and dismiss times, singers and their colours; out-of-order lines go. */
    @Test
    public void parserRules() {
        assertEquals(2, info.getGender());
        List<String> texts = new ArrayList<>();
        for (LyricLine line : info.getLines()) texts.add(line.text);
        // Word texts are joined as they are written, so "Two" and "x" make "Twox" while "Hello "
        // keeps its own space.
        assertEquals(Arrays.asList("Hello world", "Twox", "three", "gap"), texts);
        LyricLine first = info.getLine(0), second = info.getLine(1);
        assertEquals(1000, first.startTime);
        // The end is start plus duration: 1000 + 2000.
        assertEquals(3000, first.endTime);
        assertEquals(LyricLine.SingerType.Female, first.singer);
        assertEquals(view.colorOf(LyricLine.SingerType.Female), first.color);
        assertEquals(LyricLine.SingerType.Male, second.singer);
        assertTrue(second.singerChanged);
        assertEquals(view.colorOf(LyricLine.SingerType.Male), second.color);
        // The third line has no @m marker, yet the test expects it to keep the male singer of the
        // line before it.
        assertEquals(LyricLine.SingerType.Male, info.getLine(2).singer);

        int[] lanes = new int[4], shows = new int[4], dismisses = new int[4];
        for (int i = 0; i < 4; i++) {
            lanes[i] = info.getLine(i).lane;
            shows[i] = info.getLine(i).showStart;
            dismisses[i] = info.getLine(i).dismissTime;
        }
        // Only the second line, which overlaps the first, goes to lane 1. In the expected times
        // the first line is dismissed at 3500, when the third line in the same lane is shown,
        // while the others are dismissed 2000 after they end (4500 to 6500, 5500 to 7500, 21000 to
        // 23000).
        assertArrayEquals(new int[]{0, 1, 0, 0}, lanes);
        assertArrayEquals(new int[]{0, 0, 3500, 15000}, shows);
        assertArrayEquals(new int[]{3500, 6500, 7500, 23000}, dismisses);
        assertTrue(info.getLine(3).gapBefore);
    }

    /** A line's state by time and its sung share within a word. */
    @Test
    public void lineStatesAndProgress() {
        LyricLine line = info.getLine(0);
        assertEquals(LyricLine.LyricState.Idle, line.getState(0));
        // The line runs 1000 to 3000 and is dismissed at 3500, so 500 is before its start, 1500 is
        // inside it, and 3200 is after its end but before its dismissal.
        assertEquals(LyricLine.LyricState.Show, line.getState(500));
        assertEquals(LyricLine.LyricState.Render, line.getState(1500));
        assertEquals(LyricLine.LyricState.End, line.getState(3200));
        assertEquals(LyricLine.LyricState.Dismiss, line.getState(3500));
        Paint paint = new Paint();
        paint.setTextSize(40);
        // At 2500 the first word (1000 to 2000) is done and the second (2000 to 3000) is half
        // sung, so progress is the sung text's width over the whole line's width; at 900 the line
        // hasn't started yet, so it is 0.
        float expected = (paint.measureText("Hello ") + paint.measureText("world") / 2) / paint.measureText("Hello world");
        assertEquals(expected, line.getProgress(paint, 2500), 0.001f);
        assertEquals(0f, line.getProgress(paint, 900), 0f);
    }

    /** Each reader's charset, with empty lines skipped. */
    @Test
    public void readersDecodeTheirCharsets() throws Exception {
        assertEquals(Arrays.asList("Mưa rơi", "phố cũ"), read(new TextReader(), "Mưa rơi\n\nphố cũ\n", StandardCharsets.UTF_8));
        // The slash reader reads GBK and turns the slash into a space.
        assertEquals(Arrays.asList("月光 小路"), read(new SlashTextReader(), "月光/小路\n", Charset.forName("GBK")));
        assertEquals(Arrays.asList("Đèn vàng"), read(new LyricDecoder(), "Đèn vàng\n", StandardCharsets.UTF_8));
    }

    private static List<String> read(TextReader reader, String text, Charset charset) throws Exception {
        File file = File.createTempFile("lyric", ".kmc");
        // The readers take a File, so the text is written to a temporary file in the charset under
        // test.
        Files.write(file.toPath(), text.getBytes(charset));
        return reader.readLines(file);
    }

    /** The view draws the lines active at its current time, and nothing between them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewDrawsTheActiveLines() {
        view.setLyric(info);
        // At 1500 the first two lines are showing; at 10000 every line is dismissed and the gap
        // line isn't shown until 15000; at 16000 only the gap line is left.
        assertEquals(Arrays.asList("Hello world", "Twox"), drawnAt(1500));
        assertEquals(Arrays.asList(), drawnAt(10000));
        assertEquals(Arrays.asList("gap"), drawnAt(16000));
    }

    /**
     * A view not yet measured takes a lyric, the smallest text size then, and a view attached
     * again draws with its images decoded again.
     */
    @Test
    public void viewTakesALyricBeforeItsMeasureAndComesBackAfterADetach() throws Exception {
        final LyricView unmeasured = new LyricView(RuntimeEnvironment.getApplication());
        // setLyric runs on a daemon thread joined for at most 5 seconds, so a hang on an
        // unmeasured view fails the assertion instead of blocking the test run.
        Thread fitting = new Thread(() -> unmeasured.setLyric(info));
        fitting.setDaemon(true);
        fitting.start();
        fitting.join(5000);
        assertFalse(fitting.isAlive());

        ViewGroup content = Robolectric.setupActivity(Activity.class).findViewById(android.R.id.content);
        // Adding, removing and adding again puts the view through a detach and a second attach
        // before its bitmaps are checked.
        content.addView(view);
        content.removeView(view);
        content.addView(view);
        assertFalse(view.getGenderBitmap(LyricLine.SingerType.Male).isRecycled());
        assertFalse(view.getSecBitmap(2).isRecycled());
    }

    /** A second lyric takes over the update task of the first, and stopping ends the updates. */
    @Test
    public void controllerRunsOneUpdateTaskAtATime() throws Exception {
        final int[] asked = {0};
        LyricController controller = new LyricController(new LyricController.LyricHost() {
            // Each call counts up, so a count above zero shows that the update task is running.
            public int getCurrentTime() { return asked[0]++; }
            public TextReader getLyricReader() { return new TextReader(); }
            public boolean isLyricVisible() { return true; }
            public boolean isPlaying() { return true; }
            public void setGender(int gender) { }
        });
        controller.parseLyric(view, Arrays.asList("[singerTypes:1]", "[1000,2000]<0,1000,3>one"));
        waitFor("the first lyric", 5000, () -> view.getGender() == 1 && asked[0] > 0);
        controller.parseLyric(view, Arrays.asList("[singerTypes:2]", "[1000,2000]<0,1000,3>two"));
        waitFor("the second lyric", 5000, () -> view.getGender() == 2);
        controller.stopLyric();
        // The count is reset, and then main-looper tasks due in the next 200ms are run; zero asks
        // afterwards means no update task still queries the time.
        asked[0] = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, asked[0]);
    }

    private List<String> drawnAt(int time) {
        final List<String> drawn = new ArrayList<>();
        view.setCurrentTime(time);
        // The canvas records each distinct text passed to drawText and ignores other drawing, so
        // the list shows which lines are drawn, once each however often they are drawn.
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (!drawn.contains(text)) drawn.add(text);
            }
        });
        return drawn;
    }
}
