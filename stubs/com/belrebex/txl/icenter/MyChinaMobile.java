// Stand-in for the operator's account service screen (我的移动) that the personal centre's function
// grid opens; nothing in the app says more than its title, so it shows the title and a back button.
package com.belrebex.txl.icenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyChinaMobile extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = new TextView(this);
		title.setText("我的移动");
		layout.addView(back);
		layout.addView(title);
		setContentView(layout);
	}
}
