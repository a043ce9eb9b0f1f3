/*
 * Spinner made of two stacked images, each turned by its own rotation animation resource between
 * startAnimation and stopAnimation.
 */
package com.fenvavel.ui.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cms.fenvavel.R;

public class LoadingView extends RelativeLayout {

	private ImageView inImage, outImage;
	Animation inAnimation, outAnimation;				//	旋转动画
	
	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		inflater.inflate(R.layout.fragment_load, this, true);
		inImage = (ImageView) findViewById(R.id.load_in);
		outImage = (ImageView) findViewById(R.id.load_out);
		inAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_load);
		outAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_load_out);
	}
	
	public void startAnimation() {
		// A linear interpolator keeps both rotations at a constant speed, with no easing at the
		// start or end of each turn.
		LinearInterpolator lin = new LinearInterpolator();
		outAnimation.setInterpolator(lin);
        inAnimation.setInterpolator(lin);
        inImage.startAnimation(inAnimation);
        outImage.startAnimation(outAnimation);
	}
	
	public void stopAnimation(){
		// Both animations are loaded in the constructor; clearing the images ends the rotations
		// that startAnimation began.
		if(outAnimation!=null&&inAnimation!=null){
			inImage.clearAnimation();
			outImage.clearAnimation();
		}
	}
}
