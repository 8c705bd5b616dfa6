package com.belrebex.txl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogButtomTest {

	private DialogButtom open(String deptId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogButtom.class)
				.putExtra("needChange", true).putExtra("deptid", deptId);
		return Robolectric.buildActivity(DialogButtom.class, intent).setup().get();
	}

	@Test
	public void myDepartmentOffersCancelAndGroupSmsAnswers20() {
		RuntimeEnvironment.getApplication().getSharedPreferences("addressbook", 0).edit()
				.putString("deptid", "000001").commit();
		DialogButtom sheet = open("000001");
		Button setDept = (Button) sheet.findViewById(R.id.more_sheweichangyong);
		assertEquals("取消设为本部门", setDept.getText().toString());

		sheet.findViewById(R.id.more_saveToLoaction).performClick();
		ShadowActivity shadow = Shadows.shadowOf(sheet);
		assertEquals(20, shadow.getResultCode());
		assertTrue(shadow.getResultIntent().getBooleanExtra("qunfa", false));
		assertTrue(sheet.isFinishing());
	}

	@Test
	public void otherDepartmentOffersSetAndAnswers30() {
		DialogButtom sheet = open("000002");
		Button setDept = (Button) sheet.findViewById(R.id.more_sheweichangyong);
		assertEquals("设为本部门", setDept.getText().toString());
		setDept.performClick();
		assertEquals(30, Shadows.shadowOf(sheet).getResultCode());
	}
}
