/*
 * Caches one result row's views as the row's tag, so getView and ContactCheckClickListener reuse
 * them without further findViewById calls.
 */
package com.belrebex.txl.search;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    public TextView nameView;
    public TextView phoneView;
    public TextView spellView;
    public TextView deptView;
    public ImageView avatarView;
    public CheckBox checkBox;
    public TextView jobView;

    final HighlightedResultAdapter adapter;


    public ViewHolder(HighlightedResultAdapter tag) {
        adapter = tag;
    }
}
