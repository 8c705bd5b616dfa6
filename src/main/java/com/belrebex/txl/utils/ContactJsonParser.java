/*
 * Turns the organisation JSON text into a DeptSelection and, separately, into a list of
 * CustomFields. parseOrgData streams the top-level object with a JsonReader and dispatches on each
 * key. The "allUser" array becomes a Department tree: parseDepartmentTree recurses into
 * sub-departments and hands each person to parseUser. Other keys fill fields of the selection, go
 * to shared preferences, or are skipped. parseCustomFields loads the whole string with org.json
 * instead, and both entry points write to shared preferences through the given Context.
 */
package com.belrebex.txl.utils;

import android.content.Context;

import android.util.JsonReader;
import com.belrebex.txl.contact.ContactInfo;
import com.belrebex.txl.contact.CustomFields;
import com.belrebex.txl.contact.Department;
import com.belrebex.txl.contact.DeptSelection;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactJsonParser {

	/**
	 * The input must be a single JSON object. Keys may come in any order, and keys not listed
	 * below are skipped. An IOException from a value of an unexpected shape propagates to the
	 * caller.
	 */
	static public DeptSelection parseOrgData(String jsonString, Context context)
			throws IOException {

		DeptSelection ds = new DeptSelection();

		JsonReader reader = new JsonReader(new StringReader(
				jsonString));
		reader.beginObject();
		while (reader.hasNext()) {

			String name = reader.nextName();

			// Skipped in this pass because parseCustomFields reads the same key from the same
			// string.
			if (name.equals("customFieldDatas")) {
				reader.skipValue();
			} else if (name.equals("userCount")) {
				ds.setIndex(reader.nextInt());
			} else if (name.equals("allUser")) {
				// The synthetic "ROOT" department receives the top-level users and departments of
				// the "allUser" array.
				Department root = new Department();
				// Fake root
				root.setName("ROOT");
				ds.setDepartment(root);
				parseDepartmentTree(reader, root);
			} else if (name.equals("chanyong")) {
				// The code reads this value as an array but reads none of its elements.
				reader.beginArray();
				reader.endArray();
			} else if (name.equals("publicPhoneService")) {
				reader.beginArray();
				// The phone service strings are consumed so the reader can move on, and they are
				// discarded.
				while (reader.hasNext()) {
					reader.nextString();
				}
				reader.endArray();
			} else if (name.equals("orgDataVersions")) {
				parseOrgVersions(reader, ds);
			} else if (name.equals("frequentDept")) {
				ds.setName(reader.nextString());
			} else if (name.equals("frequentUsers")) {
				reader.beginArray();
				while (reader.hasNext()) {
					ds.addSelectedUser(reader.nextString());
				}
				reader.endArray();
			} else if (name.equals("orgName")) {
				// The organisation name goes to shared preferences, not onto the returned
				// selection.
				SharedPrefsUtil.putString(context, "orgName", "orgName",
						reader.nextString());
			} else {

				reader.skipValue();
			}
		}
		reader.endObject();

		return ds;
	}

	/**
	 * Reads the rest of a user object whose "id" name and value the caller has already consumed.
	 * It stops at the object's end and leaves endObject to the caller. Each key goes to the setter
	 * shown, for example "title" to setPhone and "shortNum" to setOffice. The four pinyin keys are
	 * read as string arrays, and any other key is read with nextString.
	 */
	private static ContactInfo parseUser(JsonReader reader)
			throws IOException {
		ContactInfo contact = new ContactInfo();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("username")) {
				contact.setName(reader.nextString());
			}

			else if (name.equals("email")) {
				contact.setEmail(reader.nextString());
			} else if (name.equals("title")) {
				contact.setPhone(reader.nextString());
			} else if (name.equals("workCellPhone")) {
				contact.setCompany(reader.nextString());
			} else if (name.equals("personalCellPhone")) {
				contact.setDepartment(reader.nextString());
			} else if (name.equals("workingPhone")) {
				contact.setPosition(reader.nextString());
			} else if (name.equals("homePhone")) {
				contact.setMobile(reader.nextString());
			} else if (name.equals("shortNum")) {
				contact.setOffice(reader.nextString());
			} else if (name.equals("virtualCellPhone")) {
				contact.setAddress(reader.nextString());
			} else if (name.equals("workPhone2")) {
				contact.setNickname(reader.nextString());
			} else if (name.equals("shortNum2")) {
				contact.setRemark(reader.nextString());
			} else if (name.equals("firstPinyin")) {
				contact.setEmails(readStringArray(reader));
			} else if (name.equals("pinyin")) {
				contact.setPhones(readStringArray(reader));
			} else if (name.equals("tPinyin")) {
				contact.setGroups(readStringArray(reader));
			} else if (name.equals("tFirstPinyin")) {
				contact.setTags(readStringArray(reader));
			} else {
				// ignore
				reader.nextString();
			}
		}
		return contact;
	}

	/**
	 * Reads an array whose elements are objects of two shapes. If an object's first name is "id",
	 * it is a user. Otherwise that first name is a sub-department name and its value is a nested
	 * array. For example, [{"id":"7","username":"A"},{"Sales":[...]}] adds user A to dept and adds
	 * a "Sales" department that is filled recursively.
	 */
	private static void parseDepartmentTree(JsonReader reader,
			Department dept) throws IOException {
		reader.beginArray();
		try {
			while (reader.hasNext()) {
				reader.beginObject();
				String peerName = reader.nextName();
				if (peerName.equals("id")) {
					reader.nextString(); // id
					ContactInfo user = parseUser(reader);
					dept.addUser(user);
					reader.endObject();
				} else {
					Department subDepartment = new Department();
					subDepartment.setName(peerName);
					dept.addSubDepartment(subDepartment);
					parseDepartmentTree(reader, subDepartment);
					reader.endObject();
				}

			}
		} catch (Exception e) {
			// An exception inside the loop is printed and ends the loop, after which endArray is
			// still attempted.
			e.printStackTrace();
		}
		reader.endArray();
	}

	private static void parseOrgVersions(JsonReader reader,
			DeptSelection ds) throws IOException {
		// Copies each name and string value into the selection's extras; for example
		// {"users":"12"} becomes putExtra("users", "12").
		reader.beginObject();
		while (reader.hasNext()) {
			ds.putExtra(reader.nextName(), reader.nextString());
		}
		reader.endObject();
	}

	/**
	 * Element 0 of "customFieldDatas" is saved raw in preferences, and elements 1 onward each
	 * become one CustomFields. "username" sets the id, "orgName" sets the organisation name, and
	 * every other key is kept as a key/value pair. On a JSONException the list holds whatever was
	 * added before it. An empty array fails at getJSONObject(0), so the method returns an empty
	 * list.
	 */
	public static List parseCustomFields(String jsonString, Context context) {
		List<CustomFields> customKeysList = null;
		try {
			customKeysList = new ArrayList<CustomFields>();
			JSONObject obj = new JSONObject(jsonString);
			JSONArray jsonArray = obj.getJSONArray("customFieldDatas");
			int arrCount = jsonArray.length();
			SharedPrefsUtil.putString(context, "Customfield", "Customfield",
					obj.getJSONArray("customFieldDatas").getJSONObject(0)
							.toString());
			for (int i = 1; i < arrCount; i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				String keys[] = ContactUtils.getJsonKeys(item, item.length());
				CustomFields cf = new CustomFields();

				for (int j = 0; j < keys.length; j++) {
					// Keys returned as null by getJsonKeys are skipped.
					if (keys[j] != null) {
						if (keys[j].equals("username")) {
							cf.setId(item.getString(keys[j]));
						} else if (keys[j].equals("orgName")) {
							cf.setOrgName(item.getString(keys[j]));
						} else {
							cf.putKeyAndValue(keys[j], item.getString(keys[j]));
						}
					}
				}
				customKeysList.add(cf);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return customKeysList;
	}

	/**
	 * Each string is trimmed, and an empty JSON array yields a zero-length array.
	 */
	private static String[] readStringArray(JsonReader reader)
			throws IOException {
		List<String> result = new ArrayList<String>(5);
		reader.beginArray();
		while (reader.hasNext()) {
			result.add(reader.nextString().trim());
		}
		reader.endArray();
		return result.toArray(new String[result.size()]);
	}

}
