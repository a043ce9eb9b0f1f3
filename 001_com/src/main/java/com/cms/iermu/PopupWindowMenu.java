/*
 * Drop-down popup holding the main menu layout, half the screen width plus 50 pixels wide, with
 * wrap-content height. It is focusable and has a transparent background, and a touch released
 * above the menu panel closes it.
 */
package com.cms.iermu;

import static com.cms.iermu.cmsUtils.getRes;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupWindowMenu extends PopupWindow {
    private View mMenuView;
	@SuppressWarnings("deprecation")
	public PopupWindowMenu(final Activity context, View.OnClickListener itemsOnClick){
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(getRes(context, "main_menu", "layout"), null);
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int w = metrics.widthPixels;
 
        setContentView(mMenuView);

        // Example: a 1080-pixel-wide screen gives a 590-pixel menu.
        setWidth(w / 2 + 50);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setAnimationStyle(getRes(context, "mystyle", "style"));
        // A non-null, fully transparent background lets the focusable window close on outside
        // touches.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
 
                // Example: if pop_layout starts 120 px down, a release at y 80 dismisses and a
                // release at y 200 does not; every touch is consumed.
                int height = mMenuView.findViewById(getRes(context, "pop_layout", "id")).getTop();
                int y=(int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }                
                return true;
            }
        });
 
	}
}
