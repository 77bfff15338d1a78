/*
 * Covers the song database downloaded from the device and the main screen's lists built on it.
 * This includes the drawer counters, search, locale cycling, categories, card options and
 * favourites, plus the download callback's rules and database query rules. @Before starts a host
 * and accepts the first download, so every test begins with twelve songs. downloadRules stops the
 * device and feeds packets straight into the activity's private downloadCallback by reflection.
 * This tests the download without the network.
 */
package com.yc.ihot_mobile;

import static com.yc.ihot_mobile.DeviceHost.count;
import static com.yc.ihot_mobile.DeviceHost.tab;
import static com.yc.ihot_mobile.DeviceHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.codec.Packet;
import com.yc.ihot.db.Karaoke;
import com.yc.ihot_mobile.activity.IHotMainActivity;
import com.yc.ihot_mobile.data.KaraokeDatabase;
import com.yc.ihot_mobile.remote.callback.RequestCallback;
import com.yc.ihot_mobile.widget.IHotCardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongsTest {
    private DeviceHost host;
    private IHotMainActivity activity;
    private KaraokeDatabase database;

    @Before
    public void openMainScreen() throws Exception {
        host = DeviceHost.start();
        activity = host.openMainScreen().get();
        database = IHotApplication.getInstance().getDatabase();
    }

    @After
    public void stopDevice() {
        host.stop();
    }

    @Test
    public void downloadsTheDatabaseAndTheDrawerCountsAndUpgradesIt() throws Exception {
        // Twelve songs in all, four of them on the first tab; the drawer counters give the totals
        // per kind.
        assertEquals(12, database.countAll());
        assertEquals(4, count(tab(activity, 0)));
        NavigationView drawer = activity.findViewById(R.id.i_hot_activity_main_navigation_view);
        assertEquals("4", counter(drawer, R.id.ihot_navigation_item_statistic_midi));
        assertEquals("3", counter(drawer, R.id.ihot_navigation_item_statistic_remix));
        assertEquals("3", counter(drawer, R.id.ihot_navigation_item_statistic_mtv));
        assertEquals("0", counter(drawer, R.id.ihot_navigation_item_statistic_favorites));

        // A favourite is set locally, then the upgrade downloads the database again; the favourite
        // is gone afterwards, so the new file replaces the old one.
        database.toggleFavorite(database.findByCode(10001));
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.ihot_navigation_item_upgrade));
        // A second 1001 request, together with a progress dialog that has closed, marks the end of
        // the second download.
        waitFor("the second download", 10000, () -> Collections.frequency(host.device.requests, "1001 {}") == 2
                && ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        waitFor("the reloaded favourites", 5000, () -> !database.findByCode(10001).getFavorite());
    }

    @Test
    public void tabsFollowTheSearchTheLocaleAndTheCategory() throws Exception {
        SearchView search = activity.findViewById(R.id.i_hot_activity_main_search_view);
        // The query "ch" leaves one song on the first tab, 10002.
        search.setQuery("ch", false);
        waitFor("the search", 5000, () -> count(tab(activity, 0)) == 1);
        assertEquals(10002, firstCode(tab(activity, 0)));
        search.setQuery("", false);

        View locale = activity.findViewById(R.id.i_hot_locale_view);
        // Each click moves the locale on, seen through the first tab's first code: 20001, then
        // 30001, then back to 10001 on the third click.
        locale.performClick();
        waitFor("the Chinese songs", 5000, () -> firstCode(tab(activity, 0)) == 20001);
        locale.performClick();
        waitFor("the English songs", 5000, () -> firstCode(tab(activity, 0)) == 30001);
        locale.performClick();
        waitFor("the locale wrapping round", 5000, () -> firstCode(tab(activity, 0)) == 10001);

        TabLayout tabs = activity.findViewById(R.id.i_hot_activity_main_tabs);
        assertEquals("Nhạc Trẻ", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.i_hot_tab_sub)).getText().toString());
        // Tab 1's subtitle names the current category, and that category starts with two songs.
        waitFor("the category's songs", 5000, () -> count(tab(activity, 1)) == 2);
        NavigationView drawer = activity.findViewById(R.id.i_hot_activity_main_navigation_view);
        // The remix item switches tab 1 to that category: its subtitle becomes Remix and its list
        // holds only 10004.
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.ihot_navigation_item_statistic_remix));
        waitFor("the remix songs", 5000, () -> count(tab(activity, 1)) == 1 && firstCode(tab(activity, 1)) == 10004);
        assertEquals("Remix", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.i_hot_tab_sub)).getText().toString());

        // Child 0 of the TabLayout is its tab strip, and the strip's child 1 is the category tab,
        // whose click shows categoryPopup.
        View categoryTab = ((ViewGroup) tabs.getChildAt(0)).getChildAt(1);
        categoryTab.performClick();
        final ListPopupWindow popup = popup();
        // More than two laid-out rows are required, so that item 2 exists to click.
        waitFor("the category popup", 2000, () -> popup.isShowing() && popup.getListView().getChildCount() > 2);
        // Item 2 selects a category that holds only 10002 on tab 1.
        popup.performItemClick(2);
        waitFor("the folk songs", 5000, () -> count(tab(activity, 1)) == 1 && firstCode(tab(activity, 1)) == 10002);

        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.ihot_navigation_item_statistic_mtv));
        // The MTV item moves the pager to page 3.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.i_hot_karaoke_main_activity_pager)).getCurrentItem());
    }

    @Test
    public void cardOptionsQueueAndCollectTheSong() throws Exception {
        IHotCardView card = (IHotCardView) tab(activity, 0).getChildAt(0);
        // The card is clicked before each option, so its options are open for that option.
        card.performClick();
        waitFor("the card's options", 2000, card::isOptionLayoutVisible);
        card.findViewById(R.id.ihot_option_karaoke_add).performClick();
        card.performClick();
        card.findViewById(R.id.ihot_option_karaoke_1st).performClick();
        card.performClick();
        card.findViewById(R.id.ihot_option_karaoke_collect).performClick();
        // The wait is on the last option's request; the add and first requests are then checked as
        // already recorded.
        waitFor("the three requests", 5000, () -> host.device.requests.contains("1014 {value=10001}"));
        assertTrue(host.device.requests.contains("1010 {value=10001}"));
        assertTrue(host.device.requests.contains("1011 {value=10001}"));

        assertTrue(database.findByCode(10001).getFavorite());
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.i_hot_activity_main_navigation_view))
                .getMenu().findItem(R.id.ihot_navigation_item_statistic_favorites));
        // The favourites item fills tab 4 with the one song just collected.
        waitFor("the favourites tab", 5000, () -> count(tab(activity, 4)) == 1 && firstCode(tab(activity, 4)) == 10001);
    }

    /**
     * The download rules: progress counts packets when the start packet has no size, a file of
     * another size than announced is not swapped in, a file sent without a size is, and a
     * database reopened without its file answers no query.
     */
    @Test
    public void downloadRules() throws Exception {
        long length = database.getDatabaseFile().length();
        // The device is stopped first, so the packets fed below are the only download input.
        host.device.stop();
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.i_hot_activity_main_navigation_view))
                .getMenu().findItem(R.id.ihot_navigation_item_upgrade));
        Field field = IHotMainActivity.class.getDeclaredField("downloadCallback");
        field.setAccessible(true);
        RequestCallback download = (RequestCallback) field.get(activity);

        // A start packet with length 0, followed by three data packets, must set the progress to
        // 3.
        download.onResponse(new Packet((byte) 0, 1, 1001, (byte) 1, (byte) 1, 0));
        for (int i = 0; i < 3; i++) {
            download.onResponse(packet(2, "abcd"));
        }
        waitFor("the progress", 2000, () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress() == 3);

        // This start announces 5000, but only four bytes follow before the end packet, so the file
        // keeps its old length and twelve songs.
        download.onResponse(packet(1, "5000"));
        download.onResponse(packet(2, "abcd"));
        download.onResponse(packet(3, ""));
        waitFor("the end of the download", 2000, () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(length, database.getDatabaseFile().length());
        assertEquals(12, database.countAll());

        // The file's real bytes are sent in one data packet after a start with no size, then the
        // end packet; the file is swapped in, and the favourite toggled just before is lost.
        byte[] songs = Files.readAllBytes(database.getDatabaseFile().toPath());
        database.toggleFavorite(database.findByCode(10001));
        download.onResponse(new Packet((byte) 0, 1, 1001, (byte) 1, (byte) 1, 0));
        Packet data = new Packet((byte) 0, 1, 1001, (byte) 1, (byte) 2, songs.length);
        data.setPayload(songs);
        download.onResponse(data);
        download.onResponse(packet(3, ""));
        assertFalse(database.findByCode(10001).getFavorite());

        // With the file deleted, reopening leaves the database not ready, and counts return 0
        // instead of failing.
        database.getDatabaseFile().delete();
        database.openDatabase(false);
        assertFalse(database.isReady());
        assertEquals(0, database.countMidi());
    }

    /** The database rules: LIKE prefixes on code, English name and spell, and the remix count. */
    @Test
    public void databaseRules() {
        // "1000" matches the four VN codes by prefix, but "0001" matches nothing, so text is
        // matched from the start.
        assertEquals(4, database.queryByLanguageAndText("VN", "1000").size());
        assertEquals(0, database.queryByLanguageAndText("VN", "0001").size());
        assertEquals(10004, database.queryByLanguageAndText("VN", "nhip").get(0).getCode());
        assertEquals(10003, database.queryByLanguageAndText("VN", "dh").get(0).getCode());
        assertEquals(0, database.queryByLanguageAndText("VN", "TREN").size());
        List<Integer> codes = new ArrayList<>();
        // Of the EN songs, only 30003 has the video type.
        for (Karaoke karaoke : database.queryByMeta("EN", "video/x-video", "")) codes.add(karaoke.getCode());
        assertEquals("[30003]", codes.toString());
        assertEquals(10001, database.queryByMeta("VN", "audio/x-midi", "lam").get(0).getCode());
        assertEquals(3, database.countRemix());
    }

    /**
     * flag2 selects the packet kind the callback acts on; the length is String.length, which
     * equals the byte count only for the ASCII payloads that callers pass.
     */
    private static Packet packet(int flag2, String payload) {
        Packet packet = new Packet((byte) 0, 1, 1001, (byte) 1, (byte) flag2, payload.length());
        packet.setPayload(payload.getBytes());
        return packet;
    }

    private ListPopupWindow popup() throws Exception {
        Field field = IHotMainActivity.class.getDeclaredField("categoryPopup");
        field.setAccessible(true);
        return (ListPopupWindow) field.get(activity);
    }

    private static int firstCode(RecyclerView list) {
        // Returns 0 when there is no adapter, no items or no laid-out rows, so that waits keep
        // polling instead of throwing.
        if (count(list) == 0 || list.getChildCount() == 0) return 0;
        return Integer.parseInt(((TextView) list.getChildAt(0).findViewById(R.id.ihot_karaoke_item_code)).getText().toString());
    }

    private static String counter(NavigationView drawer, int id) {
        // Each counter is the text of its menu item's action view.
        return ((TextView) drawer.getMenu().findItem(id).getActionView()).getText().toString();
    }
}
