/*
 * Pairs a card view with the WindowManager it was added to, so clearCallViews can remove it later.
 */
package com.belrebex.txl.callservice;

import android.view.View;
import android.view.WindowManager;

class OverlayHolder {
  WindowManager windowManager;
  
  View view;
  
  final BootBroadcastReceiver receiver;
  
  OverlayHolder(BootBroadcastReceiver receiver) {
	  this.receiver = receiver;
   }
}
