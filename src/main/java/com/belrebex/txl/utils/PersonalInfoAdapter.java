/*
 * Shows one contact's details as label/value rows. getCount flattens the contact's fields and its
 * custom fields into the static infoItems map, keyed by position, with values of the form
 * "key-value". It then moves the work cell entry to position 0. getView splits each entry, chooses
 * a fixed label, decrypts some number types, and attaches dial and SMS listeners. Because getView
 * reads infoItems by position, getCount must run before rows are bound.
 */
package com.belrebex.txl.utils;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.alldepartment.DeptAdapter;
import com.belrebex.txl.contacts.ContactDatabase;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private JSONArray userData;
    Activity activity;
    String fullName;
    /**
     * Position to "key-value" string, rebuilt by getCount and read by getView.
     */
    public static HashMap infoItems;
    String departName;
    /**
     * Holds the pair for the row most recently bound; getView overwrites it on each call.
     */
    String[] currentPair;
    public boolean hasWorkCell = false;
    /**
     * Its click handler does nothing.
     */
    private View.OnClickListener noOpClickListener = new PersonalInfoClickListener(this);
    Activity activityContext;

    /**
     * Reads the name and department from the first object. On a JSONException the exception is
     * printed and those fields stay null.
     */
    public PersonalInfoAdapter(Activity context, JSONArray data) {
        try {
            userData = data;
            this.inflater = LayoutInflater.from(context);
            this.activity = context;
            infoItems = new HashMap();
            fullName = data.getJSONObject(0).getString("fullname");
            departName = data.getJSONObject(0).getString("departname");
            activityContext = context;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***************************************************************************
     * Re-order the workCell to be first if it exists on the list of entries.
     *
     * @param aMap
     *            The map of position to "key-value" entries.
     * @return The re-ordered map.
     **************************************************************************/

    public HashMap reorderWorkCellFirst(HashMap aMap) {

        // HashMap.toString prints entries as "k=v", so this test looks for a value that starts
        // with "workcell-". Maps with fewer than two entries are returned unchanged.
        if (aMap.size() > 1 && aMap.toString().contains("=workcell-")) {

            int workcellIndex = -1;

            // Assumes the keys are exactly 0 to size-1, as getCount writes them.
            for (int i = 0; i < aMap.size(); i++) {

                String pair = (String) aMap.get(i);

                if (pair.contains("workcell")) {
                    workcellIndex = i;
                    break;
                }
            }

            // Index 0 needs no swap. For example, {0="email-a", 1="workcell-123"} becomes
            // {0="workcell-123", 1="email-a"}.
            if (workcellIndex > 0) {

                // SWAP THE WORKCELL ATTRIBUTE WITH THE FIRST ONE
                String firstAttribute = (String) aMap.get(0);
                String workCellAttribute = (String) aMap.get(workcellIndex);

                aMap.put(0, workCellAttribute);
                aMap.put(workcellIndex, firstAttribute);
            }

        }

        return aMap;
    }

    public void setActionClickListener(final TextView phoneNumber) {
        phoneNumber.setOnClickListener(new DialClickListener(this,
                phoneNumber));
    }

    public boolean isValidValue(String text) {

        if (text != null && !text.equals("") && !text.equals("null")) {
            return true;

        } else {
            return false;
        }

    }

    public int getCount() {
        JSONObject json;
        int count = 0;
        try {

            json = userData.getJSONObject(0);
            String name = userData.getJSONObject(0).getString("fullname");
            String keys[] = ContactUtils.getJsonKeys(json, json.length());

            for (int i = 0; i < keys.length; i++) {
                // Id, title, department, name and department id are left out of the rows. Other
                // fields become rows only when isValidValue accepts them.
                if (!keys[i].equals("id") && !keys[i].equals("title")
                        && !keys[i].equals("departname")
                        && !keys[i].equals("fullname")
                        && !keys[i].equals("deptID")) {
                    if (isValidValue(json.getString(keys[i]))) {
                        infoItems.put(count, keys[i] + "-"
                                + json.getString(keys[i]));
                        count++;
                    }
                }
            }

            JSONArray customFields = ContactDatabase.getCustomFieldsByName(
                    name, ContactDatabase.getTopDeptName(json
                            .optString("deptID")));
            // Each custom field is written at the current count, but count advances only when its
            // value is valid. An invalid entry is overwritten by the next one, and if it is the
            // last one it stays in the map beyond the returned count.
            for (int j = 0; j < customFields.length(); j++) {
                infoItems.put(count, customFields.getJSONObject(j).getString(
                        "custom")
                        + "-" + customFields.getJSONObject(j).getString("field"));
                if (isValidValue(customFields.getJSONObject(j).getString(
                        "field"))) {

                    count++;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        infoItems = reorderWorkCellFirst(infoItems);
        return count;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Rows are inflated once and refilled for the requested position on every call.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        int chooseType = SharedPrefsUtil.getInt(activity,
                "setTextSize", "type", 1);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_personal_info, null);
        }

            TextView itemNumberTv = (TextView) convertView
                    .findViewById(R.id.item_title);
            TextView itemValueTv = (TextView) convertView
                    .findViewById(R.id.item_value);
            Button smsButton = (Button) convertView.findViewById(R.id.item_image);
            // The SMS button and value listener are reset first because a recycled row may still
            // carry the settings of a different field.
            smsButton.setVisibility(View.GONE);
            itemValueTv.setOnClickListener(null);

            // A limit of 2 splits only at the first dash, so "workphone-010-1234" gives the key
            // "workphone" and the value "010-1234".
            currentPair = ((String) infoItems.get(position)).split("-", 2);
            // Work cell, private cell and virtual cell show the SMS button. Every branch except
            // email and the fallback attaches a dial listener. Short and virtual numbers are shown
            // without decryption.
            if (currentPair[0].equals("workcell")) {
                smsButton.setVisibility(View.VISIBLE);
                itemNumberTv.setText("工作手机");
                currentPair[1] = NumberConfusedUtil
                        .decryptIfValid(currentPair[1]);

                // Set when a work cell row is bound; the shown code never resets it.
                hasWorkCell = true;
                setActionClickListener(itemValueTv);
            } else if (currentPair[0].equals("workphone")) {
                smsButton.setVisibility(View.GONE);
                itemNumberTv.setText("固定电话");
                currentPair[1] = NumberConfusedUtil
                        .decryptIfValid(currentPair[1]);

                setActionClickListener(itemValueTv);
            } else if (currentPair[0].equals("shortphone")) {

                smsButton.setVisibility(View.GONE);
                itemNumberTv.setText("固话虚拟网");
                setActionClickListener(itemValueTv);
            } else if (currentPair[0].equals("privatecell")) {

                smsButton.setVisibility(View.VISIBLE);
                itemNumberTv.setText("私人手机");
                currentPair[1] = NumberConfusedUtil
                        .decryptIfValid(currentPair[1]);

                setActionClickListener(itemValueTv);
            } else if (currentPair[0].equals("email")) {
                smsButton.setVisibility(View.GONE);
                itemNumberTv.setText("邮箱");

            } else if (currentPair[0].equals("virtualCellPhone")) {

                smsButton.setVisibility(View.VISIBLE);
                itemNumberTv.setText("手机虚拟网");
                setActionClickListener(itemValueTv);
            } else if (currentPair[0].equals("homephone")) {
                smsButton.setVisibility(View.GONE);
                itemNumberTv.setText("宅电");
                currentPair[1] = NumberConfusedUtil
                        .decryptIfValid(currentPair[1]);

                setActionClickListener(itemValueTv);
            } else if (currentPair[0].equals("workphone2")) {
                smsButton.setVisibility(View.GONE);
                itemNumberTv.setText("固定电话2");
                currentPair[1] = NumberConfusedUtil
                        .decryptIfValid(currentPair[1]);

                setActionClickListener(itemValueTv);
            } else if (currentPair[0].equals("shortphone2")) {
                smsButton.setVisibility(View.GONE);
                itemNumberTv.setText("固话虚拟网2");
                setActionClickListener(itemValueTv);
            } else {
                // Keys with no fixed label, such as custom field names, are shown as the label
                // text itself.
                itemNumberTv.setText(currentPair[0]);
            }

            itemValueTv.setText(currentPair[1]);
            Log.i("tu", "map.size = " + infoItems.size());
            ImageView line = (ImageView) convertView.findViewById(R.id.line1);
            // The divider line is shown only on the first row.
            if (position == 0) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }

            if (chooseType == 1) {
                itemValueTv.setTextSize(16);
            } else if (chooseType == 2) {

                itemValueTv.setTextSize(20);
            } else if (chooseType == 3) {

                itemValueTv.setTextSize(24);
            }

            // 按主题设置按钮背景
            if (DeptAdapter.isDefaultTheme(activityContext)) {
                smsButton.setBackgroundDrawable(CrashApplication.messageIcon);
            } else {
                smsButton.setBackgroundResource(R.drawable.new_message);
            }

            // Attached on every row, even when the button is hidden; it sends to the value text
            // shown in that row.
            smsButton.setOnClickListener(new SendSmsClickListener(this,
                    itemValueTv));
        return convertView;
    }

}
