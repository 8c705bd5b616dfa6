/*
 * Runs lookups on a SQLiteDatabase handed in by the caller: loading name/phone pairs from a table,
 * a fuzzy search over allPhone, and an area lookup by number prefix. Each method checks the
 * database for null first and then returns null, so callers can tell "no database" from "no
 * match". The database is never opened or closed here; its owner controls its lifetime.
 */
package com.belrebex.txl.contacts;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrebex.txl.contact.KeyValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsCache {
	private SQLiteDatabase database;
	
	public ContactsCache(SQLiteDatabase database) {
		this.database = database;
	}
	
	/**
	 * Reads every row of tableName into KeyValue items in cursor order, with column name as key
	 * and column phone as value.
	 */
	public ArrayList loadKeyValues(String tableName) {
		ArrayList result = null;
		if (database != null) {
			Cursor cursor = database.rawQuery("SELECT * FROM " + tableName, null);
			String type;
			String phone;
			result = new ArrayList();
			
			long queryStart = System.currentTimeMillis();
			while (cursor.moveToNext()) {
				KeyValue keyValue = new KeyValue();
				type = cursor.getString(cursor.getColumnIndex("name"));
				phone =  cursor.getString(cursor.getColumnIndex("phone"));
				keyValue.setKey(type);
				keyValue.setValue(phone);
				result.add(keyValue);
			}
			cursor.close();
			long queryEnd = System.currentTimeMillis();
			long queryTime = queryEnd - queryStart;
		}
		return result;
	}
	
	
	/**
	 * Matches searchName as a substring of name, phone or allPinyin, or exactly against
	 * simplePinyin: "zs" matches a row whose simplePinyin is exactly "zs", while "ang" matches any
	 * row containing it in name, phone or allPinyin.
	 */
	public JSONArray searchDailyPhones(String searchName) {
		JSONArray searchResult = null;
		JSONArray jsonList = new JSONArray();
		
		if (database != null) {
			Cursor cursor = null;
			try {
				String pattern = "%" + searchName + "%";
				cursor = database.rawQuery("select * from allPhone where name like ? or phone like ?"
						+ " or simplePinyin = ? or allPinyin like ?",
						new String[] { pattern, pattern, searchName, pattern });
				String searchSql = "select * from allPhone where name like '%" + searchName
						+ "%' or phone like '%" + searchName + "%'";
 
				if (cursor != null) {
					// Cursor非空，向前滚动游标(true:游标非空,false:游标为空)
					if (cursor.moveToFirst()) {
						while (true) {
							// Each hit is shaped like a contact search result, with empty
							// placeholder fields, one matched phone, topDept 常用号码 and flag true.
							JSONObject temp = new JSONObject();
							temp.put("name", cursor.getString(cursor.getColumnIndex("name")));
							temp.put("matchedPhones", cursor.getString(cursor.getColumnIndex("phone")));
							temp.put("id", "");
							temp.put("temp_full_nums", "");
							temp.put("title","");
							temp.put("detailMatchedPhones","");
							temp.put("isShortPinyinMatched",false);
							temp.put("searchPhoneNum","");
							temp.put("matchedPhoneNum",1);
							temp.put("deptID","");
							temp.put("topDept", "常用号码");
							temp.put("fullpinyin","");
							temp.put("flag", true);
							jsonList.put(temp);
							if (!cursor.moveToNext()) {
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e("tu", "Failed to search daliy phone by " + searchName + "cause:" + e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// 出错时也返回已收集的结果
			searchResult = jsonList;
		}
		return searchResult;
	}
	
	/**
	 * Looks up the area for the first seven characters of phone; if several rows match, the last
	 * one read wins.
	 */
	public String getPhoneArea(String phone) {
		// 查询到的归属地
		String strScope = null;
		Cursor cursor = null;
		if (database != null) {
			strScope = "";
			try {
				// A null phone or one shorter than seven characters throws inside this try, so the
				// result is "" rather than an exception; "" also means no match, and null means no
				// database.
				cursor = database.rawQuery("select * from phone_location where _id = ?",
						new String[] { phone.substring(0, 7) });
				if (cursor != null) {
					// Cursor非空，向前滚动游标(true:游标非空,false:游标为空)
					if (cursor.moveToFirst()) {
						while (true) {
							strScope = cursor.getString(cursor.getColumnIndex("area"));
							if(!cursor.moveToNext()) {
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return strScope;
	}
}
