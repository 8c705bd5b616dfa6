/*
 * Caches the views of one department member row, so DeptMemberAdapter looks them up only when the
 * row is inflated. It also keeps the adapter that created it.
 */
package com.belrebex.txl.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class DeptMemberHolder {
	public TextView titleView;
	public TextView cellView;
	 public TextView contentView;
	 public TextView subtitleView;
	 public ImageView imageView;
    public CheckBox checkBox;
    final DeptMemberAdapter adapter;
    public DeptMemberHolder(DeptMemberAdapter adapter) {
    	this.adapter = adapter;
    }
}
