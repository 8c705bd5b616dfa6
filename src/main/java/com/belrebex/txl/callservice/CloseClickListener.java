/*
 * Click listener for the caller card's close button; a tap removes every card through the
 * receiver's clearCallViews.
 */
package com.belrebex.txl.callservice;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
  final BootBroadcastReceiver receiver;
  
  CloseClickListener(BootBroadcastReceiver receiver) {
    this.receiver = receiver;
  }
  
  @Override
public void onClick(View paramView) {
    this.receiver.clearCallViews();
  }
}
