package com.belrebex.txl.icenter;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ChangeSkin skin;

	CloseClickListener(com.belrebex.txl.icenter.ChangeSkin changeskin) {
		this.skin = changeskin;
	}

	public void onClick(View view) {
		this.skin.finish();
	}
}
