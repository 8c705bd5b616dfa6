/*
 * Parses the text of any object as a decimal int, returning defaultValue for null or unparsable
 * input such as "1.5".
 */
package com.belrebex.txl.calendar.widget;

/** An integer parser */

public class IntParser
{
	
	public static Integer parseIntOrDefault(Object obj,Integer defaultValue)
	{
		Integer ret=defaultValue;
		if(obj!=null)
		{
			try
			{
				ret=new Integer(String.valueOf(obj));
			}
			catch(RuntimeException ex)
			{
				ex.printStackTrace();
			}
		}
		return ret;
	}
}
