/*
 * Edits the password for a private share and returns the trimmed text through
 * PrivateSharePasswordListener when Save is tapped. actionInstance stores the starting password
 * under KEY_PASSWORD, and onCreateView reads it back into the field and then attaches the
 * TextWatcher. From then on the watcher keeps three things in step with the text: the clear
 * button, the Save button's enabled state and colour, and the length counter. The caller must
 * register the listener before Save is tapped; without it Save only shows a toast and the screen
 * stays open.
 */
package com.fenvavel.ui.fragment.share.sharelive;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.KeyboardUtils;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

public class SharePrivateSetPasswordFragment extends BaseFragment {

    private static final String KEY_PASSWORD = "password";
    /**
     * The action-bar Save button, bound in onActionBarCreated. onCreateView already sets its
     * colour, so it must be bound by then.
     */
    @ViewInject(R.id.actionbar_finish)
    TextView actionbarFinish;

    @Override
    protected void onCreateActionBar(BaseFragment baseFragment) {
        // The first call sets the action-bar layout and the second its title text; setCommonFinish
        // labels the finish button.
        setCommonActionBar(R.layout.actionbar_share_secret);
        setCommonActionBar(R.string.check_password);
        setCommonFinish(R.string.save);
    }

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        // Binding against the action-bar view links actionbarFinish and its click handler, because
        // they live outside rootView.
        ViewHelper.inject(this, view);
    }

    @ViewInject(R.id.view_password)
    EditText mViewPassword;

    @ViewInject(R.id.view_close)
    View mViewClose;

    @ViewInject(R.id.view_num)
    TextView mViewNum;

    private String password;

    /**
     * A format pattern read in onCreateView; afterTextChanged fills it with the current text
     * length.
     */
    private String passwordSize;

    /**
     * The activity argument is not used; a null password just leaves the field empty.
     */
    public static Fragment actionInstance(FragmentActivity activity, String password) {
        SharePrivateSetPasswordFragment fragment = new SharePrivateSetPasswordFragment();

        Bundle args = new Bundle();
        args.putString(KEY_PASSWORD, password);
        fragment.setArguments(args);
        return fragment;
    }

    interface PrivateSharePasswordListener {
        void onSetPrivateSharePassword(String password);
    }

    private PrivateSharePasswordListener listener;

    public void setOnPrivateSharePasswordListener(PrivateSharePasswordListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable
            Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_set_password, container, false);
        ViewHelper.inject(this, rootView);
        // This reads arguments set by actionInstance.
        password = getArguments().getString(KEY_PASSWORD);
        mViewPassword.setText(password);
        passwordSize = getResources().getString(R.string.share_private_password_size);
        // The watcher is attached only after setText, so the prefilled text does not fire it. Save
        // keeps this pale colour, and the counter and clear button stay unchanged, until the first
        // edit.
        actionbarFinish.setTextColor(getResources().getColor(R.color.blue_title_trans));

        mViewPassword.addTextChangedListener(watcher);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen leaves the foreground, including after Save
        // pops it.
        KeyboardUtils.hideKeyboard(getActivity(), mViewPassword);
    }

    @OnClick({R.id.actionbar_finish, R.id.view_close })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_finish:
                // Only a non-empty trimmed value with a registered listener is passed on and
                // closes the screen; otherwise a toast is shown and the screen stays.
                String pwd = mViewPassword.getText().toString().trim();
                if (TextUtils.isEmpty(pwd) || listener == null) {
                    ErmuApplication.showToast(R.string.mail_password);
                    return;
                }
                else {
                    listener.onSetPrivateSharePassword(pwd);
                }
                popBackStack();
                break;
            case R.id.view_close:
                // Clearing fires the watcher, which hides the close button, disables Save and sets
                // the counter to 0.
                mViewPassword.setText("");
                break;
            default:
                break;
        }
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is visible exactly while the field holds at least one character.
            if(s.length() > 0) {
                mViewClose.setVisibility(View.VISIBLE);
            } else {
                mViewClose.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The regex accepts one or more ASCII letters or digits and is tested on the trimmed
            // text. " ab1" passes and enables Save; "ab 1" fails and disables it.
            boolean password = mViewPassword.getText().toString().trim().matches("^[a-z0-9A-Z]+$");
            if (s.length() > 0 && password) {
                actionbarFinish.setEnabled(true);
                actionbarFinish.setFocusable(true);
                actionbarFinish.setTextColor(getResources().getColor(R.color.blue_title));
            }else {
                actionbarFinish.setEnabled(false);
                actionbarFinish.setFocusable(false);
                actionbarFinish.setTextColor(getResources().getColor(R.color.blue_title_trans));
            }
            // The counter uses the raw length, spaces included, so " ab1" counts as 4.
            mViewNum.setText(String.format(passwordSize, s.length()));
        }
    };
}
