/*
 * Robolectric tests of how the app connects to a device run by DeviceHost, started fresh before
 * each test and stopped after it, using the shared IHotApplication. They cover connecting from the
 * discover screen and saving the device, connecting again to the saved device at start and after a
 * drop, cancelling an attempt, a second connect that leaves the state unchanged, and requests sent
 * while disconnected. Two tests replace the device with a new one on the same port, so the host
 * field always holds the one to stop.
 */
package com.yc.ihot_mobile;

import static com.yc.ihot_mobile.DeviceHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.yc.ihot_mobile.activity.IHotDiscoverActivity;
import com.yc.ihot_mobile.activity.IHotMainActivity;
import com.yc.codec.Packet;
import com.yc.ihot_mobile.connection.RemoteConnection;
import com.yc.ihot_mobile.listener.Listeners;
import com.yc.ihot_mobile.remote.IHotRemoteDevice;
import com.yc.ihot_mobile.remote.gson.SystemInformation;
import com.yc.ihot_mobile.remote.method.RemotePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private DeviceHost host;
    private IHotApplication app;

    @Before
    public void startDevice() throws Exception {
        host = DeviceHost.start();
        app = IHotApplication.getInstance();
    }

    @After
    public void stopDevice() {
        // This stops whichever host the test left in the field, including one created in the
        // middle of a test.
        host.stop();
    }

    @Test
    public void discoverScreenListsTheDeviceAndConnectsOnATap() throws Exception {
        ActivityController<IHotDiscoverActivity> screen = Robolectric.buildActivity(IHotDiscoverActivity.class).setup();
        // Leaving the screen and coming back sets its list's adapter again.
        final IHotDiscoverActivity activity = screen.pause().stop().start().resume().get();
        host.announce();
        final RecyclerView list = activity.findViewById(R.id.ihot_discover_remotes_view);
        // Exactly one row is expected, since only this device announces.
        waitFor("the device row", 5000, () -> list.getChildCount() == 1);

        list.getChildAt(0).performClick();
        // The progress dialog is up as soon as the row is tapped, before the connection completes.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor("the connection", 10000, activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        IHotRemoteDevice saved = (IHotRemoteDevice) app.getPreferences().getObject("pref_saved_device");
        assertEquals(host.device.getPort(), saved.getPort());
        assertTrue(saved.isSaved());
    }

    @Test
    public void mainScreenConnectsToTheSavedDeviceAtStartAndAfterADrop() throws Exception {
        // The device is saved before the main screen is built, so its start finds a device to
        // connect to.
        app.getPreferences().putObject("pref_saved_device", host.remote());
        Robolectric.buildActivity(IHotMainActivity.class).setup();
        waitFor("the saved device", 10000, app::isConnected);

        int port = host.device.getPort();
        host.device.stop();
        waitFor("the drop", 5000, () -> !app.isConnected());
        // The new device listens on the old port, so the saved address becomes reachable again and
        // the app can reconnect without a new choice.
        host = new DeviceHost(new device.KaraokeDevice(port));
        host.device.start();
        waitFor("the reconnection", 15000, app::isConnected);
    }

    @Test
    public void cancellingAnAttemptEndsDisconnectedAndTheMainScreenGoesBackToTheSavedDevice() throws Exception {
        app.getPreferences().putObject("pref_saved_device", host.remote());
        ActivityController<IHotMainActivity> main = Robolectric.buildActivity(IHotMainActivity.class).setup();
        waitFor("the saved device", 10000, app::isConnected);
        main.pause().stop();
        ActivityController<IHotDiscoverActivity> discover = Robolectric.buildActivity(IHotDiscoverActivity.class).setup();
        int silentPort;
        // Closing the socket at the end of the try block leaves a port with nothing listening, so
        // the attempt cannot reach a device before its dialog is cancelled.
        try (ServerSocket free = new ServerSocket(0)) {
            silentPort = free.getLocalPort();
        }
        // The click listener is called directly with a device on that port instead of tapping a
        // listed row.
        discover.get().createConnectListener().onDeviceClick(new IHotRemoteDevice("TDKtv_Karaoke", "127.0.0.1", silentPort));
        ShadowDialog.getLatestDialog().cancel();
        waitFor("the cancel", 5000, () -> app.getConnectionState() == RemoteConnection.ConnectionState.Disconnected);

        discover.pause().stop().destroy();
        // Back on the main screen, the saved device from before the cancel is expected to connect
        // again.
        main.restart().resume();
        waitFor("the saved device again", 10000, app::isConnected);
    }

    @Test
    public void theOldSessionClosingOnAReconnectChangesNoState() throws Exception {
        app.connect(host.remote());
        waitFor("the first session", 5000, app::isConnected);
        final List<RemoteConnection.ConnectionState> states = new ArrayList<>();
        // The listener is added after the first session is up, so it records only what the second
        // connect causes.
        app.getCallbackHandler().addActionListener(new Listeners.ItemListener() {
            @Override
            public void onItemEvent(RemoteConnection.ConnectionState state) {
                states.add(state);
            }

            @Override
            public void onConnectCancelled() {
            }
        });
        app.connect(host.remote());
        waitFor("the second session", 5000, () -> states.contains(RemoteConnection.ConnectionState.Connected));
        // Main-looper tasks are run for another 500ms so that a late state from the old session
        // closing would show up in the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Collections.singletonList(RemoteConnection.ConnectionState.Connected), states);
        assertTrue(app.isConnected());
    }

    @Test
    public void aRequestWaitsForTheReconnectionAndIsDroppedAfterItsTenthTry() throws Exception {
        int port = host.device.getPort();
        // With the device stopped, the connect can't succeed and requests have to wait for it.
        host.device.stop();
        app.connect(new IHotRemoteDevice("TDKtv_Karaoke", "127.0.0.1", port));
        final List<Packet> dropped = new ArrayList<>();
        final List<Packet> waited = new ArrayList<>();
        app.sendRequest(new RemotePlayer.AddKaraoke(10001), dropped::add);
        // After 10.5 seconds of main-looper time the first request is expected to have been given
        // up: it never gets a reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        app.sendRequest(new RemotePlayer.AddKaraoke(20001), waited::add);

        host = new DeviceHost(new device.KaraokeDevice(port));
        host.device.start();
        waitFor("the waiting request's reply", 15000, () -> !waited.isEmpty());
        // The reply shows 20001 playing and one song in the playlist, so only the second
        // AddKaraoke reached the device.
        SystemInformation state = RemotePlayer.getSystemInformation(waited.get(0).getPayload());
        assertEquals(20001, state.getPlaying());
        assertEquals(1, state.getPlaylistSize());
        assertTrue(dropped.isEmpty());
    }
}
