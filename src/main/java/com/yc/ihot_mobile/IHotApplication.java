/*
 * Application singleton that owns the shared services and links the remote device connection to
 * the UI. onCreate builds the preferences store, creates the RemoteConnection and binds it to the
 * connection service, then creates the CallbackHandler, the database and a RequestHandler.
 * Connection and device callbacks from RemoteConnection are reposted to the CallbackHandler, so
 * listeners get them on the main thread. Outgoing requests go through RequestHandler, which runs
 * them when connected and otherwise tries to reconnect and retry.
 */
package com.yc.ihot_mobile;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;

import com.yc.codec.Packet;
import com.yc.ihot_mobile.connection.RemoteConnection;
import com.yc.ihot_mobile.data.KaraokeDatabase;
import com.yc.ihot_mobile.remote.IHotRemoteDevice;
import com.yc.ihot_mobile.remote.callback.RequestCallback;
import com.yc.ihot_mobile.remote.method.RequestMethod;
import com.yc.ihot_mobile.service.IHotRemoteConnectionService;
import com.yc.ihot_mobile.util.Logger;

import java.lang.ref.WeakReference;

public final class IHotApplication extends Application implements RemoteConnection.ConnectionListener {
    private final static String TAG = IHotApplication.class.getSimpleName();
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static IHotApplication instance;

    private CallbackHandler handler;
    private KaraokeDatabase database;
    private PreferencesStore preferences;
    private RequestHandler requestHandler;
    private RemoteConnection serviceConnection;

    public static IHotApplication getInstance() {
        return instance;
    }

    public RemoteConnection.ConnectionState getConnectionState() {
        return serviceConnection.getState();
    }

    @Override
    public void onDeviceEvent(Packet data) {
        // Posting instead of calling listeners directly hands the packet to them on the main
        // thread, whatever thread RemoteConnection calls this from.
        handler.sendMessage(handler.obtainMessage(CallbackHandler.MSG_DEVICE_EVENT, data));
    }

    @Override
    public void onConnectionEvent(RemoteConnection.ConnectionState state) {
        handler.sendMessage(handler.obtainMessage(CallbackHandler.MSG_CONNECTION_EVENT, state));
    }

    /**
     * 连接到设备
     *
     * @param device 设备
     */
    public void connect(IHotRemoteDevice device) {
        if (device == null) return;
        Logger.log(TAG, "connect -> " + device.getAddress());
        serviceConnection.connect(device);
    }

    /**
     * 发送请求
     *
     * @param request  请求方法
     * @param callback 回调
     */
    public boolean sendRequest(RequestMethod request, RequestCallback callback) {
        // The request is queued as message 0 with its callback attached. RequestHandler casts obj
        // back to RequestMethod, so setCallback must return the request itself. The true result
        // only means the request was queued.
        requestHandler.sendMessage(requestHandler.obtainMessage(0, request.setCallback(callback)));
        return true;
    }

    public boolean isConnected() {
        return serviceConnection.isConnected();
    }

    public void disconnect() {
        serviceConnection.disconnect();
    }

    public void notifyChanged() {
        handler.sendEmptyMessage(CallbackHandler.MSG_DATA_CHANGED);
    }

    public void notifyUpdated() {
        handler.sendEmptyMessage(CallbackHandler.MSG_DATA_UPDATED);
    }

    public CallbackHandler getCallbackHandler() {
        return handler;
    }

    public KaraokeDatabase getDatabase() {
        return database;
    }

    public PreferencesStore getPreferences() {
        return preferences;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = new PreferencesStore(instance);

        serviceConnection = new RemoteConnection(this);
        // BIND_AUTO_CREATE starts the connection service if it is not running, and
        // serviceConnection receives the binding.
        bindService(new Intent(instance, IHotRemoteConnectionService.class), serviceConnection, BIND_AUTO_CREATE);

        handler = new CallbackHandler(instance);
        database = new KaraokeDatabase(instance);

        // RequestHandler uses Handler's no-argument constructor, so it binds to the looper of the
        // thread running onCreate, which is the main thread.
        requestHandler = new RequestHandler(serviceConnection);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Disconnects before unbinding, so the connection is closed while the service binding
        // still exists.
        disconnect();
        unbindService(serviceConnection);

        if (database != null) {
            database.closeDatabase();
            database = null;
        }

        if (handler != null) {
            handler = null;
        }
    }

    /**
     * Serializes outgoing requests on one looper. A request is executed at once when connected;
     * otherwise it is retried every second while reconnect() succeeds, up to MAX_FAIL_COUNT
     * failures per request id.
     */
    static class RequestHandler extends Handler {
        SparseIntArray failCounts;
        /**
         * Held weakly. Every get() call below assumes the connection is still alive.
         */
        WeakReference<RemoteConnection> connectionRef;

        RequestHandler(RemoteConnection serviceConnection) {
            connectionRef = new WeakReference<>(serviceConnection);
            failCounts = new SparseIntArray();
        }

        @Override
        public void handleMessage(Message m) {
            switch (m.what) {
                case 0:
                    final RequestMethod request = (RequestMethod) m.obj;

                    // 未连接时尝试重连并延迟重发，失败 MAX_FAIL_COUNT 次后放弃
                    if (!connectionRef.get().isConnected()) {
                        // SparseIntArray returns 0 for an id never seen, so a first failure is
                        // logged as count 1.
                        int failCount = failCounts.get(request.getId());
                        // Example: after ten failed rounds the stored count is 10. When the
                        // message arrives again, the entry is deleted and the request is dropped
                        // without calling its callback.
                        if (failCount == MAX_FAIL_COUNT) {
                            failCounts.delete(request.getId());
                            return;
                        }
                        Logger.log(TAG, "Connection Disconnected. Request[" + request.getId() + "] Fail Count = " + ++failCount);

                        // The request is queued again after 1000 ms only if reconnect() reports
                        // true. Otherwise it is not resent, but its failure count is still stored.
                        if (connectionRef.get().reconnect()) {
                            sendMessageDelayed(obtainMessage(m.what, m.obj), 1000);
                        }
                        failCounts.put(request.getId(), failCount);
                    } else {
                        connectionRef.get().execute(request);
                    }

                    break;
            }
        }

        static final int MAX_FAIL_COUNT = 10;
    }
}
