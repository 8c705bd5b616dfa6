/*
 * Holds one department row's icon, check and name views, filled in DeptAdapter.getView.
 */
package com.belrebex.txl.group;

import android.widget.ImageView;
import android.widget.TextView;

class DeptViewHolder {
	ImageView iconView;
	ImageView checkView;
	TextView nameView;
}
