package com.belrebex.txl.contacts;

import android.os.Environment;

import com.belrebex.txl.utils.AddressBookLogger;

public class StoragePaths {
	private static final AddressBookLogger logger;
	
	static {
		logger = AddressBookLogger.getInstance();
	}
	
	/**
	 * Base directory for the contact database files used by ContactQuery: the app's own data
	 * directory, set by CrashApplication.onCreate (this default is where it lies on a device).
	 */
	public static String DATA_DIR = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.belrebex.txl";
}
