/*
 * Supplies the five reminder choices (none, 15 minutes, 30 minutes, 1 hour, one day) to a grid as
 * fixed label cells, highlighting the cell at selectedIndex with a pressed background and white
 * text. No data list backs it; the position alone picks the label, and position 0 is highlighted
 * until selectedIndex is changed.
 */
package com.belrebex.txl.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrebex.txl.R;

public class AlarmOptionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    public AlarmOptionAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Position drawn as selected; getView reads it for every cell, so a new value shows once the
     * grid redraws its cells.
     */
    public int selectedIndex = 0;

    @Override
    public int getCount() {
        return 5;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_chose_in_calander,
                    null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.im);
        TextView text = (TextView) convertView.findViewById(R.id.it);
        // Color and background are reset on each call because a recycled convertView may still
        // carry the highlight of another position.
        text.setTextColor(context.getResources().getColor(R.color.alarmcolor));
        image.setBackgroundResource(R.drawable.rcgl_txempty);
        switch (position) {
            case 0:
                text.setText("不提醒");
                break;
            case 1:
                text.setText("15分钟");
                break;
            case 2:
                text.setText("30分钟");
                break;
            case 3:
                text.setText("1小时");
                break;
            case 4:
                text.setText("一天");
                break;
        }

        if (position == selectedIndex) {
            image.setBackgroundResource(R.drawable.rcgl_txempty_press);
            text.setTextColor(context.getResources().getColor(R.color.White));
        }
        return convertView;
    }

}
