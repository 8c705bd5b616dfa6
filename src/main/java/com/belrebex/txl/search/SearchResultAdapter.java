/*
 * Adapts a JSONArray of contacts to a checkbox list whose row 0 is a select-all entry, so row n
 * shows contact n-1. Check states live in a static map keyed by row position. The map is filled
 * with false for every row at construction and topped up in notifyDataSetChanged. getView reuses
 * each row's ResultViewHolder through the view tag.
 */
package com.belrebex.txl.search;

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

public class SearchResultAdapter extends BaseAdapter
{
  /**
   * Both static, so each new adapter replaces the contacts and check states seen through any other
   * instance or caller.
   */
  public static Map checkedStates;
  private LayoutInflater inflater;
  public static JSONArray contacts;
  
  public SearchResultAdapter(Context context, JSONArray aContacts)
  {
    if (aContacts == null) {
      contacts = new JSONArray();
    } else {
      contacts = aContacts;
    }
    
    inflater = LayoutInflater.from(context);
    checkedStates = new HashMap();
    // The loop bound includes the extra select-all row: 3 contacts give entries for positions 0 to
    // 3.
    for (int i = 0; i < contacts.length() + 1; i++) {
      checkedStates.put(Integer.valueOf(i), Boolean.valueOf(false));
    }
  }
  
  /**
   * Example: "1234567" passes, while "12345", blank values and the literal "null" fail and are
   * shown unchanged.
   */
  private boolean isValidPhone(String value)
  {
    return (value != null) && (value.trim().length() != 0) && (!value.equalsIgnoreCase("null")) && (value.length() > 6);
  }
  
  public int getCount()
  {
    // One more than the number of contacts, for the select-all row.
    return contacts.length() + 1;
  }
  
  public Object getItem(int position)
  {
    return null;
  }
  
  public long getItemId(int position)
  {
    return 0L;
  }
  
  // Row 0 is the "select all" entry; contact rows start at 1
  public View getView(int position, View convertView, ViewGroup parent)
  {
    final ResultViewHolder holder;
    
    if (convertView == null)
    {
      holder = new ResultViewHolder(this);
      convertView = inflater.inflate(R.layout.qlistitems, null);
      
      holder.checkBox = ((CheckBox)convertView.findViewById(R.id.deptcheck));
      holder.nameView = ((TextView)convertView.findViewById(R.id.title));
      holder.phoneView = ((TextView)convertView.findViewById(R.id.listcell));
      holder.contentView = ((TextView)convertView.findViewById(R.id.content));
      holder.extraView = ((TextView)convertView.findViewById(R.id.textl1));
      holder.avatarView = ((ImageView)convertView.findViewById(R.id.image));
      // Invisible rather than gone, so the avatar keeps its space while hidden.
      holder.checkBox.setVisibility(View.VISIBLE);
      holder.avatarView.setVisibility(View.INVISIBLE);
      holder.phoneView.setVisibility(View.VISIBLE);
      holder.extraView.setVisibility(View.VISIBLE);
      convertView.setTag(holder);
    }
    else {
      holder = (ResultViewHolder)convertView.getTag();
    }
    
    if (position == 0) {
      holder.nameView.setText("全选");
      holder.phoneView.setText("");
      holder.contentView.setText("");
      
      holder.checkBox.setChecked(((Boolean)checkedStates.get(Integer.valueOf(position))).booleanValue());
    } else {
      try {
        // A missing searchPhoneNum leaves the phone text blank while the name still shows. A
        // missing name throws JSONException, which is printed, leaving the name view as it was.
        if (contacts.getJSONObject(position - 1) != null) {
          String phone = "";
          try {
            phone = contacts.getJSONObject(position - 1).getString("searchPhoneNum");
          }
          catch (Exception ignored) {}
          
          if (isValidPhone(phone)) {
            holder.phoneView.setText(NumberConfusedUtil.decryptIfValid(phone));
          } else {
            holder.phoneView.setText(phone);
          }
          holder.nameView.setText(contacts.getJSONObject(position - 1).getString("name"));
          

          holder.checkBox.setChecked(((Boolean)checkedStates.get(Integer.valueOf(position))).booleanValue());
        }
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    }
    
    return convertView;
  }
  
  public void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();
    // Adds false only for positions without an entry and keeps existing checks, so when the array
    // grows, each new row gets a state.
    for (int i = 0; i < contacts.length() + 1; i++) {
      if (checkedStates.get(Integer.valueOf(i)) == null) {
        checkedStates.put(Integer.valueOf(i), Boolean.valueOf(false));
      }
    }
  }
  
  public void notifyDataSetInvalidated()
  {
    super.notifyDataSetInvalidated();
  }
}
