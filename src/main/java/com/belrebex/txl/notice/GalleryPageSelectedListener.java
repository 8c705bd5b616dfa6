package com.belrebex.txl.notice;

import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.R;

/**
 * Shows the selected gallery item's title and highlights its page dot.
 */
class GalleryPageSelectedListener implements AdapterView.OnItemSelectedListener {
	
	final Notice notice;

	GalleryPageSelectedListener(Notice notice) {
		this.notice = notice;
	}

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int posiztion, long idl) {
    	notice.titleText.setText(notice.topNewsList.get(posiztion).getTitle());
    	// dotImages must be at least as long as topNewsList, or the indexing throws.
    	for(int c=0;c<notice.dotImages.length;c++){
    		notice.dotImages[posiztion].setBackgroundResource(R.drawable.page_now);
    		if(posiztion!=c){
    			notice.dotImages[c].setBackgroundResource(R.drawable.page);
    		}
    	}
    }

	@Override
	public void onNothingSelected(AdapterView<?> parent) { }

}
