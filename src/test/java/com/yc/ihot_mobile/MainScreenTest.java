/*
 * Covers the main screen's start-up with and without a device. The first test needs no host: it
 * checks the tabs against the title array, the styling of the drawers and the dialog shown when
 * nothing is connected. The other tests start a DeviceHost and save its device before building the
 * activity. One declines the database download, the other keeps the download and travels to the
 * remote screen and back. Each host is stopped inside its own test, because the class has no
 * @After.
 */
package com.yc.ihot_mobile;

import static com.yc.ihot_mobile.DeviceHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.ihot_mobile.activity.IHotMainActivity;
import com.yc.ihot_mobile.activity.IHotRemoteActivity;
import com.yc.ihot_mobile.remote.method.RemotePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test builds its own activity, and no state is shared through fields.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startsWithFiveTabsAndBothDrawersAndPromptsToDiscoverWhenNotConnected() {
        // The Robolectric application must be the very singleton that the tests and DeviceHost
        // reach through getInstance().
        assertSame(RuntimeEnvironment.getApplication(), IHotApplication.getInstance());
        // No saved device and no host, so the screen starts unconnected.
        IHotMainActivity activity = Robolectric.buildActivity(IHotMainActivity.class).setup().get();

        String[] titles = activity.getResources().getStringArray(R.array.i_hot_karaoke_fragment_title);
        TabLayout tabs = activity.findViewById(R.id.i_hot_activity_main_tabs);
        // The count is fixed at five, and the loop checks only as many tabs as the title array
        // has; an array longer than five would fail at getTabAt.
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }
        DrawerLayout drawer = activity.findViewById(R.id.i_hot_activity_main_drawer_layout);
        NavigationView left = activity.findViewById(R.id.i_hot_activity_main_navigation_view);
        NavigationView right = activity.findViewById(R.id.i_hot_activity_main_navigation_right);
        assertNotNull(left.getMenu().findItem(R.id.ihot_navigation_item_upgrade));
        // Passing false skips the animation, so isDrawerOpen is already true on the next line.
        drawer.openDrawer(left, false);
        assertTrue(drawer.isDrawerOpen(left));
        // Idling lets the navigation menu lay out its rows before menuRow searches the attached
        // children.
        shadowOf(Looper.getMainLooper()).idle();
        TextView group = menuRow(left, activity.getString(R.string.ihot_navigation_group_songs));
        // The group heading must measure 20sp converted through this display's metrics, to within
        // 0.01 px.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, activity.getResources().getDisplayMetrics()), group.getTextSize(), 0.01f);
        assertEquals(activity.getResources().getColor(R.color.ihot_navigation_group_title_color), ((ColorDrawable) group.getBackground()).getColor());
        drawer.openDrawer(right, false);
        assertTrue(drawer.isDrawerOpen(right));

        // With no connection, the playing area opens an AlertDialog and starts no other screen.
        activity.findViewById(R.id.i_hot_activity_main_playing_mime).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Lets ButterKnife re-enable clicks, which it does from a posted task, for the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void beforeAnySongListCancelSyncsThePlayerAndRemixLeavesTheScreenOpen() throws Exception {
        DeviceHost host = DeviceHost.start();
        // Saved by hand in place of openMainScreen, because this test declines the download.
        IHotApplication.getInstance().getPreferences().putObject("pref_saved_device", host.remote());
        IHotMainActivity activity = Robolectric.buildActivity(IHotMainActivity.class).setup().get();
        waitFor("the database prompt", 10000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Even after the download is declined, the device must record 1000 {}; waiting for it
        // confirms the connection before the drawer is used.
        waitFor("the player sync", 5000, () -> host.device.requests.contains("1000 {}"));

        NavigationView left = activity.findViewById(R.id.i_hot_activity_main_navigation_view);
        // Choosing the remix statistic before any song list has loaded must leave the activity
        // open.
        activity.onNavigationItemSelected(left.getMenu().findItem(R.id.ihot_navigation_item_statistic_remix));
        assertFalse(activity.isFinishing());
        host.stop();
    }

    @Test
    public void thePlayerBarShowsTheDevicesSongAfterTheRemoteScreen() throws Exception {
        DeviceHost host = DeviceHost.start();
        ActivityController<IHotMainActivity> main = host.openMainScreen();
        // Two songs are queued; the size label reading 2 shows that the main screen has seen both.
        IHotApplication.getInstance().sendRequest(new RemotePlayer.AddKaraoke(10002), null);
        IHotApplication.getInstance().sendRequest(new RemotePlayer.AddKaraoke(10001), null);
        TextView size = main.get().findViewById(R.id.i_hot_option_player_select_size);
        waitFor("the queue", 5000, () -> "2".equals(size.getText().toString()));

        // Robolectric only records the started intent, so the test pauses and stops the main
        // screen itself and builds the remote activity from that intent.
        main.get().findViewById(R.id.i_hot_activity_main_playing_info).performClick();
        main.pause().stop();
        ActivityController<IHotRemoteActivity> remote = Robolectric.buildActivity(IHotRemoteActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        TextView title = remote.get().findViewById(R.id.ihot_activity_remote_karaoke_name);
        // The remote screen first shows the first queued song, then shows the next one after its
        // next button is pressed.
        waitFor("the remote screen's song", 5000, () -> "Chiều Sông Quê".equals(title.getText().toString()));
        remote.get().findViewById(R.id.i_hot_option_player_next).performClick();
        waitFor("the next song", 5000, () -> "Mưa Trên Phố Cũ".equals(title.getText().toString()));
        // Destroying the remote screen before main restarts leaves the bar as the only view of the
        // device.
        remote.pause().stop().destroy();

        // On restart the bar must take the device's current state: one song left, and the song the
        // remote screen advanced to.
        main.restart().resume();
        TextView name = main.get().findViewById(R.id.i_hot_activity_main_playing_name);
        waitFor("the bar", 5000, () -> "1".equals(size.getText().toString()) && "Mưa Trên Phố Cũ".equals(name.getText().toString()));
        host.stop();
    }

    /** The shown row of the drawer's menu list that is this text. */
    private static TextView menuRow(NavigationView navigation, String text) {
        // Child 0 of a NavigationView is its menu list; only rows that are currently attached are
        // searched, so the drawer must be open and laid out.
        ViewGroup list = (ViewGroup) navigation.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof TextView && text.equals(((TextView) row).getText().toString())) return (TextView) row;
        }
        // Fails the test when no attached row has exactly this text.
        throw new AssertionError("no row " + text);
    }
}
