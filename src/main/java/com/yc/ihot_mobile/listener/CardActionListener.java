/*
 * Receives a card action id together with the card view that raised it.
 */
package com.yc.ihot_mobile.listener;

import com.yc.ihot_mobile.widget.IHotCardView;

public interface CardActionListener {

  void onCardAction(int what, IHotCardView sender);

}
