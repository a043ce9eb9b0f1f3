/*
 * Shows panorama display options as a radio group plus rotate and cancel actions, and reports each
 * choice to a PanoramaListener. onCheckedChanged maps the four radio buttons to type codes 0 to 3.
 * updateTypeState applies the same mapping in reverse to check a button from outside. The listener
 * must be set before the user or updateTypeState changes anything, as every handler calls it
 * directly.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 全景设置页面ui
 */
public class LivePanoramaView extends RelativeLayout implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.panorama_rg)
    private RadioGroup mPanoramaRG;
    @ViewInject(R.id.panorama_cancel_txt)
    private TextView mPanoramaCancelTxt;

    private PanoramaListener listener;
    private Context context;

    public void setOnPanoramaListener(PanoramaListener listener) {
        this.listener = listener;
    }

    public LivePanoramaView(Context context) {
        this(context, null);
    }


    public LivePanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_panorama, this);
        ViewHelper.inject(this, view);
        mPanoramaRG.addStatesFromChildren();
        mPanoramaRG.setOnCheckedChangeListener(this);
    }

    /**
     * Rotation and cancel taps go straight to the listener; other ids are ignored.
     */
    @OnClick({R.id.picture_rotation_txt, R.id.panorama_cancel_txt})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.picture_rotation_txt:
                listener.pictureRotation();
                break;
            case R.id.panorama_cancel_txt:
                listener.panoramaViewClose();
                break;
            default:
                break;
        }
    }

    /**
     * Codes are fish_eye_rb 0, wide_screen_rb 1, four_window_rb 2 and vr_rb 3; any other id sends
     * nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
        switch (id) {
            case R.id.fish_eye_rb:
                listener.typeChanged(0);

                break;
            case R.id.wide_screen_rb:
                listener.typeChanged(1);
                break;
            case R.id.four_window_rb:
                listener.typeChanged(2);
                break;
            case R.id.vr_rb:
                listener.typeChanged(3);
                break;
            default:
                break;
        }

    }

    /**
     * Reverses the mapping in onCheckedChanged; codes outside 0 to 3 change nothing.
     * RadioGroup.check fires onCheckedChanged when the checked id changes, so the listener also
     * receives typeChanged for the new code. Checking the button already checked fires nothing.
     */
    public void updateTypeState(int typeState) {
        switch (typeState) {
            case 0:
                mPanoramaRG.check(R.id.fish_eye_rb);
                break;
            case 1:
                mPanoramaRG.check(R.id.wide_screen_rb);
                break;
            case 2:
                mPanoramaRG.check(R.id.four_window_rb);
                break;
            case 3:
                mPanoramaRG.check(R.id.vr_rb);
                break;
        }
    }

    public interface PanoramaListener {
        void pictureRotation();

        void typeChanged(int value);

        void panoramaViewClose();
    }

    /**
     * Only shows the cancel text; nothing in this view hides it again.
     */
    public void showPanoramaViewClose() {
        mPanoramaCancelTxt.setVisibility(View.VISIBLE);
    }
}
