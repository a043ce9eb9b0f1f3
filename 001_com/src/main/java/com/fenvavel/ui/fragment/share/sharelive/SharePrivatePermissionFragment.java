/*
 * Screen for choosing whether a private share needs a password. The current password comes in
 * through the arguments and can be cleared here or replaced through
 * SharePrivateSetPasswordFragment, which reports back via onSetPrivateSharePassword. The password
 * is handed to the OnSharePermissionListener when the user leaves with the action bar back button
 * or the back key. Which of the two options looks selected always follows whether sharePassword is
 * empty.
 */
package com.fenvavel.ui.fragment.share.sharelive;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

public class SharePrivatePermissionFragment extends BaseFragment implements SharePrivateSetPasswordFragment.PrivateSharePasswordListener {
    private static final String KEY_PASSWORD = "password";
    @ViewInject(R.id.view_no_permission)
    TextView mViewNoPermission;
    @ViewInject(R.id.view_set_permission)
    TextView mViewSetPermission;
    /**
     * Holds the current choice; empty or null means no password.
     */
    private String sharePassword;

    private SharePrivatePermissionFragment.OnSharePermissionListener listener;

    /**
     * Receives the password in force when leaving the screen; it may be empty or null when none is
     * set.
     */
    interface OnSharePermissionListener {
        public abstract void onSharePermission(String password);
    }

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(R.layout.actionbar_common);
        setCommonActionBar(R.string.share_private_set_permissions);
    }

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        ViewHelper.inject(this, view);
    }

    /**
     * 实例化
     */
    public static Fragment actionInstance(FragmentActivity activity, String password) {
        // onCreateView reads the password from these arguments, so the screen is meant to be
        // created through this method.
        BaseFragment fragment = new SharePrivatePermissionFragment();

        Bundle args = new Bundle();
        args.putString(KEY_PASSWORD, password);
        fragment.setArguments(args);

        return fragment;

    }

    public void setOnSharePermissionListener(SharePrivatePermissionFragment.OnSharePermissionListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permission_share, container, false);
        ViewHelper.inject(this, view);
        mViewNoPermission.setSelected(true);

        // 密码
        sharePassword = getArguments().getString(KEY_PASSWORD);

        mViewNoPermission.setSelected(TextUtils.isEmpty(sharePassword));
        mViewSetPermission.setSelected(!TextUtils.isEmpty(sharePassword));

        return view;
    }

    @OnClick({ R.id.view_no_permission, R.id.view_permission, R.id.actionbar_back })
    private void onClick(View view) {
        switch (view.getId()) {
        // 返回
            case R.id.actionbar_back:
                // Here the screen is popped before the listener hears the password, while the back
                // key path reports first.
                popBackStack();
                if (listener != null) {
                    listener.onSharePermission(sharePassword);
                }
                break;
            // 无权限
            case R.id.view_no_permission:
                mViewNoPermission.setSelected(true);
                mViewSetPermission.setSelected(false);
                // Cleared to an empty string, which the listener receives as no password.
                sharePassword = "";
                break;
            // 设置密码
            case R.id.view_permission:
                // The set-password screen starts from the current password and reports its result
                // to onSetPrivateSharePassword on this fragment.
                Fragment fragment = SharePrivateSetPasswordFragment.actionInstance(getActivity(), sharePassword);
                ((SharePrivateSetPasswordFragment) fragment).setOnPrivateSharePasswordListener(this);
                addToBackStack(fragment);
                break;

            default:
                break;
        }
    }

    /**
     * 设置图片
     */
    private void setShareDrawable(TextView mTextView, Drawable mDrawable) {
        if (mDrawable != null) {
            // setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized
            // to its minimum dimensions and placed at the right end; a null drawable leaves the
            // view unchanged.
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            mTextView.setCompoundDrawables(null, null, mDrawable, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean intercept = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                intercept = true;
                if (listener != null) {
                    listener.onSharePermission(sharePassword);
                }
                popBackStack();
                break;
        }
        // The back key is consumed here, so the default handling never runs for it; every other
        // key goes to the superclass.
        return intercept ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSetPrivateSharePassword(String password) {
        sharePassword = password;
        // An empty or null password selects the no-password option, and any other value selects
        // the password option.
        mViewNoPermission.setSelected(TextUtils.isEmpty(sharePassword));
        mViewSetPermission.setSelected(!TextUtils.isEmpty(sharePassword));
    }

}
