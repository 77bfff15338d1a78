/*
 * Receives one device connection's session events; RemoteConnection implements it to track the
 * current session and route incoming messages.
 */
package com.yc.ihot_mobile.connection;

/**
 * Session events of one device connection. onDisconnected gets a null event when every connect
 * attempt failed.
 */
public interface ConnectionListener {

    void onConnected(ConnectionEvent event);

    void onDisconnected(ConnectionEvent event);

    void onMessageReceived(ConnectionEvent event);
}
