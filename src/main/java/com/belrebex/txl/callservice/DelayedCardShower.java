/*
 * Runnable posted by delayShowCard; it reads the receiver's contactInfo when it runs, not when it
 * was scheduled, and shows the card with it.
 */
package com.belrebex.txl.callservice;

import android.content.Context;

class DelayedCardShower implements Runnable {
  final BootBroadcastReceiver receiver;
  
  private final Context context;
  
  DelayedCardShower(BootBroadcastReceiver receiver, Context context) {
    this.receiver = receiver;
    this.context = context;
  }
  
  @Override
public void run() {
    this.receiver.showCallerCard(this.receiver.contactInfo, this.context);
  }
}
