package com.belrebex.txl.contacts;

import android.os.Environment;

import com.belrebex.txl.utils.AddressBookLogger;

public class StoragePaths {
	private static final AddressBookLogger logger;
	
	static {
		logger = AddressBookLogger.getInstance();
	}
	
	/**
	 * Base directory for the contact database files used by ContactQuery.
	 */
	public static final String DATA_DIR = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.belrebex.txl";
}
