/*
 * Turns a broadcast with action "android.alarm.demo.action" into a status-bar notification. The
 * notification carries the "msg" extra and a fixed title. Its tap opens AllNotes when the
 * "towhere" extra is "note" and CalTaskActivity for any other value.
 */
package com.belrebex.txl.ReleaseNotes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.belrebex.txl.R;
import com.belrebex.txl.calendar.CalTaskActivity;

public class AlarmReceiver extends BroadcastReceiver {

	public void showNotification(String message,String title,final Context context,String target){
		final NotificationManager manager =(NotificationManager) context .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);  
          
        //必须要设置消息图标  
        builder.setSmallIcon(R.drawable.icon_new);  
          
         //设置在屏幕状态栏上显示的文本  
        builder.setTicker(message);  
          
        //设置要显示的时间  
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_SOUND);  //设置默认声音
        // Sets the sound to an entry of the internal audio store, found by appending an index to
        // its content URI.
        builder.setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,String.valueOf(6)));
        
        Intent intent = new Intent();
        // NEW_TASK is needed because a receiver starts the activity from a context outside any
        // activity.
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        if(target.equals("note")){
        	intent.setClass(context,AllNotes.class);
        }else{
        	intent.setClass(context,CalTaskActivity.class);
        }
        intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

	     // notification的内容区域被点击后的动作，比如启动一个Activity
	     PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
	     Notification myNotification = builder.setContentTitle(title).setContentText(message).setContentIntent(contentIntent).build();
	     // The notification id is always 1, so each new alert replaces the one already shown
	     // rather than stacking.
	     manager.notify(1, myNotification);
	};
	

	@Override
	public void onReceive(Context context, Intent intent) {

		// Broadcasts with any other action are ignored.
		if ("android.alarm.demo.action".equals(intent.getAction())){
	    showNotification(intent.getStringExtra("msg"), "集团号簿",context,intent.getStringExtra("towhere"));
	    }
		
	}

}
