/*
 * Renders contact search results as list rows. Each row shows the phone number and pinyin spelling
 * with the matched part highlighted, plus an avatar when an image file exists. results and
 * checkedItems are static, so each new adapter replaces what earlier adapters and the click
 * listeners see. ContactCheckClickListener writes checkedItems by position, and getView reads it
 * back when it binds the checkbox. Phone display depends on matchedPhoneNum. When a search key and
 * field name are given, a custom field value takes the phone line's place.
 */
package com.belrebex.txl.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.R;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.feedback.PhoneActions;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.PinyinHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighlightedResultAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Static, so every instance and outside readers share it; a null constructor argument becomes
     * an empty array.
     */
    public static JSONArray results;
    private String query;
    boolean showCheckBox;
    /**
     * Maps position to a Boolean checked state; each construction rebuilds it with every position
     * false.
     */
    public static Map checkedItems;
    /**
     * Both non-empty puts getView into custom-field mode; the four-argument constructor leaves
     * them empty.
     */
    String searchKey = "";
    String fieldName = "";
    /**
     * Set only by the six-argument constructor.
     */
    Context context;

    public HighlightedResultAdapter(Context context, JSONArray results, String query, boolean showCheckBox) {
        this.query = query;
        if (results == null) {
            HighlightedResultAdapter.results = new JSONArray();
        } else {
            HighlightedResultAdapter.results = results;
        }

        inflater = LayoutInflater.from(context);
        // Three results give {0:false, 1:false, 2:false}.
        checkedItems = new HashMap();
        for (int i = 0; i < HighlightedResultAdapter.results.length(); i++) {
            checkedItems.put(i, false);
        }
        this.showCheckBox = showCheckBox;
    }

    public HighlightedResultAdapter(Context context, JSONArray results, String query, boolean showCheckBox, String searchKey, String fieldName) {
        this.query = query;
        if (results == null) {
            HighlightedResultAdapter.results = new JSONArray();
        } else {
            HighlightedResultAdapter.results = results;
        }

        inflater = LayoutInflater.from(context);
        checkedItems = new HashMap();
        for (int i = 0; i < HighlightedResultAdapter.results.length(); i++) {
            checkedItems.put(i, false);
        }
        this.showCheckBox = showCheckBox;
        this.searchKey = searchKey;
        this.fieldName = fieldName;
        this.context = context;
    }

    /**
     * False for null, whitespace-only text, or the word "null" in any letter case, such as "NULL".
     */
    private boolean isValidText(String text) {
        return text != null && text.trim().length() != 0 && !text.equalsIgnoreCase("null");
    }

    /**
     * True only when every character is 0-9; the empty string also matches, since the pattern
     * allows zero digits.
     */
    public boolean isAllDigits(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public int getCount() {
        return results.length();
    }

    /**
     * Always null; the shown click listeners read rows from the activity's JSON arrays or from the
     * row's tag instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in; checkbox or avatar visibility
        // is set once here from showCheckBox.
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = inflater.inflate(R.layout.search_listitems, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.title);
            holder.phoneView = (TextView) convertView.findViewById(R.id.phone);
            holder.spellView = (TextView) convertView.findViewById(R.id.spell);
            holder.deptView = (TextView) convertView.findViewById(R.id.content);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.image);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.scbox);
            holder.jobView = (TextView) convertView.findViewById(R.id.jobName);
            if (showCheckBox) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.avatarView.setVisibility(View.INVISIBLE);
            } else {
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.avatarView.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse their holder, so any field not set again below keeps the
            // previous row's content.
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            if (HighlightedResultAdapter.results.getJSONObject(position) != null) {
                JSONObject item = HighlightedResultAdapter.results.getJSONObject(position);

                // getInt and getString throw on missing keys and skip the rest of the row through
                // the catch; the opt methods fall back to defaults instead.
                boolean isShortPinyinMatch = item.optBoolean("isShortPinyinMatched");
                int matchedPhoneNum = item.getInt("matchedPhoneNum");
                String matchedPhones = item.getString("matchedPhones");
                String name = item.getString("name");
                String topDeptName = item.optString("topDept");
                String title = item.optString("title");

                holder.deptView.setText(topDeptName);
                holder.avatarView.setBackgroundResource(R.drawable.chengyuantouxiang);
                // Needs an entry for this position, because unboxing null throws; the constructors
                // and notifyDataSetChanged add missing entries as false.
                holder.checkBox.setChecked((boolean) checkedItems.get(position));

                // "Manager" is shown as "(Manager)"; an empty title hides jobView.
                if (title != null && title.length() > 0) {
                    holder.jobView.setText("(" + title + ")");
                    holder.jobView.setVisibility(View.VISIBLE);
                } else {
                    holder.jobView.setVisibility(View.GONE);
                }

                holder.nameView.setText(name);

                // One matched phone is highlighted against the query; more than one goes through
                // highlightCharAt with 2; zero shows the stored value.
                if (matchedPhoneNum == 1) {
                    SpannableStringBuilder phoneString;
                    if (isAllDigits(matchedPhones)) {
                        phoneString = PhoneActions.highlightSubstring(matchedPhones, query);
                    } else {
                        phoneString = PhoneActions.highlightSubstring(matchedPhones, query);
                    }
                    if (!isValidText(phoneString.toString())) {
                        holder.phoneView.setText("");
                    } else {
                        holder.phoneView.setText(phoneString);
                    }
                } else if (matchedPhoneNum > 1) {
                    SpannableStringBuilder phoneString;
                    if (isAllDigits(matchedPhones)) {
                        phoneString = PhoneActions.highlightCharAt(matchedPhones, 2);
                    } else {
                        phoneString = PhoneActions.highlightCharAt(matchedPhones, 2);
                    }
                    if (!isValidText(phoneString.toString())) {
                        holder.phoneView.setText("");
                    } else {
                        holder.phoneView.setText(phoneString);
                    }
                } else {
                    // The later isValidText check decides the final text: blank values or "null"
                    // show nothing; other all-digit values show decryptIfValid's result.
                    if (isAllDigits(matchedPhones)) {
                        if (matchedPhones.equals("null")) {
                            holder.phoneView.setText("");
                        } else {
                            holder.phoneView.setText(NumberConfusedUtil.decryptIfValid(matchedPhones));
                        }
                        if (!isValidText(matchedPhones)) {
                            holder.phoneView.setText("");
                        } else {
                            holder.phoneView.setText(NumberConfusedUtil.decryptIfValid(matchedPhones));
                        }
                    } else {
                        if (!isValidText(matchedPhones)) {
                            holder.phoneView.setText("");
                        } else {
                            holder.phoneView.setText(matchedPhones);
                        }
                    }
                }
                String fullPinyin = item.getString("fullpinyin");
                // A 16-character pinyin shows an empty spell line; 15 or fewer is highlighted.
                if (fullPinyin.length() > 15) {
                    holder.spellView.setText("");
                } else {
                    // isShortPinyinMatched picks which highlighter marks the query in the
                    // spelling.
                    if (isShortPinyinMatch) {
                        SpannableStringBuilder spellString = PhoneActions.highlightUppercase(fullPinyin, query);
                        holder.spellView.setText(spellString);
                    } else {
                        SpannableStringBuilder spellString = PhoneActions.highlightSubstringNormalized(fullPinyin, query);
                        holder.spellView.setText(spellString);
                    }
                }

                // The phone line becomes "fieldName:value", with the value taken from the first
                // custom-field match for this name; an empty match array throws JSONException and
                // skips the avatar step.
                if (!searchKey.equals("") && !fieldName.equals("")) {
                    JSONArray customFieldObj = ContactDatabase.searchCustomFields(searchKey, fieldName, name);
                    String customFieldName = customFieldObj.getJSONObject(0).optString("field");
                    holder.phoneView.setText(fieldName + ":" + customFieldName);
                }


                // Each comma-separated phone is checked for an avatar file, and later phones
                // overwrite earlier ones, so the last phone decides the image.
                String[] phones = matchedPhones.split(",");

                for (String phone : phones) {
                    String imagePath = "";
                    // Only phones that SearchActivity.isAllDigits accepts and that are longer than
                    // 8 characters get a decoded-number path. imagePath2 is built from the phone
                    // as given. Both paths append the second element of toPinyinPair(name) and
                    // ".jpg".
                    if (SearchActivity.isAllDigits(phone) && phone.length() > 8) {
                        imagePath = "/data/data/com.belrebex.txl/files/" + NumberConfusedUtil.decryptIfValid(phone) + PinyinHelper.toPinyinPair(name)[1] + ".jpg";
                    }
                    String imagePath2 = "/data/data/com.belrebex.txl/files/" + phone +
                            PinyinHelper.toPinyinPair(name)[1] + ".jpg";

                    if (ContactUtils.fileExists(imagePath)) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        // The radius is half the bitmap width, so 120 px wide gives 60.
                        Drawable headPic = new BitmapDrawable(ContactUtils.toRoundBitmap(bitmap, bitmap.getWidth() / 2));
                        holder.avatarView.setImageDrawable(headPic);
                    } else if (ContactUtils.fileExists(imagePath2)) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath2);
                        Drawable headPic = new BitmapDrawable(ContactUtils.toRoundBitmap(bitmap, bitmap.getWidth() / 2));
                        holder.avatarView.setImageDrawable(headPic);
                    } else {
                        // Clearing the drawable lets the default background show when neither file
                        // exists.
                        holder.avatarView.setImageDrawable(null);
                        holder.avatarView.setBackgroundResource(R.drawable.chengyuantouxiang);
                    }
                }
            }
        } catch (JSONException e) {
            // The row is returned with whatever was bound before the failure.
            e.printStackTrace();
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (int i = 0; i < HighlightedResultAdapter.results.length(); i++) {
            if (checkedItems.get(i) == null) {
                checkedItems.put(i, false);
            }
        }
    }
}
