/*
 * Shows a count text and a heart image from an inflated layout, and plays a like animation.
 * startHeartImgAni grows the heart from 1 to 1.2 times its size over 300 ms and hides it 300 ms
 * after that. At the same time it floats a caller-supplied image 300 px upward over 1 s and hides
 * it at the end. Only the constructor that takes attributes inflates the layout and fills the
 * injected views.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

public class FavourNumView extends RelativeLayout {
	/**
	 * Filled by ViewHelper.inject from the inflated layout.
	 */
	@ViewInject(R.id.text)
	TextView textView;
	@ViewInject(R.id.heart_img)
	ImageView heartImg;
	private Context context;

	public FavourNumView(Context context) {
		super(context);
	}

	public FavourNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the layout's views become children of this view.
		View view = inflater.inflate(R.layout.view_comment, this, true);
		ViewHelper.inject(this, view);
	}

	public void setTextView(String num) {
		textView.setText(num);
	}

	public void startHeartImgAni(final ImageView imageView) {
		heartImg.setVisibility(View.VISIBLE);
		AnimationSet bigAnimationSet = new AnimationSet(true);

		// Both pivots are 0.5 relative to the view itself, so the heart grows around its centre.
		final ScaleAnimation bigAnimation=new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		bigAnimation.setDuration(300);
		bigAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Keeps the heart visible for another 300 ms after the grow animation ends.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						heartImg.setVisibility(View.GONE);
					}
				}, 300);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		bigAnimationSet.addAnimation(bigAnimation);
		heartImg.startAnimation(bigAnimationSet);

		AnimationSet animationSet = new AnimationSet(true);
		imageView.setVisibility(View.VISIBLE);

		// The move is not kept after it ends, so the image jumps back and is then hidden in
		// onAnimationEnd.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -300);
		translateAnimation.setDuration(1000);
		
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imageView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		animationSet.addAnimation(translateAnimation);
		imageView.startAnimation(animationSet);
	}

}
