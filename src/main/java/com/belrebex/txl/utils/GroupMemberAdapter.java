/*
 * A list adapter that shows group members from a JSONArray, with an optional checkbox per row and
 * an optional delete button. The member array, the checked-state map, the checkbox flag and the
 * collected phone numbers are static, so every construction replaces the values that all instances
 * share. getView fills rows through GroupMemberViewHolder. It also looks each member up in
 * ContactDatabase to build the avatar file path, and it attaches a GroupMemberDeleteListener that
 * reads the static members array.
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
import com.belrebex.txl.contacts.ContactDatabase;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Maps row position to a Boolean checked flag. Each constructor recreates it with false for
     * every position.
     */
    public static Map checkedItems;
    public static JSONArray members;
    Context context;
    static boolean showCheckBox;
    public boolean showDelete;
    public String groupKey;
    /**
     * GroupMemberDeleteListener appends numbers to this string with a trailing comma.
     */
    public static String phoneNumbers = "";

    /**
     * A null data array is replaced by an empty one, so getCount returns 0 instead of failing.
     */
    public GroupMemberAdapter(Context context, JSONArray data,
                              boolean showCheckBox, boolean showDelete) {
        this.showCheckBox = showCheckBox;
        this.context = context;
        this.showDelete = showDelete;
        if (data == null) {
            members = new JSONArray();
        } else {
            members = data;
        }

        this.inflater = LayoutInflater.from(context);
        checkedItems = new HashMap();
        for (int i = 0; i < members.length(); i++) {
            checkedItems.put(i, false);
        }
    }

    /**
     * Same as the other constructor, but also stores the key that GroupMemberDeleteListener uses
     * to save the remaining members.
     */
    public GroupMemberAdapter(Context context, JSONArray data,
                              boolean showCheckBox, boolean showDelete, String key) {
        this.showCheckBox = showCheckBox;
        this.context = context;
        this.showDelete = showDelete;
        groupKey = key;
        if (data == null) {
            members = new JSONArray();
        } else {
            members = data;
        }

        this.inflater = LayoutInflater.from(context);
        checkedItems = new HashMap();
        for (int i = 0; i < members.length(); i++) {
            checkedItems.put(i, false);
        }
    }

    /**
     * Rejects null, the empty string and the literal text "null", which is how a JSON null can
     * show up when read as a string.
     */
    public boolean isValidText(String text) {
        if (text != null && !text.equals("null") && text.length() > 0) {
            return true;
        }
        return false;
    }

    public int getCount() {
        return members.length();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GroupMemberViewHolder holder = null;
        // Child views are looked up and visibility is set only when a row is first inflated.
        // Recycled rows keep the visibility they were given then.
        if (convertView == null) {
            final GroupMemberViewHolder newHolder = new GroupMemberViewHolder(
                    GroupMemberAdapter.this);
            convertView = inflater.inflate(R.layout.qlistitems, null);
            newHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.deptcheck);
            newHolder.titleView = (TextView) convertView
                    .findViewById(R.id.title);
            newHolder.cellView = (TextView) convertView
                    .findViewById(R.id.listcell);
            newHolder.contentView = (TextView) convertView
                    .findViewById(R.id.content);
            newHolder.phoneTitleView = (TextView) convertView
                    .findViewById(R.id.textl1);
            newHolder.avatarView = (ImageView) convertView
                    .findViewById(R.id.image);
            newHolder.deleteButton = (ImageView) convertView
                    .findViewById(R.id.group_delete);

            if (showCheckBox) {
                newHolder.checkBox.setVisibility(View.VISIBLE);
                newHolder.avatarView.setVisibility(View.INVISIBLE);
                newHolder.cellView.setVisibility(View.VISIBLE);
                newHolder.phoneTitleView.setVisibility(View.VISIBLE);
            } else {
                newHolder.checkBox.setVisibility(View.INVISIBLE);
                newHolder.avatarView.setVisibility(View.VISIBLE);
                newHolder.cellView.setVisibility(View.GONE);
                newHolder.phoneTitleView.setVisibility(View.GONE);
            }

            // When showDelete is false, the content and delete views keep the visibility set in
            // the layout.
            if (showDelete) {
                newHolder.contentView.setVisibility(View.GONE);
                newHolder.deleteButton.setVisibility(View.VISIBLE);
            }

            convertView.setTag(newHolder);
            holder = newHolder;
        } else {
            holder = (GroupMemberViewHolder) convertView.getTag();
        }
        try {
            JSONObject memberRow = members.getJSONObject(position);

            if (memberRow != null) {

                String jobTitle = "";

                try {
                    jobTitle = memberRow.getString("title");
                } catch (Exception e) {
                    jobTitle = "";
                }


                String workCell = "";
                try {
                    workCell = members.getJSONObject(position).getString("workcell");
                } catch (Exception e) {
                    workCell = "";
                }
                holder.cellView.setText(workCell);
                holder.contentView.setText(jobTitle);

                holder.titleView.setText(members.getJSONObject(position)
                        .optString("fullname"));
                // Unboxing assumes checkedItems has an entry for this position; the constructor
                // and notifyDataSetChanged create one for each index.
                boolean isChecked = (Boolean) checkedItems.get(position);
                holder.checkBox.setChecked(isChecked);
            }

            // FIXME 是否需要每次都从SharedPref读取
            int chooseType = SharedPrefsUtil.getInt(context, "setTextSize",
                    "type", 1);
            // Preference values 1, 2 and 3 select title sizes 16, 20 and 24. Any other value
            // leaves the size unchanged.
            if (chooseType == 1) {
                holder.titleView.setTextSize(16);
            } else if (chooseType == 2) {
                holder.titleView.setTextSize(20);
            } else if (chooseType == 3) {
                holder.titleView.setTextSize(24);
            }

            String fullName = members.getJSONObject(position).optString(
                    "fullname");
            // If the getJSONObject call above threw, memberRow is still null here, but that exception
            // already jumped to the catch block.
            int id = memberRow.optInt("id");
            // The member's full contact record comes from the database by id, and only its first
            // row is used.
            JSONArray contact = ContactDatabase.getContactById(id);
            JSONObject member = contact.getJSONObject(0);
            String number = null;
            // The work cell is preferred. The private cell is used only if the work cell is empty,
            // and if both are empty the number stays null.
            if (member.optString("workcell").length() > 0) {
                number = member.optString("workcell");
            } else if (member.optString("privatecell").length() > 0) {
                number = member.optString("privatecell");
            }
            number = NumberConfusedUtil.decryptIfValid(number);
            String pinyin = PinyinHelper.toPinyinPair(fullName)[1];
            // The avatar path is the files directory plus the number and the second element of the
            // pinyin pair. For example, number "123" and pinyin "zhangsan" give
            // ".../123zhangsan.jpg".
            String filePath = context.getFilesDir() + "/" + number + pinyin;
            String fileName = filePath + ".jpg";
            ContactUtils.loadAvatar(fileName, holder.avatarView, context);

            // The listener is rebuilt on every bind so that it carries the row's current position
            // rather than the one from an earlier binding.
            holder.deleteButton
                    .setOnClickListener(new GroupMemberDeleteListener(this,
                            position));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }

        return convertView;
    }

    // 为新增的条目补上未勾选状态
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Positions already in the map keep their checked state.
        for (int i = 0; i < members.length(); i++) {
            if (checkedItems.get(i) == null) {
                checkedItems.put(i, false);
            }
        }
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

}
