// Stand-in for the push SDK's interface class (obfuscated as cn.jpush.android.b.f), which the
// push service itself cannot be had here. It keeps the debug flag, the application context and
// the alias/tags the app registers; no push service runs. A push reaches the app as a broadcast
// with the action and extra names below (notice.PushReceiver and notice.NoticeReceiver read them).
package cn.jpush.android.b;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class f {

	/** Action: the device was registered with the push service. */
	public static final String a = "com.belrebex.txl.push.REGISTRATION";
	/** Action: the device was unregistered. */
	public static final String b = "com.belrebex.txl.push.UNREGISTRATION";
	/** Action: a custom message (news) arrived; its JSON is in extra {@link #q_2}. */
	public static final String e = "com.belrebex.txl.push.MESSAGE_RECEIVED";
	/** Action: a notification (task) arrived; alert text in {@link #p_2}, extras JSON in {@link #t}. */
	public static final String f = "com.belrebex.txl.push.NOTIFICATION_RECEIVED";
	/** Action: the user opened a notification. */
	public static final String g = "com.belrebex.txl.push.NOTIFICATION_OPENED";
	/** Action: the connection to the push service changed. */
	public static final String B = "com.belrebex.txl.push.CONNECTION";

	/** Extra: the message JSON (holds "msg_content"). */
	public static final String q_2 = "com.belrebex.txl.push.EXTRA_MESSAGE";
	/** Extra: the notification's extras JSON (taskId, reason, refusor). */
	public static final String t = "com.belrebex.txl.push.EXTRA_EXTRA";
	/** Extra: the notification's alert text. */
	public static final String p_2 = "com.belrebex.txl.push.EXTRA_ALERT";

	private static final String TAG = "push";

	public static boolean debug;
	public static Context context;
	public static String alias;
	public static Set<String> tags;

	/** Debug logging on or off. */
	public static void a(boolean debugMode) {
		debug = debugMode;
	}

	/** Init: keeps the application context. */
	public static void a(Context ctx) {
		context = ctx.getApplicationContext();
		if (debug) {
			Log.d(TAG, "init " + context.getPackageName());
		}
	}

	/** Registers the alias and tags this device receives pushes under. */
	public static void a(Context ctx, String newAlias, Set<String> newTags) {
		context = ctx.getApplicationContext();
		alias = newAlias;
		tags = newTags;
		if (debug) {
			Log.d(TAG, "alias " + newAlias + " tags " + newTags);
		}
	}
}
