/*
 * Drives the app through its first connection: the main screen's connection menu item gives the
 * intent for the discover screen, the discover screen lists and connects to the device, the result
 * goes back to the main screen, and the database prompt is accepted. Every wait polls with waitFor
 * against a time limit. At the end it prints the tabs, song rows, player bar and drawer counts
 * that the main screen shows. texts flattens a view tree's text into one line for each print.
 */
package com.yc.ihot_mobile;

import static com.yc.ihot_mobile.DeviceHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.ihot_mobile.activity.IHotDiscoverActivity;
import com.yc.ihot_mobile.activity.IHotMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command, not a test: it runs the stand-in device and the app's launcher activity
 * under Robolectric, does the host's part, connects through the discover screen, accepts the
 * database download and prints what the main screen then shows. Run it by name:
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        DeviceHost host = DeviceHost.start();
        ActivityController<IHotMainActivity> main = Robolectric.buildActivity(IHotMainActivity.class).setup();
        // Under Robolectric the click only records the intended start; the recorded intent is
        // taken, and the main screen is paused and stopped as if the discover screen had covered
        // it.
        shadowOf(main.get()).clickMenuItem(R.id.ihot_main_menu_item_connection);
        Intent intent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        main.pause().stop();

        // The discover screen is built from that intent, so the result it sets can later be
        // matched to the main screen's request.
        ActivityController<IHotDiscoverActivity> discover = Robolectric.buildActivity(IHotDiscoverActivity.class, intent).setup();
        host.announce();
        final RecyclerView devices = discover.get().findViewById(R.id.ihot_discover_remotes_view);
        waitFor("the device on the discover screen", 5000, () -> devices.getChildCount() > 0);
        print("Discover screen lists", texts(devices.getChildAt(0)));
        devices.getChildAt(0).performClick();
        // The discover screen finishing is the sign that the connection is made.
        waitFor("the connection", 10000, discover.get()::isFinishing);
        discover.pause().stop().destroy();

        // Delivering RESULT_OK for the same intent and then restarting and resuming the main
        // screen reproduces the return from the discover screen.
        shadowOf(main.get()).receiveResult(intent, Activity.RESULT_OK, null);
        main.restart().resume();
        waitFor("the database prompt", 5000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        print("Prompt", texts(prompt.getWindow().getDecorView()));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final IHotApplication app = IHotApplication.getInstance();
        waitFor("the database", 10000, () -> app.getDatabase().isReady());

        final IHotMainActivity activity = main.get();
        final RecyclerView songs = activity.findViewById(R.id.hot_karaoke_fragment_recycler_view);
        waitFor("the song list", 5000, () -> songs.getAdapter() != null && songs.getChildCount() > 0);
        TabLayout tabs = activity.findViewById(R.id.i_hot_activity_main_tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tab titles are in custom views, so texts reads them from those views.
            titles.append(texts(tabs.getTabAt(i).getCustomView())).append(" | ");
        }
        print("Tabs", titles.toString());
        for (int i = 0; i < songs.getChildCount(); i++) {
            print("Song", texts(songs.getChildAt(i)));
        }
        print("Player bar", texts(activity.findViewById(R.id.i_hot_activity_main_playing_info))
                + " queue " + ((TextView) activity.findViewById(R.id.i_hot_option_player_select_size)).getText());
        NavigationView drawer = activity.findViewById(R.id.i_hot_activity_main_navigation_view);
        for (int i = 0; i < drawer.getMenu().size(); i++) {
            // Only top-level items with a submenu have entries to print; the null check skips the
            // others.
            Menu group = drawer.getMenu().getItem(i).getSubMenu();
            for (int j = 0; group != null && j < group.size(); j++) {
                MenuItem item = group.getItem(j);
                // An item's count, where it has one, is a TextView set as its action view.
                View count = item.getActionView();
                print("Drawer", item.getTitle() + (count instanceof TextView ? " " + ((TextView) count).getText() : ""));
            }
        }
        host.stop();
    }

    private static String texts(View view) {
        // A TextView gives its text; a ViewGroup gives its children's non-empty texts depth-first,
        // joined by two spaces, so a row holding "A" and "B" gives "A  B"; any other view gives an
        // empty string.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) text.append(text.length() > 0 ? "  " : "").append(child);
            }
        }
        return text.toString();
    }

    private static void print(String what, String text) {
        System.out.println("screen: " + what + ": " + text);
    }
}
