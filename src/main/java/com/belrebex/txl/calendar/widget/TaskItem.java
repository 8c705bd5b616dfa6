/*
 * Plain data holder for one task: all fields are public, the setters only assign, and the string
 * fields and the attend list start as null.
 */
package com.belrebex.txl.calendar.widget;

import java.util.ArrayList;

/** A task item */

public class TaskItem extends EmptyMarker
{
	public int id;
	public int host;
	public int priority;
	public int progress;
	public String createTime = null;
	public String title = null;
	public String status = null;
	public String content = null;
	public String remarks = null;
	public String dueTime = null;
	/**
	 * Raw list; nothing here fixes its element type.
	 */
	public ArrayList attend = null;

	public int getPriority()
	{
		return priority;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}
	
	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setDueTime(String dueTime)
	{
		this.dueTime = dueTime;
	}
	
	@Override
	public String toString()
	{
		// Null fields appear as the text null.
		return "TaskItem [id=" + id + ", create=" + createTime + ", host=" + host + ", title=" + title + ", priority=" + priority + ", status=" + status + ", content=" + content + ", remarks=" + remarks + ", progress=" + progress + ", dueTime=" + dueTime + ", attend=" + attend + "]";
	}
	
}
