package com.belrebex.txl.calendar.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** A plain list of tasks, one line each: due time and content */

public class SimpleListAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<TaskItem> items=new ArrayList<TaskItem>();
	
	public SimpleListAdapter(Context context)
	{
		this.context=context;
	}
	
	/** Remove every item and refresh the list */
	public void clearItems()
	{
		items.clear();
		notifyDataSetChanged();
	}
	
	/** Add an item; call notifyDataSetChanged when done adding */
	public void addItem(TaskItem item)
	{
		// No refresh here, so a batch of adds redraws only once.
		items.add(item);
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// Row ids come from the task's id field, not from the position.
		return items.get(position).id;
	}
	
	@Override
	public View getView(int position,View convertView,ViewGroup parent)
	{
		TextView view=(TextView)convertView;
		if(view==null)
		{
			view=new TextView(context);
			// Padding is set only on new views; recycled views keep theirs.
			view.setPadding(16,16,16,16);
		}
		TaskItem item=items.get(position);
		view.setText(item.dueTime+" "+item.content);
		return view;
	}
}
