/*
 * Shows the stored contact group names in a list, next to rows for the department group and for
 * public service numbers. Searching, adding, renaming and deleting groups go through dialogs.
 * Group names live in SharedPreferences as one comma-joined string: loadGroupNames splits it to
 * feed the adapter, and containsGroup scans it for duplicates. When the stored needFlushGroup flag
 * is set, onCreate calls requestGroups, whose reply comes back on the handler with code 6.
 * saveGroupList merges fetched groups and sends one member request per group with code 7, and
 * saveGroupMembers turns member phones into contact ids through a SearchIndexer. On resume, when
 * the lock flag is on and at least ten minutes have passed since dialogDisplayTime,
 * MyCustomViewActivity is opened.
 */
package com.belrebex.txl.group;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.analytics.agent.Analytics;
import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.UsedPhoneNum;
import com.belrebex.txl.Validate;
import com.belrebex.txl.adapter.GroupNameAdapter;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.handlock.MyCustomViewActivity;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.search.SearchActivity;
import com.belrebex.txl.search.SearchIndexer;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.InnerListView;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.http.HttpClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Group extends BaseActivity
  implements View.OnClickListener
{
  private RelativeLayout deptLayout;
  private RelativeLayout dailyLayout;
  ImageView dailyIcon;
  ImageView deptIcon;
  private TextView titleView = null;
  private Button leftButton = null;
  InnerListView groupList = null;
  GroupNameAdapter groupAdapter = null;
  private ImageView searchIcon = null;
  private ImageView addIcon = null;
  /**
   * Read from preferences in onCreate. When it is true, the groups are fetched once and the flag
   * is cleared both here and in storage, so later launches skip the fetch.
   */
  public boolean needFlushGroup = false;

  /**
   * Refreshed by every loadGroupNames call with the split stored string, including the calls made
   * by containsGroup.
   */
  String[] groupNames = null;
  String selectedGroup;
  int selectedPosition;
  ScrollView scrollView;
  /**
   * Stays null until registerSkinReceiver runs, and onResume checks it so that a second receiver
   * is not registered.
   */
  GroupRefreshReceiver skinReceiver;
  RelativeLayout topBar;
  SearchIndexer contactSearcher;

  /**
   * Receives the replies of the asynchronous requests started by requestGroups and saveGroupList
   * when they are given this handler.
   */
  Handler handler = new GroupMessageHandler(this);

  /**
   * Asks for confirmation before a delete. DeleteGroupClickListener gets the list position and
   * acts on the positive button, and the negative button goes to DismissDialogListener.
   */
  void confirmDeleteGroup(int position, String groupName)
  {
    new AlertDialog.Builder(this)
      .setTitle("群组设置")
      .setMessage("是否删除该组")
      .setPositiveButton("确定", new DeleteGroupClickListener(this, position))
      .setNegativeButton("取消", new DismissDialogListener(this))
      .create().show();
  }
  /**
   * Sends the session token to the group list URL and leaves the reply to arrive on the given
   * handler tagged with code 6. Exceptions are printed and swallowed, so the caller gets no error
   * signal.
   */
  public static void requestGroups(Handler handler) {
    JSONObject params;
    try { params = new JSONObject();
      params.put("token", Validate.token);
      HttpClient.getAsync(ContactsApi.obtainGroupsUrl, 
        params, 6, handler);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Turns a member reply into contact ids. msg.obj must be a JSONArray of objects with phone and
   * name. Each phone is searched through contactSearcher, and the id of the first hit is kept as
   * an object with an id field. Phones with no hit are left out, and a JSONException stops the
   * loop and is only printed.
   */
  public static void saveGroupMembers(Message msg, Context context, SearchIndexer contactSearcher)
  {
    try { String errorMessage = "";
      JSONArray subPhoneArray = new JSONArray();
      JSONArray phoneArray = (JSONArray)msg.obj;
      for (int j = 0; j < phoneArray.length(); j++) {
        // A member without a phone contributes no id; its name goes into errorMessage, which is
        // the preference key for the writes that follow.
        if (phoneArray.getJSONObject(j).optString("phone").equals("")) {
          errorMessage = phoneArray.getJSONObject(j).optString("name");
        } else {
          JSONObject phoneNumObject = new JSONObject();
          JSONArray resultsArray = contactSearcher.search(
            phoneArray.getJSONObject(j).optString("phone"), "000");
          if ((resultsArray != null) && (resultsArray.length() > 0)) {
            // The index returns id as a string, so it is parsed to an int; a non-numeric id throws
            // NumberFormatException, which the JSONException catch does not handle.
            phoneNumObject.put("id", Integer.parseInt(resultsArray.getJSONObject(0).getString("id")));
            subPhoneArray.put(phoneNumObject);
          }
        }
        // Runs once per member and rewrites the whole array built so far, so the last write holds
        // every id matched.
        SharedPrefsUtil.putString(context, "groupMember", errorMessage, subPhoneArray.toString());
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Merges the server's groups into the stored name list and starts one member request per group.
   * finalGroupName keeps the form name1,name2, with a trailing comma. A name is appended only when
   * a comma plus the name plus a comma is absent from the list with a comma added in front, which
   * stops it from matching part of a longer name. Example: stored A,B, with incoming B then C;
   * ",A,B," contains ",B," so B is skipped, then C is appended to give A,B,C,. Each group's id is
   * saved under its name in groupId.
   */
  public static void saveGroupList(Message msg, Context context, JSONArray array, Handler handler) throws JSONException {
    String finalGroupName = SharedPrefsUtil.getString(context, "groupName", "groupName", "");
    for (int i = 0; i < array.length(); i++) {
      String groupName = array.getJSONObject(i).optString("name");
      String groupId = array.getJSONObject(i).optString("id");
      if (!("," + finalGroupName).contains("," + groupName + ","))
        finalGroupName = finalGroupName + groupName + ",";
      SharedPrefsUtil.putString(context, "groupId", groupName, groupId);
      JSONObject obj = new JSONObject();
      obj.put("token", Validate.token);
      obj.put("groupId", groupId);
      // Every member reply comes back on the handler with code 7, one per group, in whatever order
      // the requests complete.
      HttpClient.getAsync(ContactsApi.obtainUsersUrl, obj, 
        7, handler);
    }
    // The merged list is written once, after all groups have been added.
    SharedPrefsUtil.putString(context, "groupName", "groupName", finalGroupName);
  }
  // True when at least 10 minutes have passed since the dialog was last shown
  private boolean shouldShowDialog(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("State", Context.MODE_PRIVATE);
    long dialogDisplayTime = prefs.getLong("dialogDisplayTime", 0L);
    long currentTime = System.currentTimeMillis();
    // The integer division drops partial minutes, so 9 minutes 59 seconds counts as 9; with no
    // stored time the default of 0 makes the gap large and the check pass.
    int diffTime = (int)((currentTime - dialogDisplayTime) / 60000);
    return diffTime >= 10;
  }

  /**
   * Stamps the current time as dialogDisplayTime. This happens when the custom view is opened and
   * on every pause, so leaving the screen restarts the ten-minute window.
   */
  private void recordDialogTime(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("State", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong("dialogDisplayTime", System.currentTimeMillis());
    // commit writes synchronously, so the stamp is stored before the calling method goes on.
    editor.commit();
  }

  /**
   * Looks up and wires every view used later. It must run after setContentView and before
   * applyTheme or updateBackground, which use the icons, topBar and groupList set here.
   */
  private void initViews()
  {
    this.deptIcon = ((ImageView)findViewById(R.id.ivIconDept));
    this.dailyIcon = ((ImageView)findViewById(R.id.ivIconDaily));
    this.contactSearcher = new SearchIndexer();
    topBar = (RelativeLayout)findViewById(R.id.topBar);
    this.messageView = ((TextView)findViewById(R.id.tvTitle));
    this.messageView.setText("群组");

    this.leftButton = ((Button)findViewById(R.id.btnLeft));
    this.leftButton.setVisibility(View.GONE);

    groupList = ((InnerListView)findViewById(R.id.lvMainList));
    scrollView = ((ScrollView)findViewById(R.id.scrollView));
    // A cache color hint of 0 and no background let the themed layout behind the list show
    // through.
    groupList.setCacheColorHint(0);
    groupList.setBackgroundDrawable(null);
    groupList.setParentScrollView(this.scrollView);
    groupList.setMaxHeight(1000);

    // The first list comes from preferences only; groups fetched in onCreate are saved after this
    // adapter has already been built.
    List groupNameList = loadGroupNames();
    groupAdapter = new GroupNameAdapter(this, groupNameList);
    groupAdapter.getCount();
    groupList.setAdapter(groupAdapter);
    groupList.setOnItemClickListener(new GroupItemClickListener(this));
    groupList.setOnItemLongClickListener(new GroupItemLongClickListener(this));

    searchIcon = ((ImageView)findViewById(R.id.ivSearch));
    searchIcon.setOnClickListener(this);
    addIcon = ((ImageView)findViewById(R.id.ivAddGroup));
    addIcon.setOnClickListener(this);
    deptLayout = ((RelativeLayout)findViewById(R.id.rlGroupDept));
    this.deptLayout.setOnClickListener(this);
    dailyLayout = ((RelativeLayout)findViewById(R.id.rlGroupDaily));
    this.dailyLayout.setOnClickListener(this);
  }

  /**
   * Passes the mode through the static SearchActivity.searchIndex rather than an intent extra, so
   * it must be set before the activity starts; needAdd goes as an extra.
   */
  private void openSearch() {
    Intent intent = new Intent(this, SearchActivity.class);
    SearchActivity.searchIndex = 2;
    intent.putExtra("needAdd", true);
    startActivity(intent);
  }

  /**
   * Inflates the addgroup layout and hands its text field to AddGroupClickListener, which is
   * invoked by the positive button.
   */
  private void showAddGroupDialog() {
    LayoutInflater factory = LayoutInflater.from(this);
    View textEntryView = factory.inflate(
      R.layout.addgroup, null);
    final EditText etAdd = (EditText)textEntryView.findViewById(R.id.etAdd);
    new AlertDialog.Builder(this)
      .setTitle("新建群组").setView(textEntryView)
      .setPositiveButton("确定", new AddGroupClickListener(this, etAdd))
      .setNegativeButton("取消", new DismissDialogListener(this))
      .create().show();
  }

  /**
   * Opens MyCustomViewActivity with fromWhere set to alldept only when shouldShowDialog passes.
   * The time is stamped first, so a resume within ten minutes does not open it again.
   */
  private void openCustomViewIfDue() {
    if (shouldShowDialog(this)) {
      recordDialogTime(this);
      Intent intent = new Intent();
      intent.putExtra("fromWhere", "alldept");
      intent.setClass(this, MyCustomViewActivity.class);
      Timer requestTimer = new Timer();
      // The Timer runs StartActivityTask on its own thread after 400 ms, with this activity and
      // the prepared intent.
      requestTimer.schedule(new StartActivityTask(this, intent), 400L);
    }
  }

  /**
   * Reapplies the theme. ContactsApi sets the shared colors and background, and the list adapter
   * is set again. The top bar and the two icons use drawable resources for the jingdianzhuti
   * theme, and the drawables held statically on CrashApplication for any other theme.
   */
  final void applyTheme() {
    ContactsApi.applyThemeColors(this, (RelativeLayout)findViewById(R.id.rlSearch), null, null, null, null);

    // Setting the adapter again makes the list recreate its rows, so they pick up the new theme.
    this.groupList.setAdapter(this.groupAdapter);
    ContactsApi.applyThemeBackground(this, (RelativeLayout)findViewById(R.id.rela), null);
    String theme = SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "");
    if (theme.equals("jingdianzhuti"))
    {
      this.topBar.setBackgroundResource(R.drawable.ding);
      this.deptIcon.setBackgroundResource(R.drawable.qunzubenbumen);
      this.dailyIcon.setBackgroundResource(R.drawable.gonggongfuwu);
    } else {
      this.topBar.setBackgroundDrawable(CrashApplication.dingIcon);
      this.deptIcon.setBackgroundDrawable(CrashApplication.groupDeptBg);
      this.dailyIcon.setBackgroundDrawable(CrashApplication.publicService);
    }
  }
  /**
   * Reads the comma-joined names from the groupName preferences file and returns them in stored
   * order. Example: A,B, splits into A and B, because split drops trailing empty pieces. It also
   * points the shared PrefsHolder prefs field at this file and refreshes groupNames.
   */
  public List loadGroupNames() {
    List list = new ArrayList();

    PrefsHolder.getInstance().prefs = getSharedPreferences("groupName", Context.MODE_PRIVATE);
    this.groupNames = PrefsHolder.getInstance().prefs.getString("groupName", "")
      .split(",");
    for (int i = 0; i < this.groupNames.length; i++) {
      list.add(this.groupNames[i].replace(",", ""));
      Log.i("tu", "groupName = " + this.groupNames[i]);
    }

    return list;
  }

  /**
   * Offers rename and delete for the item at position. GroupOptionClickListener gets that
   * position, and the dialog reports the tapped entry as index 0 for rename and 1 for delete.
   */
  public void showGroupOptions(final int position)
  {
    List subNameList = new ArrayList();
    subNameList.add("重命名");
    subNameList.add("删除分组");
    ArrayAdapter subNameAdapater = new ArrayAdapter(this, 
      R.layout.list_item, R.id.tv_list_item_1, subNameList);

    new AlertDialog.Builder(this).setTitle("选择操作")
      .setAdapter(subNameAdapater, new GroupOptionClickListener(this, position)).show();
  }

  /**
   * Compares a candidate with freshly reloaded stored names using exact, case-sensitive equality
   * and stops at the first match.
   */
  public boolean containsGroup(String groupname)
  {
    boolean isChongfu = false;
    List gnameList = loadGroupNames();
    Iterator it = gnameList.iterator();
    while (it.hasNext()) {
      if (((String)it.next()).equals(groupname)) {
        isChongfu = true;
        break;
      }
    }

    return isChongfu;
  }

  /**
   * Reuses the addgroup layout; RenameGroupClickListener gets its text field and the position of
   * the group being renamed.
   */
  public void showRenameDialog(final int position) {
    LayoutInflater factory = LayoutInflater.from(this);
    final View textEntryView = factory.inflate(R.layout.addgroup, null);
    new AlertDialog.Builder(this).setTitle("重命名").setView(textEntryView)
      .setPositiveButton("确定", new RenameGroupClickListener(this, (EditText)textEntryView.findViewById(R.id.etAdd), position))
      .setNegativeButton("取消", new DismissDialogListener(this)).create().show();
  }

  /**
   * Reads the isLock flag from the State preferences, false when it was never set; onResume runs
   * the due check only while this is true.
   */
  public boolean isLocked() {
    SharedPreferences pf = getSharedPreferences("State", Context.MODE_PRIVATE);
    boolean isLock = pf.getBoolean("isLock", false);
    return isLock;
  }

  /**
   * Listens for the CHANGE_SKIN broadcast with a GroupRefreshReceiver bound to this activity;
   * onResume calls this only while skinReceiver is null.
   */
  public void registerSkinReceiver() {
    this.skinReceiver = new GroupRefreshReceiver(this);
    IntentFilter filter = new IntentFilter("com.belrebex.txl.CHANGE_SKIN");
    registerReceiver(this.skinReceiver, filter);
  }
  /**
   * For jingdianzhuti only the two icons are reset. Any other theme runs the full applyTheme,
   * which also sets the top bar, colors, background and adapter.
   */
  public void updateBackground() {
    String theme = SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "");
    if (theme.equals("jingdianzhuti"))
    {
      this.deptIcon.setBackgroundResource(R.drawable.qunzubenbumen);
      this.dailyIcon.setBackgroundResource(R.drawable.gonggongfuwu);
    } else {
      applyTheme();
    }
  }

  /**
   * Routes the four clickable views wired in initViews. The department row opens GroupDeptDetail
   * with the same fixed text as both groupName and groupID, and the daily row opens UsedPhoneNum
   * with its own fixed name.
   */
  @Override
  public void onClick(View v) { Intent intent;
    switch (v.getId()) {
    case R.id.ivSearch:
      openSearch();

      break;
    case R.id.ivAddGroup:
      showAddGroupDialog();

      break;
    case R.id.rlGroupDept:
      intent = new Intent(this, GroupDeptDetail.class);
      intent.putExtra("groupName", "本部门");
      intent.putExtra("groupID", "本部门");
      startActivity(intent);

      break;
    case R.id.rlGroupDaily:
      intent = new Intent(this, UsedPhoneNum.class);
      intent.putExtra("groupName", "公共服务号码");
      startActivity(intent);
    }
  }

  /**
   * initViews must come first, because updateBackground uses the icons it finds. The stored flag
   * is cleared right after requestGroups, so one set flag triggers exactly one fetch.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_group);
    initViews();
    this.needFlushGroup = SharedPrefsUtil.getBoolean(this, "needFlushGroup", "needFlushGroup", false);
    if (this.needFlushGroup) {
      showLoading();
      requestGroups(this.handler);
      this.needFlushGroup = false;
      SharedPrefsUtil.putBoolean(this, "needFlushGroup", "needFlushGroup", false);
    }
    updateBackground();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Registered on the first resume and unregistered only here.
    unregisterReceiver(this.skinReceiver);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean isKey = false;
    // Back is always consumed and handed to the shared back handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      ContactUtils.onBackKeyPressed(this, keyCode, event);
      isKey = true;
    } else isKey = super.onKeyDown(keyCode, event);

    return isKey;
  }

  /**
   * Also restamps dialogDisplayTime, so the ten-minute wait counts from when the user last left
   * this screen.
   */
  @Override
  protected void onPause()
  {
    super.onPause();
    Analytics.onPause(this);
    recordDialogTime(this);
  }

  /**
   * Registers the skin receiver on the first resume only; when the lock flag is on, it checks
   * whether the custom view is due.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
    Analytics.onResume(this);
    if (this.skinReceiver == null)
      registerSkinReceiver();
    if (isLocked())
      openCustomViewIfDue();
  }
}
