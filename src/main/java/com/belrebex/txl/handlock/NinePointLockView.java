/*
 * Draws the nine-dot gesture pad, turns a drag across the dots into a digit string, then checks or
 * saves that string through the host activity. onMeasure places the grid as a square at the bottom
 * of the view and builds the points. While the finger moves, each newly hit dot's index is
 * appended to drawnSequence and the previous dot is linked to it; onDraw follows those links to
 * draw the path. On finger lift, the sequence is compared with the saved pattern when locked, or
 * stored as a first drawing and then confirmed when creating; the next touch after a lift only
 * clears the pad.
 */
package com.belrebex.txl.handlock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.belrebex.txl.MainActivity;
import com.belrebex.txl.R;
import com.belrebex.txl.utils.AddressBookLogger;

@SuppressLint("DrawAllocation")
public class NinePointLockView extends View {

	int viewWidth;//视图宽
	int viewHeight;//视图高
	int lockHalfWidth;//lock图片一半的宽度
	int iconX;//图标图片左上角的x坐标
	/**
	 * Copied from the activity's static screen height in the constructor.
	 */
	int screenHeightCopy;//屏幕高度的副本
	/**
	 * Width of the indicator bitmap, which is the side of each grid cell and touch box.
	 */
	int indicatorSize;//选中指示图片的宽度
	int indicatorHalf;//选中指示图片一半的宽度
	/**
	 * Last move position; 0 means no finger, and onDraw uses that to skip the live line.
	 */
	int touchX;//手指触碰到的x
	int touchY;//手指触碰到的y
	Bitmap lockBitmap;
	Bitmap iconBitmap;
	Bitmap indicatorBitmap;
	MyCustomViewActivity activity;
	Paint wpaint = new Paint();
	Paint npaint = new Paint();
	Paint textPaint = new Paint();
	
	/**
	 * True while waiting for the first drawing, false while waiting for the confirming drawing.
	 */
	public boolean isCreatingPattern = true;
	/**
	 * First drawing, kept to compare with the second.
	 */
	String firstPattern;
	private static final AddressBookLogger log = AddressBookLogger.getInstance();
	
    /**
     * Unselects and unlinks every point, empties the sequence and clears finished so the next
     * touch starts fresh; points must already have been built by onMeasure.
     */
    private void resetPattern() {
        for (LockPoint point : points) {
          point.setSelected(false);
          point.setLinkedIndex(point.getIndex());
        }
        drawnSequence.delete(0, drawnSequence.length());
        finished = false;
        invalidate();
    }

	/**
	 * Center of the last selected dot, where the live line starts; 0 means none.
	 */
	private int anchorX = 0;//图片中心x
	private int anchorY = 0;//图片中心y
	/**
	 * Dot hit on ACTION_DOWN; the path is drawn by following links from it.
	 */
	LockPoint selectedPoint = null;
	LockPoint[] points = new LockPoint[9];
	/**
	 * Set on ACTION_UP; while true, onTouchEvent only resets.
	 */
	boolean finished = false;
	/**
	 * Dot indices in hit order, for example "0148".
	 */
	StringBuffer drawnSequence = new StringBuffer();//连线序列

	public NinePointLockView(Context context, MyCustomViewActivity _thisActivity) {
		super(context);
		log.logError("into NinePointLineView Methord");
		activity = _thisActivity;
		this.setBackgroundColor(Color.WHITE);
		lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock);
        lockHalfWidth = lockBitmap.getWidth()/2;
        iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_second);
        // Centers the icon horizontally using the activity's static screen width.
        iconX = MyCustomViewActivity.screenWidth/2 - iconBitmap.getWidth()/2;
        screenHeightCopy = MyCustomViewActivity.screenHeight;

        indicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.indicator_lock_area);
        indicatorSize = indicatorBitmap.getWidth();
        indicatorHalf = indicatorSize/2;
        initPaint();
		
	}

	/**
	 * 
	 * 这个方法用来绘制提示文字、连接线和九个点
	 * 
	 * @param 
	 * canvas 画布
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
        log.logError("into onDraw Methord");
        // Picks the prompt: enter the pattern when locked, otherwise the first or the repeat
        // creation prompt depending on isCreatingPattern.
        if(activity.isLocked()){
    		canvas.drawText("输入您的手势密码：", iconX-30, screenHeightCopy/18+(iconBitmap.getHeight()+40), textPaint);
    	}else if(isCreatingPattern){
    		canvas.drawText("创建您的手势密码：", iconX-30, screenHeightCopy/18+(iconBitmap.getHeight()+40), textPaint);
    	}else if(!isCreatingPattern){
    		canvas.drawText("再次创建手势密码：", iconX-30, screenHeightCopy/18+(iconBitmap.getHeight()+40), textPaint);
    	}
		// The line to the finger is drawn only while both the anchor and the touch are non-zero.
		if(touchX != 0 && touchY !=0 && anchorX !=0 && anchorY !=0){
            drawLineSegment(canvas, anchorX, anchorY, touchX, touchY);
		}
         drawPoints(canvas);
		super.onDraw(canvas);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// After a finished drawing, the first event only resets and returns false, so the view
		// does not receive the rest of that gesture and the user must touch again to draw.
		if(finished){
			resetPattern();
		}else{
			handleTouch(event);
			return true;
		}
		return false;
	}

	private void drawPoints(Canvas canvas) {
		log.logError("into drawNinePoint Method");
		// The path is drawn before the bitmaps, so the dots sit on top of it.
		if (selectedPoint != null) {
			drawConnector(canvas, selectedPoint);
		}
		canvas.drawBitmap(iconBitmap, iconX, screenHeightCopy/18, null);
		if(points!=null ){
			for (LockPoint point : points) {
				canvas.drawBitmap(lockBitmap, point.getImageX(),point.getImageY(), null);
				if(point.isSelected()){
					canvas.drawBitmap(indicatorBitmap, point.getLeft(), point.getTop(),null);
				}
			}
		}	
	}

	
	/**
	 * 线段修饰 是一个组合了 圆角矩形的长方形
	 */
	private void drawLineSegment(Canvas canvas, float x1,
			 float y1,  float x2,  float y2) {
		// Draws two strokes, 45 then 40 wide, in the same translucent color, so their overlap
		// forms a darker core.
		canvas.drawLine(x1, y1, x2, y2, wpaint);
		canvas.drawLine(x1, y1, x2, y2, npaint);
	}

	private void drawConnector(Canvas canvas, LockPoint point) {
		// Walks the links recursively, drawing a segment to the next dot and stopping at a dot
		// linked to itself; for "012" that draws 0 to 1, then 1 to 2, and ends at 2.
		if (point.isLinked()) {
			int linkedIndex = point.getLinkedIndex();
			drawLineSegment(canvas, point.getCenterX(), point.getCenterY(),
					points[linkedIndex].getCenterX(),
					points[linkedIndex].getCenterY());
			drawConnector(canvas, points[linkedIndex]);
		}
	}

	/**
	 * 初始化paint
	 */
	private void initPaint() {
		configureWidePaint(wpaint);
		configureTextPaint(textPaint);
		configureNarrowPaint(npaint);
	}
	
	/**
	 * wpaint 初始化
	 */
	private void configureWidePaint(Paint paint) {
		paint.setColor( Color.argb(0x83, 0xA9, 0xC6,0xDC));
		paint.setStrokeWidth(45);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}
	
	/**
	 * textPaint 初始化
	 */
	private void configureTextPaint(Paint paint) {
		textPaint.setTextSize(30);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.GRAY);
		textPaint.setTypeface(Typeface.MONOSPACE);
	}
	
	/**
	 * npaint 初始化
	 */
	private void configureNarrowPaint(Paint paint) {
		paint.setColor(Color.argb(0x83, 0xA9, 0xC6,0xDC));
		paint.setStrokeWidth(40);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * 响应手指触碰屏幕
	 */
	private void handleTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the first dot containing the touch is selected; a touch outside every dot
			// leaves selectedPoint null and the sequence empty.
			int x = (int) event.getX();
			int y = (int) event.getY();
			for (LockPoint point : points) {
				if (point.containsPoint(x, y)) {
					point.setSelected(true);
					selectedPoint = point;
					anchorX = point.getCenterX();
					anchorY = point.getCenterY();
					drawnSequence.append(point.getIndex());

					break;
				}
			}
			// Redraws only the square grid area at the bottom of the view.
			invalidate(0, viewHeight-viewWidth, viewWidth, viewHeight);
			break;
		case MotionEvent.ACTION_MOVE:
			touchX = (int) event.getX();
			touchY = (int) event.getY();
			for (LockPoint point : points) {
				// Only unselected dots can be added, so each index appears at most once in the
				// sequence.
				if (point.containsPoint(touchX, touchY)
						&& point.isUnselected()) {
					point.setSelected(true);
					anchorX = point.getCenterX();
					anchorY = point.getCenterY();
					int length = drawnSequence.length();
					if (length != 0) {
						// The last character is the previous dot's single-digit index, so '4' -
						// '0' gives 4, and that dot gets linked to the new one.
						int linkedIndex = drawnSequence.charAt(length - 1) - '0';
						points[linkedIndex].setLinkedIndex(point.getIndex());
					}
					drawnSequence.append(point.getIndex());
                    break;
				}
			}
			invalidate(0, viewHeight-viewWidth, viewWidth, viewHeight);
			break;
		case MotionEvent.ACTION_UP:
			touchY = 0;
			touchX = 0;
			anchorY = 0;
			anchorX = 0;
			// Clears the live line and marks the drawing finished before judging it.
			finished = true;
			invalidate();

		    if(activity.isLocked()){
		    	// On a match, the activity finishes; when it was opened from "loading",
		    	// MainActivity is started first.
		    	if(activity.getSavedPassword().equals(drawnSequence.toString())){
		    		if(MyCustomViewActivity.sourceTag.equals("loading")){
			    		Intent mainIntent = new Intent();
			    		mainIntent.setClass(activity, MainActivity.class);
			    		activity.startActivity(mainIntent);
		    		}
		    		activity.finish();
		    	}else{
		    		MyCustomViewActivity.toast.setText("输入错误，请再次输入");
		    		MyCustomViewActivity.toast.show();
		    		// pause sleeps on the calling thread before the pad is cleared.
		    		pause(500);
		    		resetPattern();
		    	}
				
			}else{
				// An empty drawing during creation only resets the pad.
				if(isCreatingPattern && drawnSequence.length() == 0){
					resetPattern();
				}else if(isCreatingPattern){
					// Keeps the first drawing and switches to confirm mode; the prompt changes on
					// the next draw.
					firstPattern = drawnSequence.toString();
					isCreatingPattern = false;	
					pause(1000);
					resetPattern();
				}else if(!isCreatingPattern){
					// A matching confirmation saves the pattern with the lock on, sets
					// needPassword, writes isLock true once more and closes the screen.
					if(firstPattern.equals(drawnSequence.toString())){
						MyCustomViewActivity.toast.setText("设置成功");
						MyCustomViewActivity.toast.show();
						isCreatingPattern = true;
						activity.savePasswordAndLock(true,firstPattern);	
						activity.setNeedPassword(true);
						SharedPreferences mySharedPreferences= activity.getSharedPreferences("State",MyCustomViewActivity.MODE_PRIVATE); 
						//实例化SharedPreferences.Editor对象  
						SharedPreferences.Editor editor = mySharedPreferences.edit();  
						//保存数据  
						editor.putBoolean("isLock",true);  
						//提交当前数据  
						editor.commit();  
						activity.finish();
					}else if(!firstPattern.equals(drawnSequence.toString())){
						MyCustomViewActivity.toast.setText("两次绘制手势图案不相同，请重试");
						MyCustomViewActivity.toast.show();
						pause(500);
						resetPattern();
					}
				}
			}
			break;
		}
	}
	
	// 线程休眠
	public void pause(int i){
		try {
			Thread.sleep(i);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void layoutPoints(LockPoint[] lockPoints) {
		int length = lockPoints.length;
		// margin splits the width left over after three cells into four gaps. With width 1080 and
		// an indicator of 200, margin is (1080 - 600) / 4 = 120, and the grid's first row starts
		// one margin below the top of the bottom square of side viewWidth.
		int margin = (viewWidth - (3*indicatorSize))/4;
		int top = viewHeight-viewWidth+margin;
		// Offsets by half the indicator minus half the lock bitmap, so the dot bitmap is centered
		// in its cell.
		int imageX = margin + indicatorHalf-lockHalfWidth;
		int imageY = indicatorHalf+top-lockHalfWidth;
		
		int left = margin;
		for (int i = 0; i < length; i++) {
			// At the start of the second and third rows, x returns to the first column and y
			// advances by one cell plus margin.
			if(i==3||i==6){
				imageX = margin + indicatorHalf-lockHalfWidth;
				imageY += indicatorSize + margin;
				left = margin;
				top += indicatorSize + margin;
			}
			lockPoints[i] = new LockPoint(this, i, imageX, imageY, left, top);
			imageX += indicatorSize + margin;
			left += indicatorSize + margin;
		}
	}
	
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        log.logError("into onLayout Methord");
		super.onLayout(changed, left, top, right, bottom);
    }
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        log.logError("into onMeasure Methord");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Points are built only once a size is known; until then the array holds nulls. Each
        // measure pass rebuilds all nine points, discarding their selection and links.
        if(viewWidth != 0 && viewHeight != 0){
        	layoutPoints(points);
        }
    }
}
