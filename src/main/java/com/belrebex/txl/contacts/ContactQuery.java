/*
 * Reads departments and people from the contact SQLite file under StoragePaths.DATA_DIR and
 * returns them as JSON arrays for list screens. Each static method opens its own connection, runs
 * parameterised selects, copies chosen columns of each row into a JSONObject and closes the
 * connection before returning. Nothing is shared between calls except the file path, so the
 * methods can be called in any order. The two lookups that read shortphone reduce a person to one
 * number, preferring shortphone over workcell and leaving out anyone with neither valid.
 */
package com.belrebex.txl.contacts;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrebex.txl.utils.AddressBookLogger;
import com.belrebex.txl.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactQuery {
	/**
	 * Only getDeptNames reports JSON failures through this logger; the other methods print stack
	 * traces instead.
	 */
	private static final AddressBookLogger logger = AddressBookLogger.getInstance();

	/**
	 * Returns one {"departname": name} object per row whose deptid matches, an empty array when
	 * none match, and null only when rawQuery yields no cursor.
	 */
	public static JSONArray getDeptNames(String deptId) {

		// 保存部门名字的JSONArray
		JSONArray result = new JSONArray();
		// Opened on every call and closed on both branches below, so no connection outlives the
		// call.
		SQLiteDatabase sqlitedb = SQLiteDatabase.openOrCreateDatabase(StoragePaths.DATA_DIR + "/" + "tongxunludb.db", null);
		String sql = "select departname from department where deptid=?";
		// 查询并缓存结果到游标
		Cursor rs = sqlitedb.rawQuery(sql, new String[] { deptId });
		if (rs != null) {
			// 循环取得每个部门名字
			if (rs.moveToFirst()) {
				do {
					// 获取部门名字
					String deptName = rs.getString(rs.getColumnIndex("departname"));
					// 封装到JSON对象
					JSONObject department = new JSONObject();
					try {
						department.put("departname", deptName);
						// 将部门JSON对象添加到部门JSONArray中
						result.put(department);

					} catch (JSONException e) {
						// A failed put drops only this department; the loop goes on with the next
						// row.
						logger.logException(e);
					}

				} while (rs.moveToNext());
			}
			rs.close();
			// 关闭数据库
			sqlitedb.close();
		} else {
			// 关闭数据库
			sqlitedb.close();
			// Null, not an empty array, marks that no cursor came back, so callers can tell it
			// apart from a department with no name.
			result = null;
		}
		return result;
	}

	/**
	 * Lists the people whose deptID equals deptId, one row per id in ascending id order because of
	 * the group by and order by clauses.
	 */
	public static JSONArray getUsersByDept(String deptId) {

		// 存索所有此部门下人员名字及工作电话
		JSONArray result = new JSONArray();
		SQLiteDatabase sqlitedb = SQLiteDatabase.openOrCreateDatabase(StoragePaths.DATA_DIR + "/" + "tongxunludb.db", null);
		// 生成sql查询字符串
		String sql = "select a.id,a.fullname,a.workcell,a.title as jobname"
				+ " from address_list as a" + " where a.deptID= ?" + " group by a.id"
				+ " order by a.id asc";
		// 查询并缓存结果到游标
		Cursor rs = sqlitedb.rawQuery(sql, new String[] { deptId });
		if (rs != null) {
			// 循环取得每个人员
			if (rs.moveToFirst()) {
				do {
					String id = rs.getString(rs.getColumnIndex("id"));
					String fullname = rs.getString(rs.getColumnIndex("fullname"));
					String workcell = rs.getString(rs.getColumnIndex("workcell"));
					String jobname = rs.getString(rs.getColumnIndex("jobname"));

					JSONObject jo = new JSONObject();
					try {
						jo.put("id", id);
						jo.put("fullname", fullname);
						// The number goes out under "cell" here, while getUsersByIds and
						// getUsersByDeptOrRoot use "workcell", so readers of this result need that
						// key.
						jo.put("cell", workcell);
						jo.put("jobname", jobname);
						// 将JSON对象添加到JSONArray中
						result.put(jo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} while (rs.moveToNext());
			}
			rs.close();
			// 关闭数据库
			sqlitedb.close();
		} else {
			// 关闭数据库
			sqlitedb.close();
			result = null;
		}
		return result;
	}

	/**
	 * Looks up each id in a comma-separated list and returns one entry per id whose person has a
	 * valid shortphone or workcell, in list order. It never returns null: a missing cursor just
	 * skips that id.
	 */
	public static JSONArray getUsersByIds(String ids) {

		JSONArray result = new JSONArray();
		SQLiteDatabase sqlitedb = SQLiteDatabase.openOrCreateDatabase(StoragePaths.DATA_DIR + "/" + "tongxunludb.db", null);
		
		int begin = 0;
		int end = 0;
		String id = "";
		while (begin < ids.length()) {
			// 生成sql查询字符串
			end = ids.indexOf(",", begin);
			// Each id runs from begin up to the next comma, so every id, the last included, must
			// be followed by one: "12,34," yields 12, then 34, then begin passes the end and the
			// loop stops.
			id = ids.substring(begin, end);
			String sql = "select a.id,a.fullname,a.workcell,a.privatecell,a.workphone,a.homephone,a.shortphone,a.title as jobname"
					+ " from address_list as a" + " where a.id=? ";
			// 查询并缓存结果到游标
			Cursor rs = sqlitedb.rawQuery(sql, new String[] { id });
			Log.i("q", "id="+id);
			if (rs != null) {
				if (rs.moveToFirst()) {
					do {
						String fullname = rs.getString(rs.getColumnIndex("fullname"));
						String workcell = rs.getString(rs.getColumnIndex("workcell"));
						String privatecell = rs.getString(rs.getColumnIndex("privatecell"));
						String workphone = rs.getString(rs.getColumnIndex("workphone"));
						String homephone = rs.getString(rs.getColumnIndex("homephone"));
						String shortphone = rs.getString(rs.getColumnIndex("shortphone"));
						String jobname = rs.getString(rs.getColumnIndex("jobname"));
						// Normalised to "" so the jobname key is always present;
						// getUsersByDeptOrRoot does not do this.
						jobname=jobname!=null?jobname:"";
						
						JSONObject j1 = new JSONObject();
						JSONObject jo = new JSONObject();		
						
						try {
							// A valid shortphone wins and is still published under the "workcell"
							// key, so consumers read one number per person from one key; with
							// neither number valid the person is left out.
							if(StringUtil.isValidPhone(shortphone))
							{
								jo.put("id", id);
								jo.put("fullname", fullname);
								jo.put("workcell", shortphone);
								jo.put("jobname", jobname);
								// 将JSON对象添加到JSONArray中
								result.put(jo);		
							}
							else if(StringUtil.isValidPhone(workcell))
							{
								j1.put("id", id);
								j1.put("fullname", fullname);
								j1.put("workcell", workcell);
								j1.put("jobname", jobname);
								
								result.put(j1);		
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} while (rs.moveToNext());
				}
				rs.close();
			}
			begin = end + 1;
		}
		// The one connection serves every id in the loop and is closed only after all of them.
		sqlitedb.close();
		return result;
	}
	
	/**
	 * Same row-to-JSON mapping and shortphone-first choice as getUsersByIds, but for everyone with
	 * one deptID, ascending by id; returns null when no cursor comes back.
	 */
	public static JSONArray getUsersByDeptOrRoot(String deptId) {
		// 存索所有此部门下人员名字及工作电话
		JSONArray result = new JSONArray();

		SQLiteDatabase sqlitedb = SQLiteDatabase.openOrCreateDatabase(StoragePaths.DATA_DIR + "/" + "tongxunludb.db", null);
		// A null or empty deptId is queried as deptID "0" instead of matching nothing.
		if(deptId == null || deptId.equals("")){
			deptId = "0";
		}
		
		String sql = "select a.id,a.fullname,a.workcell,a.privatecell,a.workphone,a.homephone,a.shortphone,a.title as jobname"
				+ " from address_list as a" + " where a.deptID=? group by a.id"
				+ " order by a.id asc";
		// 查询并缓存结果到游标
		Cursor rs = sqlitedb.rawQuery(sql, new String[] { deptId });
		if (rs != null) {
			if (rs.moveToFirst()) {
				do {
					String id = rs.getString(rs.getColumnIndex("id"));
					String fullname = rs.getString(rs.getColumnIndex("fullname"));
					String workcell = rs.getString(rs.getColumnIndex("workcell"));
					String privatecell = rs.getString(rs.getColumnIndex("privatecell"));
					String workphone = rs.getString(rs.getColumnIndex("workphone"));
					String homephone = rs.getString(rs.getColumnIndex("homephone"));
					String shortphone = rs.getString(rs.getColumnIndex("shortphone"));
					String jobname = rs.getString(rs.getColumnIndex("jobname"));
					Log.v("q", "fullname:" + fullname + "    workcell:" + workcell);
					JSONObject j1 = new JSONObject();
					JSONObject jo = new JSONObject();		
					try {
						if(StringUtil.isValidPhone(shortphone))
						{
							jo.put("id", id);
							jo.put("fullname", fullname);
							jo.put("workcell", shortphone);
							jo.put("jobname", jobname);
							// 将JSON对象添加到JSONArray中
							result.put(jo);		
						}
						else if(StringUtil.isValidPhone(workcell))
						{
							j1.put("id", id);
							j1.put("fullname", fullname);
							j1.put("workcell", workcell);
							j1.put("jobname", jobname);
							
							result.put(j1);		
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} while (rs.moveToNext());
			}
			rs.close();
			// 关闭数据库
			sqlitedb.close();
		} else {
			// 关闭数据库
			sqlitedb.close();
			result = null;
		}
		return result;
	}

}
