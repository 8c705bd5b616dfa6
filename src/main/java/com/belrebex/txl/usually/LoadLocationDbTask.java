/*
 * Runs on a background thread started in Usually.onCreate. It opens "location.db" through
 * DatabaseFactory and stores it, wrapped in a ContactsCache, in the static Usually.locationDb.
 */
package com.belrebex.txl.usually;

import com.belrebex.txl.contacts.DatabaseFactory;
import com.belrebex.txl.contacts.ContactsCache;

class LoadLocationDbTask implements Runnable {
	final Usually usually;

	LoadLocationDbTask(Usually usually) {
		this.usually = usually;
	}

	@Override
	public void run() {
		Usually.locationDb = new ContactsCache(DatabaseFactory.createDatabase("location.db", usually));
	}
}
