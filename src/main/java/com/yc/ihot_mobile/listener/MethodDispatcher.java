/*
 * Sends a RequestMethod along with its callback; IHotBaseFragment obtains this from its host
 * activity.
 */
package com.yc.ihot_mobile.listener;

import com.yc.ihot_mobile.remote.callback.RequestCallback;
import com.yc.ihot_mobile.remote.method.RequestMethod;

public interface MethodDispatcher {
  void dispatch(RequestMethod method, RequestCallback callback);
}
