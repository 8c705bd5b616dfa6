/*
 * Provides static data access over one on-device SQLite database that holds an address list, a
 * department tree, search index tables, custom fields, business cards and notes. Each method calls
 * openDatabase first, which lazily opens one shared connection; that connection stays in a static
 * field until closeDatabase clears it. Contact search runs in two stages: searchPhoneIndex,
 * searchPinyinIndex and searchChineseNameIndex fill a caller-owned set of user ids capped at 100,
 * then buildContactMap loads those rows and annotates them with match data that
 * filterSearchResults and getContactsByIdsOrdered use to filter and order. Several outputs depend
 * on the static Loading.sendType (1 or 2) to choose between the work cell number and the virtual
 * number. Query methods log and swallow failures and return empty or partial results, while the
 * plain execSQL write methods let exceptions reach the caller.
 */
package com.belrebex.txl.contacts;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.Loading;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.alldepartment.AllDept;
import com.belrebex.txl.callservice.BootBroadcastReceiver;
import com.belrebex.txl.search.SearchIndexer;
import com.belrebex.txl.utils.AddressBookLogger;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.PinyinHelper;
import com.belrebex.txl.utils.StringUtil;
import com.belrebex.txl.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *   聯系人数据库辅助类:
 */
public class ContactDatabase {
	public static boolean searchEnabled = true;
	/**
	 * Incremented by getUserByPhone for each exact phone match. This class never resets it, and
	 * getUserByPhone treats exactly 1 as a unique hit, so its value before a lookup changes the
	 * outcome.
	 */
	public static int matchCount = 0;
	/**
	 * Shared by every method. It is opened on demand by openDatabase and set back to null by
	 * closeDatabase, so any later call reopens it.
	 */
	private static SQLiteDatabase database;

	/**
	 * Maps the first three characters of a deptID, taken with StringUtils.firstThreeChars, to the
	 * name returned by getTopDeptName. buildContactMap fills it so that users under the same
	 * prefix skip the walk up the parent chain. Entries persist for the life of the class.
	 */
	private static Map deptTopNameCache = new HashMap();

	/**
	 * Shared instance used by getUserByPhone, which calls reset after each search.
	 * refreshCustomFieldIds creates its own instance instead.
	 */
	private static SearchIndexer searchEngine = new SearchIndexer();

	private static final AddressBookLogger logger = AddressBookLogger.getInstance();

	/**
	 * getColumnIndex returns -1 when the column is absent from the result, so every column read
	 * through here must appear in the query's select list or come from select *.
	 */
	private static String readColumn(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}

	/*
	 * 将参数转为 sql 绑定参数，null 与字符串拼接时一样按 "null" 处理
	 */
	private static String[] toArgs(Object... values) {
		// Converts each value with String.valueOf, so toArgs(7, 20) yields {"7", "20"}; the array
		// length always equals the number of values passed.
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}

	/*
	 * 根据用户id获取联系人详细信息
	 */
	public static JSONArray getContactById(int userId) {
		// Returns a JSON array, normally with zero or one entry, for one user. The inner join on
		// department drops a user whose deptID has no department row, which gives an empty array.
		Cursor cursor = null;
		openDatabase();
		JSONArray jsonarray = new JSONArray();
		try {
			// The int id is concatenated directly into the SQL, while the department name comes
			// from the join condition a.deptID = d.deptid.
			cursor = database.rawQuery("select a.fullname,a.workcell,a.privatecell,a.workphone,a.workphone2,a.homephone,a.shortphone,a.shortphone2,a.virtualCellPhone, a.email, a.title ,d.departname, a.deptID from address_list as a, department as d where a.id ="
					+ userId + " and a.deptID=d.deptid", null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					JSONObject jsonobject = new JSONObject();
					// The "id" value is the int argument itself and is not read back from the
					// cursor.
					jsonobject.put("id", userId);
					jsonobject.put("fullname", readColumn(cursor, "fullname"));
					jsonobject.put("workcell", readColumn(cursor, "workcell"));
					jsonobject.put("privatecell", readColumn(cursor, "privatecell"));
					jsonobject.put("workphone", readColumn(cursor, "workphone"));
					jsonobject.put("workphone2", readColumn(cursor, "workphone2"));
					jsonobject.put("homephone", readColumn(cursor, "homephone"));
					jsonobject.put("shortphone", readColumn(cursor, "shortphone"));
					jsonobject.put("shortphone2", readColumn(cursor, "shortphone2"));
					jsonobject.put("virtualCellPhone", readColumn(cursor, "virtualCellPhone"));
					jsonobject.put("email", readColumn(cursor, "email"));
					jsonobject.put("title", readColumn(cursor, "title"));
					jsonobject.put("departname", readColumn(cursor, "departname"));
					jsonobject.put("deptID", readColumn(cursor, "deptID"));
					jsonarray.put(jsonobject);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// A failure part way through leaves the rows already built in the returned array.
			logger.logError("Failed to get contacts by userId " + userId + ". cause:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return jsonarray;
	}

    /**
     * Lists the direct child departments of deptId, each with its pid set to deptId, and puts the
     * users sitting directly in deptId in front of them. Users are merged only when both lists are
     * non-empty. For example, 3 users and 2 children give 5 entries with the users first, but 3
     * users and no children give an empty array.
     */
    public static JSONArray getDeptTreeContacts(String deptId) {
        Cursor cursor = null;
        JSONArray jsonarray = new JSONArray();
        // Users are read before the child departments. getUsersInDept opens the database itself,
        // so the openDatabase call that follows finds the connection already open.
        JSONArray deptUsers = getUsersInDept(deptId);
        openDatabase();
        try {
            // 查询子部门
            cursor = database.rawQuery("select deptid, departname, num from department where pid = ?", toArgs(deptId));
            // Each child row carries deptid, departname and num as stored text. User rows from
            // queryUsersBySql carry isUser = true instead, and that flag tells the two kinds apart
            // after the merge.
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    JSONObject jsonobject = new JSONObject();
                    jsonobject.put("departname", readColumn(cursor, "departname"));
                    jsonobject.put("deptid", readColumn(cursor, "deptid"));
                    jsonobject.put("num", readColumn(cursor, "num"));
                    jsonobject.put("pid", deptId);
                    jsonarray.put(jsonobject);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logger.logError("Failed to get sub department by parent deptId " + deptId  + ". cause:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        JSONArray concatedArray;
        // 合并部门和用户联系人
        if (jsonarray.length() > 0 && deptUsers.length() > 0) {
            logger.logInfo("put " + deptUsers.length() + " for dept " + deptId);
            concatedArray = new JSONArray();
            try {
                for (int i = 0, size = deptUsers.length(); i < size; i++) {
                    concatedArray.put(deptUsers.get(i));
                }
                for (int i = 0, size = jsonarray.length(); i < size; i++) {
                    concatedArray.put(jsonarray.get(i));
                }
            } catch (Exception e) {
                // If copying fails part way, the merged array keeps the entries already copied and
                // is still returned.
                logger.logWarn("Failed to put users to department list due to " + e.getMessage());
            }
        } else {
            concatedArray = jsonarray;
        }

        return concatedArray;
    }
    /*分页获取部门下的人员*/
    public static JSONArray getDeptContactsPage(String deptID, int pageIndex) {
        // pageIndex is a row offset rather than a page number. Each call returns up to 20 rows
        // starting there, so pageIndex 40 yields rows 41 to 60.
        String query = "select a.id,a.fullname,a.workcell,a.title from address_list as a where a.deptID = ? limit " + pageIndex + ", 20";
        return queryUsersBySql(query, toArgs(deptID), deptID);
    }
	 /**
     * 按 sql 查询联系人，根据发送类型选择工作号码或虚拟号码
     * @param sql
     * @param deptID
     * @return JSONArray
     */
    public static JSONArray queryContactsBySql(String sql, String deptID) {
        // Passes no bind arguments, so the given sql must contain no placeholders.
        return queryContactsBySql(sql, null, deptID);
    }

    private static JSONArray queryContactsBySql(String sql, String[] args, String deptID) {
        // Builds id/fullname/title/workcell entries. The sql must select id, fullname, title,
        // workcell and virtualCellPhone, because all five are read.
        Cursor cursor = null;
        openDatabase();
        JSONArray jsonarray = new JSONArray();
        try {
            cursor = database.rawQuery(sql, args);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        JSONObject jsonobject = new JSONObject();
                        jsonobject.put("id", readColumn(cursor, "id"));
                        jsonobject.put("fullname", readColumn(cursor, "fullname"));
                        jsonobject.put("title", readColumn(cursor, "title"));
                        String virtualTelNum = readColumn(cursor, "virtualCellPhone");
                        String workcell = readColumn(cursor, "workcell");
                        // A virtual number counts only when it is non-empty and at least 3
                        // characters long. In that case sendType 1 keeps the work cell, sendType 2
                        // puts the virtual number under "workcell", and any other sendType sets no
                        // workcell at all. A shorter virtual number always falls back to the work
                        // cell.
                        if ((StringUtil.isNotEmpty(virtualTelNum)) && virtualTelNum.length() >= 3) {
                            if (Loading.sendType == 1) {
                                jsonobject.put("workcell", workcell);
                            }

                            if (Loading.sendType == 2) {
                                jsonobject.put("workcell", virtualTelNum);
                            }
                        } else {
                            jsonobject.put("workcell", readColumn(cursor, "workcell"));
                        }
                        // Rows whose chosen workcell is empty are dropped. A missing workcell key
                        // makes getString throw, and the outer catch then ends the scan with the
                        // rows collected so far.
                        String workCell = jsonobject.getString("workcell");
                        if (StringUtil.isNotEmpty(workCell)) {
                            jsonarray.put(jsonobject);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            logger.logError("Failed to get contacts by deptId " + deptID  + ". cause:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return jsonarray;
    }
	// 的到自定义字段列表
	public static JSONArray searchCustomFields(String value, String custom, String name) {
		// Matches name and custom exactly and returns only the "field" values that contain value.
		// Any % or _ inside value act as LIKE wildcards.
		Cursor cursor = null;
		JSONArray jsonarray = new JSONArray();
		openDatabase();
		try {
			cursor = database.rawQuery("select * from custom_field where name = ? and custom = ? and field like ?", toArgs(name, custom, "%" + value + "%"));
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("field", readColumn(cursor, "field"));
					jsonarray.put(jsonobject);
				}while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to get All names cause:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return jsonarray;
	}
	/*
	 * 通过搜素得到的Ids获取信息
	 */
	public static JSONArray getContactsByIds(List ids) {
		// Loads full contact details for a list of ids joined into an IN clause. Rows come back in
		// database order, not in list order, and a user without a matching department row is left
		// out by the join.
		Cursor cursor = null;
		openDatabase();
		JSONArray jsonarray = new JSONArray();
		try {
			String sql = "select a.id, a.fullname,a.workcell,a.privatecell,a.workphone," +
					"a.workphone2,a.homephone,a.shortphone,a.shortphone2,a.virtualCellPhone, a.email, a.title ,d.departname from address_list as a, department as d where a.id in (" +
					ContactUtils.join(ids, ",") + ") and a.deptID=d.deptid";
			cursor = database.rawQuery(sql, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					JSONObject jsonobject = new JSONObject();
					// Here "id" is stored as an int, whereas buildContactMap stores it as a
					// string.
					jsonobject.put("id", cursor.getInt(cursor.getColumnIndex("id")));  //return int type
					jsonobject.put("fullname", readColumn(cursor, "fullname"));
					// The "workcell" value depends on Loading.sendType; see putWorkcellField.
					putWorkcellField(jsonobject, cursor);
					jsonobject.put("privatecell", readColumn(cursor, "privatecell"));
					jsonobject.put("workphone", readColumn(cursor, "workphone"));
					jsonobject.put("workphone2", readColumn(cursor, "workphone2"));
					jsonobject.put("homephone", readColumn(cursor, "homephone"));
					jsonobject.put("shortphone", readColumn(cursor, "shortphone"));
					jsonobject.put("shortphone2", readColumn(cursor, "shortphone2"));
					jsonobject.put("virtualCellPhone", readColumn(cursor, "virtualCellPhone"));
					jsonobject.put("email", readColumn(cursor, "email"));
					jsonobject.put("title", readColumn(cursor, "title"));
					jsonobject.put("departname", readColumn(cursor, "departname"));
					jsonarray.put(jsonobject);
				}while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to get contacts by userIds " + ids + ". cause:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return jsonarray;
	}
	public static JSONArray getContactsByIdsOrdered(List ids, String query) {
		// Returns buildContactMap entries in the order of ids and skips ids that have no
		// address_list row. A duplicate id puts the same object into the result twice.
		openDatabase();
		JSONArray sortedResults = new JSONArray();
		Map resultMap = buildContactMap(ids, query);

		// The ids list must hold Integer objects. buildContactMap keys its map by Integer, and the
		// cast in this loop fails on any other element type.
		for (Integer id : (List<Integer>) ids) {
			JSONObject resultObject = (JSONObject) resultMap.get(id);
			if (resultObject != null) {
				sortedResults.put(resultObject);
			}
		}

		return sortedResults;
	}
	/*
	 *	根据id升序排序
	 */
	public static JSONArray sortContactsById(JSONArray jarray) {
		// Re-orders entries by numeric id, for example ids "10" and "9" come out as 9 then 10. An
		// entry whose id does not parse is skipped.
		List ids = new ArrayList();
		HashMap map = new HashMap();
		JSONArray data = new JSONArray();

		for (int i = 0; i < jarray.length(); i++) {
			try {
				// optString accepts an id stored as either a number or text. A non-numeric id
				// throws NumberFormatException, and the catch below discards that entry only.
				int id = Integer.parseInt(jarray.getJSONObject(i).optString("id"));
				map.put(id, jarray.getJSONObject(i));
				ids.add(id);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// With duplicate ids the map keeps only the last object, but the list holds the id twice,
		// so that object is emitted twice and the earlier one is lost.
		Collections.sort(ids);
		for (Integer id : (List<Integer>) ids) {
			data.put(map.get(id));
		}

		return data;
	}
	public static void closeDatabase() {
		// Once closed, the next call to any method reopens the connection through openDatabase.
		if (database != null) {
			database.close();
			database = null;
		}
	}

	public static void insertNotesMember(int userId, String userName, String memberStuta, String noteName ,String noteHostName, String workcellPhone) {
		// Inserts six values by position, so notes_add_member must have exactly six columns in
		// this order. No exception is caught here, so an SQL failure reaches the caller.
		openDatabase();
		String sql = "INSERT INTO notes_add_member VALUES (?, ?, ?, ?, ?, ?)";
		database.execSQL(sql, toArgs(userId, userName, memberStuta, noteName, noteHostName, workcellPhone));
	}
	/*
	 * 递归获取所有部门
	 */
	private static void collectSubDeptIds(SQLiteDatabase db, String deptId, List out) {
		// Appends every descendant of deptId to out in pre-order by level, for example A→{B,C} and
		// B→{D} with out=[A] gives [A,B,C,D]. Because out also serves as the visited list, a
		// repeated id or a cycle in pid links cannot recurse forever.
		Cursor cursor = db.rawQuery("select deptid from department where pid = ?", toArgs(deptId));
		List childDepts = new ArrayList();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String subDeptId = readColumn(cursor, "deptid");
					if (!out.contains(subDeptId)) {
						out.add(subDeptId);
						childDepts.add(subDeptId);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		// The cursor is closed before recursing, so each level keeps at most one cursor open at a
		// time.
		if (childDepts.size() > 0) {
			for (String childDeptId : (List<String>) childDepts) {
				collectSubDeptIds(db, childDeptId, out);
			}
		}
	}

	public static void updateNotePriority(String id,int priority,int alarmTime) {
		// All three values are bound as text through toArgs. No exception is caught here.
		openDatabase();
		String sql = "UPDATE receive_notes set priority = ? , alertTime = ? where id = ?";
		database.execSQL(sql, toArgs(priority, alarmTime, id));
	}

	public static void updateCardNameOrg(String phones, String name, String logoUrl, String orgName) {
		// The arguments are listed in the statement's column order, which differs from the
		// parameter order; phones is matched exactly.
		openDatabase();
		String sql = "UPDATE business_card set name = ? , orgName = ?, logoUrl = ? where phones = ?";
		logger.logInfo("sql = " + sql.toString());
		database.execSQL(sql, toArgs(name, orgName, logoUrl, phones));
	}

	public static void insertNoteRecord(String table, String id, String hostName, String noteContent,int alertTime,int priority,
			String finishTime, String myself, String noteState) {
		// receive_notes takes eight positional values ending with noteState, and release_notes
		// takes seven without it. Only these two table names build a statement.
		openDatabase();
		String sql = "";
		String[] args = new String[0];
		if (table.equals("receive_notes")) {
			sql = "INSERT INTO "+ table +" VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
			args = toArgs(id, hostName, noteContent, alertTime, priority, finishTime, myself, noteState);
		} else if(table.equals("release_notes")) {
			sql = "INSERT INTO " + table + " VALUES (?, ?, ?, ?, ?, ?, ?)";
			args = toArgs(id, hostName, noteContent, alertTime, priority, finishTime, myself);
		}
		database.execSQL(sql, args);
	}

	public static void insertCardRecord(String cardName, String cardPhone, String cardGroup, String logoUrl,String cardOrgName,
						String table) {
		// business_card takes five values including cardOrgName. Any other table name gets four
		// values without it, so that table must have exactly four columns.
		openDatabase();
		String sql = "";
		String[] args;
		if (table.equals("business_card")) {
			sql = "INSERT INTO "+ table +" VALUES (?, ?, ?, ?, ?)";
			args = toArgs(cardName, cardPhone, cardGroup, logoUrl, cardOrgName);
		} else {
			sql = "INSERT INTO " + table + " VALUES (?, ?, ?, ?)";
			args = toArgs(cardName, cardPhone, cardGroup, logoUrl);
		}
		database.execSQL(sql, args);
	}

	private static void addIfPhoneMatches(String phone, String query, List collector) {
		// Keeps a number that contains the query anywhere and is not the literal text "null". The
		// same number found in two fields is added twice.
		if (StringUtil.isNotEmpty(phone)
				&& phone.contains(query)
				&& !phone.equals("null")) {
			collector.add(phone);
		}
	}
	/*
	 *  更新通知的状态
	 */
	public static void updateMemberStatus(String id, String memberStuta, boolean flag, String workcellPhone, String reason_note) {
		// With flag true, only the note's own noteState in receive_notes is updated and
		// workcellPhone and reason_note are ignored. With flag false, the member row for that
		// phone and note id is updated, and reason_note is written only when it is non-empty.
		// reason_note must be non-null when flag is false.
		openDatabase();
		String sql = "";
		String[] args = new String[0];
		if (flag) {
			sql = "UPDATE receive_notes set noteState = ? where id = ?";
			args = toArgs(memberStuta, id);
		} else if(!flag && reason_note.equals("")) {
			sql = "UPDATE notes_add_member set memberStuta = ? where workcellPhone = ? and notes_id = ?";
			args = toArgs(memberStuta, workcellPhone, id);
		} else if(!flag && !reason_note.equals("")) {
			sql = "UPDATE notes_add_member set memberStuta = ?, reason_note = ? where workcellPhone = ? and notes_id = ?";
			args = toArgs(memberStuta, reason_note, workcellPhone, id);
		}
		database.execSQL(sql, args);
	}
	public static void putWorkcellField(JSONObject jsonobject, Cursor cursor) {
		// sendType 1 stores the work cell. sendType 2 stores the virtual number when it is
		// non-empty, otherwise the work cell. Any other value leaves "workcell" unset. Unlike
		// queryContactsBySql, this method has no minimum-length check on the virtual number.
		try {
			if (Loading.sendType == 1) {
				jsonobject.put("workcell", readColumn(cursor, "workcell"));
			}
			String virtualTelNum = readColumn(cursor, "virtualCellPhone");
			if (Loading.sendType == 2) {
				if (StringUtil.isNotEmpty(readColumn(cursor, "virtualCellPhone"))) {
					jsonobject.put("workcell", readColumn(cursor, "virtualCellPhone"));
				} else {
					jsonobject.put("workcell", readColumn(cursor, "workcell"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static boolean searchPhoneIndex(Set col, String query, String deptId) {
		// Adds the ids of users whose indexed phone number contains query anywhere to col. It
		// returns true only when the 100-entry cap stopped the scan.
		Cursor cursor = null;
		boolean maxLimitReached = false;
		openDatabase();
		// The index is keyed by the first three characters, so query needs at least three
		// characters. This line sits outside the try, so a shorter query throws to the caller.
		String indexKey = query.substring(0, 3);

		try {
			String sql;
			String[] args;
			// "000" searches the whole organisation. Any other deptId matches by prefix, so "001"
			// also covers department "00102".
			if ("000".equals(deptId)) {
				sql = "select userId, num from index_phone_number where split = ? order by num";
				args = toArgs(indexKey);
			} else {
				sql = "select userId, num from index_phone_number where split = ? and deptId like ? order by num";
				args = toArgs(indexKey, deptId + "%");
			}

			cursor = database.rawQuery(sql, args);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						// The cap counts ids that col already held from earlier searches. It is
						// checked before each row is read, so the result is true even if the
						// remaining rows would not have matched.
						if (col.size() >= 100) {
							maxLimitReached = true;
							break;
						}

						String num = readColumn(cursor, "num");
						String userId = readColumn(cursor,"userId");
						if(num.contains(query)) {
							col.add(Integer.parseInt(userId));
						} else {
							// In a do-while, continue jumps to the moveToNext condition, so this
							// branch behaves like falling through.
							continue;
						}

					} while (cursor.moveToNext());
				}
				cursor.close();
			} else {
				maxLimitReached = false;
			}
		} catch (Exception e) {
			logger.logError("Failed to search phone number with key " + query + " and dept " + deptId + ". cause:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return maxLimitReached;
	}
	/*
	 * 模糊匹配号码
	 */
	public static boolean searchPinyinIndex(Set col, String query, String t9HitKey, String deptId) {
		// Collects user ids for a digit query. When t9HitKey is all letters, a row matches if its
		// pinyin contains t9HitKey; otherwise it matches if its num starts with query. Each range
		// from buildPhoneRanges runs its own query until the 100-id cap is reached.
		Cursor cursor = null;
		openDatabase();
		boolean maxLimitReached = false;
		boolean hanChunked = StringUtils.isAllLetters(t9HitKey);
		try {
			long start = System.currentTimeMillis();
			// A query starting with "0" yields no ranges, so nothing is queried and false is
			// returned. A non-digit query makes parseLong throw, which the catch below logs.
			List phoneRanges = buildPhoneRanges(query);
			Iterator it = phoneRanges.iterator();
			while (it.hasNext()) {
				PhoneRange phoneRange = (PhoneRange) it.next();
				String sql;
				String[] args = null;
				// The range bounds are numbers concatenated into the SQL. Only the department
				// prefix is bound, and "000" means the whole organisation.
				if ("000".equals(deptId)) {
					sql = "select userId, num, pinyin from index_pinyin where num >= " + phoneRange.low + " and num <= " + phoneRange.high + " order by num";
				} else {
					sql = "select userId, num, pinyin from index_pinyin where num >= " + phoneRange.low + " and num <= " + phoneRange.high + " and deptId like ? order by num";
					args = toArgs(deptId + "%");
				}

				cursor = database.rawQuery(sql, args);
				// start is taken once before the loop, so each logged cost is the total time since
				// the first range, not the cost of this query alone.
				long cost = System.currentTimeMillis() - start;
				logger.logDebug("SQL cost = " + cost + " & hanChunked = " + maxLimitReached);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							if (col.size() >= 100) {
								maxLimitReached = true;
								break;
							}

							String num = readColumn(cursor, "num");
							String pinyin = readColumn(cursor, "pinyin");
							int userId = readIntColumn(cursor, "userId");
							// userId is read as an int and autoboxed, which matches the Integer
							// ids the other index searches add.
							if (hanChunked) {
								if (pinyin.contains(t9HitKey)) {
									col.add(userId);
								}
							} else if (num.startsWith(query)) {
                                col.add(userId);
                            }
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
				// A hit cap stops the remaining, longer ranges from being queried.
				if (maxLimitReached) {
					break;
				}
			}
		} catch (Exception e) {
			logger.logError("Failed to search pinyin with key " + query + " and dept " + deptId + ". cause:" + e.getMessage());
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return maxLimitReached;
	}
	/*
	 * 获取当前游标int
	 */
	private static int readIntColumn(Cursor cursor, String fieldName) {
		// Reads an integer column by name; the same -1 index rule as readColumn applies.
		return cursor.getInt(cursor.getColumnIndex(fieldName));
	}
	/*
	 * 获取全拼对应文字
	 */
	private static String pickMatchedValue(String query, String number, String shortNum, String pinyin) {
		// The three comma lists are parallel. The method returns the pinyin entry at the first
		// index where the short or full number contains the query, else the first pinyin entry, or
		// "" when number or pinyin is empty. For example, number "226,926", shortNum "22,92" and
		// query "92" select the second pinyin. shortNum and pinyin need at least as many entries
		// as number.
		if (StringUtil.isNotEmpty(number) && StringUtil.isNotEmpty(pinyin)) {
			String[] numsArr = number.split(",");
			String[] shortArr = shortNum.split(",");
			String[] pinArr = pinyin.split(",");
			int size = numsArr.length;
			for (int i = 0; i < size; i++) {
				if(shortArr[i].contains(query) || numsArr[i].contains(query)){
					return pinArr[i];
				}
			}
			return pinArr[0];
		} else {
			return "";
		}
	}
	/**
	 * 查询所有部门
	 * @return
	 */
	public static JSONArray getAllDepartments() {
		// Returns every department row with num converted to an int. Callers build the tree from
		// the pid values.
		Cursor cursor = null;
		openDatabase();
		JSONArray jsonarray = new JSONArray();
		try {
			cursor = database.rawQuery("select * from department", null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("deptid", readColumn(cursor, "deptid"));
					jsonobject.put("departname", readColumn(cursor, "departname"));
					jsonobject.put("pid", readColumn(cursor, "pid"));
					jsonobject.put("pinyin", readColumn(cursor, "pinyin"));
					jsonobject.put("num", readIntColumn(cursor, "num"));
					jsonarray.put(jsonobject);
				}while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to get all depatrment name cause:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return jsonarray;
	}
	public static JSONArray getUsersInDept(String deptId) {
		// Returns users sitting directly in deptId with work cell as stored and isUser set. No
		// virtual-number handling or empty-number filtering is applied.
		String sqlForUser = "select a.id,a.fullname,a.workcell,a.title from address_list as a where a.deptID = ?";
		return queryUsersBySql(sqlForUser, toArgs(deptId), deptId);
	}
	/*
	 * 本地数据库获取部门用户信息
	 */
	public static JSONArray getUsersInDeptPaged(String deptId, int lastId) {
		// lastId is a row offset with a page size of 20. Rows whose chosen workcell is empty are
		// dropped after the LIMIT is applied, so a page can hold fewer than 20 rows even when more
		// rows follow.
		String sql = "select a.id,a.fullname,a.workcell,a.title, a.virtualCellPhone from address_list as a where a.deptID = ? limit " + lastId + ", 20";
		return queryContactsBySql(sql, toArgs(deptId), deptId);
	}
	/*
	 *	获取自定义分组的字段
	 */
	public static JSONArray getCustomFieldsByName(String name, String orgNameCustom) {
		// Filters by name alone when MainActivity.orgVersionCount is 1, and also by orgName when
		// it is greater than 1. A count of 0 or less runs no query and returns an empty array.
		Cursor cursor = null;
		openDatabase();
		JSONArray jsonarray = new JSONArray();
		try {
			if (MainActivity.orgVersionCount == 1) {
				cursor = database.rawQuery("select * from custom_field where name  = ?", toArgs(name));
			} else if(MainActivity.orgVersionCount > 1){
				cursor = database.rawQuery("select * from custom_field where name  = ? and orgName = ?;", toArgs(name, orgNameCustom));
			}
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("name", readColumn(cursor, "name"));
					jsonobject.put("custom", readColumn(cursor, "custom"));
					jsonobject.put("field", readColumn(cursor, "field"));
					jsonobject.put("id", readColumn(cursor, "id"));
					jsonarray.put(jsonobject);
				}while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to search custom by " + name + "cause:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return jsonarray;
	}
	public static JSONArray filterSearchResults(List vitalIds, String query) {
		// Keeps the annotated buildContactMap entries that really match query, in the order of
		// vitalIds. An exception on any contact, such as a missing key, ends filtering and returns
		// what was kept so far.
		openDatabase();
		JSONArray data = new JSONArray();
		Map contactMap = buildContactMap(vitalIds, query);

		try {
			for (Integer userId : (List<Integer>) vitalIds) {
				JSONObject contact = (JSONObject) contactMap.get(userId);
				if (contact != null) {
					// A query containing Chinese is matched only against the contact's name, as a
					// substring.
					if (StringUtils.containsChinese(query)) {
						if (contact.getString("name").contains(query)) {
							data.put(contact);
						}
					} else {
						// Holds the comma-separated full-spelling digit strings. A contact
						// qualifies when any of them starts with the query, for example "94"
						// against "9426,7426", and the break prevents adding it twice.
						String phoneNums = contact.optString("temp_full_nums");
						boolean qualified = false;

						if (phoneNums != null) {
							String[] phones = phoneNums.split(",");
							for (String phone : phones) {
								if (phone.startsWith(query)) {
                                    qualified = true;
                                    data.put(contact);
                                    break;
                                }
							}
						}
						// Otherwise the contact is kept for a full short-pinyin match, any matched
						// phone number, a partial short match (buildContactMap stores
						// shortMatchNums only when 0 < count < total), or a case-insensitive
						// substring of the chosen full pinyin.
						if (!qualified && (contact.getBoolean("isShortPinyinMatched")
								|| contact.getInt("matchedPhoneNum") > 0
								|| contact.opt("shortMatchNums") != null
								|| contact.getString("fullpinyin").toLowerCase().contains(query.toLowerCase()))) {
                            data.put(contact);
                        }

					}
				}
			}
		} catch (Exception e) {
			logger.logError("Failed to filter search result due to " + e.getMessage());
		}

		return data;
	}
	/*
	 * IndexChineseName
	 */
	public static boolean searchChineseNameIndex(Set col, String query, String deptId) {
		// Adds ids of users whose indexed Chinese name contains query to col, scoped by department
		// prefix unless deptId is "000". The same 100-id cap as the phone search applies.
		Cursor cursor = null;
		boolean maxLimitReached = false;
		openDatabase();
		try {
			String sql;
			String[] args;
			if ("000".equals(deptId)) {
				sql = "select userId, name from index_chinese_name where name like ?";
				args = toArgs("%" + query + "%");
			} else {
				sql = "select userId, name from index_chinese_name where name like ? and deptId like ?";
				args = toArgs("%" + query + "%", deptId + "%");
			}
			cursor = database.rawQuery(sql, args);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						if (col.size() >= 100) {
							maxLimitReached = true;
							break;
						}
						String num = readColumn(cursor,"name");
						String userId = readColumn(cursor,"userId");
						// SQLite LIKE ignores ASCII letter case, but contains does not, so this
						// recheck narrows matches for Latin letters.
						if(num.contains(query)) {
							col.add(Integer.parseInt(userId));
						} else {
							continue;
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			} else {
				maxLimitReached = false;
			}
		} catch (Exception e) {
			logger.logError("Failed to search chinese name with key " + query + " and dept " + deptId + ". cause:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return maxLimitReached;
	}
	public static List getCustomFieldNames() {
		// Returns the name of every custom_field row in table order, with duplicates kept.
		Cursor cursor = null;
		List jsonarray = new ArrayList();
		openDatabase();
		try {
			cursor = database.rawQuery("select * from custom_field ", null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String name = readColumn(cursor, "name");
					jsonarray.add(name);
				}while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to get All names cause:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return jsonarray;
	}

	public static List searchCustomNumberIndex(String query, String custom) {
		// Returns ids of users whose custom number of the given custom type contains query. No cap
		// is applied, and the list is built from a HashSet, so its order is unspecified.
		Cursor cursor = null;
		Set col = new HashSet();
		openDatabase();
		String indexKey;
		// The prefilter uses the first three characters, or the whole query when it is three
		// characters or shorter, as a LIKE substring on split. The contains check below then
		// requires the full query.
		if(query.length() > 3) {
			indexKey = query.substring(0,3);
		} else {
			indexKey = query;
		}
		try {
			// Scope comes from the static AllDept.currentDeptId, which must be non-null. "000"
			// means the whole organisation; any other value matches by prefix.
			if(AllDept.currentDeptId.equals("000")) {
				cursor= database.rawQuery("select * from index_custom_number where split like ? and custom = ?", toArgs("%" + indexKey + "%", custom));
			} else {
				cursor= database.rawQuery("select * from index_custom_number where split like ? and custom = ? and deptId like ?", toArgs("%" + indexKey + "%", custom, AllDept.currentDeptId + "%"));
			}
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String custom_number = readColumn(cursor,"number");
					String userId = readColumn(cursor,"userId");
					if(custom_number.contains(query)) {
						col.add(Integer.parseInt(userId));
					} else {
						continue;
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to search custom in the model index :" + e.getMessage());
			e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new ArrayList(col);
	}

	/*
	 * 通过索引获得详细的信息
	 */
	private static Map buildContactMap(List vitalIds, String query) {
		// Loads each id's address_list row and builds a search entry keyed by Integer id. Each
		// entry holds id as a string, name, title, deptID, the top department, short and full
		// pinyin match data, the number to show, and the phone numbers that contain query. A
		// failure ends the loop but keeps the entries built so far.
		openDatabase();
		Map data = new HashMap(32, 1.0f);

		Cursor cursor = null;
		try {
			String sql = "select a.id, a.fullname,a.workcell,a.privatecell,a.workphone," +
					"a.workphone2,a.homephone,a.shortphone,a.shortphone2," +
					"a.virtualCellPhone, a.email, a.title, a.fullspellnum, a.shortspellnum, a.fullspell, a.deptID from address_list as a where a.id in (" + ContactUtils.join(vitalIds, ",") + ")";
			cursor = database.rawQuery(sql, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					String name = readColumn(cursor, "fullname");
					String title = readColumn(cursor, "title");
					String deptID = readColumn(cursor, "deptID");
					String workcell = readColumn(cursor, "workcell");
					String privatecell = readColumn(cursor, "privatecell");
					String workphone = readColumn(cursor, "workphone");
					String workphone2 = readColumn(cursor, "workphone2");
					String homephone = readColumn(cursor, "homephone");
					String shortphone = readColumn(cursor, "shortphone");
					String shortphone2 = readColumn(cursor, "shortphone2");
					String virtualCellPhone = readColumn(cursor, "virtualCellPhone");
					String fullspellnum = readColumn(cursor, "fullspellnum");
					String shortspellnum = readColumn(cursor, "shortspellnum");
					String fullspell = readColumn(cursor, "fullspell");
					JSONObject object = new JSONObject();
					object.put("id", Integer.toString(id));
					object.put("name", name);
					object.put("title", title);
					object.put("deptID", deptID);
					object.put("temp_full_nums", fullspellnum);
					object.put("fullpinyin", pickMatchedValue(query, fullspellnum, shortspellnum, fullspell));
					// The top department name is cached by deptID prefix. A miss, or a cached
					// empty name, triggers the parent walk in getTopDeptName and stores its
					// result.
					String topDeptName = (String) deptTopNameCache.get(StringUtils.firstThreeChars(deptID));
					if (StringUtil.isNotEmpty(topDeptName)) {
						object.put("topDept", topDeptName);
					} else {
						topDeptName = getTopDeptName(deptID);
						object.put("topDept", topDeptName);
						deptTopNameCache.put(StringUtils.firstThreeChars(deptID), topDeptName);
					}
					object.put("isShortPinyinMatched", false);
					// getShortMatchLength returns 0 or the query length, and totalPinyinLength is
					// the length of the first short entry. With shortspellnum "946", a
					// three-character query whose T9 digits occur gives 3 = 3, so
					// isShortPinyinMatched is true; a two-character one gives 2, which is stored
					// as shortMatchNums.
					int shortMatchNums = getShortMatchLength(shortspellnum, query);
					int totalPinyinLength = getShortPinyinLength(shortspellnum);
					if (shortMatchNums == totalPinyinLength) {
						object.put("isShortPinyinMatched", true);
					} else if (shortMatchNums > 0) {
						object.put("shortMatchNums", shortMatchNums);
					}
					// A virtual number of at least 3 characters becomes the number shown for the
					// search result; otherwise the work cell is used.
					if ((StringUtil.isNotEmpty(virtualCellPhone)) && virtualCellPhone.length() >= 3) {
						object.put("searchPhoneNum", virtualCellPhone);
					} else {
						object.put("searchPhoneNum", workcell);
					}
					List matchedNums = new ArrayList();
					// The five main number fields pass through NumberConfusedUtil.decryptIfValid
					// before matching. The two short numbers and the virtual number are matched as
					// stored.
					addIfPhoneMatches(NumberConfusedUtil.decryptIfValid(workcell), query, matchedNums);
					addIfPhoneMatches(NumberConfusedUtil.decryptIfValid(privatecell), query, matchedNums);
					addIfPhoneMatches(NumberConfusedUtil.decryptIfValid(workphone), query, matchedNums);
					addIfPhoneMatches(NumberConfusedUtil.decryptIfValid(workphone2), query, matchedNums);
					addIfPhoneMatches(NumberConfusedUtil.decryptIfValid(homephone), query, matchedNums);
					addIfPhoneMatches(shortphone, query, matchedNums);
					addIfPhoneMatches(shortphone2, query, matchedNums);
					addIfPhoneMatches(virtualCellPhone, query, matchedNums);

					object.put("matchedPhoneNum", matchedNums.size());
					// No matches shows the work cell as stored, or "". One match shows that
					// number. Several matches show a count, so three matches give "匹配3个号码".
					if (matchedNums.size() == 0) {
						object.put("matchedPhones", StringUtil.isNotEmpty(workcell) ? workcell : "");
					} else if (matchedNums.size() == 1) {
						object.put("matchedPhones", matchedNums.get(0));
					} else {
						object.put("matchedPhones", "匹配" + matchedNums.size() + "个号码");
					}
					// The comma-joined matched numbers are what getUserByPhone compares against a
					// dialled number.
					object.put("detailMatchedPhones", StringUtils.joinWithComma(matchedNums));
					data.put(id, object);
				}while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to obtain user info in search progress. cause:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return data;
	}
	/*
	 * 读取部门人员简要信息
	 */
	public static JSONArray getUsersInDeptBrief(String deptId) {
		// Same selection as getUsersInDeptPaged without paging, so the sendType choice and the
		// empty-workcell filter apply.
		String sql = "select a.id,a.fullname,a.workcell,a.title, a.virtualCellPhone from address_list as a where a.deptID = ?";
		return queryContactsBySql(sql, toArgs(deptId), deptId);
	}
	/*
	 * Custom 搜索类型
	 */
	public static List searchCustomIds(String query, String custom) {
		// Returns the "id" column of custom_field rows whose field contains query for the given
		// custom type, scoped by AllDept.currentDeptId. refreshCustomFieldIds writes those ids.
		// Duplicates are kept, and a non-numeric id ends the scan through the catch.
		Cursor cursor = null;
		List jsonarray = new ArrayList();
		openDatabase();
		Log.d("tu", "key = " + query);
		try {
			if(AllDept.currentDeptId.equals("000")) {
				cursor = database.rawQuery("select * from custom_field where field like ? and custom = ?", toArgs("%" + query + "%", custom));
			} else {
				cursor = database.rawQuery("select * from custom_field where field like ? and custom = ? and deptId like ?", toArgs("%" + query + "%", custom, AllDept.currentDeptId + "%"));
			}
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String id = readColumn(cursor, "id");
					logger.logDebug("id = " + id);
					jsonarray.add(Integer.parseInt(id));
				}while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to search custom in the model index :" + e.getMessage());
			e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Log.d("tu", "result.length() = " + jsonarray.size());
		return jsonarray;
	}

	public static JSONArray getDeptContactsRecursive(String deptId) {
		// Lists contacts in deptId and all its descendant departments, sorted by numeric id. A
		// null or empty deptId means the root "000".
		openDatabase();
		Cursor cursor = null;
		JSONArray data = new JSONArray();
		if (deptId == null || deptId.equals("")) {
			deptId = "000";
		}

		try {
			List deptIds = new ArrayList();
			deptIds.add(deptId);
			// deptIds starts with deptId itself, so the department's own users come first,
			// followed by its descendants in collection order.
			collectSubDeptIds(database, deptId, deptIds);

			if (deptIds.size() == 0) {
				deptIds.add(deptId);
			}

			for (String id : (List<String>) deptIds) {
				cursor = database.rawQuery("select a.id,a.fullname,a.workcell,a.title, a.virtualCellPhone from address_list as a " +
						"where a.deptID=? group by a.id order by a.id asc", toArgs(id));
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							String userId = readColumn(cursor, "id");
							String userName = readColumn(cursor, "fullname");
							String workcell = readColumn(cursor, "workcell");
							String virtualCell = readColumn(cursor, "virtualCellPhone");
							String title = readColumn(cursor, "title");
							JSONObject jsonobject = new JSONObject();
							JSONObject jsonobject2 = new JSONObject();

							// A user with a virtual number gets it under "shortphone", and
							// "workcell" follows sendType as in putWorkcellField. Without a
							// virtual number, the user is kept only if a work cell exists, so
							// users with neither are omitted.
							if (StringUtil.isNotEmpty(virtualCell)) {
								jsonobject2.put("id", userId);
								jsonobject2.put("fullname", userName);
								jsonobject2.put("shortphone", virtualCell);

								if (Loading.sendType == 1) {
									jsonobject2.put("workcell", workcell);
								}

								if (Loading.sendType == 2) {
									jsonobject2.put("workcell", virtualCell);
								}

								jsonobject2.put("jobname", title);
								data.put(jsonobject2);
							} else if (StringUtil.isNotEmpty(workcell)) {
								jsonobject.put("id", userId);
								jsonobject.put("fullname", userName);
								jsonobject.put("workcell", workcell);
								jsonobject.put("jobname", title);
								data.put(jsonobject);
							}
						} while (cursor.moveToNext());
					}
					// Each department's cursor is closed before the next query reuses the
					// variable, and the finally block closes the last one.
					cursor.close();
				}
			}
		} catch (Exception e) {
			logger.logWarn("Failed to get contacts by parent dept " + deptId + ". cause:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return sortContactsById(data);
	}
	/*
	 *  update custom_field id
	 */
	public static void refreshCustomFieldIds() {
		// For each custom field name, searches the whole organisation for that name and writes the
		// first hit's id and deptID into every custom_field row with that name. It uses the shared
		// connection directly and relies on getCustomFieldNames having opened it. Only
		// JSONException is caught.
		try {
			List customFieldNames = getCustomFieldNames();
			SearchIndexer searchEngine = new SearchIndexer();

			for (String customFieldName : (List<String>) customFieldNames) {
				JSONArray results = searchEngine.search(customFieldName, "000");
				if (results.length() > 0) {
                    // The first search result is taken as the owner; names with no hit keep their
                    // old id and deptid.
                    String id = results.getJSONObject(0).optString("id");
                    String deptid = results.getJSONObject(0).optString("deptID");
                    database.execSQL("update custom_field set id = ? where name = ?;", toArgs(id, customFieldName));
                    database.execSQL("update custom_field set deptid = ? where name = ?;", toArgs(deptid, customFieldName));
                }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 获取顶级部门
	 */
	public static String getTopDeptName(String key) {
		// Follows pid links upward from key and returns the name of the last department reached
		// before pid "000". For example, key "00102" → row (name B, pid "001") → row (name A, pid
		// "000") returns A. An unknown key returns "".
		Cursor cursor = null;
		try {
			String deptId = key;
			String topDeptName = "";
			openDatabase();
			boolean reachedTop;
			Set visited = new HashSet();
			visited.add(key);

			// Each step records the current row's name and moves to its parent. When no row is
			// found, deptId stays the same, the visited check fails, and the loop ends.
			do {
				try {
					cursor = database.rawQuery("select departname, pid from department where deptid = ?", toArgs(deptId));
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							topDeptName = readColumn(cursor, "departname");
							deptId = readColumn(cursor, "pid");
						}
						cursor.close();
					}
					// Stopping on an already-visited id keeps a cycle in the pid links from
					// looping forever. A null pid throws here, and the catch then returns the last
					// name found.
					reachedTop = deptId.equals("000") || !visited.add(deptId);
				} catch (Exception e) {
					logger.logError("Failed to find department name of top level by depId " + key + ". cause:" + e.getMessage());
					break;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			} while (!reachedTop);
			return topDeptName;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/*
	 * 获取所有自定义分组的信息
	 */
	public static JSONArray getAllCustomFields() {
		// Returns every custom_field row with all six columns as text.
		Cursor cursor = null;
		JSONArray jsonarray = new JSONArray();
		openDatabase();
		try {
			cursor = database.rawQuery("select * from custom_field ", null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("name", readColumn(cursor, "name"));
					jsonobject.put("custom", readColumn(cursor, "custom"));
					jsonobject.put("field", readColumn(cursor, "field"));
					jsonobject.put("id", readColumn(cursor, "id"));
					jsonobject.put("orgName", readColumn(cursor, "orgName"));
					jsonobject.put("deptid", readColumn(cursor, "deptid"));
					jsonarray.put(jsonobject);
				}while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to get All names cause:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return jsonarray;
	}
	/*
	 * 重置 CardGroup
	 */
	public static void resetCardGroup(String phones, String table) {
		// Replaces the whole CardGroup list with the single group "默认" for rows in the given table
		// whose phones match exactly.
		openDatabase();
		String sql = "UPDATE " + table + " SET CardGroup = '默认' WHERE phones = ?";
		database.execSQL(sql, toArgs(phones));
	}
	public static String getDeptName(String key) {
		// Returns only the department's own name without walking to its parent, or "" when the id
		// is absent or the query fails.
		Cursor cursor = null;
		String topDeptName = "";
		openDatabase();
		try {
			cursor = database.rawQuery("select departname, pid from department where deptid = ?", toArgs(key));
			if ((cursor != null) && cursor.moveToFirst()) {
				topDeptName = readColumn(cursor, "departname");
			}
		} catch (Exception e) {
			logger.logError("Failed to find department name of top level by depId " + key + ". cause:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return topDeptName;
	}
	/*
	 *  Update pinyin
	 */
	public static void updateDeptPinyin() {
		// Writes the second element of PinyinHelper.toPinyinPair, lower-cased, into
		// department.pinyin, which searchDepartments matches against. Rows sharing a department
		// name all receive the same value.
		Cursor cursor = null;
		openDatabase();
		try {
			cursor = database.rawQuery("select * from department", null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String deptname = readColumn(cursor, "departname");
					String pinyin = PinyinHelper.toPinyinPair(deptname)[1].toLowerCase();
					database.execSQL("update department set pinyin = ? where departname = ?;", toArgs(pinyin, deptname));
				}while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to update pinyin cause:" + e.getMessage());
			e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/*
	 *	添加名片到分组
	 */
	public static void addCardToGroup(String phones, String group) {
		// CardGroup holds group names separated by "--". For cards with these phones, group is
		// appended unless already present, so "默认--A" plus B becomes "默认--A--B".
		Cursor cursor = null;
		openDatabase();
		boolean mark = true;
		try {
			cursor = database.rawQuery("select * from business_card", null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String phoneName = "";
					if (readColumn(cursor, "phones").equals(phones)) {
						phoneName = readColumn(cursor, "CardGroup");
						String[] group_member = phoneName.split("--");
						for (String member : group_member) {
							if ( member.equals(group)) {
								mark = false;
								break;
							}
						}
						// mark is declared once outside the row loop. After any row with these
						// phones already lists the group, later rows with the same phones are not
						// appended to either.
						if (mark == true) {
							String sql = "UPDATE business_card SET CardGroup = ? WHERE phones = ?";
							database.execSQL(sql, toArgs(phoneName + "--" + group, phones));
						}
					}
				}while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to get Card Group member in the model index :" + e.getMessage());
			e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/*
	 * 获取所有未读消息
	 */
	public static String getUnreadNoteIds() {
		// Returns the ids of release_notes that have at least one member whose memberStuta is
		// empty or "unread", each followed by a comma, for example "12,15,". The order comes from
		// a HashSet and is unspecified, and any error returns what was built so far.
		Set unreadNoteIds = new HashSet();
		openDatabase();
		String noteIds = "";
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select id from release_notes", null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String note_id = readColumn(cursor, "id");
					unreadNoteIds.add(note_id);
				}while (cursor.moveToNext());
			}

			Iterator it = unreadNoteIds.iterator();
			while (it.hasNext()) {
				String noteId = (String) it.next();
				JSONArray getMembers = getNoteMembers(noteId);
				for (int i = 0; i < getMembers.length(); i++) {
					String stuta = getMembers.getJSONObject(i).optString("memberStuta");
					if(stuta.equals("") || stuta.equals("unread")) {
						noteIds = noteIds + noteId + ",";
						break;
					}
				}
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return noteIds;
	}
	/*
	 * 获取子部门
	 */
	public static JSONArray getSubDepartments(String deptId) {
		// Returns direct children as deptId/deptName pairs, which differ in key names from the
		// deptid/departname used by getDeptTreeContacts.
		Cursor cursor = null;
		openDatabase();
		JSONArray jsonarray = new JSONArray();

		try {
			cursor = database.rawQuery("select deptid, departname  from department where pid = ?", toArgs(deptId));
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String subDeptId = readColumn(cursor, "deptid");
					String subDeptName = readColumn(cursor, "departname");
					JSONObject job = new JSONObject();
					job.put("deptId", subDeptId);
					job.put("deptName", subDeptName);
					jsonarray.put(job);
				}while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to find department name of top level by depId " + deptId + ". cause:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return jsonarray;
	}
	/*
	 * 删除群组成员
	 */
	public static void removeCardFromGroup(String phones, String group) {
		// Rebuilds the group list of cards with these phones starting from "默认" and keeps every
		// other group except group. For example, "默认--A--B" minus A gives "默认--B". Removing "默认"
		// itself has no effect because it is always re-added.
		Cursor cursor = null;
		openDatabase();
		try {
			cursor = database.rawQuery("select * from business_card", null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String phoneName = "";
					if (readColumn(cursor, "phones").equals(phones)) {
						phoneName = readColumn(cursor, "CardGroup");
						String[] group_member = phoneName.split("--");
						phoneName = "默认";
						for (String member : group_member) {
							if (!member.equals(group) && !member.equals("默认")) {
								phoneName = phoneName +"--"+ member;
							}
						}
						String sql = "UPDATE business_card SET CardGroup = ? WHERE phones = ?";
						database.execSQL(sql, toArgs(phoneName, phones));
					}
				}while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to get Card Group member in the model index :" + e.getMessage());
			e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/*
	 *  通过phone获取联系信息
	 */
	public static JSONObject getUserByPhone(String phone) {
		// Resolves a phone number to one contact through the search index. It returns that contact
		// with "fullname" copied from "name", or an empty object when no unique match is found.
		Cursor cursor = null;
		long start = System.currentTimeMillis();
		JSONObject result = null;

		try {
			JSONArray searchResults;
			searchResults = searchEngine.search(phone, "000");
			logger.logInfo("array = " + searchResults.toString());
			searchEngine.reset();

			Set nameSet = new HashSet();
			boolean succ = false;
			for (int i = 0; i < searchResults.length(); i++) {
				// detailMatchedPhones comes from buildContactMap. Each entry is normalised with
				// BootBroadcastReceiver.normalizePhone before the exact comparison, and the last
				// matching contact is kept.
				String [] sipMatchedPhones = searchResults.getJSONObject(i).optString("detailMatchedPhones").split(",");
				for (int j = 0; j < sipMatchedPhones.length; j++) {
					if (phone.equals(BootBroadcastReceiver.normalizePhone(sipMatchedPhones[j]))) {
						result = searchResults.getJSONObject(i);
						// matchCount is static; the callers reset it before each lookup.
						matchCount++;
					}
					nameSet.add(searchResults.getJSONObject(i).optString("name"));
				}

			}
			// Exactly one exact match is treated as unique; more than one is not.
			if (matchCount == 1) {
				succ = true;
			} else if (matchCount > 1){
				succ = false;
			}
			// When exact matching is not unique but all returned contacts share one name, the
			// match is still accepted.
			if (!succ && searchResults.length() > 1 && nameSet.size() == 1) {
				succ = true;
			}
			if (succ) {
				result.put("fullname", result.get("name"));
				logger.logInfo("result = " + result.toString());
				return result;
			}else {
				openDatabase();
			}
		} catch (Exception e) {
			logger.logWarn("Failed to get detailed user info by phone " + phone + " due to " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The timing log runs in the finally block, so it covers the early return as well.
			long end = System.currentTimeMillis();
			logger.logInfo("Search user info by phone number " + phone + ". cost:" + (end - start) + " ms");
		}

		return new JSONObject();
	}

	private static void openDatabase() {
		// Opens or creates tongxunludb.db under StoragePaths.DATA_DIR on first use, and returns at
		// once while a connection is held.
		if (database == null) {
			database = SQLiteDatabase.openOrCreateDatabase(StoragePaths.DATA_DIR + "/" + "tongxunludb.db", null);
		}
	}
	/*
	 * 修改群组名称
	 */
	public static  void renameCardGroup(String old_name, String new_name) {
		// Rewrites every card, replacing the first occurrence of old_name in its group list. The
		// rebuilt string ends with "--", for example "默认--A" renamed A→B gives "默认--B--".
		// String.split drops trailing empty strings, so readers still see the same list.
		Cursor cursor = null;
		openDatabase();
		try {
			cursor = database.rawQuery("select * from business_card", null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String[] member_group = readColumn(cursor, "CardGroup").split("--");
					String phones = readColumn(cursor, "phones");
					for (int i = 0; i < member_group.length; i++) {
						if (member_group[i].equals(old_name)) {
							member_group[i] = new_name;
							break;
						}
					}
					String cardGroup = "";
					for (String member : member_group) {
						cardGroup += member + "--";
					}
					String sql = "UPDATE business_card SET CardGroup = ? WHERE phones = ?";
					// Rows are rewritten even when old_name is absent, and each UPDATE applies to
					// all rows sharing these phones.
					database.execSQL(sql, toArgs(cardGroup, phones));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to get Card Group member in the model index :" + e.getMessage());
			e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/*
	 * 模糊搜索部门
	 */
	public static JSONArray searchDepartments(String key) {
		// Matches departments whose name or stored pinyin contains key; pinyin is filled by
		// updateDeptPinyin.
		Cursor cursor = null;
		openDatabase();
		JSONArray jsonarray = new JSONArray();
		try {
			cursor = database.rawQuery("select * from department where departname like ? or pinyin like ?", toArgs("%" + key + "%", "%" + key + "%"));
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					JSONObject row = new JSONObject();
					row.put("departname", readColumn(cursor, "departname"));
					row.put("pid", readColumn(cursor, "pid"));
					row.put("deptid", readColumn(cursor, "deptid"));
					jsonarray.put(row);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to search depat by " + key + "cause:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return jsonarray;
	}

	public static void updateNoteContent(String id, String content) {
		// Updates only receive_notes; release_notes rows with the same id are left unchanged.
		openDatabase();
		String sql = "UPDATE receive_notes set noteContent = ? where id = ?";
		database.execSQL(sql, toArgs(content, id));
	}
	/*
	 * 读取表中所有名片信息
	 */
	public static JSONArray getCardsFromTable(String selName) {
		// The table name is concatenated into the SQL, so it must name a table with name, phones,
		// orgName and CardGroup columns.
		Cursor cursor = null;
		JSONArray jsonarray = new JSONArray();
		openDatabase();
		try {
			cursor = database.rawQuery("select * from " + selName, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					JSONObject row = new JSONObject();
					row.put("name", readColumn(cursor, "name"));
					row.put("phone", readColumn(cursor, "phones"));
					row.put("orgName", readColumn(cursor, "orgName"));
					row.put("group", readColumn(cursor, "CardGroup"));
					jsonarray.put(row);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to search custom in the model index :" + e.getMessage());
			e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return jsonarray;
	}
	/*
	 * 根据sql语句来查询
	 */
	private static JSONArray queryUsersBySql(String sql, String[] args, String deptId) {
		// Every row gets isUser = true, which is how getDeptTreeContacts callers tell users from
		// department entries after the merge.
		Cursor cursor = null;
		openDatabase();
		JSONArray jsonarray = new JSONArray();
		try {
			cursor = database.rawQuery(sql, args);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("id", readColumn(cursor, "id"));
					jsonobject.put("fullname", readColumn(cursor, "fullname"));
					jsonobject.put("workcell", readColumn(cursor, "workcell"));
					jsonobject.put("title", readColumn(cursor, "title"));
					jsonobject.put("isUser", true);
					jsonarray.put(jsonobject);
				}while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to get contacts by deptId " + deptId  + ". cause:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return jsonarray;
	}
	private static int getShortMatchLength(String shortspellnum, String query) {
		// Returns 0 for an empty shortspellnum or a query containing Chinese. Otherwise it returns
		// the full query length when the query's T9 digits occur in any comma-separated short
		// entry, so the result is only ever 0 or query.length().
		if (StringUtil.isNotEmpty(shortspellnum) && !StringUtils.containsChinese(query)) {
			int result = 0;
			String[] pinyinNums = shortspellnum.split(",");
			for (String nums : pinyinNums) {
				String key = StringUtils.toT9Digits(query);
				// An empty T9 key never counts as a match.
				if (key.length() > 0 && nums.indexOf(key) >= 0) {
					if (query.length() > result) {
						result = query.length();
					}
				}
			}
			return result;
		}

		return 0;
	}
	/**
	 * 根据电话Phone从名片中获取联系人信息
	 * @param query
	 * @return
	 */
	public static JSONObject getCardByPhone(String query) {
		// Scans every card and fills the object from the first whose phones equals query exactly.
		// deptID and title are set empty to match the shape of address-list results, and no match
		// gives an empty object.
		Cursor cursor = null;
		JSONObject jsonobject = new JSONObject();
		openDatabase();
		try {
			cursor = database.rawQuery("select * from business_card", null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String phone = readColumn(cursor, "phones");
					if(query.equals(phone)) {
						jsonobject.put("orgName", readColumn(cursor, "orgName"));
						jsonobject.put("fullname", readColumn(cursor, "name"));
						String deptId = jsonobject.optString("departname", "");
						jsonobject.put("deptID", "");
						jsonobject.put("phone", query);
						jsonobject.put("title", "");
						jsonobject.put("group", readColumn(cursor, "CardGroup"));
						break;
					}
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			logger.logError("Failed to search custom in the model index :" + e.getMessage());
			e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return jsonobject;
	}
	/**
	 * 获取当前群组名片信息
	 * @param cardGroup
	 * @return
	 */
	public static JSONArray getCardsInGroup(String cardGroup) {
		// A card is listed once for each time cardGroup appears in its "--" list, so a duplicated
		// entry adds the same object twice.
		Cursor cursor = null;
		JSONArray array = new JSONArray();
		openDatabase();
		try {
			cursor = database.rawQuery("select * from business_card", null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					JSONObject jsonobject = new JSONObject();
					String[] cardgroups = readColumn(cursor, "CardGroup").split("--");
					for (String group : cardgroups ) {
						if (group.equals(cardGroup)) {
							jsonobject.put("name", readColumn(cursor, "name"));
							jsonobject.put("phone", readColumn(cursor, "phones"));
							jsonobject.put("orgName", readColumn(cursor, "orgName"));
							jsonobject.put("group", readColumn(cursor, "CardGroup"));
							array.put(jsonobject);
						}
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to get Card Group member in the model index :" + e.getMessage());
			e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return array;
	}
	/**
	 * 获取当前名片群组成员
	 * @param cardGroup
	 * @return
	 */
	public static JSONArray getCardMembersInGroup(String cardGroup) {
		// Same membership test as getCardsInGroup, but uses the member keys username and
		// workCellPhone and an empty logoUrl.
		Cursor cursor = null;
		JSONArray array = new JSONArray();
		openDatabase();
		try {
			cursor = database.rawQuery("select * from business_card", null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					JSONObject jsonobject = new JSONObject();
					String[] cardgroups = readColumn(cursor, "CardGroup").split("--");
					for (String group : cardgroups ) {
						if (group.equals(cardGroup)) {
							jsonobject.put("username", readColumn(cursor, "name"));
							jsonobject.put("workCellPhone", readColumn(cursor, "phones"));
							jsonobject.put("orgName", readColumn(cursor, "orgName"));
							jsonobject.put("logoUrl", "");
							array.put(jsonobject);
						}
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to get Card Group member in the model index :" + e.getMessage());
			e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return array;
	}
	public static void removeGroupMember(String cardGroup) {
		// Removes cardGroup from every card and rebuilds each list starting with "默认". For
		// example, "默认--A--B" minus B gives "默认--A", and a card holding only "A" becomes "默认--A".
		Cursor cursor = null;
		openDatabase();
		try {
			cursor = database.rawQuery("select * from business_card", null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					String[] cardgroups = readColumn(cursor, "CardGroup").split("--");
					String phone = readColumn(cursor, "phones");
					String newGroup = "默认";
					for (String group : cardgroups) {
						if (!group.equals(cardGroup) && !group.equals("默认")) {
							newGroup = newGroup + "--" + group;
						}
					}
					logger.logInfo("newGroup = " + newGroup);
					String sql = "UPDATE business_card SET CardGroup = ? WHERE phones = ?";
					database.execSQL(sql, toArgs(newGroup, phone));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to get Card Group member in the model index :" + e.getMessage());
			e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * 搜索名片
	 * @param searchParam
	 * @return
	 */
	public static JSONArray searchBusinessCards(String searchParam) {
		// Matches cards whose name or phones contain the parameter as a substring.
		Cursor cursor = null;
		openDatabase();
		JSONArray jsonarray = new JSONArray();
		try {
			cursor = database.rawQuery("select * from business_card where name like ? or phones like ?", toArgs("%" + searchParam + "%", "%" + searchParam + "%"));
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("name", readColumn(cursor, "name"));
					jsonobject.put("phone", readColumn(cursor, "phones"));
					jsonobject.put("orgName", readColumn(cursor, "orgName"));
					jsonobject.put("group", readColumn(cursor, "CardGroup"));
					jsonarray.put(jsonobject);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to search BusinessCard by " + searchParam + "cause:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return jsonarray;
	}
	public static String getCardLogoUrl(String workCell) {
		// Returns the logoUrl of the last card row with these phones, or "" when none exists.
		String logoUrl = "";
		Cursor cursor = null;
		openDatabase();
		try {
			cursor = database.rawQuery("select * from business_card where phones = ?", toArgs(workCell));
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					logoUrl = readColumn(cursor, "logoUrl");
				}while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to get Card Group member in the model index :" + e.getMessage());
			e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return logoUrl;
	}

	public static JSONArray getNotesFromTable(String selName) {
		// Shared by both notes tables. "myself" is read only for receive_notes, and alertTime and
		// priority are returned as ints.
		Cursor cursor = null;
		JSONArray jsonarray = new JSONArray();
		openDatabase();
		try {
			cursor = database.rawQuery("select * from " + selName, null);
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					JSONObject row = new JSONObject();
					row.put("id", readColumn(cursor, "id"));
					row.put("hostName", readColumn(cursor, "hostName"));
					row.put("noteContent", readColumn(cursor, "noteContent"));
					row.put("finishTime", readColumn(cursor, "finishTime"));
					row.put("noteState", readColumn(cursor, "noteState"));
					row.put("alertTime", readIntColumn(cursor, "alertTime"));
					row.put("priority", readIntColumn(cursor, "priority"));
					if (selName.equals("receive_notes")) {
						row.put("myself", readColumn(cursor, "myself"));
					}
					jsonarray.put(row);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to search custom in the model index :" + e.getMessage());
			e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return jsonarray;
	}
	/*
	 * 获取当前通知的成员
	 */
	public static JSONArray getNoteMembers(String noteId) {
		// The member's userId column is returned under the key "id".
		Cursor cursor = null;
		JSONArray jsonarray = new JSONArray();
		openDatabase();
		try {
			cursor = database.rawQuery("select * from notes_add_member where notes_id = ?", toArgs(noteId));
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					JSONObject row = new JSONObject();
					row.put("id", readColumn(cursor, "userId"));
					row.put("workcellPhone", readColumn(cursor, "workcellPhone"));
					row.put("userName", readColumn(cursor, "userName"));
					row.put("memberStuta", readColumn(cursor, "memberStuta"));
					row.put("notes_id", readColumn(cursor, "notes_id"));
					row.put("reason_note", readColumn(cursor, "reason_note"));
					jsonarray.put(row);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			logger.logError("Failed to search custom in the model index :" + e.getMessage());
			e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return jsonarray;
	}

	public static void deleteNote(String id) {
		// Removes the id from both notes tables and its member rows in three independent deletes;
		// an id absent from a table deletes nothing there.
		openDatabase();
		database.delete("release_notes", "id = ?", toArgs(id));
		database.delete("receive_notes", "id = ?", toArgs(id));
		database.delete("notes_add_member", "notes_id = ?", toArgs(id));
	}

	public static String getNoteState(String id) {
		// Returns the noteState of the last matching receive_notes row, or "" when none exists or
		// the query fails.
		Cursor cursor = null;
		String state = "";
		openDatabase();
		try {
			cursor = database.rawQuery("select noteState from receive_notes where id = ?", toArgs(id));
			if ((cursor != null) && cursor.moveToFirst()) {
				do {
					state = readColumn(cursor,"noteState");
				} while (cursor.moveToNext());
			} else {
				state = "";
			}
		} catch (Exception e) {
			logger.logError("Failed to search custom in the model index :" + e.getMessage());
			e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return state;
	}
	private static int getShortPinyinLength(String shortspellnum) {
		// Length of the first comma-separated short entry, so "946,926" gives 3 and empty input
		// gives 0.
		return StringUtil.isNotEmpty(shortspellnum) ? shortspellnum.split(",")[0].length() : 0;
	}

	private static List buildPhoneRanges(String query) {
		// Turns a digit query into numeric ranges covering every number that starts with it, up to
		// 14 digits long. For "138" (length 3) this gives [138,138] followed by rangeLength 1 to
		// 11: [1380,1389] … [13800000000000,13899999999999], twelve ranges in all.
		int length = query.length();
		List ranges = new ArrayList(20);

		// A leading zero would be lost in the numeric comparison, so such queries get no ranges at
		// all.
		if (!query.startsWith("0")) {
			PhoneRange range = new PhoneRange();
			range.low = Long.parseLong(query);
			range.high = Long.parseLong(query);
			ranges.add(range);

			// A query of 14 or more digits gets only the exact range. A query too long for a long
			// makes parseLong throw.
			for (int rangeLength = 1; rangeLength < 15 - length; rangeLength++) {
				StringBuffer lowerBound = new StringBuffer(query);
				StringBuffer upperBound = new StringBuffer(query);
				for (int k = 0; k < rangeLength; k++) {
					lowerBound.append("0");
					upperBound.append("9");
				}

				PhoneRange rangex = new PhoneRange();
				rangex.low = Long.parseLong(lowerBound.toString());
				rangex.high = Long.parseLong(upperBound.toString());
				ranges.add(rangex);
			}
		}

		return ranges;
	}
}
