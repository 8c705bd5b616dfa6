/*
 * Tracks pushed activities in one static Stack so they can all be finished together. finishAll
 * finishes each non-null entry in push order and then empties the stack.
 */
package com.belrebex.txl.utils;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance = null;
    private static Stack stack = null;


    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity activity) {
        if (stack == null) {
            stack = new Stack();
        }
        stack.add(activity);
    }

    public void finishAll() {
        // Needs at least one earlier push, since the stack is only created there.
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i) != null) {
                ((Activity) stack.get(i)).finish();
            }
        }
        stack.clear();
    }
}
