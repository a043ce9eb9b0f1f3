/*
 * Shows a two-step overlay tip over the camera list. The first confirm button steps through the
 * tips. The second clears the stored tip flag and pops this fragment. onDestroy clears the flag
 * too, so leaving by any route marks the tip as seen.
 */
package com.fenvavel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 主界面CamList界面遮罩层
 */
public class TipCamListFragment extends BaseFragment {
    public static Fragment actionInstance() {
        TipCamListFragment mainTipFragment = new TipCamListFragment();
        return mainTipFragment;
    }

    /**
     * Counts taps on confirm_btn. Only the values 1 and 2 change what is shown, and later taps do
     * nothing.
     */
    private int clickCount = 0;
    @ViewInject(R.id.fenvavel_tip)
    View mFenvavelTip;
    @ViewInject(R.id.public_tip)
    View mPublicTip;
    @ViewInject(R.id.change_list_btn)
    ImageButton mChangeListBtn;
    @ViewInject(R.id.group_tip_btn)
    ImageButton mGroupTipBtn;

    @Override
    protected void onCreateActionBar(BaseFragment content) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cam_live_tip, container, false);
        ViewHelper.inject(this, view);
        return view;
    }

    @OnClick({R.id.confirm_btn, R.id.confirm_btn1})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                clickCount++;
                // The first tap swaps the change-list button for the group button. The second
                // hides the fenvavel tip and shows the public tip.
                if (clickCount == 1) {
                    mChangeListBtn.setVisibility(View.INVISIBLE);
                    mGroupTipBtn.setVisibility(View.VISIBLE);
                } else if (clickCount == 2) {
                    mFenvavelTip.setVisibility(View.GONE);
                    mPublicTip.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.confirm_btn1:
                // The flag is cleared before popping. onDestroy clears it again, which is harmless
                // because the same value is written.
                BusinessManager.getPreferenceBusiness().setMainFenvavelTip(false);
                this.popBackStack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusinessManager.getPreferenceBusiness().setMainFenvavelTip(false);
    }
}
