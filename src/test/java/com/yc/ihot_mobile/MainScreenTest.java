package com.yc.ihot_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        shadowOf(Looper.getMainLooper()).idle();
        TextView group = menuRow(left, activity.getString(R.string.ihot_navigation_group_songs));
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, activity.getResources().getDisplayMetrics()), group.getTextSize(), 0.01f);
        assertEquals(activity.getResources().getColor(R.color.ihot_navigation_group_title_color), ((ColorDrawable) group.getBackground()).getColor());
        drawer.openDrawer(right, false);
        assertTrue(drawer.isDrawerOpen(right));

        activity.findViewById(R.id.i_hot_activity_main_playing_mime).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The shown row of the drawer's menu list that is this text. */
    private static TextView menuRow(NavigationView navigation, String text) {
        ViewGroup list = (ViewGroup) navigation.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof TextView && text.equals(((TextView) row).getText().toString())) return (TextView) row;
        }
        throw new AssertionError("no row " + text);
    }
}
