/*
 * Caches one group row's icon and name views for GroupNameAdapter, filled once when the row is
 * inflated.
 */
package com.belrebex.txl.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GroupNameHolder {
    final GroupNameAdapter adapter;
    ImageView icon = null;
    TextView nameView = null;

    GroupNameHolder(GroupNameAdapter adapter) {
        this.adapter = adapter;
    }
}
