package com.belrebex.txl.calendar.widget;

import android.app.Activity;

/** Base of the calendar widgets that build their views inside an activity */

public class BackgroundHandlerHost
{
	/** The activity whose views the widget fills */
	protected Activity activity;
	
	/** Constructor */
	public BackgroundHandlerHost(Activity activity)
	{
		// Subclasses use this activity to create their views and to read the display size.
		this.activity=activity;
	}
}
