/*
 * Holds one day's tasks in three lists, one per part of the day, each starting empty.
 */
package com.belrebex.txl.calendar;

import java.util.ArrayList;

public class CellEvents {

	public ArrayList morningEvents;
	public ArrayList middayEvents;
	public ArrayList eveningEvents;

	public CellEvents() {
		morningEvents = new ArrayList();
		middayEvents = new ArrayList();
		eveningEvents = new ArrayList();
	}
}
