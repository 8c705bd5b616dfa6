package com.belrebex.txl.notice;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.belrebex.txl.R;
import com.belrebex.txl.StyleableIds;

/**
 * A vertical LinearLayout holding a PullToRefreshHeader above the view made by createView. The
 * header is hidden by a negative top padding; pulling the view down past the header's height and
 * releasing calls the Refreshable, and onRefreshComplete hides the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The drag distance is divided by this, so the header moves half as far as the finger.
	 */
	static final float FRICTION = 2.0f;

	/**
	 * PULL_TO_REFRESH becomes RELEASE_TO_REFRESH past the header height and REFRESHING on release
	 * there. onRefreshComplete goes back to PULL_TO_REFRESH.
	 */
	static final int PULL_TO_REFRESH = 0;
	static final int RELEASE_TO_REFRESH = 1;
	static final int REFRESHING = 2;

	/** Pull from the top; the only mode the header is placed for. */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;

	private int touchSlop;
	private float initialMotionY;
	private float lastMotionX;
	private float lastMotionY;
	private boolean isBeingDragged = false;

	private int state = PULL_TO_REFRESH;
	private int mode = MODE_PULL_DOWN_TO_REFRESH;
	/**
	 * While true, every touch is swallowed during a refresh, so the view cannot scroll until
	 * onRefreshComplete.
	 */
	private boolean disableScrollingWhileRefreshing = true;

	T refreshableView;
	private PullToRefreshHeader headerLayout;
	private int headerHeight;

	private final Handler handler = new Handler();
	private Refreshable onRefreshListener;
	private SmoothScroller currentScroller;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, int mode) {
		super(context);
		this.mode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Makes the view that is pulled; subclasses return a view of type T.
	 */
	protected abstract View createView(Context context, AttributeSet attrs);

	@SuppressWarnings("unchecked")
	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		TypedArray a = null;
		if (attrs != null) {
			a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			// Must be read before the header is built, because the header takes mode.
			mode = a.getInteger(StyleableIds.PullToRefresh_mode, mode);
		}

		// This runs inside the base constructor, before subclass field initializers, so createView
		// must not rely on subclass fields.
		refreshableView = (T) createView(context, attrs);
		headerLayout = new PullToRefreshHeader(context, mode, "松开刷新", "下拉刷新", "正在刷新...");
		// The header is added first so it sits above the view; child order sets the vertical
		// stack.
		addView(headerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 makes the view fill the space left after the header.
		addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				0, 1.0f));

		if (a != null) {
			if (a.hasValue(StyleableIds.PullToRefresh_headerTextColor)) {
				headerLayout.setTextColor(a.getColor(StyleableIds.PullToRefresh_headerTextColor, 0));
			}
			if (a.hasValue(StyleableIds.PullToRefresh_headerBackground)) {
				Drawable background = a.getDrawable(StyleableIds.PullToRefresh_headerBackground);
				headerLayout.setBackgroundDrawable(background);
			}
			if (a.hasValue(StyleableIds.PullToRefresh_adapterViewBackground)) {
				Drawable background = a.getDrawable(StyleableIds.PullToRefresh_adapterViewBackground);
				refreshableView.setBackgroundDrawable(background);
			}
			a.recycle();
		}

		// The header's height is known only after measuring it; the negative padding hides it.
		headerLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerLayout.getMeasuredHeight();
		// Example: a 60 px header gives top padding -60, putting the header just above the visible
		// area.
		setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());
		headerLayout.showPullState();
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final boolean isRefreshing() {
		return state == REFRESHING;
	}

	public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
		this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
	}

	public final void setOnRefreshListener(Refreshable listener) {
		onRefreshListener = listener;
	}

	/**
	 * Ends a refresh: the header goes back to its pull label and scrolls out of sight.
	 */
	public final void onRefreshComplete() {
		// The guard makes repeated calls harmless.
		if (state != PULL_TO_REFRESH) {
			state = PULL_TO_REFRESH;
			isBeingDragged = false;
			headerLayout.showPullState();
			smoothScrollTo(0);
		}
	}

	/**
	 * Shows emptyView when the list is empty; an empty view without a parent is placed under the
	 * header in this layout.
	 */
	public void setEmptyView(View emptyView) {
		if (emptyView != null && emptyView.getParent() == null) {
			// The empty view has the same weight as the view. AdapterView hides one of the two, so
			// the visible one fills the area.
			addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					0, 1.0f));
		}
		// EmptyViewAware is checked first. InternalListView forwards AdapterView.setEmptyView back
		// here, so that call would recurse.
		if (refreshableView instanceof EmptyViewAware) {
			((EmptyViewAware) refreshableView).applyEmptyView(emptyView);
		} else if (refreshableView instanceof AdapterView) {
			((AdapterView<?>) refreshableView).setEmptyView(emptyView);
		}
	}

	/**
	 * Scrolls the layout so that a negative value shows that many pixels of the header.
	 */
	public final void setHeaderScroll(int y) {
		scrollTo(0, y);
	}

	protected final void smoothScrollTo(int y) {
		// Stopping the running scroller keeps two scrollers from fighting over scrollY.
		if (currentScroller != null) {
			currentScroller.stop();
		}
		if (getScrollY() != y) {
			currentScroller = new SmoothScroller(this, handler, getScrollY(), y);
			handler.post(currentScroller);
		}
	}

	/**
	 * The pull may start only while the view is scrolled to its top.
	 */
	protected boolean isReadyForPull() {
		// -1 asks whether the view can still scroll up; false means it rests at its top.
		return !refreshableView.canScrollVertically(-1);
	}

	private void setRefreshingInternal() {
		state = REFRESHING;
		headerLayout.showRefreshingState();
		// A negative header height scrolls the header fully into view while loading.
		smoothScrollTo(-headerHeight);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// Claims every touch during a refresh, so the child sees none of them.
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}
		// The mask drops the pointer index bits from multi-touch actions.
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull()) {
					lastMotionY = initialMotionY = event.getY();
					lastMotionX = event.getX();
					isBeingDragged = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isRefreshing() && isReadyForPull()) {
					final float dy = event.getY() - lastMotionY;
					final float dx = Math.abs(event.getX() - lastMotionX);
					// Only a downward move past the touch slop that is steeper than it is wide
					// starts a pull. Sideways swipes and upward scrolls still reach the child.
					if (dy > touchSlop && dy > dx) {
						lastMotionY = event.getY();
						isBeingDragged = true;
					}
				}
				break;
		}
		// Returning true takes the rest of the gesture from the child and sends it to
		// onTouchEvent.
		return isBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull()) {
					lastMotionY = initialMotionY = event.getY();
					// Returning true on DOWN is what makes the following MOVE events arrive here.
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				// A view that took no touches itself sends the moves here without interception.
				if (!isBeingDragged && isReadyForPull() && event.getY() - initialMotionY > touchSlop) {
					isBeingDragged = true;
				}
				if (isBeingDragged) {
					lastMotionY = event.getY();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isBeingDragged) {
					isBeingDragged = false;
					// A release past the header height starts a refresh only when a listener is
					// set; otherwise the header slides away.
					if (state == RELEASE_TO_REFRESH && onRefreshListener != null) {
						// The state is REFRESHING before load runs, so a load that calls
						// onRefreshComplete at once still resets.
						setRefreshingInternal();
						onRefreshListener.load();
					} else {
						state = PULL_TO_REFRESH;
						headerLayout.showPullState();
						smoothScrollTo(0);
					}
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * Follows the finger at half speed and flips the header between pull and release labels at the
	 * header's height.
	 */
	private void pullEvent() {
		// min(..., 0) turns upward movement into 0. Example: a 100 px drag down gives round(-100 /
		// 2) = -50, showing 50 px of header.
		final int newHeight = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
		setHeaderScroll(newHeight);
		// 0 means no pull, so the state is left as it is.
		if (newHeight != 0 && !isRefreshing()) {
			// The labels change only when the header height is crossed, not on every move.
			if (state == PULL_TO_REFRESH && headerHeight < Math.abs(newHeight)) {
				state = RELEASE_TO_REFRESH;
				headerLayout.showReleaseState();
			} else if (state == RELEASE_TO_REFRESH && headerHeight >= Math.abs(newHeight)) {
				state = PULL_TO_REFRESH;
				headerLayout.showResetState();
			}
		}
	}
}
