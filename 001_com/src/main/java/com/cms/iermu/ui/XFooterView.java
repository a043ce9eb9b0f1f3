/*
 * Footer for a pull-to-load list: a hint text, an arrow and a progress bar inside an inner layout
 * whose height and bottom margin the owner drives. setState moves among normal, ready and loading.
 * It rotates the arrow when entering or leaving ready, and it keeps the previous state so each
 * transition can be compared. normal, loading, hide and show change visibility or height directly
 * without touching that state. The inner layout starts at height 0, so the footer takes no space
 * until show is called.
 */
package com.cms.iermu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cms.iermu.cmsUtils;

public class XFooterView extends LinearLayout {
	
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	
	private View mLayout;
	private ProgressBar mProgressBar;
	private ImageView	mHintImage;
	private TextView mHintView;
	/**
	 * Milliseconds, as Animation.setDuration takes them.
	 */
	private final int ROTATE_ANIM_DURATION = 180;
	private Animation mRotateUpAnim, mRotateDownAnim;
	private int mState = STATE_NORMAL;
	
	public XFooterView(Context context) {
		super(context);
		initView(context);
	}
	
	public XFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public void setState(int state) {
		// Asking for the current state again does nothing, so animations are not restarted.
		if (state == mState) return;
		
		// Loading shows only the progress bar; every other state shows only the hint text.
		if (state == STATE_LOADING) {
			mHintImage.clearAnimation();
			mHintImage.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintView.setVisibility(View.INVISIBLE);
		} else {
			mHintView.setVisibility(View.VISIBLE);
			mHintImage.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		
		// The cases compare against mState, which still holds the previous state until the
		// assignment after the switch.
		switch(state){
		case STATE_NORMAL:
			// Leaving ready rotates the arrow back from 180 to 0 degrees.
			if (mState == STATE_READY) {
				mHintImage.startAnimation(mRotateDownAnim);
			}
			if (mState == STATE_LOADING) {
				mHintImage.clearAnimation();
			}
			mHintView.setText(cmsUtils.getRes(mLayout.getContext(), "footer_hint_load_normal", "string"));
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mHintImage.clearAnimation();
				mHintImage.startAnimation(mRotateUpAnim);
				mHintView.setText(cmsUtils.getRes(mLayout.getContext(), "footer_hint_load_ready", "string"));
			}
			break;
		case STATE_LOADING:
			
			break;
		}
		
		mState = state;
	}
	
	public void setBottomMargin(int height) {
		// Negative heights are ignored and the margin keeps its old value.
		if (height < 0) return ;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mLayout.getLayoutParams();
		lp.bottomMargin = height;
		mLayout.setLayoutParams(lp);		
	}

	public int getBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mLayout.getLayoutParams();
		return lp.bottomMargin;
	}
	
	public void normal() {
		mHintView.setVisibility(View.VISIBLE);
		// Uses GONE rather than INVISIBLE, so the hidden view also gives up its space; mState is
		// left unchanged.
		mProgressBar.setVisibility(View.GONE);
	}
	
	public void loading() {
		mHintView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mLayout.getLayoutParams();
		// Zero height collapses the footer without removing it; show restores wrap_content.
		lp.height = 0;
		mLayout.setLayoutParams(lp);
	}
	
	public void show() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mLayout.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mLayout.setLayoutParams(lp);
	}
	
	private void initView(Context context) {
		// 底部加载栏
		mLayout = LayoutInflater.from(context).inflate(cmsUtils.getRes(context, "vw_footer", "layout"), null);
		// Full width but zero height, so the footer starts collapsed.
		mLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mLayout);
        // 获取组件
		mProgressBar = (ProgressBar) mLayout.findViewById(cmsUtils.getRes(context, "footer_progressbar", "id"));
		mHintView = (TextView) mLayout.findViewById(cmsUtils.getRes(context, "footer_hint_text", "id"));
		mHintImage = (ImageView) mLayout.findViewById(cmsUtils.getRes(context, "footer_arrow", "id"));
		// Both rotations turn around the arrow's center. fillAfter keeps the end angle after the
		// animation finishes, so the arrow stays flipped until it is rotated back.
		mRotateUpAnim = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}
	
}
