/*
 * Shows a one-step overlay tip for the personal screen. Confirming clears the stored first-time
 * flag and pops this fragment. onDestroy clears the same flag, so leaving by any route marks the
 * tip as seen.
 */
package com.fenvavel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.event.OnClick;

public class TipPersonalFragment extends BaseFragment{

    public static Fragment actionInstance() {
        TipPersonalFragment personalTipFragment = new TipPersonalFragment();
        return personalTipFragment;
    }


    @Override
    protected void onCreateActionBar(BaseFragment content) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_tip,container,false);
        ViewHelper.inject(this, view);
        return view;
    }

    @OnClick({R.id.confirm_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                BusinessManager.getPreferenceBusiness().setPersonalTipFirst(false);
                this.popBackStack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusinessManager.getPreferenceBusiness().setPersonalTipFirst(false);
    }
}
