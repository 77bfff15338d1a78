/*
 * Carries one session event as fixed values from the connection code to a ConnectionListener.
 * Connect and close events use the two-argument constructor, which leaves the message null.
 */
package com.yc.ihot_mobile.connection;

import org.apache.mina.core.session.IoSession;

/**
 * One session event: the session's id, the session and, for a received message, the message.
 */
public final class ConnectionEvent {
    private final long id;
    private final IoSession session;
    /**
     * Null except on received messages; RemoteConnection casts it to Packet.
     */
    private final Object message;

    public ConnectionEvent(long id, IoSession session) {
        this(id, session, null);
    }

    public ConnectionEvent(long id, IoSession session, Object message) {
        this.id = id;
        this.session = session;
        this.message = message;
    }

    public long getId() {
        return id;
    }

    public IoSession getSession() {
        return session;
    }

    public Object getMessage() {
        return message;
    }
}
