/*
 * Lets a view receive its empty view through a separate method.
 */
package com.belrebex.txl.notice;

import android.view.View;

public interface EmptyViewAware {

	void applyEmptyView(View emptyView);
}
