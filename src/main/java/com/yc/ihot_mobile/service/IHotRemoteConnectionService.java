/*
 * Bound Android service that holds at most one MinaConnector at a time. onBind gives each client a
 * ServiceBinder over this instance, connect closes any current connector before starting a new
 * one, and disconnect or onUnbind closes and drops it.
 */
package com.yc.ihot_mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yc.ihot_mobile.connection.ConnectionListener;
import com.yc.ihot_mobile.util.Logger;

//远程连接服务
public final class IHotRemoteConnectionService extends Service
{
    private MinaConnector connector;

    public void disconnect()
    {
        if (connector == null) return;

        connector.close();
        connector = null;
    }

    public void connect(String host, int port, ConnectionListener listener)
    {
        // Closing first keeps two connectors from reporting to listeners at once.
        if (connector != null)
            connector.close();

        connector = new MinaConnector(listener);
        connector.connect(host, port);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Logger.log(IHotRemoteConnectionService.class.getSimpleName(), "onBind -> ");
        return new ServiceBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        Logger.log(IHotRemoteConnectionService.class.getSimpleName(), "onUnbind -> ");
        disconnect();
        return super.onUnbind(intent);
    }
}
