/*
 * Fills a function-menu grid in which each FunctionInfo name selects one of four icon-and-label
 * pairs. When DeptAdapter reports the default theme, the icon comes from a shared CrashApplication
 * drawable; otherwise it comes from a packaged resource. A name outside the four sets nothing, so
 * a fresh cell keeps its layout defaults and a recycled cell keeps its previous icon and label.
 */
package com.belrebex.txl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.alldepartment.DeptAdapter;
import com.belrebex.txl.contact.FunctionInfo;

import java.util.List;

public class CenterGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;
	private Context context;

	public CenterGridAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.i_center_gridview_item,
					null);
		ImageView gridviewItemImageView = (ImageView) convertView
				.findViewById(R.id.gridview_item_imageview);
		TextView gridviewItemTextView = (TextView) convertView
				.findViewById(R.id.gridview_item_textview);
		RelativeLayout newZhuangshiURL = (RelativeLayout) convertView
				.findViewById(R.id.new_note_num);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		// Hidden on every bind, so no cell, recycled or new, ever shows the badge.
		newZhuangshiURL.setVisibility(View.GONE);

		// A null name skips all matching. The four checks are separate ifs, but at most one can
		// match because the names differ.
		if (((FunctionInfo) items.get(position)).getName() != null) {

			if (((FunctionInfo) items.get(position)).getName().equals("通知公告")) {

				// The theme is checked again for every cell, so a theme change shows up the next
				// time cells are bound.
				if (DeptAdapter.isDefaultTheme(context)) {
					gridviewItemImageView
							.setBackgroundDrawable(CrashApplication.newsNotice);
				} else {
					gridviewItemImageView
							.setBackgroundResource(R.drawable.xinwengonggao);
				}
				gridviewItemTextView.setText("通知公告");
			}

			if (((FunctionInfo) items.get(position)).getName()
					.equals("我的邮箱")) {

				if (DeptAdapter.isDefaultTheme(context)) {
					gridviewItemImageView
							.setBackgroundDrawable(CrashApplication.btnEmail);
				} else {
					gridviewItemImageView
							.setBackgroundResource(R.drawable.btn_email);
				}
				gridviewItemTextView.setText("我的邮箱");
			}

			if (((FunctionInfo) items.get(position)).getName().equals("更换皮肤")) {

				if (DeptAdapter.isDefaultTheme(context)) {
					gridviewItemImageView
							.setBackgroundDrawable(CrashApplication.btnHuanfu);
				} else {
					gridviewItemImageView
							.setBackgroundResource(R.drawable.btn_huanfu);
				}
				// The label set here ends with a space, while the name it matched does not.
				gridviewItemTextView.setText("更换皮肤 ");
			}

			if (((FunctionInfo) items.get(position)).getName().equals("我的移动")) {

				if (DeptAdapter.isDefaultTheme(context)) {
					gridviewItemImageView
							.setBackgroundDrawable(CrashApplication.wdydBtn);
				} else {
					gridviewItemImageView
							.setBackgroundResource(R.drawable.btn_wdyd);
				}
				gridviewItemTextView.setText("我的移动");
			}
		}
		return convertView;
	}
}
