/*
 * Drives the player bar, the playlist dialog, drawer settings, the back key and key and volume
 * rules on the main screen against a running device. @Before starts a fresh DeviceHost and accepts
 * the first database download, and @After always stops it. The helpers read state without touching
 * the device: label text, the resource a background was inflated from, and the private value of an
 * IHotRotateView dial by reflection. lastRequest reads the newest recorded request, so each
 * assertion on it assumes that nothing else was sent after the action under test.
 */
package com.yc.ihot_mobile;

import static com.yc.ihot_mobile.DeviceHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yc.ihot_mobile.activity.IHotMainActivity;
import com.yc.ihot_mobile.dialog.IHotSelectedDialog;
import com.yc.ihot_mobile.remote.method.RemotePlayer;
import com.yc.ihot_mobile.widget.IHotRotateView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private DeviceHost host;
    private IHotMainActivity activity;
    private IHotApplication app;

    @Before
    public void openMainScreen() throws Exception {
        // The host starts before the screen is built, because the activity connects to the saved
        // device during setup.
        host = DeviceHost.start();
        activity = host.openMainScreen().get();
        app = IHotApplication.getInstance();
    }

    @After
    public void stopDevice() {
        // Runs after a failed test too, so no device or connection carries over into the next
        // test.
        host.stop();
    }

    private void queue(int... codes) throws Exception {
        // Sent without a callback; the wait expects the size label to equal this call's count,
        // which holds only when the queue was empty before, so queue(10003, 10001) waits for "2".
        for (int code : codes) app.sendRequest(new RemotePlayer.AddKaraoke(code), null);
        waitFor("the queue", 5000, () -> text(R.id.i_hot_option_player_select_size).equals(String.valueOf(codes.length)));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int background(int id) {
        // Compares the resource id the background drawable was created from, because the drawables
        // themselves can't be compared.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private int dial(int id) throws Exception {
        // value is a private field read by reflection, so renaming it breaks these tests only at
        // run time.
        Field value = IHotRotateView.class.getDeclaredField("value");
        value.setAccessible(true);
        return (Integer) value.get(activity.findViewById(id));
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        // The condition is already true, so waitFor runs exactly one looper step, enough for the
        // work the click posts.
        waitFor("the click", 1000, () -> true);
    }

    private String lastRequest() {
        // Throws if the device has recorded no request yet.
        return host.device.requests.get(host.device.requests.size() - 1);
    }

    @Test
    public void barShowsTheDeviceAndTheControlsDriveIt() throws Exception {
        assertEquals(activity.getString(R.string.ihot_nothing_playing), text(R.id.i_hot_activity_main_playing_name));
        // The first queued song plays, so the bar shows its title and artist and the play button
        // shows its pause drawable.
        queue(10003, 10001);
        assertEquals("Đêm Hội Trăng Rằm", text(R.id.i_hot_activity_main_playing_name));
        assertEquals("Lâm Thu Vân", text(R.id.i_hot_activity_main_playing_artist));
        assertEquals(R.drawable.ihot_option_player_pause, background(R.id.i_hot_option_player_play));

        click(R.id.i_hot_option_player_play);
        waitFor("the pause", 5000, () -> background(R.id.i_hot_option_player_play) == R.drawable.ihot_option_player_play);
        // After next only one song is left, hence the size label reads 1.
        click(R.id.i_hot_option_player_next);
        waitFor("the next song", 5000, () -> text(R.id.i_hot_activity_main_playing_name).equals("Mưa Trên Phố Cũ"));
        assertEquals("Phạm Hải Đăng", text(R.id.i_hot_activity_main_playing_artist));
        assertEquals("1", text(R.id.i_hot_option_player_select_size));

        click(R.id.i_hot_option_player_female);
        waitFor("the female key", 5000, () -> background(R.id.i_hot_option_player_female) == R.drawable.ihot_option_player_female_selected);
        // The keys are exclusive: choosing male switches the female button back to its unselected
        // drawable.
        click(R.id.i_hot_option_player_male);
        waitFor("the male key", 5000, () -> background(R.id.i_hot_option_player_male) == R.drawable.ihot_option_player_male_selected);
        assertEquals(R.drawable.ihot_option_player_female, background(R.id.i_hot_option_player_female));

        // A 90 degree drag must step the tempo dial to 3 and send 1032 with that value.
        turn(activity.findViewById(R.id.i_hot_option_player_tempo), 90);
        waitFor("the tempo", 5000, () -> lastRequest().equals("1032 {value=3}") && dial(R.id.i_hot_option_player_tempo) == 3);
        // Volume down sends one less than the last reported volume; from the 8 seen at start, 7.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        waitFor("the volume", 5000, () -> lastRequest().equals("1031 {value=7}"));
    }

    /** Drags a finger a quarter turn clockwise round the dial's centre and lets go. */
    private static void turn(View dial, int degrees) {
        // The radius is a quarter of the width, so every point stays inside the dial. The drag
        // starts at angle 0, right of centre. Screen y grows downward, so positive degrees turn
        // clockwise: 90 degrees moves from (cx + r, cy) to about (cx, cy + r).
        float cx = dial.getWidth() / 2f, cy = dial.getHeight() / 2f, r = cx / 2;
        double to = Math.toRadians(degrees);
        long now = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cx + r, cy, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, cx + r * (float) Math.cos(to), cy + r * (float) Math.sin(to), 0));
        // The release is at the move's end point, so it adds no further angle.
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, cx + r * (float) Math.cos(to), cy + r * (float) Math.sin(to), 0));
    }

    @Test
    public void playlistDialogListsTheQueueAndEditsIt() throws Exception {
        // Four songs, so the dialog's list should show four rows, with the playing song first.
        queue(10001, 10002, 10003, 10004);
        // The button shows IHotSelectedDialog as a DialogFragment tagged with its simple class
        // name, which is how the next line finds it.
        click(R.id.i_hot_option_player_playlist);
        final DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(IHotSelectedDialog.class.getSimpleName());
        final RecyclerView list = dialog.getDialog().findViewById(R.id.ihot_dialog_selected_list);
        waitFor("the playlist", 5000, () -> list.getChildCount() == 4);
        // A row recycled for the playing song keeps no move or delete of the song it showed.
        RecyclerView.ViewHolder third = list.getChildViewHolder(list.getChildAt(2));
        // Binding the third row's holder to position 0, the playing song, must remove its delete
        // control; binding it back to 2 restores the row so that later clicks act on its own song.
        list.getAdapter().onBindViewHolder(third, 0);
        assertNull(third.itemView.findViewById(R.id.ihot_option_order_del));
        list.getAdapter().onBindViewHolder(third, 2);

        // Trace: [10001, 10002, 10003, 10004]; moving 10004 first puts it after the playing song,
        // giving [10001, 10004, 10002, 10003].
        list.getChildAt(3).findViewById(R.id.ihot_option_order_1st).performClick();
        waitFor("the moved song", 5000, () -> list.getChildCount() == 4 && code(list, 1).equals("10004"));
        // Deleting the row at index 2 removes 10002, giving [10001, 10004, 10003] with 10003 at
        // index 2.
        list.getChildAt(2).findViewById(R.id.ihot_option_order_del).performClick();
        waitFor("the deleted song", 5000, () -> list.getChildCount() == 3 && code(list, 2).equals("10003"));
        // Collecting the playing row sends 1014 with its code and also marks the song as a
        // favourite in the local database.
        list.getChildAt(0).findViewById(R.id.ihot_option_karaoke_collect).performClick();
        waitFor("the favourite", 5000, () -> host.device.requests.contains("1014 {value=10001}"));
        assertTrue(app.getDatabase().findByCode(10001).getFavorite());

        // A second press of the playlist button removes the dialog fragment.
        click(R.id.i_hot_option_player_playlist);
        assertFalse(dialog.isAdded());
    }

    private static String code(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.ihot_karaoke_item_code)).getText().toString();
    }

    @Test
    public void drawerSettingsReachTheDevice() throws Exception {
        NavigationView drawer = activity.findViewById(R.id.i_hot_activity_main_navigation_view);
        // Before location permission and scan results exist, the item shows a dialog, which is
        // dismissed here.
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.ihot_navigation_item_network_setting));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Granting coarse location and supplying one WPA2 scan result makes the next open show the
        // dialog with a password field.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ScanResult home = new ScanResult();
        home.SSID = "HomeNet";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class))
                .setScanResults(Collections.singletonList(home));
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.ihot_navigation_item_network_setting));
        waitFor("the network dialog", 2000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.ihot_dialog_network_password) != null);
        AlertDialog network = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) network.findViewById(R.id.ihot_dialog_network_password)).setText("secret99");
        network.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the network change", 5000, () -> lastRequest().startsWith("1041"));
        // Request 1041 carries the SSID, the typed password and a type of WPA taken from the
        // WPA2-PSK capabilities.
        assertTrue(lastRequest().contains("SSID=HomeNet") && lastRequest().contains("PASS=secret99") && lastRequest().contains("TYPE=WPA"));

        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.ihot_navigation_item_change_password));
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) find(password.getWindow().getDecorView(), EditText.class);
        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
        // This is ten characters raw but seven once trimmed, and it draws the too-short toast, so
        // the length check applies to the trimmed text.
        input.setText("  abc1234 ");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the short password toast", 2000, () -> activity.getString(R.string.i_hot_alert_not_enough_password)
                .equals(ShadowToast.getTextOfLatestToast()));
        input.setText("abcd1234");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the new password", 5000, () -> lastRequest().equals("1042 {PASS=abcd1234}"));
        // Exactly one 1042 shows that the refused attempt sent nothing, and the next line shows
        // that the padded text was never sent.
        assertEquals(1, Collections.frequency(host.device.requests, "1042 {PASS=abcd1234}"));
        assertFalse(lastRequest().contains("abc1234 "));

        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.ihot_navigation_item_recover_password));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the recover dialog sends 1043 with an empty body.
        waitFor("the password reset", 5000, () -> lastRequest().equals("1043 {}"));

        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.ihot_navigation_item_network_connection));
        // The connection item only opens the system Wi-Fi settings; it sends nothing to the
        // device.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.ihot_navigation_item_about));
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.i_hot_about_version);
        assertTrue(version.getText().toString().contains("1.0"));
    }

    @Test
    public void backClosesADrawerElseAsksTwice() throws Exception {
        DrawerLayout layout = activity.findViewById(R.id.i_hot_activity_main_drawer_layout);
        // The drawer is opened without animation, so the first back press finds it already open.
        layout.openDrawer(activity.findViewById(R.id.i_hot_activity_main_navigation_view), false);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        int toasts = ShadowToast.shownToastCount();
        // With a drawer open, back must not show the exit toast.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(toasts, ShadowToast.shownToastCount());
        layout.closeDrawer(activity.findViewById(R.id.i_hot_activity_main_navigation_view), false);
        // With no drawer open, the first back press only warns and keeps the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(activity.getString(R.string.ihot_toast_exist_system), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After 2100 ms of looper time the next press only warns again, so the double-press window
        // is shorter than that; the press after it comes with no time advanced and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    /** The key toggles of male and female, and the volume step from the last reported volume. */
    @Test
    public void keyAndVolumeRules() throws Exception {
        queue(10001);
        click(R.id.i_hot_option_player_male);
        // Male sends key -5; a second press sends 0 and deselects; female then sends 5.
        waitFor("key -5", 5000, () -> lastRequest().equals("1034 {value=-5}"));
        waitFor("the male state", 5000, () -> background(R.id.i_hot_option_player_male) == R.drawable.ihot_option_player_male_selected);
        click(R.id.i_hot_option_player_male);
        waitFor("key back to 0", 5000, () -> lastRequest().equals("1034 {value=0}"));
        waitFor("no key", 5000, () -> background(R.id.i_hot_option_player_male) == R.drawable.ihot_option_player_male);
        click(R.id.i_hot_option_player_female);
        waitFor("key 5", 5000, () -> lastRequest().equals("1034 {value=5}"));

        // Volume up steps from the last reported volume: the dial first reaches 9, then 10 is
        // sent.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        waitFor("volume 9", 5000, () -> dial(R.id.i_hot_option_player_volume) == 9);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        waitFor("volume 10", 5000, () -> lastRequest().equals("1031 {value=10}"));
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null when
     * there is none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        // The instanceof test sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
