/*
 * Binds checkable member rows from a JSON array, with one extra row at position 0 ahead of the
 * data, so row p shows element p-1. The checked state lives in the static checkedMap, keyed by row
 * position, and the array is kept in the static data. Both are shared by every instance and
 * replaced by each constructor. Rows cache their views in ViewHolder. notifyDataSetChanged adds a
 * false entry for any position that has none yet.
 */
package com.belrebex.txl.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectAllAdapter extends BaseAdapter {
    /**
     * Integer row position to Boolean checked state; key 0 belongs to the header row.
     */
    public static Map checkedMap;
    public static JSONArray data;
    private LayoutInflater inflater;

    public SelectAllAdapter(Context context, JSONArray inputData) {
        // A null input becomes an empty array, so the list still has the header row (count 1).
        if (inputData == null) {
            data = new JSONArray();
        } else {
            data = inputData;
        }
        this.inflater = LayoutInflater.from(context);
        checkedMap = new HashMap();
        int i = 0;
        // Fills length+1 entries to cover the header too; with 3 elements, keys 0 to 3 are set to
        // false.
        while (i < data.length() + 1) {
            checkedMap.put(Integer.valueOf(i), Boolean.valueOf(false));
            i++;
        }
    }

    public int getCount() {
        // The +1 is the header row at position 0.
        return data.length() + 1;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder(this);
            view = this.inflater.inflate(R.layout.qlistitems, null);
            holder.checkBox = (CheckBox) view.findViewById(R.id.deptcheck);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.listCell = (TextView) view.findViewById(R.id.listcell);
            holder.content = (TextView) view.findViewById(R.id.content);
            holder.textL1 = (TextView) view.findViewById(R.id.textl1);
            holder.image = (ImageView) view.findViewById(R.id.image);
            // Visibility is set only when the row is created; recycled rows keep these settings.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.INVISIBLE);
            holder.listCell.setVisibility(View.VISIBLE);
            holder.textL1.setVisibility(View.VISIBLE);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The header row shows a fixed title, blank cell and content, and takes its checkbox from
        // key 0.
        if (position == 0) {
            holder.title.setText("全选");
            holder.listCell.setText("");
            holder.content.setText("");
            // The checkbox is set on every bind, so a recycled row shows this position's state
            // rather than the previous one's.
            holder.checkBox.setChecked(((Boolean) checkedMap.get(Integer.valueOf(position))).booleanValue());
        } else {
            try {
                if (data.getJSONObject(position - 1) != null) {
                    String jobName;
                    try {
                        // getString throws when "jobname" is missing, which leaves the job text
                        // blank.
                        jobName = data.getJSONObject(position - 1).getString("jobname");
                    } catch (Exception e) {
                        jobName = "";
                    }
                    String workCell;
                    try {
                        workCell = data.getJSONObject(position - 1).getString("workcell");
                        // Exactly 6 characters are shown as stored; longer values go through
                        // decryptIfValid; shorter, empty or literal "null" become blank. Example:
                        // "123456" is shown, "12345" is blank.
                        if (workCell == null || workCell.equals("") || workCell.equals("null") || workCell.length() <= 6) {
                            if (workCell.length() != 6) {
                                workCell = "";
                            }
                        } else {
                            workCell = NumberConfusedUtil.decryptIfValid(workCell);
                        }
                    } catch (Exception e2) {
                        workCell = "";
                    }
                    holder.listCell.setText(workCell);
                    holder.content.setText(jobName);
                    holder.image.setBackgroundResource(R.drawable.chengyuantouxiang);
                    holder.title.setText(data.getJSONObject(position - 1).getString("fullname"));
                    // Relies on an entry for this position, which the constructor or
                    // notifyDataSetChanged puts in.
                    holder.checkBox.setChecked(((Boolean) checkedMap.get(Integer.valueOf(position))).booleanValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return view;
    }//end of getView

    /**
     * Only fills in missing keys, so existing checks survive when data grows; keys past the new
     * length are left in place.
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (int i = 0; i < data.length() + 1; i++) {
            if (checkedMap.get(Integer.valueOf(i)) == null) {
                checkedMap.put(Integer.valueOf(i), Boolean.valueOf(false));
            }
        }
    }

    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }//end of notifyDataSetInvalidated

}//end of class SelectAllAdapter
