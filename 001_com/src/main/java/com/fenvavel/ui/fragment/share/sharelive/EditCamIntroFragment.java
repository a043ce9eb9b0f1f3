/*
 * Screen for editing a camera description. The text is shown with a live length counter out of 40,
 * and the trimmed result goes to the registered OnDevIntroListener when the user taps finish while
 * a network is available. The starting text travels through a static field that actionInstance
 * sets and onCreateView reads.
 */
package com.fenvavel.ui.fragment.share.sharelive;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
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

/**
 * 编辑摄像机简介
 * 
 */
public class EditCamIntroFragment extends BaseFragment implements TextWatcher {

    /**
     * Shared by all instances; onCreateView shows whatever the latest actionInstance call stored.
     */
    private static String mIntro;

    @ViewInject(R.id.actionbar_finish)
    TextView mActionBarFinish;
    @ViewInject(R.id.intro_content)
    EditText mIntroContent;
    @ViewInject(R.id.textViewNum)
    TextView mTextNum;
    /**
     * Optional; when unset, finishing still closes the screen but the edited text is not passed
     * anywhere.
     */
    private EditCamIntroFragment.OnDevIntroListener listener;

    public static EditCamIntroFragment actionInstance(String intro) {

        mIntro = intro;
        return new EditCamIntroFragment();
    }

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(R.string.title_camera_describe).setCommonFinish(R.string.save);
    }

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        ViewHelper.inject(this, view);
        mActionBarFinish.setTextColor(getResources().getColor(R.color.mycam_talk));
    }

    public interface OnDevIntroListener {
        void onDevIntro(String intro);
    }

    public void setOnDevCamIntroListener(EditCamIntroFragment.OnDevIntroListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cam_intro, container, false);
        ViewHelper.inject(this, view);
        // The watcher is attached before the text is set, so the counter already reflects the
        // starting text, e.g. 12 characters shows 12/40.
        mIntroContent.addTextChangedListener(this);
        mIntroContent.setText(mIntro);
        return view;
    }

    @OnClick({ R.id.actionbar_finish, R.id.actionbar_back })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                popBackStack();
                KeyboardUtils.hideKeyboard(getActivity(), mIntroContent);
                break;
            // 完成
            case R.id.actionbar_finish:
                // Leading and trailing spaces are dropped before the text is reported. Without a
                // network the screen stays open with a toast and nothing is reported.
                String intro = mIntroContent.getText().toString().trim();

                if (ErmuApplication.isNetworkAvailable()) {
                    if (listener != null) {
                        listener.onDevIntro(intro);
                    }
                    KeyboardUtils.hideKeyboard(getActivity(), mIntroContent);
                    popBackStack();
                } else {
                    ErmuApplication.showToast(getString(R.string.network_low));
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        int num = charSequence.length();
        // Above 40 characters the label is not updated and keeps the last value it showed, such as
        // 40/40.
        if (num <= 40) {
            mTextNum.setText(num + "/40");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

}
