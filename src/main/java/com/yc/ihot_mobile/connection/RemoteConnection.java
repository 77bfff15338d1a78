/*
 * Keeps the app's single device connection and routes its traffic. connect stores the device and,
 * once the service binder is present, asks the binder to connect, passing this object as the
 * session listener. onConnected records the session, onDisconnected clears it, and every state
 * change reaches the app listener through changeState. execute records each request by id before
 * writing it, and onMessageReceived finds the request by packet id, removing it once the reply is
 * complete. The session, state and connecting flag are volatile and the request map is concurrent,
 * so they can be read from threads other than the one that set them.
 */
package com.yc.ihot_mobile.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.yc.codec.Packet;
import com.yc.ihot_mobile.IHotApplication;
import com.yc.ihot_mobile.remote.IHotRemoteDevice;
import com.yc.ihot_mobile.remote.method.RequestExecutor;
import com.yc.ihot_mobile.remote.method.RequestMethod;
import com.yc.ihot_mobile.service.ServiceBinder;
import com.yc.ihot_mobile.util.Logger;

import org.apache.mina.core.session.IoSession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application's link to IHotRemoteConnectionService. It connects to one device through the
 * service's binder, writes requests to the session, and hands each received packet to the
 * request it answers or, for any other packet, to the listener as a device event.
 */
public final class RemoteConnection implements ServiceConnection, RequestExecutor,
        com.yc.ihot_mobile.connection.ConnectionListener {
    private static final String TAG = RemoteConnection.class.getSimpleName();

    /**
     * The app-side listener; it is separate from the session-level ConnectionListener that this
     * class implements.
     */
    public interface ConnectionListener {
        void onDeviceEvent(Packet data);

        void onConnectionEvent(ConnectionState state);
    }

    public enum ConnectionState {
        Connected, Disconnected, Refused
    }

    private final ConnectionListener listener;
    /**
     * Pending requests keyed by id; an entry stays until a complete reply arrives, and a new
     * request with the same id replaces the old entry.
     */
    private final Map<Integer, RequestMethod> requests = new ConcurrentHashMap<>();
    private ServiceBinder binder;
    private IHotRemoteDevice device;
    private volatile IoSession session;
    /**
     * True from connect until onConnected or a refusal; reconnect and onServiceConnected rely on
     * it to decide whether to start an attempt.
     */
    private volatile boolean connecting;
    private volatile ConnectionState state = ConnectionState.Disconnected;

    public RemoteConnection(ConnectionListener listener) {
        this.listener = listener;
    }

    public ConnectionState getState() {
        return state;
    }

    /**
     * Before the service is bound the device only waits; the attempt starts once the binder
     * arrives.
     */
    public void connect(IHotRemoteDevice device) {
        this.device = device;
        connecting = true;
        // A session left from an earlier device is dropped, so execute refuses requests until
        // onConnected sets the new session.
        session = null;
        if (binder != null) {
            binder.connect(device.getAddress(), device.getPort(), this);
        }
    }

    public boolean isConnected() {
        // Both conditions are checked because the state and the session are updated in separate
        // steps.
        return state == ConnectionState.Connected && session != null;
    }

    /**
     * Stops an attempt or drops the session and tells the listener Disconnected; the close of the
     * dropped session then changes nothing.
     */
    public void disconnect() {
        connecting = false;
        session = null;
        if (binder != null) {
            binder.disconnect();
        }
        changeState(ConnectionState.Disconnected);
    }

    /**
     * Starts a new attempt to the last device unless one is under way. False when no device was
     * ever asked for.
     */
    public boolean reconnect() {
        if (device == null) return false;
        if (!connecting) connect(device);
        return true;
    }

    @Override
    public boolean execute(RequestMethod requestMethod) {
        // The session is read once, so the check and the write use the same object even if another
        // thread clears the field in between.
        IoSession current = session;
        if (!isConnected() || current == null) return false;
        // The request is recorded before the write, so a reply that arrives at once can find it.
        requests.put(requestMethod.getId(), requestMethod);
        current.write(requestMethod.getRequest());
        return true;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A binder of any other type is ignored and the current binder is kept.
        if (!(service instanceof ServiceBinder)) return;
        binder = (ServiceBinder) service;
        // A connect made before binding only set the device and the connecting flag; the attempt
        // actually starts here.
        if (connecting && device != null) {
            connect(device);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
    }

    @Override
    public void onConnected(ConnectionEvent event) {
        Logger.log(TAG, "connected -> " + device);
        session = event.getSession();
        // On every successful connect the device is marked saved and stored under
        // "pref_saved_device".
        device.setSaved(true);
        IHotApplication.getInstance().getPreferences().putObject("pref_saved_device", device);
        changeState(ConnectionState.Connected);
        // Cleared only after the listener has heard Connected, so a reconnect made during that
        // call still sees an attempt under way and does nothing.
        connecting = false;
    }

    /**
     * A null event means every attempt failed. A closed session that is no longer the current
     * one changes nothing.
     */
    @Override
    public void onDisconnected(ConnectionEvent event) {
        if (event == null) {
            connecting = false;
            changeState(ConnectionState.Refused);
            return;
        }
        if (event.getSession() != session) return;
        session = null;
        changeState(ConnectionState.Disconnected);
    }

    @Override
    public void onMessageReceived(ConnectionEvent event) {
        Packet packet = (Packet) event.getMessage();
        // For example, packet id 5 with flag2 1 calls request 5's callback and keeps the request;
        // a later packet 5 with flag2 3 calls the callback again and removes the request.
        RequestMethod request = requests.get(packet.getId());
        // A reply is whole with a single packet (flag2 0) or the last of several (flag2 3).
        if (request != null && (packet.getFlag2() == 0 || packet.getFlag2() == 3)) {
            requests.remove(packet.getId());
        }
        if (request != null && request.getCallback() != null) {
            request.getCallback().onResponse(packet);
        } else {
            listener.onDeviceEvent(packet);
        }
    }

    /**
     * Every call is reported, including a change to the state already held, such as a second
     * Disconnected.
     */
    private void changeState(ConnectionState newState) {
        Logger.log(TAG, "state -> " + newState);
        state = newState;
        listener.onConnectionEvent(newState);
    }
}
