/*
 * Opens the DailyUsePhone.db database through a ContactsCache and loads each category of common
 * phone numbers into its own static field on CrashApplication.
 */
package com.belrebex.txl;

import com.belrebex.txl.contacts.DatabaseFactory;
import com.belrebex.txl.contacts.ContactsCache;

class DatabaseInitTask implements Runnable {
	final CrashApplication application;

	DatabaseInitTask(CrashApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		// CrashApplication.appContext must already be set. The cache is kept in a static field, so
		// every load below reads the same instance.
		CrashApplication.dailyPhoneDb = new ContactsCache(DatabaseFactory.createDatabase(
				"DailyUsePhone.db", CrashApplication.appContext));

		// 按分类读取常用电话数据
		CrashApplication.bankPhones = CrashApplication.dailyPhoneDb
				.loadKeyValues("bank");
		CrashApplication.trainTicketPhones = CrashApplication.dailyPhoneDb
				.loadKeyValues("bookticket");
		CrashApplication.airTicketPhones = CrashApplication.dailyPhoneDb
				.loadKeyValues("bookticketAir");
		CrashApplication.carrierPhones = CrashApplication.dailyPhoneDb
				.loadKeyValues("communication");
		CrashApplication.companyPhones = CrashApplication.dailyPhoneDb
				.loadKeyValues("company");
		CrashApplication.complaintPhones = CrashApplication.dailyPhoneDb
				.loadKeyValues("complaint");
		CrashApplication.dailyLifePhones = CrashApplication.dailyPhoneDb
				.loadKeyValues("daily");
		CrashApplication.expressPhones = CrashApplication.dailyPhoneDb
				.loadKeyValues("express");
		CrashApplication.foodPhones = CrashApplication.dailyPhoneDb
				.loadKeyValues("food");
		CrashApplication.hotelPhones = CrashApplication.dailyPhoneDb
				.loadKeyValues("hotel");
		// Categories are assigned one at a time, so code that reads these fields while run is
		// still in progress may find some of them not yet assigned.
		CrashApplication.travelPhones = CrashApplication.dailyPhoneDb
				.loadKeyValues("travel");
	}

}
