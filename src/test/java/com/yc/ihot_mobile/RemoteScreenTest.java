/*
 * Opens the remote screen from the main screen's playing area and checks that it mirrors the
 * device. It reads the song name, the reserve label, the key label, the volume, key and tempo
 * dials, and a LyricView. Private fields of LyricView and IHotRotateView are read by reflection.
 * The test queues two songs, advances through both, changes the key, pauses and ends playback. It
 * then stops only the device, to check that the screen finishes when the connection drops.
 */
package com.yc.ihot_mobile;

import static com.yc.ihot_mobile.DeviceHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sz.yc.lyric.LyricView;
import com.yc.ihot_mobile.activity.IHotMainActivity;
import com.yc.ihot_mobile.activity.IHotRemoteActivity;
import com.yc.ihot_mobile.remote.method.RemotePlayer;
import com.yc.ihot_mobile.widget.IHotRotateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteScreenTest {

    @Test
    public void showsTheLyricOfBothTransfersInTimeAndClosesOnADrop() throws Exception {
        DeviceHost host = DeviceHost.start();
        ActivityController<IHotMainActivity> main = host.openMainScreen();
        IHotApplication app = IHotApplication.getInstance();
        app.sendRequest(new RemotePlayer.AddKaraoke(10002), null);
        app.sendRequest(new RemotePlayer.AddKaraoke(10001), null);
        // Two songs are queued; the main screen's size label reading 2 confirms both before the
        // remote screen opens.
        waitFor("the songs", 5000, () -> "2".equals(((TextView) main.get().findViewById(R.id.i_hot_option_player_select_size)).getText().toString()));

        main.get().findViewById(R.id.i_hot_activity_main_playing_info).performClick();
        // Only the intent is recorded, so its target class is checked before the activity is built
        // from it.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(IHotRemoteActivity.class.getName(), intent.getComponent().getClassName());
        // The main screen is paused and stopped first, as it would be when the remote screen comes
        // to the front.
        main.pause().stop();
        final IHotRemoteActivity remote = Robolectric.buildActivity(IHotRemoteActivity.class, intent).setup().get();
        final LyricView lyric = remote.findViewById(R.id.ihot_activity_remote_lyric_view);
        // Three lyric lines loaded and the view shown; lines() returns 0 for a null list, so
        // polling starts before any lyric arrives.
        waitFor("the lyric lines", 5000, () -> lines(lyric) == 3 && lyric.getVisibility() == View.VISIBLE);
        assertEquals("Chiều Sông Quê", text(remote, R.id.ihot_activity_remote_karaoke_name));
        // The reserve label tracks the queue size: R 2 here, R 1 after next, and R 0 at the end.
        assertEquals("R 2", text(remote, R.id.i_hot_remote_reserve));
        assertEquals(3, lyric.getGender());
        assertEquals(8, dial(remote, R.id.ihot_option_player_volume));
        assertEquals(0, dial(remote, R.id.ihot_option_player_key));
        assertEquals(0, dial(remote, R.id.ihot_option_player_tempo));
        // The lyric clock must pass 1000 while waitFor alternates looper steps with real sleeps.
        waitFor("the lyric time", 5000, () -> time(lyric) > 1000);

        remote.findViewById(R.id.i_hot_option_player_next).performClick();
        // The next song loads its own lyric file, with three lines and a different gender value.
        waitFor("the next song's lyric file", 5000, () -> lines(lyric) == 3 && lyric.getGender() == 1 && lyric.getVisibility() == View.VISIBLE);
        assertEquals("Mưa Trên Phố Cũ", text(remote, R.id.ihot_activity_remote_karaoke_name));
        assertEquals("R 1", text(remote, R.id.i_hot_remote_reserve));

        remote.findViewById(R.id.ihot_option_player_female).performClick();
        waitFor("the female key", 5000, () -> "+5".equals(text(remote, R.id.i_hot_remote_key)));
        remote.findViewById(R.id.i_hot_option_player_play).performClick();
        // Play while playing sends 1020 {} to the device.
        waitFor("the pause", 5000, () -> host.device.requests.contains("1020 {}"));
        remote.findViewById(R.id.i_hot_option_player_next).performClick();
        // Next on the last song ends playback: the lyric lines are cleared and the label reads R
        // 0.
        waitFor("the end of playback", 5000, () -> lines(lyric) == 0 && "R 0".equals(text(remote, R.id.i_hot_remote_reserve)));

        // Stopping only the device, without disconnecting, counts as a dropped connection and must
        // finish the screen; disconnect afterwards leaves the app unconnected.
        host.device.stop();
        waitFor("the screen to close", 5000, remote::isFinishing);
        app.disconnect();
    }

    private static String text(IHotRemoteActivity remote, int id) {
        return ((TextView) remote.findViewById(id)).getText().toString();
    }

    private static int lines(LyricView view) throws Exception {
        Field field = LyricView.class.getDeclaredField("lines");
        field.setAccessible(true);
        List<?> lines = (List<?>) field.get(view);
        // A null list counts as no lines.
        return lines == null ? 0 : lines.size();
    }

    private static int dial(IHotRemoteActivity remote, int id) throws Exception {
        Field field = IHotRotateView.class.getDeclaredField("value");
        field.setAccessible(true);
        return (Integer) field.get(remote.findViewById(id));
    }

    private static int time(LyricView view) throws Exception {
        Field field = LyricView.class.getDeclaredField("currentTime");
        field.setAccessible(true);
        return (Integer) field.get(view);
    }
}
