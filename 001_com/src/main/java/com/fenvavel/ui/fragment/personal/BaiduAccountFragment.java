/*
 * Shows a Baidu account name handed in at creation under a titled action bar. actionInstance
 * stores the name in the arguments, and onCreateView reads it back into the single TextView.
 */
package com.fenvavel.ui.fragment.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

public class BaiduAccountFragment extends BaseFragment {
    /**
     * Argument key shared by actionInstance and onCreateView.
     */
    private static final String ACCOUNT = "account";

    @ViewInject(R.id.baidu_account)
    TextView mBaiduAccount;


    @Override
    protected void onCreateActionBar(BaseFragment headbar) {
        // The layout overload runs before the title string overload, which sets the text.
        setCommonActionBar(R.layout.actionbar_about);
        setCommonActionBar(R.string.bind_baidu);
    }

    @Override
    public void onActionBarCreated(View actionBar) {
        super.onActionBarCreated(actionBar);
        // Fields marked @ViewInject are also bound from the action bar view.
        ViewHelper.inject(this, actionBar);
    }

    public static Fragment actionInstance(FragmentActivity activity, String account) {
        Fragment fragment = new BaiduAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ACCOUNT,account);
        // The activity parameter is not stored; only the account string is carried.
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_baidu, container, false);
        ViewHelper.inject(this, view);

        // getArguments is null unless the fragment was made by actionInstance, so that factory is
        // required.
        Bundle bundle = getArguments();
        String account = bundle.getString(ACCOUNT);
        mBaiduAccount.setText(account);

        return view;
    }
}
