package com.yc.ihot_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;

import com.yc.ihot_mobile.activity.IHotMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startsWithFiveTabsAndBothDrawersAndPromptsToDiscoverWhenNotConnected() {
        assertSame(RuntimeEnvironment.getApplication(), IHotApplication.getInstance());
        IHotMainActivity activity = Robolectric.buildActivity(IHotMainActivity.class).setup().get();

        String[] titles = activity.getResources().getStringArray(R.array.i_hot_karaoke_fragment_title);
        TabLayout tabs = activity.findViewById(R.id.i_hot_activity_main_tabs);
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }
        DrawerLayout drawer = activity.findViewById(R.id.i_hot_activity_main_drawer_layout);
        NavigationView left = activity.findViewById(R.id.i_hot_activity_main_navigation_view);
        NavigationView right = activity.findViewById(R.id.i_hot_activity_main_navigation_right);
        assertNotNull(left.getMenu().findItem(R.id.ihot_navigation_item_upgrade));
        drawer.openDrawer(left, false);
        assertTrue(drawer.isDrawerOpen(left));
        drawer.openDrawer(right, false);
        assertTrue(drawer.isDrawerOpen(right));

        activity.findViewById(R.id.i_hot_activity_main_playing_mime).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
