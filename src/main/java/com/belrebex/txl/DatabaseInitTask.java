package com.belrebex.txl;

import com.belrebex.txl.contacts.DatabaseFactory;
import com.belrebex.txl.contacts.LocationDb;

class DatabaseInitTask implements Runnable {
	final CrashApplication application;

	DatabaseInitTask(CrashApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		// Opens the common-numbers database, then loads one list per category into static fields
		// of CrashApplication.
		CrashApplication.skinHelper = new LocationDb(DatabaseFactory.create(
				"DailyUsePhone.db", CrashApplication.appContext));

		// 按分类读取常用电话数据
		CrashApplication.groupList = CrashApplication.skinHelper
				.getList("bank");
		CrashApplication.memberList = CrashApplication.skinHelper
				.getList("bookticket");
		CrashApplication.deptList = CrashApplication.skinHelper
				.getList("bookticketAir");
		CrashApplication.pendingList = CrashApplication.skinHelper
				.getList("communication");
		CrashApplication.selectedList = CrashApplication.skinHelper
				.getList("company");
		CrashApplication.recentList = CrashApplication.skinHelper
				.getList("complaint");
		CrashApplication.cardList = CrashApplication.skinHelper
				.getList("daily");
		CrashApplication.searchList = CrashApplication.skinHelper
				.getList("express");
		CrashApplication.tagList = CrashApplication.skinHelper
				.getList("food");
		CrashApplication.historyList = CrashApplication.skinHelper
				.getList("hotel");
		CrashApplication.favoriteList = CrashApplication.skinHelper
				.getList("travel");
	}

}
