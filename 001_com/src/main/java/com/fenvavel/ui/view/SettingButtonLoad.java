/*
 * A RelativeLayout that inflates a loading layout into itself and drives the frame animation held
 * by its spinning image; the two visibility helpers act on whatever view is passed in, not on this
 * one.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cms.fenvavel.R;

/**
 * 含转圈动画的按钮
 */
public class SettingButtonLoad extends RelativeLayout {

    private ImageView loadImage;
    AnimationDrawable loadingAnimation;

    public SettingButtonLoad(Context context) {
        super(context);
    }

    public SettingButtonLoad(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.custom_buttom_loading, this, true);

        loadImage = (ImageView) findViewById(R.id.load_out);
        // The image's drawable must be an AnimationDrawable or this cast throws; only this
        // constructor sets loadingAnimation, so startAnimation and stopAnimation need a view built
        // from XML.
        loadingAnimation = (AnimationDrawable) loadImage.getDrawable();
    }

    public void startAnimation() {
        loadingAnimation.start();
    }

    public void stopAnimation() {
        loadingAnimation.stop();
    }

    public void setVisible(View view) {
        view.setVisibility(VISIBLE);
    }

    public void setInvisible(View view) {
        view.setVisibility(INVISIBLE);
    }
}
