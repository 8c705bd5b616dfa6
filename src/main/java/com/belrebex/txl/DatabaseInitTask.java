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
		// Opens the common-numbers database, then loads one list per category into static fields
		// of CrashApplication.
		CrashApplication.skinHelper = new ContactsCache(DatabaseFactory.createDatabase(
				"DailyUsePhone.db", CrashApplication.appContext));

		// 按分类读取常用电话数据
		CrashApplication.bankPhones = CrashApplication.skinHelper
				.loadKeyValues("bank");
		CrashApplication.trainTicketPhones = CrashApplication.skinHelper
				.loadKeyValues("bookticket");
		CrashApplication.airTicketPhones = CrashApplication.skinHelper
				.loadKeyValues("bookticketAir");
		CrashApplication.carrierPhones = CrashApplication.skinHelper
				.loadKeyValues("communication");
		CrashApplication.companyPhones = CrashApplication.skinHelper
				.loadKeyValues("company");
		CrashApplication.complaintPhones = CrashApplication.skinHelper
				.loadKeyValues("complaint");
		CrashApplication.dailyLifePhones = CrashApplication.skinHelper
				.loadKeyValues("daily");
		CrashApplication.expressPhones = CrashApplication.skinHelper
				.loadKeyValues("express");
		CrashApplication.foodPhones = CrashApplication.skinHelper
				.loadKeyValues("food");
		CrashApplication.hotelPhones = CrashApplication.skinHelper
				.loadKeyValues("hotel");
		CrashApplication.travelPhones = CrashApplication.skinHelper
				.loadKeyValues("travel");
	}

}
