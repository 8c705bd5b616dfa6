/*
 * Models one dot of the 3x3 grid: its index from 0 to 8, where its dot bitmap and selection
 * indicator are drawn, whether it is selected, and which dot it links to next. The indicator
 * square, sized by the owning view's indicatorSize, serves as its touch area.
 */
package com.belrebex.txl.handlock;

/**
 * 
 * 这个类用来描述那几个小点的坐标和状态
 * 
 */
class LockPoint {
	private int index;
	private int imageX;
	private int imageY;
	private int left;
	private int top;
    private int linkedIndex;
    private boolean selected;
    final NinePointLockView view;
    
    public LockPoint(NinePointLockView _view, int _index, int _imageX, int _inmageY, int _left, int _top){
    	view = _view;    	
    	index = _index;
    	// Starting linked to itself marks the point as unlinked, which is what isLinked tests.
    	linkedIndex = _index;
    	imageX = _imageX;
    	imageY = _inmageY;
    	left = _left;
    	top = _top;
    }
    
    public void setLinkedIndex(int _linkedIndex){
    	linkedIndex = _linkedIndex;
    }
    
    public void setSelected(boolean _selected){
    	selected = _selected;
    }
    
    public boolean isSelected(){
    	return selected;
    }
    
    /**
     * 
     * 判断这个点是否包含某个点
     * 
     * @return boolean 
     * 是否包含
     */
    public boolean containsPoint(int x, int y) {
        // Bounds are strict, so a touch exactly on the square's edge misses; with left 100 and
        // size 80, only x from 101 to 179 counts.
        return x > left && x < left + view.indicatorSize && y > top && y < top + view.indicatorSize;
    }
    
    public boolean isUnselected(){
    	return !isSelected();
    }
    
    public int getIndex(){
    	return index;
    }
    
    public int getImageX(){
    	return imageX;
    }
    
    public int getImageY(){
    	return imageY;
    }
    
    public int getLeft(){
    	return left;
    }
    
    public int getTop(){
    	return top;
    }
    
    public int getCenterX() {
        // Center of the indicator square, used as a line endpoint when the path is drawn.
        return left + view.indicatorHalf;
      }

      public int getCenterY() {
        return top + view.indicatorHalf;
      }
      
      public boolean isLinked(){
      	return linkedIndex != index;
      }
      
      public int getLinkedIndex(){
      	return linkedIndex;
      }

}
