/*
 * Constant tables for two view attribute sets: each int array lists attribute resource ids, and
 * each named int is a position in its array.
 */
package com.belrebex.txl;

public final class StyleableIds {
	public static final int PullToRefresh_adapterViewBackground = 0;
	public static final int PullToRefresh_headerBackground = 1;
	public static final int PullToRefresh_headerTextColor = 2;
	public static final int PullToRefresh_mode = 3;
	/**
	 * The eight TreeViewList_ constants index this array and cover positions 0 to 7, so reordering
	 * the array changes what each constant reads.
	 */
	public static final int[] TreeViewList = { 2130771972, 2130771973,
			2130771974, 2130771975, 2130771976, 2130771977, 2130771978,
			2130771979 };
	public static final int TreeViewList_indicator_background = 6;
	public static final int TreeViewList_row_background = 7;
	/**
	 * Indexed by the four PullToRefresh_ constants, which cover positions 0 to 3.
	 */
	public static final int[] PullToRefresh = { 2130771968, 2130771969,
			2130771970, 2130771971 };
	public static final int TreeViewList_collapsible = 0;
	public static final int TreeViewList_handle_trackball_press = 4;
	public static final int TreeViewList_indent_width = 3;
	public static final int TreeViewList_indicator_gravity = 5;
	public static final int TreeViewList_src_collapsed = 2;
	public static final int TreeViewList_src_expanded = 1;
}
