/*
 * Header view for pull-to-refresh lists, made of a text label, a direction arrow and a progress
 * spinner. The four show methods move it between states. The pull state shows the arrow and the
 * pull label. The release state flips the arrow and shows the release label. The refreshing state
 * swaps the arrow for the spinner. The reset state rotates the arrow back and restores the pull
 * label. The labels come from the constructor and can be replaced by setters.
 */
package com.belrebex.txl.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrebex.txl.R;

public class PullToRefreshHeader extends FrameLayout {

	private String releaseLabel;
	private String refreshingLabel;
	private final TextView label;
	private final ProgressBar progress;
	private String pullLabel;
	private final ImageView arrow;
	private final Animation releaseAnimation;
	private final Animation resetAnimation;

	public PullToRefreshHeader(Context context, int mode, String releaseLabel,
			String pullLabel, String refreshingLabel) {
		super(context);

		View header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		label = ((TextView) header.findViewById(R.id.pull_to_refresh_text));
		arrow = ((ImageView) header.findViewById(R.id.pull_to_refresh_image));
		progress = ((ProgressBar) header.findViewById(R.id.pull_to_refresh_progress));

		LinearInterpolator interpolator = new LinearInterpolator();
		// The pivot is relative to the arrow, so it rotates about its center. fillAfter keeps it
		// flipped after the 150 ms animation.
		releaseAnimation = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		releaseAnimation.setInterpolator(interpolator);
		releaseAnimation.setDuration(150L);
		releaseAnimation.setFillAfter(true);
		// This is the exact reverse of releaseAnimation, so after showResetState the arrow is back
		// at 0 degrees.
		resetAnimation = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		resetAnimation.setInterpolator(interpolator);
		resetAnimation.setDuration(150L);
		resetAnimation.setFillAfter(true);
		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;
		// Mode 2 selects the up arrow. Any other value selects the down arrow.
		switch (mode) {
		default:
			arrow.setImageResource(R.drawable.pulltorefresh_down_arrow);
			break;
		case 2:
			arrow.setImageResource(R.drawable.pulltorefresh_up_arrow);
			break;
		}
	}

	public void showPullState() {
		label.setText(pullLabel);
		// No animation is cleared here, so an arrow left flipped by fillAfter stays flipped until
		// showResetState or showRefreshingState runs.
		arrow.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
	}

	public void showReleaseState() {
		label.setText(releaseLabel);
		// Clearing first drops any held reset transform before the flip starts.
		arrow.clearAnimation();
		arrow.startAnimation(releaseAnimation);
	}

	public void showRefreshingState() {
		label.setText(refreshingLabel);
		arrow.clearAnimation();
		// INVISIBLE, not GONE, keeps the arrow's space so the label does not shift while the
		// spinner shows.
		arrow.setVisibility(View.INVISIBLE);
		progress.setVisibility(View.VISIBLE);
	}

	public void showResetState() {
		label.setText(pullLabel);
		arrow.clearAnimation();
		arrow.startAnimation(resetAnimation);
	}

	/**
	 * The setters only store text. The label changes at the next show call that uses it.
	 */
	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	public void setTextColor(int color) {
		label.setTextColor(color);
	}
}
