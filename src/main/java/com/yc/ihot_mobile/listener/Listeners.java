/*
 * Groups three callbacks: one for a Packet result, one for connection-state events and
 * cancellation, and one for refresh, which IHotBaseFragment uses to reload.
 */
package com.yc.ihot_mobile.listener;

import com.yc.codec.Packet;
import com.yc.ihot_mobile.connection.RemoteConnection;

public final class Listeners {

  public interface ResultListener {
    void onResult(Packet in);
  }

  public interface ItemListener {
    void onItemEvent(RemoteConnection.ConnectionState state);
    void onConnectCancelled();
  }

  public interface RefreshListener {
    void  onRefresh();
  }
}
