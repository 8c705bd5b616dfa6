/*
 * Routes replies for the task screen by message arg1, then arg2: only arg1 101 together with arg2
 * 200 acts, asking the activity to reload its notes, and every other combination is ignored.
 */
package com.belrebex.txl.calendar;

import android.os.Handler;
import android.os.Message;

class CalTaskHandler extends Handler {
    final CalTaskActivity activity;

    CalTaskHandler(CalTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.arg1) {
            case 100:
                switch (msg.arg2) {
                }
                break;
            case 101:
                switch (msg.arg2) {
                    case 200:
                        this.activity.reloadNotes();
                        break;
                }
                break;
        }
    }
}
