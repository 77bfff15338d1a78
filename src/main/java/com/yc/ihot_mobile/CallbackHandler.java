/*
 * Moves events onto the application's main thread and passes each one to the listeners registered
 * for it. IHotApplication posts messages, and the what code picks the listener group.
 * Connection-state changes and resets go to the action listeners, device packets go to the device
 * listeners, and both data-changed and data-updated go to the state listeners. Each registration
 * returns an int key that the matching remove method needs later. Adding a listener that is
 * already registered returns its existing key and does not add a second entry.
 */
package com.yc.ihot_mobile;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.yc.codec.Packet;
import com.yc.ihot_mobile.connection.RemoteConnection;
import com.yc.ihot_mobile.listener.Listeners;

import java.lang.ref.WeakReference;

/**
 * 消息处理器
 */
public final class CallbackHandler extends Handler {
    private final static String TAG = CallbackHandler.class.getSimpleName();

    public final static int MSG_CONNECTION_EVENT = 0x1000;
    public final static int MSG_DEVICE_EVENT = 0x1001;
    public final static int MSG_DATA_CHANGED = 0x1002;
    public final static int MSG_RESET = 0x1003;
    public final static int MSG_DATA_UPDATED = 0x1004;

    /**
     * The counters are static, so every instance shares them. Keys count up from 1, so a new
     * listener never takes the key of one still registered.
     */
    private static int actionCounter;
    private static int deviceCounter;
    private static int stateCounter;

    private SparseArray<Listeners.ItemListener> actionListeners;
    private SparseArray<Listeners.ResultListener> deviceListeners;
    private SparseArray<Listeners.RefreshListener> stateListeners;
    private WeakReference<IHotApplication> applicationRef;

    CallbackHandler(IHotApplication application) {
        // Binding to the application's main looper means every handleMessage call, and so every
        // listener callback, runs on the UI thread, whichever thread posted the message.
        super(application.getMainLooper());
        applicationRef = new WeakReference<>(application);
        actionListeners = new SparseArray<>();
        deviceListeners = new SparseArray<>();
        stateListeners = new SparseArray<>();
    }

    /**
     * The lookup is by identity, because SparseArray compares values with ==. Example: the first
     * new listener gets key 1, and adding it again returns 1. A different listener then gets key
     * 2.
     */
    public int addActionListener(Listeners.ItemListener listener) {
        int index = actionListeners.indexOfValue(listener);
        if (index < 0) {
            index = ++actionCounter;
            // append is the right call here because the counter only grows, so the new key is
            // always larger than every key already stored.
            actionListeners.append(index, listener);
            return index;
        } else {
            return actionListeners.keyAt(index);
        }
    }

    public int addStateListener(Listeners.RefreshListener listener) {
        int index = stateListeners.indexOfValue(listener);
        if (index < 0) {
            index = ++stateCounter;
            stateListeners.append(index, listener);
            return index;
        } else {
            return stateListeners.keyAt(index);
        }
    }

    public int addDeviceListener(Listeners.ResultListener listener) {
        int index = deviceListeners.indexOfValue(listener);
        if (index < 0) {
            index = ++deviceCounter;
            deviceListeners.append(index, listener);
            return index;
        } else {
            return deviceListeners.keyAt(index);
        }
    }

    /**
     * Removing a key that was never issued or is already gone does nothing; the size check only
     * skips work on an empty array.
     */
    public void removeActionListener(int key) {
        if (actionListeners.size() == 0) return;
        actionListeners.remove(key);
    }

    public void removeDeviceListener(int key) {
        if (deviceListeners.size() == 0) return;
        deviceListeners.remove(key);
    }

    public void removeStateListener(int key) {
        if (stateListeners.size() == 0) return;
        stateListeners.remove(key);
    }

    @Override
    public void handleMessage(Message m) {
        switch (m.what) {
            case MSG_CONNECTION_EVENT:
                for (int i = 0; i < actionListeners.size(); i++) {
                    // m.obj is cast to ConnectionState, so a message whose obj is null reaches
                    // each listener as a null state.
                    actionListeners.valueAt(i).onItemEvent((RemoteConnection.ConnectionState) m.obj);
                }

                break;

            case MSG_DEVICE_EVENT:
                // Device messages without a packet are dropped, and no listener hears about them.
                if (m.obj != null) {
                    Packet data = (Packet) m.obj;
                    for (int i = 0; i < deviceListeners.size(); i++) {
                        deviceListeners.valueAt(i).onResult(data);
                    }
                }

                break;

            case MSG_DATA_CHANGED:
                for (int i = 0; i < stateListeners.size(); i++) {
                    stateListeners.valueAt(i).onRefresh();
                }

                break;

            // A reset is reported to the same action listeners as connection events, through
            // onConnectCancelled instead of onItemEvent.
            case MSG_RESET:
                for (int i = 0; i < actionListeners.size(); i++) {
                    actionListeners.valueAt(i).onConnectCancelled();
                }

                break;

            // Data-updated and data-changed currently trigger the same onRefresh call on every
            // state listener.
            case MSG_DATA_UPDATED:
                for (int i = 0; i < stateListeners.size(); i++) {
                    stateListeners.valueAt(i).onRefresh();
                }

                break;
        }
    }
}
