/*
 * Builds contact search index tables in SQLite and answers paged searches over them. The database
 * constructor drops and recreates four index tables. buildIndex and importCustomNumbers then queue
 * each row as a SELECT fragment in a per-table list. flushInsert joins a list into one INSERT ...
 * SELECT ... UNION SELECT statement once more than 200 rows wait, or when forced, so flushAll must
 * follow the last buildIndex call. search runs match through ContactDatabase once per new key,
 * keeps the sorted ids with a scan offset, and returns the next 20 contact rows for each repeated
 * key until reset clears that state.
 */
package com.belrebex.txl.search;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;

import com.belrebex.txl.contact.ContactInfo;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.AddressBookLogger;
import com.belrebex.txl.utils.StringUtil;
import com.belrebex.txl.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchIndexer
{
  private static final AddressBookLogger logger = AddressBookLogger.getInstance();
  /**
   * Queued row fragments, one list per index table. The first fragment of each batch carries the
   * column aliases, and a list is emptied only by flushInsert.
   */
  private List pinyinValues = new ArrayList(100);
  private List phoneValues = new ArrayList(100);
  private List nameValues = new ArrayList(100);
  private List customValues = new ArrayList(100);
  /**
   * Null under the no-arg constructor. The flush path executes statements on it, while search
   * reads only through ContactDatabase.
   */
  private SQLiteDatabase db = null;
  private String pinyinTable = "index_pinyin";
  private String phoneTable = "index_phone_number";
  private String nameTable = "index_chinese_name";
  private String customTable = "index_custom_number";
  /**
   * Paging state for search: the key of the current result set, its sorted matched ids, and how
   * many of them have already been returned.
   */
  private String lastKey;
  private List matchedIds;
  private String resultCountText;
  private int scanOffset;
  private int costMillis;
  List pendingValues = new ArrayList(5);
  /**
   * Set by match from the ContactDatabase search calls; when true, resultCountText gets a text
   * prefix before the count.
   */
  private boolean truncated = false;
  
  public SearchIndexer()
  {
  }
  
  /**
   * Drops and recreates the four index tables so each build starts from empty tables, then
   * rebuilds the two indexes. Each block runs in its own transaction. An exception inside one
   * block is logged, and endTransaction without setTransactionSuccessful rolls that block back,
   * while the other block still runs. The outer catch covers failures such as beginTransaction
   * itself.
   */
  public SearchIndexer(SQLiteDatabase db) {
    try {
      this.db = db;
      db.beginTransaction();
      try {
        db.execSQL("DROP TABLE IF EXISTS " + pinyinTable);
        db.execSQL("DROP TABLE IF EXISTS " + phoneTable);
        db.execSQL("DROP TABLE IF EXISTS " + nameTable);
        db.execSQL("DROP TABLE IF EXISTS " + customTable);
        
        db.execSQL("CREATE TABLE IF NOT EXISTS " + pinyinTable + " (`num` text, `userId` integer, `pinyin` text, `deptId` text)");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS " + phoneTable + " (`num` text, `userId` integer, `deptId` text, `split` text)");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS " + nameTable + " (`name` text, `userId` integer, `deptId` text)");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS " + customTable + " (`number` text,`userId` integer,`deptId` text,`custom` text, `split` text)");
        
        db.setTransactionSuccessful();
      } catch (Exception e) {
        logger.logError("Failed to cleanup original env. " + e.getMessage());
        e.printStackTrace();
      } finally {
        db.endTransaction();
      }
      
      db.beginTransaction();
      try {
        // pinyinNum indexes the num column of the pinyin table, and split indexes the split column
        // of the phone table. The plain CREATE INDEX fails if an index of that name still exists,
        // which the preceding drops rule out.
        db.execSQL("DROP INDEX IF EXISTS pinyinNum");
        
        db.execSQL("DROP INDEX IF EXISTS split");
        
        db.execSQL("CREATE INDEX pinyinNum ON " + pinyinTable + " (num)");
        
        db.execSQL("CREATE INDEX split ON " + phoneTable + " (split)");
        
        db.setTransactionSuccessful();
      } catch (Exception e) {
        logger.logError("Failed to cleanup original env. " + e.getMessage());
        e.printStackTrace();
      } finally {
        db.endTransaction();
      }
    }
    catch (Exception e) {
      logger.logWarn("Failed to create index env due to " + e.getMessage());
      e.printStackTrace();
    }
  }
  
  // Doubles single quotes so a value can sit inside an SQL string literal
  private static String escapeSql(String value) {
    return value == null ? null : value.replace("'", "''");
  }
  
  // Indexes every 3-character substring of the number
  private void addTrigrams(String number, int userId, String deptId)
  {
    if ((number == null) || (number.length() < 3)) {
      return;
    }
    // Example: "12345" has length 5, so last is 3 and i runs 0..2, queuing "123", "234" and "345",
    // each stored with the whole number.
    int last = number.length() - 2;
    for (int i = 0; i < last; i++) {
      addPhoneSplit(number, number.substring(i, i + 3), userId, deptId);
    }
  }
  

  /**
   * Same as addTrigrams but queues into the custom-number table with a custom value; remaining rows
   * are written by the forced flush in importCustomNumbers.
   */
  private void addTrigramsWithDept(String number, int userId, String deptId, String custom)
  {
    if ((number == null) || (number.length() < 3)) {
      return;
    }
    int last = number.length() - 2;
    for (int i = 0; i < last; i++) {
      addCustomNumber(number, number.substring(i, i + 3), userId, deptId, custom);
    }
  }
  
  private void addPhoneSplit(String number, String split, int userId, String deptId)
  {
    // Both the full number and the trigram are stored as T9 digits. If either converts to a blank
    // string, the row is skipped with a warning instead of queued.
    String t9num = StringUtils.toT9Digits(number);
    String t9split = StringUtils.toT9Digits(split);
    if ((StringUtil.isNotBlank(t9num)) && (StringUtil.isNotBlank(t9split))) {
      StringBuffer sql = new StringBuffer();
      // The first fragment of a batch names the columns with AS aliases, and later ones are
      // positional UNION SELECTs, giving INSERT INTO t SELECT ... AS num, ... UNION SELECT ....
      // UNION also drops duplicate rows within one batch. Because flushInsert empties the list,
      // the next row starts a new aliased batch.
      if (phoneValues.size() == 0) {
        sql.append("SELECT '").append(t9num).append("' AS num, ").append(userId).append(" AS userId, '").append(escapeSql(deptId)).append("' AS deptId, '").append(t9split).append("' AS split ");
      }
      else {
        sql.append("UNION SELECT '").append(t9num).append("',");
        sql.append(userId).append(", '");
        sql.append(escapeSql(deptId)).append("', '").append(t9split).append("'");
      }
      phoneValues.add(sql.toString());
      
      // Phone rows flush per add; custom rows do the same, with the remainder forced at the end.
      flushInsert(phoneValues, phoneTable, false);
    } else {
      logger.logWarn("invalid number " + number + " split:" + split + ", deptId:" + deptId);
    }
  }
  
  private void addCustomNumber(String number, String split, int userId, String deptId, String custom)
  {
    String t9num = StringUtils.toT9Digits(number);
    String t9split = StringUtils.toT9Digits(split);
    if ((StringUtil.isNotBlank(t9num)) && (StringUtil.isNotBlank(t9split))) {
      StringBuffer sql = new StringBuffer();
      // Same batch layout as the phone table, with the escaped custom value placed before split to
      // match the custom table's column order.
      if (customValues.size() == 0) {
        sql.append("SELECT '").append(t9num).append("' AS number, ").append(userId).append(" AS userId, '").append(escapeSql(deptId)).append("' AS deptId, '").append(escapeSql(custom)).append("' AS custom, '").append(t9split).append("' AS split ");
      }
      else {
        sql.append("UNION SELECT '").append(t9num).append("',");
        sql.append(userId).append(", '");
        sql.append(escapeSql(deptId)).append("', '").append(escapeSql(custom)).append("', '").append(t9split).append("'");
      }
      customValues.add(sql.toString());
      flushInsert(customValues, customTable, false);
    } else {
      logger.logWarn("invalid number " + number + " split:" + split + ", deptId:" + deptId);
    }
  }
  
  // Writes the pending rows in one statement once more than 200 are queued, or when forced
  private void flushInsert(List values, String tableName, boolean force)
  {
    // Example: the 201st queued fragment makes size 201, over the limit, so all 201 go out in one
    // statement. A forced flush of an empty list returns at the next check without executing
    // anything.
    if ((values.size() <= 200) && (!force)) {
      return;
    }
    if (values.size() == 0) {
      return;
    }
    StringBuffer sql = new StringBuffer();
    sql.append("INSERT INTO " + tableName + " ");
    for (int i = 0; i < values.size(); i++) {
      sql.append((String) values.get(i)).append("  ");
    }
    // The list is cleared only after execSQL returns, so a failing statement throws to the caller
    // with the batch still queued.
    db.execSQL(sql.toString());
    values.clear();
  }
  
  /**
   * Appends the set's ids to target and sorts all of target ascending, so the LinkedHashSet
   * insertion order is not kept.
   */
  private void copySorted(List target, Set source)
  {
    for (Integer id : (Set<Integer>) source) {
      target.add(id);
    }
    Collections.sort(target);
  }
  
  /**
   * Returns matched ids in up to two sorted groups. A key containing Chinese text searches only
   * the name index. Any other key searches the pinyin index with its T9 digits and lowercase form.
   * Then, only if the T9 form has at least 3 digits and fewer than 100 ids matched, the phone
   * index is searched as well, and its ids, sorted on their own, follow the pinyin ids.
   */
  private List match(String key, String deptId) {
    Set<Integer> matchedSet = new LinkedHashSet();
    List<Integer> result = new ArrayList(matchedSet.size());
    if (StringUtils.containsChinese(key))
    {
      long start_time = System.currentTimeMillis();
      truncated = ContactDatabase.searchChineseNameIndex(matchedSet, key, deptId);
      
      long cost = System.currentTimeMillis() - start_time;
      logger.logInfo("Matched chinese " + matchedSet.size() + " ids, cost : " + cost);
      
      copySorted(result, matchedSet);
    }
    else {
      String lowerKey = key.toLowerCase();
      String t9num = StringUtils.toT9Digits(key);
      
      long start_time = System.currentTimeMillis();
      truncated = ContactDatabase.searchPinyinIndex(matchedSet, t9num, lowerKey, deptId);
      
      long cost = System.currentTimeMillis() - start_time;
      logger.logInfo("Matched pinyin " + matchedSet.size() + " ids, cost : " + cost);
      
      copySorted(result, matchedSet);
      
      if ((t9num.length() >= 3) && (matchedSet.size() < 100)) {
        // The set is reused for the phone search, so it is emptied once its pinyin ids have been
        // copied into result.
        matchedSet.clear();
        
        start_time = System.currentTimeMillis();
        boolean match_status = ContactDatabase.searchPhoneIndex(matchedSet, t9num, deptId);
        truncated = (match_status || truncated);
        
        cost = System.currentTimeMillis() - start_time;
        logger.logInfo("Matched all(pinyin + phoneNum) " + matchedSet.size() + " ids, cost : " + cost);
        
        List<Integer> result2nd = new ArrayList();
        copySorted(result2nd, matchedSet);
        result.addAll(result2nd);
      }
    }
    return result;
  }
  
  /**
   * Stores the value twice: as T9 digits in num, the column pinyinNum indexes, and lowercased in
   * pinyin. buildIndex sends phones, emails, groups and tags here.
   */
  private void addPinyinRow(String pinyin, int userId, String deptId) {
    StringBuffer sql = new StringBuffer();
    if (pinyinValues.size() == 0) {
      sql.append("SELECT '").append(StringUtils.toT9Digits(pinyin)).append("' AS num, ");
      sql.append(userId).append(" AS userId, '").append(escapeSql(pinyin.toLowerCase())).append("' AS pinyin, '");
      sql.append(escapeSql(deptId)).append("' AS deptId");
    } else {
      sql.append("UNION SELECT '").append(StringUtils.toT9Digits(pinyin)).append("',");
      sql.append(userId).append(", '").append(escapeSql(pinyin.toLowerCase())).append("', '");
      sql.append(escapeSql(deptId)).append("'");
    }
    pinyinValues.add(sql.toString());
    flushInsert(pinyinValues, pinyinTable, false);
  }
  
  /**
   * Stores the escaped text unchanged. buildIndex sends the contact name and the getPhone value
   * here, with spaces already removed.
   */
  private void addNameRow(String name, int userId, String deptId) {
    StringBuffer sql = new StringBuffer();
    if (nameValues.size() == 0) {
      sql.append("SELECT '").append(escapeSql(name)).append("' AS name, ");
      sql.append(userId).append(" AS userId, '").append(escapeSql(deptId)).append("' AS deptId");
    } else {
      sql.append("UNION SELECT '").append(escapeSql(name)).append("',");
      sql.append(userId).append(", '").append(escapeSql(deptId)).append("'");
    }
    nameValues.add(sql.toString());
    flushInsert(nameValues, nameTable, false);
  }
  
  // Returns the next page of up to 20 matched ids
  private List nextPage() {
    // Example: with 45 matched ids, calls starting at offsets 0, 20 and 40 return 20, 20 and 5
    // ids, and any later call returns an empty list. matchedIds must already be set by search.
    List<Integer> result = new ArrayList(20);
    logger.logInfo("start scan from offset#" + scanOffset);
    int want_size = 20;
    for (int i = scanOffset; (i < matchedIds.size()) && (want_size > 0); want_size--) {
      result.add((Integer)matchedIds.get(i));i++;
    }
    
    scanOffset += result.size();
    return result;
  }
  
  /**
   * Blank keys throw IllegalArgumentException. A new key reruns match and starts at offset 0. A
   * repeated key only returns the next page and ignores deptId, so a changed department takes
   * effect only after reset or a different key.
   */
  public JSONArray search(String key, String deptId)
  {
    if (!StringUtil.isNotBlank(key)) {
      throw new IllegalArgumentException("search key is blank");
    }
    logger.logInfo("Start to search key " + key + ", deptId " + deptId);
    long startTime = System.currentTimeMillis();
    List<Integer> nextids = null;
    JSONArray resultRows;
    if (lastKey == null) {
      logger.logInfo("come into lastKey = null and key = " + key);
      // scanOffset is not reset here; it is 0 on a fresh instance or after reset, which is how
      // lastKey becomes null.
      lastKey = key;
      
      matchedIds = match(key, deptId);
      // Example: 37 ids without truncation give "37"; with truncation, the same count follows a
      // text prefix.
      resultCountText = (truncated ? "大于" + matchedIds.size() : new StringBuilder().append(matchedIds.size()).toString());
      
      nextids = nextPage();
    } else if (!lastKey.equals(key)) {
      logger.logInfo("come into lastKey != key and key = " + key);
      lastKey = key;
      costMillis = 0;
      truncated = false;
      matchedIds = match(key, deptId);
      resultCountText = (truncated ? "大于" + matchedIds.size() : new StringBuilder().append(matchedIds.size()).toString());
      
      scanOffset = 0;
      nextids = nextPage();
    } else if (lastKey.equals(key)) {
      logger.logInfo("come into lastKey = key and key = " + key);
      nextids = nextPage();
    }
    
    // Contact rows are loaded only for a non-empty page. costMillis is measured from the start of
    // this call, so an empty page leaves the previous cost in place.
    if (nextids.size() > 0) {
      long dbTime = System.currentTimeMillis();
      resultRows = ContactDatabase.getContactsByIdsOrdered(nextids, key);
      logger.logInfo("get data from db. want:" + nextids.size() + ", result:" + resultRows.length() + ". cost:" + (System.currentTimeMillis() - dbTime) + "ms");
      costMillis = ((int)(System.currentTimeMillis() - startTime));
    } else {
      resultRows = new JSONArray();
    }
    
    return resultRows;
  }
  
  /**
   * Nulls lastKey so the next search reruns match from offset 0, and clears the count and cost
   * values.
   */
  public void reset() {
    matchedIds = null;
    lastKey = null;
    resultCountText = "";
    scanOffset = 0;
    costMillis = 0;
  }
  
  /**
   * Each field group sits in its own try, so an exception in one group is logged and the others
   * still run; inside a loop, it abandons the rest of that array. Phones and groups longer than 20
   * characters are skipped. Rows may stay queued below the flush limit, so the caller must finish
   * with flushAll.
   */
  public void buildIndex(ContactInfo contactInfo, int userId, String deptId) {
    String[] phones = contactInfo.getPhones();
    String[] emails = contactInfo.getEmails();
    if (phones != null) {
      try {
        for (int i = 0; i < phones.length; i++) {
          if (phones[i].length() <= 20) {
            addPinyinRow(phones[i], userId, deptId);
          }
        }
      } catch (Exception e) {
        logger.logError("Failed to build index with exception " + e.getMessage());
      }
    }
    if (emails != null) {
      try {
        for (int i = 0; i < emails.length; i++) {
          addPinyinRow(emails[i], userId, deptId);
        }
      } catch (Exception e) {
        logger.logError("Failed to build index with exception " + e.getMessage());
      }
    }
    // Company, department, position, nickname, mobile, office, remark and address are all split
    // into trigrams in the phone-number table.
    try {
      addTrigrams(contactInfo.getCompany(), userId, deptId);
    } catch (Exception e) {
      logger.logError("Failed to build index with exception " + e.getMessage());
    }
    try {
      addTrigrams(contactInfo.getDepartment(), userId, deptId);
    } catch (Exception e) {
      logger.logError("Failed to build index with exception " + e.getMessage());
    }
    try {
      addTrigrams(contactInfo.getPosition(), userId, deptId);
    } catch (Exception e) {
      logger.logError("Failed to build index with exception " + e.getMessage());
    }
    try {
      addTrigrams(contactInfo.getNickname(), userId, deptId);
    } catch (Exception e) {
      logger.logError("Failed to build index with exception " + e.getMessage());
    }
    try {
      addTrigrams(contactInfo.getMobile(), userId, deptId);
    } catch (Exception e) {
      logger.logError("Failed to build index with exception " + e.getMessage());
    }
    try {
      addTrigrams(contactInfo.getOffice(), userId, deptId);
    } catch (Exception e) {
      logger.logError("Failed to build index with exception " + e.getMessage());
    }
    try {
      addTrigrams(contactInfo.getRemark(), userId, deptId);
    } catch (Exception e) {
      logger.logError("Failed to build index with exception " + e.getMessage());
    }
    try {
      addTrigrams(contactInfo.getAddress(), userId, deptId);
    } catch (Exception e) {
      logger.logError("Failed to build index with exception " + e.getMessage());
    }
    String userName = contactInfo.getName();
    if (userName != null) {
      try
      {
        // Blank names are skipped, and inner spaces are removed before storing, e.g. "a b c"
        // becomes "abc".
        if (userName.trim().length() > 0) {
          userName = userName.replaceAll(" ", "");
          addNameRow(userName, userId, deptId);
        }
      } catch (Exception e) {
        logger.logError("Failed to build index with userName " + userName + " due to " + e.getMessage());
      }
    }
    String[] groups = contactInfo.getGroups();
    String[] tags = contactInfo.getTags();
    
    if (groups != null) {
      try {
        for (int i = 0; i < groups.length; i++) {
          if (groups[i].length() <= 20) {
            addPinyinRow(groups[i], userId, deptId);
          }
        }
      } catch (Exception e) {
        logger.logError("Failed to build index with exception " + e.getMessage());
      }
    }
    if (tags != null) {
      try {
        for (int i = 0; i < tags.length; i++) {
          addPinyinRow(tags[i], userId, deptId);
        }
      } catch (Exception e) {
        logger.logError("Failed to build index with exception " + e.getMessage());
      }
    }
    
    String title = contactInfo.getPhone();
    if (title != null) {
      try
      {
        if (title.trim().length() > 0) {
          title = title.replaceAll(" ", "");
          addNameRow(title, userId, deptId);
        }
      } catch (Exception e) {
        logger.logError("Failed to build index with title " + title + " due to " + e.getMessage());
      }
    }
  }
  
  /**
   * Walks the array with i, while j, starting at groupIndex, drives the progress dialog; e.g.
   * groupIndex 10 with three entries reports 10, 11 and 12. Only entries whose field passes
   * SearchActivity.isDigits are indexed, and the forced flush at the end writes the remaining
   * custom rows.
   */
  public void importCustomNumbers(JSONArray customNumbers, ProgressDialog progressDlg, int groupIndex)
  {
    try {
      int i = 0; for (int j = groupIndex; i < customNumbers.length(); j++) {
        progressDlg.setProgress(j);
        String number = customNumbers.getJSONObject(i).optString("field");
        String scontact_id = customNumbers.getJSONObject(i).optString("id");
        String scustom = customNumbers.getJSONObject(i).optString("custom");
        String deptId = customNumbers.getJSONObject(i).optString("deptid");
        if (SearchActivity.isDigits(number)) {
          // parseInt throws NumberFormatException for a non-integer id. Only JSONException is
          // caught below, so that exception leaves the method before the final flush.
          int contact_id = Integer.parseInt(scontact_id);
          addTrigramsWithDept(number, contact_id, deptId, scustom);
        }
        
        i++;
      }
      
      flushInsert(customValues, customTable, true);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
  
  public String getResultCountText()
  {
    return resultCountText;
  }
  
  public String getCostText() {
    return StringUtils.formatSeconds(costMillis);
  }
  
  /**
   * Forces out the pinyin, phone and name queues; the custom-number queue is flushed by
   * importCustomNumbers instead.
   */
  public void flushAll() {
    flushInsert(pinyinValues, pinyinTable, true);
    flushInsert(phoneValues, phoneTable, true);
    flushInsert(nameValues, nameTable, true);
  }
}
