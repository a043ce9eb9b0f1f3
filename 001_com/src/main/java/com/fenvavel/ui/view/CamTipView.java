/*
 * A tip overlay that stacks four prompts: a non-WiFi notice, an another-user notice with settable
 * text, a speed panel and a switch prompt. Callers show and hide each prompt through the public
 * methods. The view's own clicks hide prompts too: the close icons dismiss their prompt, and the
 * switch-now button hides the switch prompt and notifies the registered listener. A closed switch
 * prompt is remembered in a static flag that every instance shares.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.util.Logger;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

public class CamTipView extends RelativeLayout implements View.OnClickListener {

    @ViewInject(R.id.imageViewClose)
    ImageView imageViewClose;

    @ViewInject(R.id.viewAnotherUser)
    View viewAnotherUser;

    @ViewInject(R.id.viewAnotherUserClose)
    ImageView viewAnotherUserClose;

    @ViewInject(R.id.viewAnotherUserText)
    TextView viewAnotherUserText;

    @ViewInject(R.id.viewNotWifi)
    View viewNotWifi;

    @ViewInject(R.id.viewSpeed)
    RelativeLayout viewSpeed;

    @ViewInject(R.id.speed_text)
    TextView speedText;

    @ViewInject(R.id.viewSwitch)
    View viewSwitch;
    @ViewInject(R.id.buttonSwitchNow)
    Button buttonSwitchNow;
    @ViewInject(R.id.imageViewSwitchClose)
    ImageView imageViewSwitchClose;

    /**
     * Static, so it is shared by every instance. Only the switch prompt's close icon sets it, and
     * nothing here resets it. isViewSwitchClosed() returns it, so true means the prompt was closed.
     */
    public static boolean viewSwitchClose = false;

    /**
     * Optional callback; it may stay null, which onClick checks before calling it.
     */
    private SwitchClickListener listener;

    /**
     * Unlike the two-argument constructor, this one neither inflates view_cam_tip nor binds any
     * click listeners.
     */
    public CamTipView(Context context) {
        super(context);
    }

    public boolean isViewSwitchClosed() {
        return viewSwitchClose;
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void setListener(SwitchClickListener listener) {
        this.listener = listener;
    }

    public void showViewSpeed(){
        viewSpeed.setVisibility(View.VISIBLE);
    }

    /**
     * Uses INVISIBLE, so the speed panel keeps its layout space, while the other hide methods use
     * GONE.
     */
    public void hideViewSpeed(){
        viewSpeed.setVisibility(View.INVISIBLE);
    }

    public void setSpeedText(String text){
        speedText.setText(text);
    }

    /**
     * Changes only the enabled state; visibility stays as it is.
     */
    public void setViewSpeedEnable(boolean flag){
        viewSpeed.setEnabled(flag);
    }

    /**
     * 隐藏非WIFI网络提示
     */
    public void hideViewNotWifi() {
        Logger.debug("hideViewNotWifi--false");
        viewNotWifi.setVisibility(View.GONE);
    }

    public void showViewNotWifi() {
        Logger.debug("hideViewNotWifi--true");
        viewNotWifi.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏其他用户使用提示
     */
    public void hideViewAnotherUse() {
        Logger.debug("showViewAnotherUse--false");
        viewAnotherUser.setVisibility(View.GONE);
    }

    public void showViewAnotherUse() {
        Logger.debug("showViewAnotherUse--true");
        viewAnotherUser.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the text before showing the prompt; unlike the no-argument overload, it writes no log
     * line.
     */
    public void showViewAnotherUse(String text) {
        viewAnotherUserText.setText(text);
        viewAnotherUser.setVisibility(View.VISIBLE);
    }

    public void showViewSwitch(){
        Logger.debug("showViewSwitch--true");
        viewSwitch.setVisibility(View.VISIBLE);
    }

    public void hideViewSwitch(){
        Logger.debug("showViewSwitch--false");
        viewSwitch.setVisibility(View.GONE);
    }

    /**
     * Only a false argument does anything, hiding the prompt; true leaves it as it is and never
     * shows it.
     */
    public void isShowViewSwitch(boolean isCollect) {
        if (!isCollect) {
            hideViewSwitch();
        }
    }

    public CamTipView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attachToRoot true so the layout's children sit inside this view; the
        // injection must run before the listener calls below, which use the injected fields.
        ViewHelper.inject(this, inflater.inflate(R.layout.view_cam_tip, this, true));

        imageViewClose.setOnClickListener(this);
        viewAnotherUserClose.setOnClickListener(this);
        buttonSwitchNow.setOnClickListener(this);
        imageViewSwitchClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All four registered views land here; an id matching no case is ignored.
        switch (v.getId()) {
        // 隐藏顶部WIFI提示
            case R.id.imageViewClose:
                hideViewNotWifi();
                break;
            // 隐藏其他人正在使用
            case R.id.viewAnotherUserClose:
                hideViewAnotherUse();
                break;
            // 马上切换
            case R.id.buttonSwitchNow:
                // The prompt is hidden before the listener runs, so the callback sees it already
                // gone.
                hideViewSwitch();
                if (listener != null) {
                    listener.onSwitchClick(this);
                }
                break;
            // 隐藏切换提示
            case R.id.imageViewSwitchClose:
                hideViewSwitch();
                // Unlike the switch-now path, closing sets the shared flag and does not notify the
                // listener.
                viewSwitchClose = true;
                break;
        }
    }

    public interface SwitchClickListener {
        void onSwitchClick(CamTipView view);
    }

}
