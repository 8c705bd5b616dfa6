package com.belrebex.txl.calendar.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list refreshed by messages: a message whose obj is a List replaces the items. ForwardingHandler
 * hands each message here first, then passes a copy on to refreshHandler.
 */

public class MessageListAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList items=new ArrayList();
	/** Receives a copy of every refresh message */
	public Handler refreshHandler;
	
	public MessageListAdapter(Context context,Handler refreshHandler)
	{
		this.context=context;
		this.refreshHandler=refreshHandler;
	}
	
	/** Take the list a message carries and refresh */
	public void onRefreshMessage(Message msg)
	{
		// A message without a List still refreshes but keeps the old items.
		if(msg.obj instanceof List)
		{
			items.clear();
			// The elements are copied in, so later changes to the message's list do not show.
			items.addAll((List)msg.obj);
		}
		notifyDataSetChanged();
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
		return position;
	}
	
	@Override
	public View getView(int position,View convertView,ViewGroup parent)
	{
		TextView view=(TextView)convertView;
		if(view==null)
			view=new TextView(context);
		// Each row shows the item's toString; a null item shows "null".
		view.setText(String.valueOf(items.get(position)));
		return view;
	}
}
