/*
 * Manages a list of group names. It shows them in a list, and addGroup and removeGroup change the
 * list, persist it to shared preferences and refresh the view. The list passed in is kept and
 * changed in place, starting with the constructor dropping empty names. Each change is saved
 * through saveGroupNames before notifyDataSetChanged, so the stored string matches what is shown.
 */
package com.belrebex.txl.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.alldepartment.DeptAdapter;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.util.List;

public class GroupNameAdapter extends BaseAdapter {
    private Context context = null;
    public List groupNames = null;

    public GroupNameAdapter(Context ctx, List names) {
        this.context = ctx;
        this.groupNames = names;
        for (int i = 0; i < this.groupNames.size(); i++) {
            // The i-- re-checks the slot that the shift just filled. For example, ["a", "", "",
            // "b"] becomes ["a", "b"].
            if (((String) this.groupNames.get(i)).equals("")) {
                this.groupNames.remove(i);
                i--;
            }
        }
    }

    public int getCount() {
        return this.groupNames.size();
    }

    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int index, View convertView, ViewGroup parent) {
        GroupNameHolder holder;
        View gview;
        if (convertView == null) {
            gview = LayoutInflater.from(this.context).inflate(R.layout.groupitem, null);
            holder = new GroupNameHolder(this);
            holder.icon = (ImageView) gview.findViewById(R.id.ivIcon);
            holder.nameView = (TextView) gview.findViewById(R.id.tvGroupName);
            gview.setTag(holder);
            // The theme is checked only at inflation, so a recycled view keeps the icon it was
            // created with.
            if (DeptAdapter.isDefaultTheme(this.context)) {
                holder.icon.setBackgroundDrawable(CrashApplication.groupImage);
            } else {
                holder.icon.setBackgroundResource(R.drawable.group_qunzu_image);
            }
        } else {
            holder = (GroupNameHolder) convertView.getTag();
            gview = convertView;
        }
        holder.nameView.setText(this.groupNames.get(index).toString());
        return gview;
    }

    public String getGroupName(int index) {
        return (String) this.groupNames.get(index);
    }

    // Persists the group names as one comma-terminated string
    public void saveGroupNames() {
        String name = "";
        for (int i = 0; i < this.groupNames.size(); i++) {
            // For ["a", "b"] the stored value is "a,b,", with a trailing comma; an empty list
            // stores an empty string.
            name = new StringBuilder(String.valueOf(name)).append((String) this.groupNames.get(i)).append(",").toString();
            Log.d("tu", "groupName = " + ((String) this.groupNames.get(i)));
        }
        // Replaces the prefs field of the shared PrefsHolder instance with the "groupName" file
        // before editing it.
        PrefsHolder.getInstance().prefs = this.context.getSharedPreferences("groupName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = PrefsHolder.getInstance().prefs.edit();
        Log.d("tu", "name = " + name);
        editor.putString("groupName", name);
        // commit writes synchronously before the method returns.
        editor.commit();
    }

    public void removeGroup(int index, String deleteKey) {
        this.groupNames.remove(index);
        saveGroupNames();
        // The caller's deleteKey is passed with the "groupMember" name to
        // SharedPrefsUtil.removePref, after the remaining names are saved.
        SharedPrefsUtil.removePref(this.context, "groupMember", deleteKey);
        notifyDataSetChanged();
    }

    public void addGroup(String name) {
        this.groupNames.add(name);
        saveGroupNames();
        notifyDataSetChanged();
    }
}
