/*
 * Sets up a base activity with a sliding side menu that holds a list fragment, and an action bar
 * whose home button opens or closes that menu. Every resource is looked up by name through
 * cmsUtils.getRes instead of generated ids. Subclasses inherit the image loader, list view and
 * fragment fields.
 */
package com.cms.fenvavel;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.ufosdk.UfoSDK;
import com.cms.iermu.cmsUtils;
import com.cms.iermu.ui.XListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseActivity extends SlidingFragmentActivity {
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
    private String mTitleRes = "";
    protected XListView listView;
    protected ListFragment mFrag;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(mTitleRes);
        
        // The name "menu_frame" is used here as a layout and below as a container id, so that
        // layout must contain a view with that id.
        setBehindContentView(cmsUtils.getRes(this, "menu_frame", "layout"));
        // The fragment is created only on a fresh start; after recreation the fragment manager
        // restores it, so it is found by id instead, which avoids adding a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            mFrag = new cmsListFragment();
            t.replace(cmsUtils.getRes(this, "menu_frame", "id"), mFrag);
            t.commit();
        } else {
            mFrag = (ListFragment)this.getSupportFragmentManager().findFragmentById(cmsUtils.getRes(this, "menu_frame", "id"));
        }
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(cmsUtils.getRes(this, "shadow_width", "dimen"));
        sm.setShadowDrawable(cmsUtils.getRes(this, "shadow", "drawable"));
        sm.setBehindWidthRes(cmsUtils.getRes(this, "slidingmenu_width", "dimen"));
        sm.setBehindScrollScale(0f);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setMinimumWidth(getResources().getDimensionPixelSize(cmsUtils.getRes(this, "slidingmenu_width", "dimen")));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
    }

	/**
	 * Home toggles the sliding menu and the list id opens the feedback screen; both return true,
	 * and any other item goes to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            	toggle();
            	break;
            case android.R.id.list:
            	UfoSDK.startFeedbackActivity(getApplicationContext());
            	break;
            default: 
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(cmsUtils.getRes(this, "main", "menu"), menu);
        return super.onCreateOptionsMenu(menu);
    }
}
