/*
 * Wraps a spinning loading image: the XML constructor inflates the loading layout into this
 * RelativeLayout and keeps its AnimationDrawable, which startAnimation and stopAnimation then run
 * or halt.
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
public class SettingButtonLoadView extends RelativeLayout {

    private ImageView loadImage;
    AnimationDrawable loadingAnimation;

    public SettingButtonLoadView(Context context) {
        super(context);
    }

    public SettingButtonLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.custom_buttom_loading, this, true);
        loadImage = (ImageView) findViewById(R.id.load_out);
        // Casting getDrawable assumes the image's source is an animation-list; with the
        // context-only constructor nothing is inflated, loadingAnimation stays null and start or
        // stop would throw.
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
