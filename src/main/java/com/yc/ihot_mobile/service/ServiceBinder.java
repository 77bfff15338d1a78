/*
 * Binder returned from the service's onBind, passing connect and disconnect straight to that one
 * service instance.
 */
package com.yc.ihot_mobile.service;

import android.os.Binder;

import com.yc.ihot_mobile.connection.ConnectionListener;

public final class ServiceBinder extends Binder
{
    private IHotRemoteConnectionService service;

    public ServiceBinder(IHotRemoteConnectionService service)
    {
        this.service = service;
    }

    public void disconnect()
    {
        service.disconnect();
    }

    public void connect(String host, int port, ConnectionListener listener)
    {
        service.connect(host, port, listener);
    }
}
