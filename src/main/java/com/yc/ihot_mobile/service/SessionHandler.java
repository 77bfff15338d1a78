/*
 * Turns MINA session events into ConnectionListener callbacks. sessionOpened reports onConnected
 * and sessionClosed reports onDisconnected, each with an event carrying the session id and
 * session. Received Packet messages go to onMessageReceived with the message attached. All other
 * overrides only defer to IoHandlerAdapter.
 */
package com.yc.ihot_mobile.service;

import com.yc.codec.Packet;
import com.yc.ihot_mobile.connection.ConnectionEvent;
import com.yc.ihot_mobile.connection.ConnectionListener;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

//会话处理器
final class SessionHandler extends IoHandlerAdapter
{
    private static final String TAG = "SessionHandler";

    private ConnectionListener listener;

    SessionHandler(ConnectionListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception
    {
        super.exceptionCaught(session, cause);
    }

    @Override
    public void inputClosed(IoSession session) throws Exception
    {
        super.inputClosed(session);
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception
    {
        // Only decoded Packet objects reach the listener; anything else falls to the adapter's
        // default handling.
        if (message instanceof Packet)
        {
            listener.onMessageReceived(new ConnectionEvent(session.getId(), session, message));
        }
        else
            super.messageReceived(session, message);
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception
    {
        super.messageSent(session, message);
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception
    {
        // Fires for any closed session, whether the peer dropped it or close was called locally.
        listener.onDisconnected(new ConnectionEvent(session.getId(), session));
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception
    {
        super.sessionCreated(session);
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception
    {
        super.sessionIdle(session, status);
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception
    {
        // Runs once the TCP session is open, which is when the retry loop has obtained its
        // session.
        listener.onConnected(new ConnectionEvent(session.getId(), session));
    }
}
