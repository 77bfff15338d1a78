/*
 * The main screen of a remote karaoke controller. It keeps the now-playing bar, the rotary sound
 * controls, the category tabs and two drawers in step with a remote player. User actions become
 * RemotePlayer requests sent through dispatch to app.sendRequest. Replies and connection-state
 * events come back through the app's callback handler into onResponse and onItemEvent, which parse
 * a SystemInformation snapshot and redraw through updateUi on the UI thread. Listeners are
 * registered in onResume and removed in onStop. A database download streams into a temporary file
 * through DatabaseDownloadCallback, and ProgressHandler shows its progress.
 */
package com.yc.ihot_mobile.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.internal.NavigationMenuPresenter;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yc.codec.Packet;
import com.yc.ihot.db.Category;
import com.yc.ihot.db.Karaoke;
import com.yc.ihot_mobile.IHotApplication;
import com.yc.ihot_mobile.R;
import com.yc.ihot_mobile.adapter.TitledPagerAdapter;
import com.yc.ihot_mobile.connection.RemoteConnection;
import com.yc.ihot_mobile.data.KaraokeDatabase;
import com.yc.ihot_mobile.dialog.ChangeNetworkDialog;
import com.yc.ihot_mobile.dialog.IHotSelectedDialog;
import com.yc.ihot_mobile.listener.Listeners;
import com.yc.ihot_mobile.listener.MethodDispatcher;
import com.yc.ihot_mobile.fragment.IHotBaseFragment;
import com.yc.ihot_mobile.remote.IHotRemoteDevice;
import com.yc.ihot_mobile.remote.callback.RequestCallback;
import com.yc.ihot_mobile.remote.gson.SystemInformation;
import com.yc.ihot_mobile.remote.method.RemotePlayer;
import com.yc.ihot_mobile.remote.method.RequestMethod;
import com.yc.ihot_mobile.util.Logger;
import com.yc.ihot_mobile.util.NetworkUtils;
import com.yc.ihot_mobile.widget.IHotRotateView;
import com.yc.ihot_mobile.widget.IHotTabView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Every listener interface is served by this one instance. onResume hands it to the app's callback
 * handler, and setupViews gives it to the navigation view, drawer, rotary controls, tab layout and
 * search view, so all of these callbacks share the fields below.
 */
public class IHotMainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, TabLayout.OnTabSelectedListener, DrawerLayout.DrawerListener, SearchView.OnQueryTextListener,
        ChangeNetworkDialog.NetworkSelectionListener, MethodDispatcher, Listeners.ItemListener, Listeners.RefreshListener, Listeners.ResultListener,
        IHotBaseFragment.HostCallback, RequestCallback, IHotRotateView.RangeListener {
    private static final String TAG = IHotMainActivity.class.getSimpleName();
    /**
     * Now-playing row. updateUi picks the icon from the song's meta type and spins it while
     * playing, then fills in the name and artist or clears them when nothing is in playback.
     */
    @BindView(R.id.i_hot_activity_main_playing_mime) ImageView iMimeView;
    @BindView(R.id.i_hot_activity_main_playing_name) TextView iPlayingNameView;
    @BindView(R.id.i_hot_activity_main_playing_artist) TextView iPlayingArtistView;
    @BindView(R.id.i_hot_activity_main_search_view) SearchView iSearchView;

    /**
     * The four rotary controls show the volume, melody, tempo and key from each snapshot in
     * updateUi. When the user sets a value, onRangeSet sends it back as the matching RemotePlayer
     * request.
     */
    @BindView(R.id.i_hot_option_player_volume) IHotRotateView iHotVolumeRangeView;
    @BindView(R.id.i_hot_option_player_melody) IHotRotateView iHotMelodyRangeView;
    @BindView(R.id.i_hot_option_player_tempo) IHotRotateView iHotTempoRangeView;
    @BindView(R.id.i_hot_option_player_key) IHotRotateView iHotKeyRangeView;

    /**
     * The tab titles. TitledPagerAdapter builds the pages from this array, and createTab reads it
     * by tab index, so the array length sets the number of tabs and pages.
     */
    @BindArray(R.array.i_hot_karaoke_fragment_title)
    String[] iTabTitles;
    @BindView(R.id.i_hot_activity_main_tabs) TabLayout iTabLayout;
    @BindView(R.id.i_hot_karaoke_main_activity_pager) ViewPager iViewPager;
    /**
     * Hosts the left navigation drawer and the right sound-control drawer. The right drawer is
     * locked open while shown, through onDrawerOpened and onDrawerClosed.
     */
    @BindView(R.id.i_hot_activity_main_drawer_layout) DrawerLayout iDrawerLayout;

    @BindView(R.id.i_hot_activity_main_navigation_view) NavigationView iNavigationLeftView;
    @BindView(R.id.i_hot_activity_main_navigation_right) NavigationView iNavigationRightView;
    @BindView(R.id.i_hot_activity_toolbar) Toolbar iToolbar;
    /**
     * Its background switches between the play and pause images according to
     * SystemInformation.isPlaying.
     */
    @BindView(R.id.i_hot_option_player_play) ImageButton iPlayPauseButton;
    /**
     * Shows the playlist size from the latest snapshot as a plain number.
     */
    @BindView(R.id.i_hot_option_player_select_size) TextView iSelectedSizeView;
    /**
     * Male and female key presets. Their selected backgrounds follow a player key of -5 or 5 in
     * updateUi.
     */
    @BindView(R.id.i_hot_option_player_male) ImageButton iMaleView;
    @BindView(R.id.i_hot_option_player_female) ImageButton iFemaleView;
    /**
     * Cycles through the database locales on each click. updateLocaleIcon sets its image.
     */
    @BindView(R.id.i_hot_locale_view) ImageButton iLocaleView;

    /**
     * Search listeners keyed by fragment id. attachFragment puts a listener, detachFragment
     * removes it, and onQueryTextChange forwards each query to every one of them.
     */
    private SparseArray<SearchView.OnQueryTextListener> searchListeners = new SparseArray<>();

    private IHotApplication app;
    /**
     * These three ids are returned by the callback handler in onResume and passed back in onStop
     * to remove the same registrations.
     */
    private int refreshListenerId;
    private int resultListenerId;
    private int itemListenerId;
    /**
     * Created lazily by updateProgress and set to null by dismissProgress, so each download starts
     * with a fresh dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Reused list of permissions still missing. onCreate creates it before onStart calls
     * requestPermissions, which clears and refills it.
     */
    private List<String> pendingPermissions;
    private ListPopupWindow categoryPopup;
    private AlertDialog permissionDialog;
    private AlertDialog discoverDialog;
    private IHotSelectedDialog selectedDialog;

    /**
     * Latest player snapshot. It is read by the key toggles and the volume keys, written inside
     * updateUi's UI runnable, and saved and restored across instance state.
     */
    private SystemInformation systemInformation;
    /**
     * The last connection state that onItemEvent handled. It starts null, so the first event is
     * always handled, and later repeats of the same state are skipped.
     */
    private RemoteConnection.ConnectionState connectionState;
    /**
     * The one download in progress, or null. startDatabaseDownload replaces it, and the callback
     * sets it back to null when it finishes.
     */
    private DatabaseDownloadCallback downloadCallback;
    /**
     * Loaded from the database only once it reports ready. loadCategories then selects the first
     * entry, so selectedCategory stays null when the list is empty.
     */
    private List<Category> categories;
    private Category selectedCategory;
    private Animation playingAnimation;
    /**
     * locales stays null until the database is ready. localeIndex is reset to 0 on each load and
     * wraps around in the locale button handler.
     */
    private String[] locales;
    private int localeIndex;
    /**
     * Set by the first back press and cleared 2000 ms later. A second press while it is set
     * finishes the activity.
     */
    private boolean exitPending;
    /**
     * Last query text. It is replayed to the fragments whenever the locale or category changes, so
     * their results follow the new filter.
     */
    private String searchText = "";

    /**
     * Index 0, coarse location, is checked on its own by openNetworkDialog before the network
     * dialog may open. requestPermissions checks both.
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };


    /**
     * On every connectivity change it calls the overridden invalidateOptionsMenu. That refreshes
     * the connection icon and the network name in the navigation menu.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context pContext, Intent pIntent) {
            // A switch on a null String throws NullPointerException, so broadcasts without an
            // action are dropped first.
            if (pIntent.getAction() == null) {
                return;
            }

            switch (pIntent.getAction()) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    invalidateOptionsMenu();
                    break;
            }
        }
    };

    /**
     * Single click handler for the player bar, the search view and the locale button, routed by
     * view id. Player commands go through dispatch with this activity as callback, so their
     * replies reach onResponse.
     */
    @OnClick
    public void onOptionsClick(View v) {
        RequestMethod method = null;
        switch (v.getId()) {
            // Closes the left drawer first, then toggles the right one, so the two drawers are
            // never open together from this button.
            case R.id.i_hot_option_player_sound_ctrl:
                if (iDrawerLayout.isDrawerOpen(iNavigationLeftView)) {
                    iDrawerLayout.closeDrawer(iNavigationLeftView);
                }
                if (iDrawerLayout.isDrawerOpen(iNavigationRightView)) {
                    iDrawerLayout.closeDrawer(iNavigationRightView);
                } else {
                    iDrawerLayout.openDrawer(iNavigationRightView);
                }
                break;
            case R.id.i_hot_option_player_next:
                method = new RemotePlayer.Next();
                dispatch(method, IHotMainActivity.this);
                break;
            case R.id.i_hot_option_player_play:
                method = new RemotePlayer.PlayPause();
                dispatch(method, IHotMainActivity.this);
                break;
            case R.id.i_hot_option_player_playlist:
                showPlaylistDialog();
                break;
            case R.id.i_hot_activity_main_search_view:
                iSearchView.setIconified(false);
                break;
            // The now-playing area opens the remote activity only while connected. Otherwise it
            // asks the user to discover a device.
            case R.id.i_hot_activity_main_playing_info:
            case R.id.i_hot_activity_main_playing_mime:
                if (app.isConnected()) {
                    startActivity(new Intent(getApplicationContext(), IHotRemoteActivity.class));
                } else {
                    showDiscoverDialog();
                }
                break;
            // Toggles the female preset. With no snapshot yet it sends key 5. With the current key
            // at 5 it sends 0, and from any other key, such as 0 or -5, it sends 5.
            case R.id.i_hot_option_player_female:
                method = new RemotePlayer.SetKey(systemInformation == null ? 5 :
                        (systemInformation.getPlayerKey() == 5 ? 0 : 5));
                dispatch(method, IHotMainActivity.this);
                break;
            // Mirror of the female toggle around -5. For example, key -5 sends 0, and key 3 sends
            // -5.
            case R.id.i_hot_option_player_male:
                method = new RemotePlayer.SetKey(systemInformation == null ? -5 :
                        (systemInformation.getPlayerKey() == -5 ? 0 : -5));
                dispatch(method, IHotMainActivity.this);
                break;
            // Steps to the next locale and wraps around. With three locales, index 2 becomes 3 and
            // is reset to 0. The icon and subtitle then redraw, and the current query is replayed
            // so the lists follow the new locale.
            case R.id.i_hot_locale_view:
                if (locales != null) {
                    localeIndex++;
                    if (localeIndex >= locales.length) {
                        localeIndex = 0;
                    }
                    updateLocaleIcon();
                    updateCategorySubtitle();
                    onQueryTextChange(searchText);
                }
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hot_karaoke_menu_main, menu);
        return true;
    }

    /**
     * The location permission is checked before the connection. Without it the settings prompt
     * appears even when disconnected, and when disconnected with the permission granted the click
     * does nothing.
     */
    private void openNetworkDialog() {
        if (ContextCompat.checkSelfPermission(this, permissions[0]) !=
                PackageManager.PERMISSION_GRANTED) {
            showPermissionDenied();
            return;
        }
        if (!app.isConnected()) {
            return;
        }
        ChangeNetworkDialog dialog = new ChangeNetworkDialog();
        dialog.show(getSupportFragmentManager(), ChangeNetworkDialog.class.getSimpleName());
    }

    /**
     * After confirmation it sends ReservePassword with no callback, so no reply is handled here.
     */
    private void showRecoverPasswordDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.i_hot_alert_reserve_password)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pDialog, int pWhich) {
                        pDialog.dismiss();
                        app.sendRequest(new RemotePlayer.ReservePassword(), null);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pDialog, int pWhich) {
                        pDialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * The password field is masked. The request carries the text exactly as typed, untrimmed.
     */
    private void showChangePasswordDialog() {
        final EditText passwordInput = new EditText(this);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setHint(R.string.ihot_passord_hint);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setView(passwordInput)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pDialog, int pWhich) {
                        // Empty text or a trimmed length under 8 shows a toast and sends nothing.
                        // For example, "  abc1234 " trims to 7 characters and is rejected.
                        if (TextUtils.isEmpty(passwordInput.getText()) || TextUtils.getTrimmedLength(passwordInput.getText()) < 8) {
                            Toast.makeText(IHotMainActivity.this, R.string.i_hot_alert_not_enough_password, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        app.sendRequest(new RemotePlayer.ChangePassword(passwordInput.getText().toString()), null);
                        pDialog.dismiss();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pDialog, int pWhich) {
                        pDialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Home toggles the left drawer, and the connection item opens discovery for a result with
     * request code 4098. Every item reports handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                if (iDrawerLayout.isDrawerOpen(iNavigationLeftView)) {
                    iDrawerLayout.closeDrawer(iNavigationLeftView);
                } else {
                    iDrawerLayout.openDrawer(iNavigationLeftView);
                }
                break;
            case R.id.ihot_main_menu_item_connection:
                startActivityForResult(new Intent(getApplicationContext(), IHotDiscoverActivity.class), 4098);
                break;
        }
        return true;
    }

    /**
     * Runs after each invalidateOptionsMenu call. The connection icon reflects app.isConnected at
     * that moment.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.ihot_main_menu_item_connection);
        if (item != null) {
            item.setIcon(app.isConnected() ? R.drawable.ihot_action_bar_connection_connected : R.drawable.ihot_action_bar_connection_disconnect);
        }
        return true;
    }

    /**
     * Routes left-drawer items. Pager positions follow the tab order: 1 for categories, then 2, 3
     * and 4 for the statistic tabs. The drawer is closed after every item.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ihot_navigation_item_network_setting:
                openNetworkDialog();
                break;
            case R.id.ihot_navigation_item_recover_password:
                showRecoverPasswordDialog();
                break;
            case R.id.ihot_navigation_item_change_password:
                showChangePasswordDialog();
                break;
            case R.id.ihot_navigation_item_network_connection:
                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 0);
                break;
            case R.id.ihot_navigation_item_upgrade:
                startDatabaseDownload();
                break;
            case R.id.ihot_navigation_item_about:
                showAboutDialog();
                break;
            case R.id.ihot_navigation_item_category:
                iViewPager.setCurrentItem(1);
                break;
            case R.id.ihot_navigation_item_statistic_remix:
                iViewPager.setCurrentItem(1);
                // Selects the sixth category once locales and categories are loaded; both stay
                // null until the controller is ready.
                if (locales != null && categories != null)
                    selectCategory(locales[localeIndex], categories.get(5));
                break;
            case R.id.ihot_navigation_item_statistic_midi:
                iViewPager.setCurrentItem(2);
                break;
            case R.id.ihot_navigation_item_statistic_mtv:
                iViewPager.setCurrentItem(3);
                break;
            case R.id.ihot_navigation_item_statistic_favorites:
                iViewPager.setCurrentItem(4);
                break;
        }
        iDrawerLayout.closeDrawer(iNavigationLeftView);
        return true;
    }

    /**
     * One dialog instance is kept. A click while it is added dismisses it, so the playlist button
     * works as a toggle.
     */
    private void showPlaylistDialog() {
        if (selectedDialog == null) {
            selectedDialog = IHotSelectedDialog.newInstance();
        }
        if (selectedDialog.isAdded()) {
            selectedDialog.dismiss();
        } else {
            selectedDialog.show(getSupportFragmentManager(), IHotSelectedDialog.class.getSimpleName());
        }
    }

    /**
     * Built once and reused. The isShowing check keeps repeated taps from stacking the same
     * dialog.
     */
    private void showDiscoverDialog() {
        if (discoverDialog == null) {
            discoverDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.ihot_discover_title)
                    .setMessage(R.string.ihot_alert_dialog_discover_message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Discovery is started for a result with the same request code 4098 as
                            // the toolbar connection item.
                            startActivityForResult(new Intent(getApplicationContext(), IHotDiscoverActivity.class), 4098);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create();
        }
        if (discoverDialog.isShowing()) return;
        discoverDialog.show();
    }

    /**
     * The double-brace form makes an anonymous IntentFilter subclass that holds only the
     * connectivity action.
     */
    private IntentFilter createConnectivityFilter() {
        return new IntentFilter() {{
            addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }};
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Submitting is handled exactly like typing, so both paths store and forward the text.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return onQueryTextChange(s);
    }

    /**
     * The text is kept in searchText before forwarding. SparseArray.valueAt walks the listeners in
     * ascending key order, one call per attached fragment. Returning true marks the query as
     * handled.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        this.searchText = s;
        if (searchListeners.size() > 0) {
            for (int i = 0; i < searchListeners.size(); i++) {
                searchListeners.valueAt(i).onQueryTextChange(s);
            }
        }
        return true;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    /**
     * Once the sound drawer is open it is locked open, so a swipe cannot close it. It then closes
     * only through closeDrawer calls, such as the sound button or back.
     */
    @Override
    public void onDrawerOpened(View view) {
        if (view == iNavigationRightView) {
            iDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, iNavigationRightView);
        }
    }

    /**
     * Unlocks the sound drawer after it closes, so it can be swiped open again.
     */
    @Override
    public void onDrawerClosed(View view) {
        if (view == iNavigationRightView) {
            iDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, iNavigationRightView);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Volume keys are consumed on ACTION_DOWN even without a snapshot. In that case nothing is
     * sent. Otherwise the remote volume is set one step from the snapshot, for example 7 to 8. The
     * value is not clamped here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    int current = 0;
                    if (systemInformation != null) {
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                            current = systemInformation.getSystemVolume() + 1;
                        } else {
                            current = systemInformation.getSystemVolume() - 1;
                        }
                        app.sendRequest(new RemotePlayer.SetVolume(current), null);
                    }
                    return true;
            }
        }
        // Back always goes through handleBackPressed and is never passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Open drawers take priority: the first back press closes them. Only with both drawers closed
     * does back start the exit confirmation.
     */
    private boolean handleBackPressed() {
        if (iDrawerLayout.isDrawerOpen(iNavigationLeftView) || iDrawerLayout.isDrawerOpen(iNavigationRightView)) {
            iDrawerLayout.closeDrawers();
            return true;
        }
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, R.string.ihot_toast_exist_system, Toast.LENGTH_SHORT).show();
            // The reset runnable goes on the app's callback handler. After 2000 ms the next back
            // press starts a new confirmation instead of exiting.
            app.getCallbackHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
            return true;
        }
        finish();
        return true;
    }

    /**
     * putSerializable requires a Serializable value. The snapshot is stored under "information"
     * and read back under the same key in onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("information", systemInformation);
        super.onSaveInstanceState(outState);
    }

    /**
     * Removes the fragment's search listener, if one was attached, so later queries no longer
     * reach it.
     */
    @Override
    public void detachFragment(int id) {
        if (searchListeners.indexOfKey(id) >= 0) {
            searchListeners.remove(id);
        }
    }

    /**
     * Redraws from the saved snapshot. A missing key gives null, which updateUi ignores. Any
     * exception, such as a failed cast, is printed and the UI keeps its defaults.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.log(TAG, "onRestoreInstanceState");
        try {
            systemInformation = (SystemInformation) savedInstanceState.getSerializable("information");
            updateUi(systemInformation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the three registrations made in onResume and unregisters the receiver registered
     * there, so no callbacks reach this activity while it is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Logger.log(TAG, "onStop");
        app.getCallbackHandler().removeActionListener(itemListenerId);
        app.getCallbackHandler().removeDeviceListener(resultListenerId);
        app.getCallbackHandler().removeStateListener(refreshListenerId);
        this.unregisterReceiver(connectivityReceiver);
    }

    /**
     * Results from the result listener take the same path as request replies.
     */
    @Override
    public void onResult(Packet packet) {
        onResponse(packet);
    }

    /**
     * Handles each distinct connection state once. Disconnected clears the playing UI and then
     * tries to connect the saved device. Refused shows a toast and refreshes the menu. The state
     * is recorded after handling, whatever its value.
     */
    @Override
    public void onItemEvent(RemoteConnection.ConnectionState pConnectionState) {
        Logger.log(TAG, "onConnectionStateChanged -> " + pConnectionState);
        // equals is called on the incoming state, so this callback expects a non-null state.
        if (pConnectionState.equals(connectionState)) {
            return;
        }
        switch (pConnectionState) {
            case Connected:
                handleConnected();
                break;
            case Disconnected:
                handleDisconnected();
                connectSavedDevice();
                break;
            case Refused:
                Toast.makeText(getApplicationContext(), R.string.i_hot_connection_refused, Toast.LENGTH_SHORT).show();
                invalidateOptionsMenu();
                break;
        }
        connectionState = pConnectionState;
    }

    /**
     * Requests a full player sync with this activity as callback, then refreshes the menu icon and
     * the counters.
     */
    @Override
    public void onRefresh() {
        dispatch(new RemotePlayer.SyncPlayer(), this);
        invalidateOptionsMenu();
    }

    /**
     * Handles every reply dispatched with this activity as callback. A CheckDatabase reply holds a
     * text boolean. Any other code is parsed as a SystemInformation snapshot.
     */
    @Override
    public void onResponse(Packet pPacket) {
        Logger.log(TAG, "Response of [" + RemotePlayer.getMethodString(pPacket.getCode()) + "] : " + new String(pPacket.getPayload()));
        if (pPacket.getCode() == RemotePlayer.REQUEST_METHOD_CHECK_DATABASE) {
            // parseBoolean accepts only "true" in any letter case. Any other payload skips the
            // prompt and syncs the player at once.
            if (Boolean.parseBoolean(new String(pPacket.getPayload()))) {
                // The prompt is built inside runOnUiThread, as updateUi's work is, so the reply
                // may arrive on any thread. Cancelling still syncs the player, so the UI fills in
                // either way.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(IHotMainActivity.this);
                        dialog.setIcon(android.R.drawable.ic_dialog_info)
                                .setMessage(R.string.ihot_update_database)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface pDialog, int pWhich) {
                                        startDatabaseDownload();
                                        pDialog.dismiss();
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface pDialog, int pWhich) {
                                        pDialog.dismiss();
                                        dispatch(new RemotePlayer.SyncPlayer(), IHotMainActivity.this);
                                    }
                                }).create().show();
                    }
                });
            } else {
                dispatch(new RemotePlayer.SyncPlayer(), this);
            }
            return;
        }
        // The payload is handed to RemotePlayer.getSystemInformation. A null result is dropped by
        // updateUi.
        SystemInformation information = RemotePlayer.getSystemInformation(pPacket.getPayload());
        updateUi(information);
    }


    /**
     * The field is set to null even when no dialog was showing, so the next progress update builds
     * a new dialog with its own maximum.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Only one download callback is kept. An earlier one's progress is dismissed and it is dropped
     * before a new GetDatabase request. ProgressHandler is created on the calling thread, so progress messages
     * are handled on that thread's looper.
     */
    private void startDatabaseDownload() {
        // Cancelling only dismisses the old progress. No request is stopped here.
        if (downloadCallback != null) {
            downloadCallback.cancel();
            downloadCallback = null;
        }
        // The callback writes next to the app database and reports through a handler bound to this
        // activity.
        downloadCallback = new DatabaseDownloadCallback(getApplicationContext(), app.getDatabase(), new ProgressHandler(this));
        dispatch(new RemotePlayer.GetDatabase(), downloadCallback);
    }

    /**
     * The maximum is set only when the dialog is created. Every caller here passes 100, so
     * position is a percentage, for example 42 fills 42 of 100. If the dialog was closed, for
     * instance by the user, it is shown again on the next update.
     */
    private void updateProgress(int position, int duration) {
        Logger.log(TAG, "Progress:" + position);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(duration);
            progressDialog.setIcon(android.R.drawable.ic_dialog_info);
            progressDialog.setTitle(R.string.i_hot_check_database_dialog);
            progressDialog.show();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setProgress(position);
    }

    // Reaches the navigation view's private menu list to restyle group titles and items.
    private void customizeNavigationMenu(final NavigationView navigationView) {
        // Reads the private fields mPresenter and mMenuView by name. If either is missing or of
        // another type, the Throwable is caught, printed and the menu keeps its default look.
        try {
            Field field = navigationView.getClass().getDeclaredField("mPresenter");
            field.setAccessible(true);
            NavigationMenuPresenter presenter = (NavigationMenuPresenter) field.get(navigationView);
            field = presenter.getClass().getDeclaredField("mMenuView");
            field.setAccessible(true);
            final NavigationMenuView menuView = (NavigationMenuView) field.get(presenter);
            // Styling happens each time a row attaches, so recycled rows are styled again. Rows
            // are told apart by their view holder's simple class name.
            menuView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View child) {
                    RecyclerView.ViewHolder viewHolder = menuView.getChildViewHolder(child);
                    if (viewHolder == null || viewHolder.itemView == null) {
                        return;
                    }
                    if ("SubheaderViewHolder".equals(viewHolder.getClass().getSimpleName())) {
                        if (viewHolder.itemView instanceof TextView) {
                            TextView textView = (TextView) viewHolder.itemView;
                            textView.setTextSize(20.f);
                            textView.setBackgroundColor(getResources().getColor(R.color.ihot_navigation_group_title_color));
                        }
                    } else if ("NormalViewHolder".equals(viewHolder.getClass().getSimpleName())) {
                        View itemView = viewHolder.itemView;
                        // The left padding is a raw 96 pixels and is not scaled for screen
                        // density. The other paddings are kept.
                        itemView.setPadding(48 * 2, itemView.getPaddingTop(), itemView.getPaddingRight(), itemView.getPaddingBottom());
                        ((TextView) itemView.findViewById(R.id.design_menu_item_text)).setTextSize(18.0f);
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until both locales and categories are loaded. A new popup and adapter are built
     * on each call, bound to the locale selected at that moment.
     */
    private void showCategoryPopup(View anchor) {
        if (locales == null || categories == null) return;
        categoryPopup = new ListPopupWindow(this);
        CategoryAdapter adapter = new CategoryAdapter(this, categories, locales[localeIndex]);
        categoryPopup.setAdapter(adapter);
        categoryPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryPopup.dismiss();
                // The row tag is the CategoryViewHolder set in getView. Its category and locale
                // are the ones the row was bound with.
                CategoryViewHolder holder = (CategoryViewHolder) view.getTag();
                if (holder != null) {
                    selectCategory(holder.getLocale(), holder.getCategory());
                }
            }
        });
        categoryPopup.setModal(true);
        categoryPopup.setAnchorView(anchor);
        categoryPopup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        categoryPopup.show();
    }

    /**
     * A null snapshot is ignored. All view work is posted to the UI thread, and the snapshot is
     * stored at the end of that runnable, so systemInformation always matches what was last drawn.
     */
    private void updateUi(final SystemInformation information) {
        if (information == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iPlayPauseButton.setBackgroundResource(information.isPlaying() ? R.drawable.ihot_option_player_pause : R.drawable.ihot_option_player_play);
                if (information.isInPlaybackState()) {
                    // A playing code of 0 means no song to look up. If the code is not in the
                    // local database, the previous name and artist stay on screen.
                    if (information.getPlaying() != 0) {
                        Karaoke karaoke = app.getDatabase().findByCode(information.getPlaying());
                        if (karaoke != null) {
                            // "audio/x-midi" shows the MIDI icon, "audio/x-mpeg" the MP3 icon, and
                            // any other meta the MTV icon. The second line shows the artist name
                            // for "video/x-video" and the composer otherwise.
                            iMimeView.setImageResource(karaoke.getMeta().equals("audio/x-midi") ? R.mipmap.ihot_option_player_list_midi :
                                    (karaoke.getMeta().equals("audio/x-mpeg") ? R.mipmap.ihot_option_player_list_mp3 : R.mipmap.ihot_option_player_list_mtv));
                            iPlayingNameView.setText(karaoke.getName());
                            iPlayingArtistView.setText(karaoke.getMeta().equals("video/x-video") ? karaoke.getArtist().getName() : karaoke.getComposer());
                        }
                    }
                    if (information.isPlaying()) {
                        iMimeView.startAnimation(playingAnimation);
                    } else {
                        iMimeView.clearAnimation();
                    }
                } else {
                    iMimeView.clearAnimation();
                    iMimeView.setImageResource(R.mipmap.ihot_option_player_playicon);
                    iPlayingNameView.setText(null);
                    iPlayingArtistView.setText(null);
                }

                // An empty playlist replaces the name text, even when a song name was just set
                // above.
                if (information.getPlaylistSize() == 0) {
                    iPlayingNameView.setText(R.string.ihot_nothing_playing);
                }

                // Only a key of exactly -5 or 5 highlights a preset. Any other key, such as 3,
                // leaves both buttons unselected.
                if (information.getPlayerKey() == -5) {
                    iMaleView.setBackgroundResource(R.drawable.ihot_option_player_male_selected);
                    iFemaleView.setBackgroundResource(R.drawable.ihot_option_player_female);
                } else if (information.getPlayerKey() == 5) {
                    iMaleView.setBackgroundResource(R.drawable.ihot_option_player_male);
                    iFemaleView.setBackgroundResource(R.drawable.ihot_option_player_female_selected);
                } else {
                    iMaleView.setBackgroundResource(R.drawable.ihot_option_player_male);
                    iFemaleView.setBackgroundResource(R.drawable.ihot_option_player_female);
                }

                iSelectedSizeView.setText(String.valueOf(information.getPlaylistSize()));
                iHotVolumeRangeView.setValue(information.getSystemVolume());
                iHotMelodyRangeView.setValue(information.getPlayerMelody());
                iHotKeyRangeView.setValue(information.getPlayerKey());
                iHotTempoRangeView.setValue(information.getPlayerTempo());
                IHotMainActivity.this.systemInformation = information;
            }
        });
    }

    /**
     * Null locale or category is ignored. Otherwise the choice is stored, the tab subtitle
     * redrawn, and the current query replayed to the fragments.
     */
    private void selectCategory(String locale, Category category) {
        if (locale == null || category == null) return;
        this.selectedCategory = category;
        updateCategorySubtitle();
        onQueryTextChange(searchText);
    }

    /**
     * Picks the localized name for "CN", "VN" or "EN". Any other code, or a null argument, gives
     * an empty name.
     */
    private String categoryName(String locale, Category category) {
        if (locale == null || category == null) return "";
        switch (locale) {
            case "CN":
                return category.getCnName();
            case "VN":
                return category.getVnName();
            case "EN":
                return category.getEnName();
        }
        return "";
    }

    /**
     * Adapter for the category popup. It holds the list and locale passed at creation and does not
     * follow later changes to either field.
     */
    private class CategoryAdapter extends BaseAdapter {
        Context context;
        String locale;
        List<Category> categories;

        CategoryAdapter(Context pContext, List<Category> pCategories, String pLocale) {
            context = pContext;
            categories = pCategories;
            locale = pLocale;
        }

        /**
         * A null list gives null. The index is passed to List.get unchecked.
         */
        public Category getCategory(int i) {
            if (categories == null) return null;
            return categories.get(i);
        }

        @Override
        public int getCount() {
            if (categories == null) return 0;
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return getCategory(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView with its tagged holder. Only new rows inflate the layout, and every
         * row is rebound to its position's category.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryViewHolder holder;
            View child;
            if (convertView == null) {
                holder = new CategoryViewHolder();
                child = LayoutInflater.from(context).inflate(R.layout.ihot_category_pop_view, null);
                holder.nameView = (TextView) child.findViewById(R.id.hk_category_name_view);
                child.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
                child = convertView;
            }

            Category category = getCategory(position);
            if (category != null) {
                holder.bind(locale, category);
            }
            return child;
        }
    }

    /**
     * Remembers the category and locale a row was bound with, so a click can select them again.
     */
    private class CategoryViewHolder {
        /**
         * The locale and category are set together in bind, so a click selects the same pair the
         * row displays.
         */
        String locale;
        TextView nameView;
        Category category;

        Category getCategory() {
            return category;
        }

        void bind(String pLocale, Category pCategory) {
            this.category = pCategory;
            this.locale = pLocale;
            nameView.setText(categoryName(pLocale, pCategory));
        }

        public String getLocale() {
            return locale;
        }
    }

    /**
     * Built once and reused. OK opens this app's details page in system settings, where the
     * permission can be granted by hand.
     */
    private void showPermissionDenied() {
        if (permissionDialog == null) {
            permissionDialog = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(R.string.i_hot_request_permission_dialog_title)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // The URI uses the "package:" scheme with this app's package name,
                            // which the app details settings screen needs.
                            Uri packageUri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                            startActivity(intent);
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        permissionDialog.show();
    }

    /**
     * Rebuilds the list of permissions not yet granted. A request with code 4097 goes out only
     * when the list is not empty.
     */
    private void requestPermissions() {
        pendingPermissions.clear();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(permission);
            }
        }
        if (!pendingPermissions.isEmpty()) {
            Logger.log(TAG, "请求权限......");
            ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]), 4097);
        }
    }

    /**
     * Only request code 4097 is handled. A denial whose rationale flag is false, as after "don't
     * ask again", is only logged. The first denial with the flag true re-requests all missing
     * permissions and stops the loop.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 4097) return;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    Logger.log(TAG, "\u5df2\u7ecf\u7981\u6b62\u6743\u9650");
                } else {
                    Logger.log(TAG, "重新申请权限");
                    requestPermissions();
                    break;
                }
            }
        }
    }

    /**
     * When the database is not ready, locales stays null, and getLocale tries again on its next
     * call.
     */
    private void loadLocales() {
        if (app.getDatabase().isReady()) {
            locales = app.getDatabase().getLocales();
            localeIndex = 0;
            updateLocaleIcon();
        }
    }

    /**
     * Also redraws the category subtitle. That redraw shows nothing while no category is selected.
     */
    private void loadCategories() {
        if (app.getDatabase().isReady()) {
            categories = app.getDatabase().getCategories();
            if (categories != null && !categories.isEmpty()) {
                selectedCategory = categories.get(0);
            }
            updateCategorySubtitle();
        }
    }

    /**
     * Tab index 1 is the category tab. Its custom IHotTabView gets the selected category's name in
     * the current locale.
     */
    private void updateCategorySubtitle() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab tab = iTabLayout.getTabAt(1);
                if (tab != null && selectedCategory != null) {
                    IHotTabView tabView = (IHotTabView) tab.getCustomView();
                    if (tabView != null) {
                        tabView.setSubTitle(categoryName(locales[localeIndex], selectedCategory));
                    }
                }
            }
        });
    }

    /**
     * "CN" and "EN" get their own icons. Every other code falls back to the VN icon.
     */
    private void updateLocaleIcon() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String locale = locales[localeIndex];
                int iconRes = R.mipmap.ic_locale_vn;
                switch (locale) {
                    case "CN":
                        iconRes = R.mipmap.ic_locale_cn;
                        break;
                    case "EN":
                        iconRes = R.mipmap.ic_locale_en;
                        break;
                }
                iLocaleView.setImageResource(iconRes);
            }
        });
    }

    /**
     * The version name comes from the package info. Any failure, such as a missing package, is
     * printed and no dialog is shown.
     */
    private void showAboutDialog() {
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.ihot_dialog_about, null);
            TextView versionView = (TextView) view.findViewById(R.id.i_hot_about_version);
            versionView.setText(getString(R.string.i_hot_about_version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
            AlertDialog.Builder builder = new AlertDialog.Builder(IHotMainActivity.this);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(R.string.app_about);
            builder.setView(view);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Receives the database in start, data and finish packets and swaps it in when complete.
    private final class DatabaseDownloadCallback implements RequestCallback {
        /**
         * totalSize stays 100 when the start packet has no payload. Data packets then count one
         * each instead of by bytes, so receivedSize is itself the percentage, and any non-empty
         * file is swapped in.
         */
        int totalSize;
        /**
         * Bytes, or packets in the fallback case, counted across data packets. A new callback is
         * made for each download, so the count starts at 0.
         */
        int receivedSize;
        /**
         * Temporary file named "i_download.db" in the database's directory. The rename then stays
         * within one directory.
         */
        File tempFile;
        Handler handler;
        Context context;
        KaraokeDatabase database;
        FileOutputStream outputStream;

        DatabaseDownloadCallback(Context pContext, KaraokeDatabase pDatabase, Handler pHandler) {
            context = pContext;
            database = pDatabase;
            tempFile = new File(database.getDatabaseFile().getParent(), "i_download.db");
            handler = pHandler;
        }

        /**
         * Only closes the progress dialog. The callback keeps accepting packets.
         */
        void cancel() {
            handler.sendEmptyMessage(ProgressHandler.PROGRESS_DISMISS);
        }

        /**
         * Packets with flag1 of 1 carry the download. flag2 of 1 starts it, 2 carries data and 3
         * finishes it. Start and data return early, so only the finish, an exception or an unknown
         * packet reaches the final dismiss and clears downloadCallback.
         */
        @Override
        public void onResponse(Packet pPacket) {
            try {
                if (pPacket.getFlag1() == 1) {
                    if (pPacket.getFlag2() == 1) {
                        totalSize = 100;
                        if (pPacket.getLength() > 0) {
                            // The start payload is the total byte count as text, for example
                            // "204800". A non-numeric payload throws and ends up in the catch
                            // below.
                            totalSize = Integer.valueOf(new String(pPacket.getPayload()));
                        }
                        // The file is recreated empty for each download. If the old file cannot be
                        // deleted, outputStream stays null: data packets then write nothing, but
                        // they still advance the count.
                        if (tempFile.exists()) {
                            if (tempFile.delete()) {
                                tempFile.createNewFile();
                                outputStream = new FileOutputStream(tempFile);
                            }
                        } else {
                            tempFile.createNewFile();
                            outputStream = new FileOutputStream(tempFile);
                        }
                        handler.sendMessage(handler.obtainMessage(ProgressHandler.PROGRESS_UPDATE, 0, 100));
                        Logger.log(TAG, "Receive Database Start:" + totalSize);
                        return;
                    } else if (pPacket.getFlag2() == 2) {
                        // Writes and the counter share the callback's lock, so one data packet is
                        // written and counted before the next.
                        synchronized (this) {
                            if (pPacket.getLength() > 0 && outputStream != null) {
                                outputStream.write(pPacket.getPayload());
                            }
                            // With totalSize 204800, a 4096-byte packet brings receivedSize to
                            // 4096, and the percentage is (int)(4096 / 204800 * 100) = 2.
                            receivedSize += totalSize == 100 ? 1 : pPacket.getLength();
                            handler.sendMessage(handler.obtainMessage(ProgressHandler.PROGRESS_UPDATE, (int) ((float) receivedSize / (float) totalSize * 100), 100));
                        }
                        Logger.log(TAG, "Receive Database Length:" +
                                pPacket.getLength() + ", Received:" + receivedSize + ", Total:" + totalSize
                                + ", Percent:" + (int) ((float) receivedSize / (float) totalSize * 100));
                        return;
                    } else if (pPacket.getFlag2() == 3) {
                        if (outputStream != null) {
                            outputStream.flush();
                            outputStream.close();
                        }
                        handler.sendMessage(handler.obtainMessage(ProgressHandler.PROGRESS_UPDATE, 100, 100));
                        Logger.log(TAG, "Receive Database Finish:" + tempFile.length());
                        // With a known total the file must match it exactly. For example, 204800
                        // bytes against a total of 204800 is swapped in, and 204799 is not. A
                        // mismatch leaves the old database and the temporary file in place.
                        if (totalSize == 100 ? tempFile.length() > 0 : tempFile.length() == totalSize) {
                            // The old file is deleted, the temporary file renamed into its place,
                            // and the database reopened with true. The temporary file is removed
                            // if the rename left it behind.
                            database.getDatabaseFile().delete();
                            tempFile.renameTo(database.getDatabaseFile());
                            database.openDatabase(true);
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the stream is closed, errors from the close are ignored, and
                // control falls through to dismiss the progress.
                try {
                    if (outputStream != null) outputStream.close();
                } catch (IOException ignored) {
                }
            }
            // Runs only after a finish packet, an exception or a packet with other flags. It ends
            // the download by closing the progress and clearing the field, so the next upgrade
            // starts a fresh callback.
            handler.sendEmptyMessage(ProgressHandler.PROGRESS_DISMISS);
            downloadCallback = null;
        }
    }

    /**
     * Loads categories on first use. Returns 0 while nothing is selected, for example when the
     * database is not ready.
     */
    @Override
    public long getCategoryId() {
        if (categories == null) loadCategories();
        return selectedCategory == null ? 0 : selectedCategory.getId();
    }

    /**
     * Loads locales on first use. Returns null until the database is ready, otherwise the code at
     * localeIndex.
     */
    @Override
    public String getLocale() {
        if (locales == null) loadLocales();
        return locales == null ? null : locales[localeIndex];
    }

    @Override
    public void onConnectCancelled() {

    }

    @Override
    public void onRangeChanged(int value) {

    }

    @Override
    public void onRangeScroll(View view, float offsetInDegree) {

    }

    /**
     * Maps the control's id to the matching request and sends it without a callback. A view with
     * another id sends nothing.
     */
    @Override
    public void onRangeSet(View view, int value) {
        Logger.log(TAG, "-> " + value + "View -> " + view);
        RequestMethod method = null;
        switch (view.getId()) {
            case R.id.i_hot_option_player_volume:
                method = new RemotePlayer.SetVolume(value);
                break;
            case R.id.i_hot_option_player_melody:
                method = new RemotePlayer.SetMelody(value);
                break;
            case R.id.i_hot_option_player_key:
                method = new RemotePlayer.SetKey(value);
                break;
            case R.id.i_hot_option_player_tempo:
                method = new RemotePlayer.SetTempo(value);
                break;
        }
        if (method != null) {
            dispatch(method, null);
        }
    }

    /**
     * A second attach with the same id replaces the earlier listener, so each fragment id holds
     * one listener at most.
     */
    @Override
    public void attachFragment(int id, SearchView.OnQueryTextListener listener) {
        searchListeners.put(id, listener);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ihot_activity_main;
    }

    /**
     * Holds the activity through a WeakReference, so queued progress messages do not keep it
     * strongly reachable. PROGRESS_UPDATE carries the position in arg1 and the maximum in arg2.
     * PROGRESS_DISMISS closes the dialog.
     */
    static class ProgressHandler extends Handler {
        static final int PROGRESS_UPDATE = 1001;
        static final int PROGRESS_DISMISS = 1002;
        WeakReference<IHotMainActivity> activityRef;

        ProgressHandler(IHotMainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_UPDATE:
                    activityRef.get().updateProgress(msg.arg1, msg.arg2);
                    break;
                case PROGRESS_DISMISS:
                    activityRef.get().dismissProgress();
                    break;
            }
        }
    }

    /**
     * Reads the saved-device preference and connects only when it is an IHotRemoteDevice.
     * instanceof is also false for null.
     */
    public void connectSavedDevice() {
        Object device = app.getPreferences().getObject("pref_saved_device");
        if (device != null && device instanceof IHotRemoteDevice) {
            Logger.log(TAG, "connect the saved device -> ");
            app.connect((IHotRemoteDevice) device);
        }
    }

    /**
     * Sends CheckDatabase with the local song count, or 0 while the database is not ready.
     * onResponse then either offers a download or syncs the player.
     */
    public void handleConnected() {
        Logger.log(IHotMainActivity.class.getSimpleName(), "onRemoteConnected");
        invalidateOptionsMenu();
        dispatch(new RemotePlayer.CheckDatabase(app.getDatabase().isReady() ? app.getDatabase().countAll() : 0L), this);
    }

    /**
     * Every request from this screen goes through here to app.sendRequest. A null callback means
     * no reply is handled in this activity.
     */
    @Override
    public void dispatch(RequestMethod pRequestMethod, RequestCallback pRequestCallback) {
        app.sendRequest(pRequestMethod, pRequestCallback);
    }

    /**
     * Resets the snapshot to idle: not playing, playing code 0, out of playback, empty playlist.
     * It then redraws, so the bar shows the idle icon and "nothing playing". Without a snapshot
     * only the toast and the menu refresh happen.
     */
    public void handleDisconnected() {
        Toast.makeText(getApplicationContext(), R.string.hot_karaoke_system_error_disconnected, Toast.LENGTH_LONG).show();
        invalidateOptionsMenu();
        if (systemInformation != null) {
            systemInformation.setPlaying(false);
            systemInformation.setPlaying(0);
            systemInformation.setInPlaybackState(false);
            systemInformation.setPlaylistSize(0);
            updateUi(systemInformation);
        }
    }

    /**
     * Forwards the chosen network name, password and security type to the remote player, with no
     * callback.
     */
    @Override
    public void onNetworkChosen(String pName, String pPwd, String pSecurity) {
        app.sendRequest(new RemotePlayer.ChangeNetwork(pName, pPwd, pSecurity), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must come first, because every step below uses the bound views and array.
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "onCreate....");
        ButterKnife.bind(this);
        // Created here so requestPermissions, called from onStart right after onCreate, has a list
        // to fill.
        pendingPermissions = new ArrayList<String>();
        setSupportActionBar(iToolbar);
        TitledPagerAdapter adapter = new TitledPagerAdapter(getSupportFragmentManager(), iTabTitles);
        iViewPager.setAdapter(adapter);
        iTabLayout.addOnTabSelectedListener(this);
        // setupWithViewPager builds one tab per adapter page, so the tabs exist when setupViews
        // sets their custom views.
        iTabLayout.setupWithViewPager(iViewPager);
        app = (IHotApplication) getApplication();
        playingAnimation = AnimationUtils.loadAnimation(this, R.anim.ihot_anim_playing_rotate);
        setupViews();
    }

    /**
     * Builds the custom tab view with its title and background colour, both chosen by the tab's
     * index.
     */
    private IHotTabView createTab(int index) {
        IHotTabView tabView = new IHotTabView(this);
        tabView.setTitle(iTabTitles[index]);
        tabView.setBackgroundColor(tabColor(index));
        return tabView;
    }

    /**
     * Fixed colours for tab positions 1 to 4. Position 0 and any later position get black.
     */
    private int tabColor(int position) {
        switch (position) {
            case 1:
                return Color.parseColor("#159848");
            case 2:
                return Color.parseColor("#E30B21");
            case 3:
                return Color.parseColor("#EE8322");
            case 4:
                return Color.parseColor("#1F2686");
            default:
                return Color.BLACK;
        }
    }

    /**
     * Replaces the toolbar title with a custom view. Its layout gravity keeps the vertical bits
     * and swaps the horizontal bits for CENTER_HORIZONTAL, so the view sits centred horizontally.
     */
    private void setupViews() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ihot_action_bar_setting);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            View view = LayoutInflater.from(this).inflate(R.layout.ihot_action_bar_title, null, false);
            actionBar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ActionBar.LayoutParams layoutParams = (ActionBar.LayoutParams) view.getLayoutParams();
            layoutParams.gravity = (layoutParams.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL;
            actionBar.setCustomView(view, layoutParams);
        }
        iNavigationLeftView.setNavigationItemSelectedListener(this);
        customizeNavigationMenu(iNavigationLeftView);
        iDrawerLayout.addDrawerListener(this);
        iHotVolumeRangeView.setOnRotateValueChangeListener(this);
        iHotTempoRangeView.setOnRotateValueChangeListener(this);
        iHotKeyRangeView.setOnRotateValueChangeListener(this);
        iHotMelodyRangeView.setOnRotateValueChangeListener(this);
        for (int i = 0; i < iTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = iTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTab(i));
            }
        }
        // The TabLayout's first child is the strip of tab views. Its second child is the category
        // tab. The popup opens only when categories are loaded and the tab is already selected, so
        // the first tap selects the tab and a later tap opens the list.
        LinearLayout tabs = (LinearLayout) iTabLayout.getChildAt(0);
        if (tabs != null) {
            View child = tabs.getChildAt(1);
            if (child != null) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (categories != null && v.isSelected()) {
                            showCategoryPopup(v);
                        }
                    }
                });
            }
        }
        iSearchView.setOnQueryTextListener(this);
        iSearchView.setIconified(true);
    }

    /**
     * Listeners are registered on every resume and removed in onStop. The screen starts from
     * whatever app.getConnectionState returns, and re-syncs the player while connected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume --> ");
        // Registered on every resume. The ids are kept so onStop can remove exactly these
        // registrations.
        itemListenerId = app.getCallbackHandler().addActionListener(this);
        resultListenerId = app.getCallbackHandler().addDeviceListener(this);
        refreshListenerId = app.getCallbackHandler().addStateListener(this);
        // Replays the current state through onItemEvent. Because connectionState persists while
        // stopped, a state that has not changed since then is skipped.
        onItemEvent(app.getConnectionState());
        // Syncs the player again after each resume while connected, since replies are not
        // delivered while stopped.
        if (app.isConnected()) onRefresh();
        // Registered here and unregistered in onStop.
        this.registerReceiver(connectivityReceiver, createConnectivityFilter());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.log(TAG, "onStart --> ");
        // Asks again on every start for any permission still missing.
        requestPermissions();
    }

    /**
     * Every menu refresh also updates the counters beside the navigation items: MIDI, remix, MTV
     * and favorite counts from the database, and the current network name.
     */
    @Override
    public void invalidateOptionsMenu() {
        super.invalidateOptionsMenu();
        // The counter update is posted to the UI thread, because connection callbacks and the
        // connectivity receiver call this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) iNavigationLeftView.getMenu().findItem(R.id.ihot_navigation_item_statistic_midi).getActionView())
                        .setText(String.valueOf(app.getDatabase().countMidi()));
                ((TextView) iNavigationLeftView.getMenu().findItem(R.id.ihot_navigation_item_statistic_remix).getActionView())
                        .setText(String.valueOf(app.getDatabase().countRemix()));
                ((TextView) iNavigationLeftView.getMenu().findItem(R.id.ihot_navigation_item_statistic_mtv).getActionView())
                        .setText(String.valueOf(app.getDatabase().countVideo()));
                ((TextView) iNavigationLeftView.getMenu().findItem(R.id.ihot_navigation_item_statistic_favorites).getActionView())
                        .setText(String.valueOf(app.getDatabase().countFavorites()));
                ((TextView) iNavigationLeftView.getMenu().findItem(R.id.ihot_navigation_item_network_connection).getActionView())
                        .setText(NetworkUtils.getNetworkName(getApplicationContext()));
            }
        });
    }
}
