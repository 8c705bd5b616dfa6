/*
 * Caches the child views of one SelectAllAdapter row, stored in the row's tag, so a recycled row
 * is rebound without findViewById. owner is the adapter that created it.
 */
package com.belrebex.txl.utils;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    public CheckBox checkBox;
    public TextView content;
    public ImageView image;
    public TextView listCell;
    final SelectAllAdapter owner;
    public TextView textL1;
    public TextView title;

    public ViewHolder(SelectAllAdapter outerAdapter) {
        this.owner = outerAdapter;
    }
}
