/*
 * Opens DetailActivity for the tapped gallery item, first marking that item read with "1".
 */
package com.belrebex.txl.notice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	
	final Notice notice;

	GalleryItemClickListener(Notice notice) {
		this.notice = notice;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The gallery shows topNewsList, whose items are the same objects as in newsList.
    	notice.topNewsList.get(position).setRead("1");
    	Intent intent = new Intent(notice,DetailActivity.class);
        // The id is the string form of the server's integer id, passed under the "id" extra for
        // the detail screen.
        intent.putExtra("id", notice.topNewsList.get(position).getId());
        notice.startActivity(intent);
    }
    
}
