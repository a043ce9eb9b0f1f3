/*
 * Screen where the user enters a received grant code and has it checked by the share service. A
 * code passed in the arguments is filled in and checked at once. Otherwise, when the clipboard
 * holds an invitation link, the code is pulled from it and the clipboard is rewritten to hold just
 * that code. The check goes out through the BusinessService obtained in onCreateView, and its
 * answer comes back in onGetGrantInfo, which either hands the grant to MainActivity or shows an
 * error toast. The listeners registered when the view is created are removed in onDestroyView, and
 * onGrantShare closes the whole back stack once the grant succeeds.
 */
package com.fenvavel.ui.fragment.share.grandcode;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.BusinessService;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnGetGrantInfoListener;
import com.fenvavel.client.listener.onGrantShareListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.ActivityStateUtils;
import com.fenvavel.ui.util.KeyboardUtils;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 输入收到的授权口令
 */
public class GrandCodeReceivedFragment extends BaseFragment implements OnGetGrantInfoListener, onGrantShareListener {
    /**
     * Argument key under which actionInstance(String) stores a code for initView to read.
     */
    private static final String KEY_CODE = "code";
    @ViewInject(R.id.actionbar_title)
    TextView mActionbarTitle;
    @ViewInject(R.id.grand_code_received_text)
    EditText receivedCode;
    @ViewInject(R.id.grand_code_sure)
    Button code_sure;

    BusinessService business;
    /**
     * Code last sent for checking; kept so that onGetGrantInfo can pass it to MainActivity
     * together with the grant details.
     */
    String code;
    /**
     * Code taken from the arguments; only set when a non-empty one was passed in.
     */
    private String uCode;

    public static Fragment actionInstance() {
        return new GrandCodeReceivedFragment();
    }

    /**
     * Creates the screen with a code already known, so initView fills the field and starts the
     * check without user input; a null or empty code behaves like the no-argument version.
     */
    public static Fragment actionInstance(String code) {
        GrandCodeReceivedFragment fragment = new GrandCodeReceivedFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CODE, code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCustomActionBar(R.layout.actionbar_about);
    }

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        ViewHelper.inject(this, view);
        mActionbarTitle.setText(R.string.grand_code_received);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_received_grand_code, null);
        ViewHelper.inject(this, view);
        KeyboardUtils.showKeyboard(getActivity(), receivedCode);
        // 注册监听
        business = BusinessManager.getCamShareStrategy();
        business.registerListener(OnGetGrantInfoListener.class, this);
        // 注册授权成功监听
        business.registerListener(onGrantShareListener.class, this);
        // Must run after business is set and both listeners are registered, because a code from
        // the arguments is checked immediately and its reply must reach onGetGrantInfo.
        initView();
        return view;
    }

    private void initView() {
        Bundle bundle = getArguments();

        // 如果含有口令则直接取值
        if (bundle != null && !TextUtils.isEmpty(bundle.getString(KEY_CODE))) {
            uCode = bundle.getString(KEY_CODE);
            receivedCode.setText(uCode);
            syncGrantInfo();
        } else {
            // 取得剪贴板
            ClipboardManager clipboardManager = (ClipboardManager) this.getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
            ClipData clipData = clipboardManager.getPrimaryClip();
            // Only the first clip item is read, and only when it has text; other clipboard content
            // leaves the field empty and the clipboard untouched.
            if (clipData != null && clipData.getItemAt(0).getText() != null) {
                ClipData.Item item = clipData.getItemAt(0);
                String url = item.getText().toString();
                // Text counts as an invitation link when it contains this prefix, and the code is
                // then the 8 characters after the first '=' in the text. The length test keeps the
                // substring inside bounds: with '=' at index 47 the text must be at least 56
                // characters long, and characters 48 through 55 are taken.
                String urlPrefix = "www.camera-share.example/camera/invitation?code=";

                // 如果是授权口令链接
                if (url.contains(urlPrefix) && (url.length() >= url.indexOf("=") + 9)) {
                    // 提取口令codes
                    String codes = url.substring(url.indexOf("=") + 1, url.indexOf("=") + 9);
                    // The extracted code replaces the clipboard content as plain text, so pasting
                    // into the field inserts only the code; the field itself is not filled here.
                    if (codes != null && !codes.equals("")) {
                        // 粘贴到剪贴板
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", codes));
                    }
                }
            }
        }

        receivedCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty field centers its text; an empty one returns to left, vertically
                // centered alignment.
                if (s.length() != 0) {
                    receivedCode.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                } else {
                    receivedCode.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 解绑监听
        BusinessService businessService = BusinessManager.getCamShareStrategy();
        // Removes both registrations made in onCreateView, so replies that arrive after the view
        // is gone no longer reach this fragment.
        businessService.unRegisterListener(OnGetGrantInfoListener.class, this);
        // 解绑授权成功监听
        businessService.unRegisterListener(onGrantShareListener.class, this);
    }

    @Override
    public void onPause() {
        // 隐藏键盘
        KeyboardUtils.hideKeyboard(getActivity(), receivedCode);
        super.onPause();
    }

    @OnClick({ R.id.actionbar_back, R.id.grand_code_sure })
    private void onClick(View view) {
        switch (view.getId()) {
        // 返回
            case R.id.actionbar_back:
                // 隐藏键盘
                KeyboardUtils.hideKeyboard(getActivity(), receivedCode);
                // Pauses the calling thread for 100 ms between hiding the keyboard and leaving the
                // screen.
                SystemClock.sleep(100);
                popBackStack();
                break;
            case R.id.grand_code_sure:
                syncGrantInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 获取当前授权信息
     */
    private void syncGrantInfo() {
        // Checks run in this order: network, then empty text, then fewer than 8 characters; only a
        // code of 8 or more characters is sent. The button stays unclickable until onGetGrantInfo
        // answers, so repeated taps do not send further requests while one is pending.
        if (ErmuApplication.isNetworkAvailable()) {
            code = receivedCode.getText().toString();
            if (code.equals("")) {
                ErmuApplication.showToast(getString(R.string.grand_code_no_null));
            } else if (code.length() < 8) {
                ErmuApplication.showToast(getString(R.string.grand_code_error));
            } else {
                business.getGrantInfo(code);
                code_sure.setClickable(false);
            }
        } else {
            ErmuApplication.showToast(getString(R.string.network_low));
        }

    }

    @Override
    public void onGetGrantInfo(Business business, String userName, String deviceName, int deviceCount) {
        // Re-enabled first so the user can retry whatever the outcome.
        code_sure.setClickable(true);
        // A non-empty user name means the code was accepted. The code typed by the user, stored in the
        // code field, is passed on with the grant details.
        if (userName != null && !userName.equals("")) {
            // 隐藏键盘
            KeyboardUtils.hideKeyboard(getActivity(), receivedCode);

            // The grant is only shown when ActivityStateUtils does not report the activity as gone
            // and the host is a MainActivity; otherwise the accepted answer is dropped.
            if (!ActivityStateUtils.isActivityGone(getActivity()) && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showAcceptAuth(userName, deviceName, code, deviceCount);
            }

        } else if (business.getErrorCode() == 400512) {
            Toast.makeText(getActivity(), R.string.grand_code_error, Toast.LENGTH_SHORT).show();
        } else if (business.getErrorCode() == 400513) {
            Toast.makeText(getActivity(), R.string.grand_code_gone, Toast.LENGTH_SHORT).show();
        } else if (business.getErrorCode() == 400514) {
            Toast.makeText(getActivity(), R.string.grand_code_used, Toast.LENGTH_SHORT).show();
        } else {
            // Any failure without one of the three error codes above falls through to the generic
            // message.
            Toast.makeText(getActivity(), R.string.grand_code_invalid, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGrantShare(Business business, String cid, String sharecode) {
        // Only a successful grant closes the screens; a failed one leaves the stack as it is.
        if (business.isSuccess()) {
            popBackAllStack();
        }
    }
}
