/*
 * Walks from the group tab to the common-numbers screen, opens one category, taps its first number
 * and confirms the dialog. It then checks the call intent that results. Each intent is captured
 * with AppTestSupport.started, and its activity is built by hand with Robolectric, because
 * Robolectric records started intents without launching them.
 */
package com.belrebex.txl;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belrebex.txl.usually.DailyPhoneDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Common numbers: Group tab → UsedPhoneNum → a category → DailyPhoneDetail → confirm → dial. */
@RunWith(RobolectricTestRunner.class)
public class UsedPhoneNumTest {
	@Test
	public void categoryNumberDialsAfterConfirm() {
		MainActivity main = AppTestSupport.bindAndOpenMain("13800138001");
		android.app.Activity group = AppTestSupport.tab(main, "tab2");
		Intent open = AppTestSupport.started(() -> group.findViewById(R.id.rlGroupDaily).performClick());
		UsedPhoneNum used = Robolectric.buildActivity(UsedPhoneNum.class, open).setup().get();
		assertEquals("公共服务号码", ((TextView) used.findViewById(R.id.tvTitle)).getText().toString());
		AppTestSupport.waitFor(() -> CrashApplication.travelPhones != null); // DatabaseInitTask's last list
		ListView categories = (ListView) used.findViewById(R.id.lvMainList_categary);
		// Row 7, with id 7, is the bank category; the title assertion on the detail screen
		// confirms the position.
		Intent bank = AppTestSupport.started(() -> categories.performItemClick(null, 7, 7));
		DailyPhoneDetail detail = Robolectric.buildActivity(DailyPhoneDetail.class, bank).setup().get();
		assertEquals("银行保险", ((TextView) detail.findViewById(R.id.PhoneName)).getText().toString());
		((ListView) detail.findViewById(R.id.detailList)).performItemClick(null, 0, 0);
		// Tapping a number does not dial; it shows this confirmation dialog, and only its positive
		// button starts the call.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		Intent call = AppTestSupport.started(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// ACTION_CALL with the first row's tel: URI shows the number is dialled directly rather
		// than shown in a dialer.
		assertEquals("tel:95588", call.getDataString());
	}
}
