/*
 * Opens DetailActivity for a tapped notice row, marking its NewsItem read and passing its id under
 * the "id" extra.
 */
package com.belrebex.txl.notice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class NoticeItemClickListener implements AdapterView.OnItemClickListener {
	
	final Notice notice;

	NoticeItemClickListener(Notice notice) {
		this.notice = notice;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            // position 0 is the header view
            if (position > 0) {
            	// Row positions run one ahead of newsList, so position 3 reads newsList index 2.
            	notice.newsList.get(position-1).setRead("1");
            	Intent intent = new Intent(notice, DetailActivity.class);
            	intent.putExtra("id", notice.newsList.get(position-1).getId());
                notice.startActivity(intent);
            }
    }
}
