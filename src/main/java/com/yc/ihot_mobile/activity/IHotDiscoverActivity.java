/*
 * Lists karaoke remote devices found on the local network and connects to the one the user taps.
 * onStart registers this activity with the connection's callback handler, attaches the shared
 * adapter to the list and starts a DNS-SD browse. It also adds a fixed device when the local
 * address lies on one subnet. Services with the expected name are resolved and placed into the
 * adapter on the UI thread. A tap shows a cancelable progress dialog and calls connect; the
 * resulting state reaches onItemEvent, which closes the dialog and finishes with RESULT_OK once
 * connected. onStop undoes the registration and the browse, so each onStart is paired with one
 * onStop.
 */
package com.yc.ihot_mobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yc.ihot_mobile.R;
import com.yc.ihot_mobile.adapter.RemoteDeviceAdapter;
import com.yc.ihot_mobile.connection.RemoteConnection.ConnectionState;
import com.yc.ihot_mobile.listener.Listeners;
import com.yc.ihot_mobile.remote.IHotRemoteDevice;
import com.yc.ihot_mobile.util.Logger;
import com.yc.ihot_mobile.util.NetworkUtils;
import com.yc.ihot_mobile.animator.RecyclerItemAnimator;
import com.yc.ihot_mobile.widget.IHotRecyclerView;

import java.net.InetAddress;
import java.net.SocketException;

public class IHotDiscoverActivity extends BaseActivity implements NsdManager.DiscoveryListener, Listeners.ItemListener {

    private static final String LOG_TAG = IHotDiscoverActivity.class.getSimpleName();

    @BindView(R.id.ihot_discover_empty_view) ProgressBar iEmptyView;
    @BindView(R.id.ihot_discover_remotes_view) IHotRecyclerView iHotRecyclerView;

    /**
     * Created once in onCreate and reattached on every onStart, so devices found earlier stay
     * listed across stop and start.
     */
    RemoteDeviceAdapter remoteAdapter;
    private NsdManager nsdManager;
    /**
     * Set by each device tap; onConnectCancelled and onItemEvent dismiss it only when it is
     * non-null and showing, so a null value before the first tap is harmless.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds the id returned by addActionListener in onStart, which removeActionListener needs in
     * onStop. It is -1 while no listener is registered.
     */
    private int callbackId;

    private void discoverRemoteDevices() {
        // Shows the spinner at the start of each search.
        iEmptyView.setVisibility(View.VISIBLE);
        try {
            // Browses for _http._tcp over DNS-SD with this activity as the listener, so results
            // arrive in onServiceFound and the other DiscoveryListener callbacks. Without an
            // NsdManager only the fixed-address step below runs.
            if (nsdManager != null) nsdManager.discoverServices("_http._tcp", NsdManager.PROTOCOL_DNS_SD, this);
            InetAddress localAddress = NetworkUtils.getLocalAddress();
            // On the 192.168.43.x subnet the remote is expected at the .1 address
            if (localAddress != null && localAddress.getHostAddress().startsWith("192.168.43"))
                if (NetworkUtils.getNetworkInfo(this) != null) {
                    IHotRemoteDevice host = new IHotRemoteDevice("TDKtv_Karaoke", "192.168.43.1", 10086);
                    remoteAdapter.addDevice(host);
                }

        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    @Override protected int getLayoutResId() {
        return R.layout.ihot_activity_discover;
    }

    @Override public void onConnectCancelled() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public RemoteDeviceAdapter.OnDeviceClickListener createConnectListener() {
        return new RemoteDeviceAdapter.OnDeviceClickListener() {

            @Override public void onDeviceClick(final IHotRemoteDevice device) {
                if (device == null) return;
                // The dialog is indeterminate and cancelable, so dismissing it by back or an
                // outside tap runs onCancel, which disconnects. It is assigned before connect is
                // called, so a state report always finds it to dismiss.
                progressDialog = ProgressDialog.show(IHotDiscoverActivity.this, getString(R.string.hot_karaoke_connect_remote_progress_title), getString(R.string.hot_karaoke_connect_remote_progress_title),
                        true, true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialog) {
                        remoteConnection.disconnect();
                    }
                });
                remoteConnection.connect(device);
            }
        };
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // The click listener is built here, so each tap on a row calls connect with that row's
        // device.
        remoteAdapter = new RemoteDeviceAdapter(createConnectListener());
        nsdManager = (NsdManager) getApplicationContext().getSystemService(Context.NSD_SERVICE);
    }

    @Override public void onDiscoveryStarted(String regType) {
        Logger.log(LOG_TAG, "onDiscoveryStarted -> ["+regType+"]");
    }

    @Override public void onDiscoveryStopped(String serviceType) {
        Logger.log(LOG_TAG, "onDiscoveryStopped -> ["+serviceType+"]");
    }

    @Override public void onServiceFound(NsdServiceInfo serviceInfo) {
        Logger.log(LOG_TAG, "onServiceFound -> Name["+serviceInfo.getServiceName()+"]");
        // Only services with this exact name are resolved; others are just logged.
        if (!serviceInfo.getServiceName().equals("TDKtv_Karaoke")) return;
        // A failed resolve does nothing, so that service stays unlisted unless it is found again.
        nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
            @Override public void onResolveFailed(NsdServiceInfo nsdServiceInfo, int i) {

            }

            @Override public void onServiceResolved(NsdServiceInfo nsdServiceInfo) {
                // Host address and port come from the resolved record, since the discovery result
                // alone does not carry them.
                final IHotRemoteDevice device = new IHotRemoteDevice(nsdServiceInfo.getServiceName(), nsdServiceInfo.getHost().getHostAddress(),
                        nsdServiceInfo.getPort());
                // The adapter is changed only inside runOnUiThread, because the resolve callback
                // need not run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        // Removing the row indexOfDevice matches before adding means a device
                        // resolved again replaces its earlier row with the latest address and port
                        // instead of gaining a second one.
                        int idx = remoteAdapter.indexOfDevice(device);
                        if (idx >= 0)
                            remoteAdapter.removeDevice(idx);
                        remoteAdapter.addDevice(device);
                    }
                });
            }
        });
    }

    @Override public void onServiceLost(NsdServiceInfo serviceInfo) {
        Logger.log(LOG_TAG, "onServiceLost -> ["+serviceInfo.getServiceName()+"]");
    }

    @Override protected void onStart() {
        super.onStart();
        // Registering here means connection states reach onItemEvent only between onStart and
        // onStop.
        callbackId = remoteConnection.getCallbackHandler().addActionListener(this);

        iHotRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        iHotRecyclerView.setItemAnimator(new RecyclerItemAnimator(iHotRecyclerView));
        iHotRecyclerView.setEmptyView(iEmptyView);
        iHotRecyclerView.setAdapter(remoteAdapter);
        // Discovery starts last, after the adapter is attached, so devices go straight into a list
        // already on screen.
        discoverRemoteDevices();
    }

    @Override public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        Logger.log(LOG_TAG, "onStartDiscoveryFailed -> ["+errorCode+"]");
    }

    @Override protected void onStop() {
        super.onStop();
        remoteConnection.getCallbackHandler().removeActionListener(callbackId);
        callbackId = -1;
        // stopServiceDiscovery throws when this listener has no active browse, for example after
        // onStartDiscoveryFailed; the catch keeps onStop from failing.
        try {
            if (nsdManager != null) nsdManager.stopServiceDiscovery(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        Logger.log(LOG_TAG, "onStopDiscoveryFailed -> ["+errorCode+"]");
    }

    /**
     * Every state closes the progress dialog; only Connected and Refused do anything more.
     */
    @Override public void onItemEvent(final ConnectionState state) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        switch (state) {
            case Connected:
                // Connected reports RESULT_OK to the caller and closes this screen.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case Refused:
                Toast.makeText(this, R.string.i_hot_connection_refused, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
