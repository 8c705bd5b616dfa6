/*
 * Supplies the two priority choices, normal and priority, to a grid as fixed label cells, each
 * with its own text color. The cell at selectedIndex gets white text on a green pressed background
 * for normal or a red one for priority. Nothing backs the items; the position alone chooses the
 * label and colors, and normal is selected until selectedIndex changes.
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

public class PriorityOptionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    public PriorityOptionAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Position drawn as selected; getView reads it for every cell.
     */
    public int selectedIndex = 0;

    @Override
    public int getCount() {
        return 2;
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
        // Defaults are reset on every call because recycled cells may carry another position's
        // colors or highlight; the per-position colors below then override the text color.
        text.setTextColor(context.getResources().getColor(R.color.alarmcolor));
        image.setBackgroundResource(R.drawable.rcgl_txempty);
        switch (position) {
            case 0:
                text.setText("普通");
                text.setTextColor(context.getResources().getColor(
                        R.color.putongColor));
                break;
            case 1:
                text.setText("优先");
                text.setTextColor(context.getResources().getColor(
                        R.color.youxianColor));
                break;
        }

        // Each position has its own pressed drawable, so the check tests selection and position
        // together.
        if (position == selectedIndex && position == 0) {
            image.setBackgroundResource(R.drawable.rcgl_txempty_green_press);
            text.setTextColor(context.getResources().getColor(R.color.White));
        } else if (position == selectedIndex && position == 1) {
            image.setBackgroundResource(R.drawable.rcgl_txempty_red_press);
            text.setTextColor(context.getResources().getColor(R.color.White));
        }
        return convertView;
    }

}
