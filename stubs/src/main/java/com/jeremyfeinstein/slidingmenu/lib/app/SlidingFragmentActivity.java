// Stand-in for the SlidingMenu library's Sherlock fragment activity: the layout given to
// setBehindContentView becomes the menu, and after onCreate the activity's content is moved
// into the SlidingMenu above it.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The library's helper throws IllegalStateException in onPostCreate unless
        // setBehindContentView was called in onCreate. This stub makes no such check: without a
        // menu it still moves the content into the SlidingMenu.
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        FrameLayout above = new FrameLayout(this);
        while (root.getChildCount() > 0) {
            View child = root.getChildAt(0);
            root.removeViewAt(0);
            above.addView(child);
        }
        slidingMenu.setContent(above);
        root.addView(slidingMenu);
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v != null || slidingMenu == null) return v;
        return slidingMenu.findViewById(id);
    }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void toggle() {
        slidingMenu.toggle();
    }
}
