/*
 * Background thread that rebuilds the local contact database and then finishes app startup. It
 * drops and recreates the contact tables in one transaction. It then fills them in a second
 * transaction through MainActivity's insert methods and a SearchIndexer that share the same
 * database handle. Afterwards it updates pinyin and custom fields, turns the given phone numbers
 * into contact ids stored as a comma-joined preference, and sends a refresh broadcast. Finally it
 * closes the database, dismisses the progress dialog and starts a VersionChecker.
 */
package com.belrebex.txl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.contacts.StoragePaths;
import com.belrebex.txl.contact.DeptSelection;
import com.belrebex.txl.search.SearchIndexer;
import com.belrebex.txl.update.VersionChecker;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.StringUtils;
import com.belrebex.txl.utils.http.HttpClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * run replaces activity.database and activity.contactIndexer and sets activity.handler to null, so
 * these activity fields are shared with this thread.
 */
class DatabaseLoader extends Thread {
	private final DeptSelection deptSource;
	final MainActivity activity;
	/**
	 * Passed through ContactUtils.getDeptIdByName and stored as the deptid preference, after the
	 * refresh broadcast.
	 */
	private final String deptId;
	/**
	 * Raw list whose elements are cast to String in run; each one is searched and only its first
	 * hit's id is kept.
	 */
	private final List phoneNums;
	
	DatabaseLoader(MainActivity activity,
			DeptSelection deptSource, List phoneNums, String deptId) {
		this.activity = activity;
		this.deptSource = deptSource;
		this.phoneNums = phoneNums;
		this.deptId = deptId;
	}
	
	@Override
	public void run() {
		// The handle is stored on the activity, so MainActivity's insert methods below write
		// through this same connection.
		this.activity.database = SQLiteDatabase.openOrCreateDatabase(StoragePaths.DATA_DIR + "/" + "tongxunludb.db", null);
		this.activity.database.beginTransaction();
		try {
			// If any statement in this block throws, setTransactionSuccessful is skipped and
			// endTransaction rolls back the whole reset; the warning is logged and loading still
			// goes on against whatever tables remain.
			this.activity.database.execSQL("DROP INDEX IF EXISTS `dep`");
			this.activity.database.execSQL("DROP TABLE IF EXISTS `address_list`");
			this.activity.database.execSQL("DROP TABLE IF EXISTS `department`");
			this.activity.database.execSQL("DROP TABLE IF EXISTS `custom_field`");
			this.activity.database.execSQL("DROP TABLE IF EXISTS `business_card`");
			this.activity.database.execSQL("DROP TABLE IF EXISTS `call_record`");
			
			this.activity.database
			.execSQL("CREATE TABLE IF NOT EXISTS  `address_list` (id Integer Primary Key AUTOINCREMENT,fullname TEXT,workcell TEXT,privatecell TEXT,workphone TEXT, workphone2 TEXT, homephone TEXT,shortphone TEXT, shortphone2, virtualCellPhone TEXT,fullspellnum TEXT,shortspellnum TEXT, fullspell TEXT, title TEXT, deptID varchar(100), email varchar(255), allNumbers varchar(200))");
			
			this.activity.database
			.execSQL("CREATE TABLE IF NOT EXISTS  `department` (`deptid` varchar(100) NOT NULL PRIMARY KEY,`departname` varchar(255) default NULL,`pid` varchar(100) NOT NULL,`list_order` integer NOT NULL default '0', `num` integer default '0', `pinyin` varchar(255) default NULL)");
			this.activity.database.execSQL("CREATE INDEX IF NOT EXISTS  `dep` on `address_list` (deptID)");
			
			//开始增加 自定义字段 表
			this.activity.database.execSQL("CREATE TABLE IF NOT EXISTS  `custom_field` (`name` varchar(100) NOT NULL, `id` varchar(100) default NULL, `custom` varchar(255) default NULL, `field` varchar(100) default NULL, `orgName` varchar(255) default NULL, `deptid` varchar(100) default NULL)");
			
			//增加名片夹 表
			this.activity.database.execSQL("CREATE TABLE IF NOT EXISTS `business_card` (`name` varchar(100) NOT NULL, `phones` varchar(100) default NULL, `orgName` varchar(255) default NULL, `CardGroup` varchar(255) default NULL, `logoUrl` varchar(255) default NULL)");
			this.activity.database.execSQL("CREATE TABLE IF NOT EXISTS `call_record` (`name` varchar(100) NOT NULL, `phones` varchar(100) default NULL, `orgName` varchar(255) default NULL, `CardGroup` varchar(255) default NULL)");
			
			// This table is not in the drop list above, so its existing rows survive every reload;
			// this create-if-missing is the only statement here that touches it.
			this.activity.database.execSQL("CREATE TABLE IF NOT EXISTS `im_chat_personal` (`chat_id` varchar(10) NOT NULL, `isGrop` varchar(10) default NULL, `fromPhone` varchar(20) default NULL, `content` varchar(255) default NULL, `type` varchar(20) default NULL, `send_point` varchar(50) default NULL, `myWorkCell` varchar(20) default NULL)");
			
			this.activity.database.setTransactionSuccessful();
		} catch (Exception e) {
			MainActivity.logger.logWarn("Failed to cleanup original env. "
					+ e.getMessage());
		} finally {
			this.activity.database.endTransaction();
		}
		// Built on the freshly reset database; its flushAll is called before the commit below, so
		// those writes belong to the second transaction.
		this.activity.contactIndexer = new SearchIndexer(activity.database);
		try {
			// Counting, the tree insert, the custom fields and both flushes commit or roll back
			// together. An exception is logged and swallowed by the inner catch, so the steps
			// after it still run on whatever the tables hold.
			this.activity.database.beginTransaction();
			
			try {
				
				long startTime = System.currentTimeMillis();
				// Member counts are filled in before the tree is inserted; the department rows
				// store them in the num column.
				this.activity.countMembers(this.deptSource.getDepartment());
				
				// Starts the tree insert with the arguments "000" and 0; the same "000" is the
				// scope used by the phone number search below.
				this.activity.insertDepartmentTree(
						this.deptSource.getDepartment(), "000", 0);
				this.activity.insertCustomFields(HttpClient.containerList);
				// With no custom fields in the list, the Customfield preference is reset to an
				// empty string so that no earlier value remains.
				if(HttpClient.containerList.size() == 0){
					SharedPrefsUtil.putString(activity, "Customfield", "Customfield", "");
				}
				// Both flushes run before setTransactionSuccessful, so the rows they write are
				// part of this commit.
				this.activity.flushContactBatch();
				this.activity.contactIndexer.flushAll();

				MainActivity.logger.logInfo("Write data to DB cost : "
						+ (System.currentTimeMillis() - startTime) + "ms");
				MainActivity.logger.logDebug("Total department " + this.activity.departmentCount);
				MainActivity.logger.logDebug("Total users " + this.activity.rowIndex);
				System.gc();
				this.activity.database.setTransactionSuccessful();
			} catch (Exception e) {
				MainActivity.logger.logError("Failed to execute. cause:" + e.getMessage());
				MainActivity.logger.logException(e);
			} finally {
				this.activity.database.endTransaction();
			}
			
			// These run after the commit. importCustomNumbers receives the progress dialog and
			// activity.rowIndex, the user total logged above.
			ContactDatabase.updateDeptPinyin();
			ContactDatabase.refreshCustomFieldIds();
			activity.contactIndexer.importCustomNumbers(ContactDatabase.getAllCustomFields(), this.activity.progressDialog, this.activity.rowIndex);
			// A second SearchIndexer, built without the database, used only for lookups. A number
			// whose search returns null or no hits is skipped, so usuallyIds can be shorter than
			// phoneNums. Example: for three numbers where one matches nobody, two comma-joined ids
			// are stored.
			SearchIndexer searcher = new SearchIndexer();
			List usuallyIds = new ArrayList();
			for (Iterator iterator = this.phoneNums.iterator(); iterator
					.hasNext();) {
				String phoneNum = (String) iterator.next();
				MainActivity.logger.logDebug("num = " + phoneNum);
				JSONArray hits = searcher.search(phoneNum, "000");
				if ((hits != null) && (hits.length() > 0)) {
					usuallyIds.add(hits.getJSONObject(0).getString("id"));
				}
			}
			// usuallyid is committed before the broadcast, so anything that reads the addressbook
			// preferences on that broadcast sees the new list.
			SharedPreferences.Editor editor = this.activity.getSharedPreferences("addressbook", Context.MODE_PRIVATE).edit();
			editor.putString("usuallyid", StringUtils.joinWithComma(usuallyIds));
			editor.commit();
			MainActivity.logger.logDebug("Final " + StringUtils.joinWithComma(usuallyIds));

			this.activity.sendBroadcast(new Intent("shuaxin"));
			
			// Reuses the same editor; this second commit only adds deptid.
			editor.putString("deptid", ContactUtils.getDeptIdByName(this.deptId));
			editor.commit();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the handle in every case, failures included; activity.database still refers
			// to this closed instance afterwards.
			this.activity.database.close();
		}

		// Reached even after an Exception was caught above, so the dialog is dismissed and version
		// checking starts either way.
		MainActivity.orgVersionCount = this.activity.getOrgVersionCount();
		this.activity.progressDialog.dismiss();
		this.activity.loadUserName();
		
		// RefreshReceiver logs this field whenever a broadcast arrives.
		this.activity.handler = null;
		new VersionChecker(this.activity).start();
		
		return;
	}
}
