/*
 * Shows department search results from a JSON array, one list row per element. Each row gets the
 * element's "departname" and a count. The count comes from asking ContactDatabase for the
 * departments under the element's "pid" and taking the "num" of the one with the same name. The
 * name's text size is re-read from the "setTextSize"/"type" preference on every bind.
 */
package com.belrebex.txl.utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrebex.txl.R;
import com.belrebex.txl.contacts.ContactDatabase;

import org.json.JSONArray;

public class DeptSearchAdapter extends BaseAdapter {
    Context context;
    /**
     * Starts as an empty array, but the constructor always replaces it with the caller's array.
     */
    public JSONArray departs = new JSONArray();
    private LayoutInflater inflater;

    public DeptSearchAdapter(Context context, JSONArray departs) {
        this.departs = departs;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public int getCount() {
        // One row per array element, so the constructor's array must not be null.
        return this.departs.length();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {
        TextView deptName = null;
        int type = 0;
        if (view == null) {
            // There is no view holder, so each bind looks up both text views again on a new or
            // recycled row.
            view = this.inflater.inflate(R.layout.list_search_dept_list, null);
        }
            try {
                type = SharedPrefsUtil.getInt(this.context, "setTextSize", "type", 1);
                deptName = (TextView) view.findViewById(R.id.deptName);
                TextView deptNum = (TextView) view.findViewById(R.id.dept_num);
                // Cleared first so a recycled row does not keep the previous department's count
                // when no sibling matches below.
                deptNum.setText("");
                String departName = this.departs.getJSONObject(position).optString("departname");
                deptName.setText(departName);
                JSONArray deptChild = ContactDatabase.getDeptTreeContacts(this.departs.getJSONObject(position).optString("pid"));
                Log.d("tu", "array = " + deptChild.toString());
                int i = 0;
                // Scans every sibling rather than stopping at the first hit, so when several share
                // the name, the last one's "num" is shown.
                while (i < deptChild.length()) {
                    if (deptChild.getJSONObject(i).optString("departname").equals(departName)) {
                        deptNum.setText(deptChild.getJSONObject(i).optString("num"));
                    }
                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The preference defaults to 1; values 1, 2 and 3 give 16, 20 and 24 sp (e.g. type 2
            // gives 20.0f), and any other value leaves the size the view already had.
            if (type == 1) {
                deptName.setTextSize(16.0f);
            } else if (type == 2) {
                deptName.setTextSize(20.0f);
            } else if (type == 3) {
                deptName.setTextSize(24.0f);
            }
        return view;
    }
}
