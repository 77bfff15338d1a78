/*
 * Connects a KaraokeDevice to the app under Robolectric so that screen tests can drive it over
 * loopback. start() runs the device first and then calls bindService(). bindService() creates the
 * connection service and passes its binder by hand to every ServiceConnection the application has
 * already recorded. openMainScreen() saves remote() as the saved device, builds the main activity
 * and accepts the database prompt. Tests make progress through waitFor(), which alternates
 * main-looper steps with real sleeps. stop() disconnects the app before it stops the device.
 */
package com.yc.ihot_mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.yc.ihot_mobile.activity.IHotMainActivity;
import com.yc.ihot_mobile.remote.IHotRemoteDevice;
import com.yc.ihot_mobile.service.IHotRemoteConnectionService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNsdManager;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import device.KaraokeDevice;

/**
 * The host's part under Robolectric, which starts no bound service and sends no NSD traffic: it
 * runs the stand-in device on a free port, hands the connection service's binder to the
 * application, and announces the device to a running discovery.
 */
public final class DeviceHost {
    /**
     * Public so that tests can read the device's recorded requests and can stop it without
     * disconnecting the app, as RemoteScreenTest does.
     */
    public final KaraokeDevice device;

    DeviceHost(KaraokeDevice device) {
        this.device = device;
    }

    public static DeviceHost start() throws IOException {
        // Port 0 is passed here, and the port actually in use is read back through getPort() by
        // remote() and announce().
        KaraokeDevice device = new KaraokeDevice(0);
        device.start();
        // Only connections that the application's shadow has already recorded receive the binder,
        // so the app must have called bindService before this runs; a later bind gets no callback
        // from here.
        bindService();
        return new DeviceHost(device);
    }

    public static void bindService() {
        // setupService runs the service's create lifecycle, so onBind is called on a created
        // service.
        IHotRemoteConnectionService service = Robolectric.setupService(IHotRemoteConnectionService.class);
        Context app = RuntimeEnvironment.getApplication();
        IBinder binder = service.onBind(new Intent(app, IHotRemoteConnectionService.class));
        ComponentName name = new ComponentName(app, IHotRemoteConnectionService.class);
        // Each recorded connection gets the same component name and binder, which is what a real
        // bind would deliver.
        for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            connection.onServiceConnected(name, binder);
        }
    }

    public IHotRemoteDevice remote() {
        // Loopback address with the device's live port, under the same name that announce()
        // reports.
        return new IHotRemoteDevice("TDKtv_Karaoke", "127.0.0.1", device.getPort());
    }

    /** Reports the device to each discovery listener, then resolves it to 127.0.0.1. */
    public void announce() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        ShadowNsdManager nsd = shadowOf((NsdManager) app.getSystemService(Context.NSD_SERVICE));
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName("TDKtv_Karaoke");
        found.setServiceType("_http._tcp");
        // Only listeners registered for the _http._tcp type are told; a discovery started for any
        // other type sees nothing.
        for (NsdManager.DiscoveryListener listener : nsd.getDiscoveryListeners("_http._tcp")) {
            listener.onServiceFound(found);
        }
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName("TDKtv_Karaoke");
        resolved.setHost(InetAddress.getByName("127.0.0.1"));
        resolved.setPort(device.getPort());
        // Runs after every onServiceFound call, so a resolve that the app starts from that
        // callback is already registered here.
        for (NsdManager.ResolveListener listener : nsd.getResolveListeners(found)) {
            listener.onServiceResolved(resolved);
        }
    }

    /**
     * Starts the main screen, which connects to the saved device and prompts for its song
     * database, and accepts the download.
     */
    public ActivityController<IHotMainActivity> openMainScreen() throws Exception {
        final IHotApplication app = IHotApplication.getInstance();
        // Stored before the activity is built, so the screen's setup finds a device to connect to
        // instead of starting unconnected.
        app.getPreferences().putObject("pref_saved_device", remote());
        ActivityController<IHotMainActivity> main = Robolectric.buildActivity(IHotMainActivity.class).setup();
        // The 10 second budget covers connecting and the device's prompt; clicking the positive
        // button then starts the download.
        waitFor("the database prompt", 10000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A ready database is not enough: the first tab must also have laid-out rows, because
        // callers read them through getChildAt.
        waitFor("the song database", 10000, () -> app.getDatabase().isReady() && tab(main.get(), 0).getChildCount() > 0);
        return main;
    }

    /** The song list of the main screen's tab at this position. */
    public static RecyclerView tab(IHotMainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.i_hot_karaoke_main_activity_pager);
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>; a page that
        // was never created gives null, and the next line then throws.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        return page.getView().findViewById(R.id.hot_karaoke_fragment_recycler_view);
    }

    public static int count(RecyclerView list) {
        // A list with no adapter yet counts as 0 instead of throwing, so polling conditions can
        // call this early.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    public void stop() {
        // Disconnecting first keeps the device's shutdown from looking like a dropped connection,
        // which RemoteScreenTest shows closes the remote screen.
        IHotApplication.getInstance().disconnect();
        device.stop();
    }

    /**
     * Runs the main looper, its clock kept in step with the real one, until the condition holds,
     * for at most the given time.
     */
    public static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not the paused looper clock.
        long end = System.currentTimeMillis() + millis;
        do {
            // Each pass advances the main looper 20 ms and then sleeps 20 ms of real time, so
            // posted delays and real socket waits move at about the same pace; with millis 5000
            // that gives at most about 250 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked after idling, so even an already-true condition runs one 20
            // ms step; PlayerTest.click relies on this to flush the work a click posts.
            if (condition.call()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // Reached only once the deadline passes without the condition holding; the label names
        // what was awaited.
        fail("timed out waiting for " + what);
    }
}
