/*
 * Keeps the Notice's title text and page dots in step with the gallery, so selecting an item shows
 * its title and highlights its dot.
 */
package com.belrebex.txl.notice;

import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.R;

class GalleryPageSelectedListener implements AdapterView.OnItemSelectedListener {
	
	final Notice notice;

	GalleryPageSelectedListener(Notice notice) {
		this.notice = notice;
	}

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    	notice.titleText.setText(notice.topNewsList.get(position).getTitle());
    	// Ends with dot "position" set to page_now and every other dot set to page. The position
    	// must be a valid dotImages index whenever the array is non-empty.
    	for(int i=0;i<notice.dotImages.length;i++){
    		notice.dotImages[position].setBackgroundResource(R.drawable.page_now);
    		if(position!=i){
    			notice.dotImages[i].setBackgroundResource(R.drawable.page);
    		}
    	}
    }

	@Override
	public void onNothingSelected(AdapterView<?> parent) { }

}
