/*
 * Handles push broadcasts from the cn.jpush.android library. It first reloads the saved host and
 * token into MainActivity.hostName and Validate.token. It then compares the intent action with
 * constants on cn.jpush.android.b.f in turn. One action shows a news notification. Another updates
 * notes in ContactDatabase based on the message text. A third opens AllNotes. The remaining listed
 * actions do nothing.
 */
package com.belrebex.txl.notice;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belrebex.txl.MainActivity;
import com.belrebex.txl.ReleaseNotes.AllNotes;
import com.belrebex.txl.Validate;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.AddressBookLogger;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.SharedPrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	private static final AddressBookLogger log = AddressBookLogger.getInstance();
	
	private String taskId;
	private String reason;
	private String refusor;

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// These are reloaded on each broadcast so later code reading the statics sees the stored
		// values. A missing key yields an empty string.
		MainActivity.hostName = SharedPrefsUtil.getString(context, "saveHost", "HOST", "");
		Validate.token = SharedPrefsUtil.getString(context, "State", "token", "");
		if (cn.jpush.android.b.f.a.equals(intent.getAction())) {
		} else if (cn.jpush.android.b.f.b.equals(intent.getAction())) {
		} else if (cn.jpush.android.b.f.e.equals(intent.getAction())) {
			//如果是资讯
			try {
				// This checks whether the top task's activity belongs to com.belrebex.txl.
				if (!((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getPackageName().equals("com.belrebex.txl")) {
					NewsNotifier notifier = new NewsNotifier(context);
					JSONObject extraJson = new JSONObject(bundle.getString(cn.jpush.android.b.f.q_2));
					// In the background case, the notification is shown only when orgId is "75"
					// and msg_content has more than two keys.
					if (extraJson.getJSONObject("msg_content").getString("orgId").equals("75") && extraJson.getJSONObject("msg_content").length() > 2) {
						notifier.showNotification(extraJson.getJSONObject("msg_content").getString("orgName"), extraJson.getJSONObject("msg_content").getString("newsTitle"));
					}
				} else {
					// In the foreground case, the notification is always shown, the content is
					// logged, and the same extras are rebroadcast under the "pushMsg" action.
					NewsNotifier notifier = new NewsNotifier(context);
					JSONObject extraJson = new JSONObject(bundle.getString(cn.jpush.android.b.f.q_2));
					notifier.showNotification(extraJson.getJSONObject("msg_content").getString("orgName"), extraJson.getJSONObject("msg_content").getString("newsTitle"));
					log.logError("JPUSH content = "+extraJson.toString());
					Intent i = new Intent("pushMsg");
					i.putExtras(bundle);
					context.sendBroadcast(i);
				}
			} catch (Exception e) {
					e.printStackTrace();
			}
		//如果是事项
		} else if (cn.jpush.android.b.f.f.equals(intent.getAction())) {  
			try {
				String extra = bundle.getString(cn.jpush.android.b.f.t);
				String info = bundle.getString(cn.jpush.android.b.f.p_2);
				
				// The branches match the exact notification text. A new-item message increments
				// the note count. A feedback message marks the member as refused. A closed-item
				// message prefixes the note content with a "closed" marker and the reason.
				if(info.equals("您有新事项")){
					ContactUtils.incrementNoteNum(context, 1);
					Log.i("tu", "extra == " + extra);
				}else 
				if(info.equals("您发布的事项有新反馈")){
					JSONObject json = new JSONObject(extra);
					// optString returns "" for absent keys, so the database update runs with empty
					// values instead of failing.
					taskId = json.optString("taskId");
					reason = json.optString("reason");
					refusor = json.optString("refusor");
					
					ContactDatabase.updateMemberStatus(taskId, "refused", false, refusor, reason);
				}else if(info.equals("您有事项被关闭")){
					JSONObject json = new JSONObject(extra);
					taskId = json.optString("taskId");
					reason = json.optString("reason");
					ContactDatabase.updateNoteContent(taskId, "已关闭:"+reason);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (cn.jpush.android.b.f.g.equals(intent.getAction())) {
			Intent i = new Intent(context, AllNotes.class);
            i.putExtras(bundle);
            // Starting an activity from a receiver's non-activity context requires
            // FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
		} else if (cn.jpush.android.b.f.B.equals(intent.getAction())) {
		}
	}
}
