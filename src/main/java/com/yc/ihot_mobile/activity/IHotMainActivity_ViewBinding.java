/*
 * Binds the main screen's drawer, navigation views, toolbar, tabs, pager, player controls and
 * search view into IHotMainActivity's fields from a root view, and routes taps on ten views to the
 * activity's onOptionsClick. Six of those clickable views are also stored in activity fields; four
 * are only click targets. The constructor also loads the tab title array. unbind reverses this
 * once: it nulls the activity's view fields, then detaches every click listener and drops the
 * views it kept.
 */
package com.yc.ihot_mobile.activity;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yc.ihot_mobile.R;
import com.yc.ihot_mobile.widget.IHotRotateView;

public class IHotMainActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null afterwards marks the binding as released.
     */
    private IHotMainActivity target;

    /**
     * Each clickable view is kept here because unbind must clear its click listener; views bound
     * without a listener need no such field.
     */
    private View playView;
    private View mimeView;
    private View searchView;
    private View maleView;
    private View femaleView;
    private View localeView;
    private View playingInfoView;
    private View nextView;
    private View playlistView;
    private View soundCtrlView;

    /**
     * Each findRequired call throws when the id is missing from source or the view has another
     * type, quoting the given description in the message, so the layout must contain every id used
     * here.
     */
    public IHotMainActivity_ViewBinding(final IHotMainActivity target, View source) {
        this.target = target;

        target.iDrawerLayout = Utils.findRequiredViewAsType(source, R.id.i_hot_activity_main_drawer_layout, "field \'iDrawerLayout\'", DrawerLayout.class);
        target.iNavigationLeftView = Utils.findRequiredViewAsType(source, R.id.i_hot_activity_main_navigation_view, "field \'iNavigationLeftView\'", NavigationView.class);
        target.iNavigationRightView = Utils.findRequiredViewAsType(source, R.id.i_hot_activity_main_navigation_right, "field \'iNavigationRightView\'", NavigationView.class);
        target.iToolbar = Utils.findRequiredViewAsType(source, R.id.i_hot_activity_toolbar, "field \'iToolbar\'", Toolbar.class);
        target.iTabLayout = Utils.findRequiredViewAsType(source, R.id.i_hot_activity_main_tabs, "field \'iTabLayout\'", TabLayout.class);
        target.iViewPager = Utils.findRequiredViewAsType(source, R.id.i_hot_karaoke_main_activity_pager, "field \'iViewPager\'", ViewPager.class);
        // For clickable views the lookup and the cast are split, so the untyped view can be both
        // stored for unbind and given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.i_hot_option_player_play, "field \'iPlayPauseButton\' and method \'onOptionsClick\'");
        target.iPlayPauseButton = Utils.castView(view, R.id.i_hot_option_player_play, "field \'iPlayPauseButton\'", ImageButton.class);
        playView = view;
        // ButterKnife's debouncing listener ignores clicks on any debounced view until the main
        // thread has re-enabled it after the previous click, so a quick double tap calls
        // onOptionsClick once. target is final so this anonymous listener can capture it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every view passes itself, so onOptionsClick has to tell the taps apart by the
                // view it receives.
                target.onOptionsClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.i_hot_activity_main_playing_mime, "field \'iMimeView\' and method \'onOptionsClick\'");
        target.iMimeView = Utils.castView(view, R.id.i_hot_activity_main_playing_mime, "field \'iMimeView\'", ImageView.class);
        mimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOptionsClick(p0);
            }
        });
        // Text and rotate views are bound without listeners, so they get no field here and nothing
        // to detach in unbind.
        target.iPlayingNameView = Utils.findRequiredViewAsType(source, R.id.i_hot_activity_main_playing_name, "field \'iPlayingNameView\'", TextView.class);
        target.iPlayingArtistView = Utils.findRequiredViewAsType(source, R.id.i_hot_activity_main_playing_artist, "field \'iPlayingArtistView\'", TextView.class);
        target.iSelectedSizeView = Utils.findRequiredViewAsType(source, R.id.i_hot_option_player_select_size, "field \'iSelectedSizeView\'", TextView.class);
        target.iHotVolumeRangeView = Utils.findRequiredViewAsType(source, R.id.i_hot_option_player_volume, "field \'iHotVolumeRangeView\'", IHotRotateView.class);
        target.iHotTempoRangeView = Utils.findRequiredViewAsType(source, R.id.i_hot_option_player_tempo, "field \'iHotTempoRangeView\'", IHotRotateView.class);
        target.iHotKeyRangeView = Utils.findRequiredViewAsType(source, R.id.i_hot_option_player_key, "field \'iHotKeyRangeView\'", IHotRotateView.class);
        target.iHotMelodyRangeView = Utils.findRequiredViewAsType(source, R.id.i_hot_option_player_melody, "field \'iHotMelodyRangeView\'", IHotRotateView.class);
        view = Utils.findRequiredView(source, R.id.i_hot_activity_main_search_view, "field \'iSearchView\' and method \'onOptionsClick\'");
        target.iSearchView = Utils.castView(view, R.id.i_hot_activity_main_search_view, "field \'iSearchView\'", SearchView.class);
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOptionsClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.i_hot_option_player_male, "field \'iMaleView\' and method \'onOptionsClick\'");
        target.iMaleView = Utils.castView(view, R.id.i_hot_option_player_male, "field \'iMaleView\'", ImageButton.class);
        maleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOptionsClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.i_hot_option_player_female, "field \'iFemaleView\' and method \'onOptionsClick\'");
        target.iFemaleView = Utils.castView(view, R.id.i_hot_option_player_female, "field \'iFemaleView\'", ImageButton.class);
        femaleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOptionsClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.i_hot_locale_view, "field \'iLocaleView\' and method \'onOptionsClick\'");
        target.iLocaleView = Utils.castView(view, R.id.i_hot_locale_view, "field \'iLocaleView\'", ImageButton.class);
        localeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOptionsClick(p0);
            }
        });
        // The next four views are only click targets; the description names just the method
        // because no activity field receives them.
        view = Utils.findRequiredView(source, R.id.i_hot_activity_main_playing_info, "method \'onOptionsClick\'");
        playingInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOptionsClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.i_hot_option_player_next, "method \'onOptionsClick\'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOptionsClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.i_hot_option_player_playlist, "method \'onOptionsClick\'");
        playlistView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOptionsClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.i_hot_option_player_sound_ctrl, "method \'onOptionsClick\'");
        soundCtrlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOptionsClick(p0);
            }
        });

        // Tab titles come from a string array resource through the source view's context and are
        // set once; unbind leaves this field as it is.
        target.iTabTitles = source.getContext().getResources().getStringArray(R.array.i_hot_karaoke_fragment_title);
    }

    @Override
    public void unbind() {
        IHotMainActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to these views; any code reading them
        // after unbind gets null.
        target.iDrawerLayout = null;
        target.iNavigationLeftView = null;
        target.iNavigationRightView = null;
        target.iToolbar = null;
        target.iTabLayout = null;
        target.iViewPager = null;
        target.iPlayPauseButton = null;
        target.iMimeView = null;
        target.iPlayingNameView = null;
        target.iPlayingArtistView = null;
        target.iSelectedSizeView = null;
        target.iHotVolumeRangeView = null;
        target.iHotTempoRangeView = null;
        target.iHotKeyRangeView = null;
        target.iHotMelodyRangeView = null;
        target.iSearchView = null;
        target.iMaleView = null;
        target.iFemaleView = null;
        target.iLocaleView = null;

        // Removing each listener stops taps on views that outlive the binding from calling into
        // the activity. Each kept view is non-null here because the constructor set all ten, and
        // it is nulled only after its listener is cleared.
        playView.setOnClickListener(null);
        playView = null;
        mimeView.setOnClickListener(null);
        mimeView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        maleView.setOnClickListener(null);
        maleView = null;
        femaleView.setOnClickListener(null);
        femaleView = null;
        localeView.setOnClickListener(null);
        localeView = null;
        playingInfoView.setOnClickListener(null);
        playingInfoView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        playlistView.setOnClickListener(null);
        playlistView = null;
        soundCtrlView.setOnClickListener(null);
        soundCtrlView = null;
    }
}
