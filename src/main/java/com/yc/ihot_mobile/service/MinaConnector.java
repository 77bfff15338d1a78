/*
 * Opens one MINA TCP client connection with a packet codec and session limits, and retries it on a
 * background thread. Session events go to a SessionHandler that reports to the ConnectionListener
 * given at construction. close tears down the session and connector and raises the closed flag,
 * which the retry loop checks after each failed attempt so it stops instead of retrying.
 */
package com.yc.ihot_mobile.service;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import com.yc.codec.PacketCodecFactory;
import com.yc.ihot_mobile.connection.ConnectionListener;
import com.yc.ihot_mobile.util.Logger;

final class MinaConnector
{
    private ConnectionListener listener;
    private IoConnector connector;
    private IoSession session;
    /**
     * Volatile because the retry thread reads it while close runs on the caller's thread.
     */
    private volatile boolean closed;

    MinaConnector(ConnectionListener listener)
    {
        this.listener = listener;
    }

    void close()
    {
        if (session != null)
        {
            try
            {
                session.closeNow();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            session = null;
        }

        if (connector != null)
        {
            try
            {
                connector.dispose();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            connector = null;
        }

        // Set last, after both resources are released, so a retry loop that sees it exits rather
        // than reconnecting.
        closed = true;
    }

    void connect(final String host, final int port)
    {
        // Reset so that a connector reused after close can retry again.
        closed = false;
        connector = new NioSocketConnector();
        // Every session's traffic passes through the packet codec, so the handler receives decoded
        // objects.
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new PacketCodecFactory()));
        // Read buffer capped at 20 * 1024 = 20480 bytes, idle after 10 seconds with no traffic
        // either way, and a 2 second write timeout.
        connector.getSessionConfig().setMaxReadBufferSize(20 * 1024);
        connector.getSessionConfig().setBothIdleTime(10);
        connector.getSessionConfig().setWriteTimeout(2);
        connector.setHandler(new SessionHandler(listener));
        // Each attempt may block up to 10 * 1000 = 10000 ms before failing.
        connector.setConnectTimeoutMillis(10 * 1000);

        // Each connect call starts its own background thread, which ends with its attempts.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                int times = 10;

                //尝试10次根据间隔2秒
                while (times > 0)
                {
                    try
                    {
                        Logger.log(MinaConnector.class.getSimpleName(), "connect -> " + host + "[" + port + "]");
                        // A failure here or in getSession below leads to the catch, which sleeps
                        // and retries; on success the session is stored and the thread ends.
                        ConnectFuture future = connector.connect(new InetSocketAddress(host, port));
                        future.awaitUninterruptibly();
                        session = future.getSession();
                        return;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();

                        //如果已经关闭
                        if (closed)
                            return;

                        try
                        {
                            Thread.sleep(2000);

                            // Trace: times starts at 10, and each failure sleeps 2000 ms and then
                            // decrements it, so the tenth failure brings it to 0. That reports
                            // onDisconnected with a null event, and the loop then exits.
                            if (--times == 0)
                                listener.onDisconnected(null);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
        // Lets the queued task run to its end, after which the executor's thread stops.
        executor.shutdown();
    }
}
