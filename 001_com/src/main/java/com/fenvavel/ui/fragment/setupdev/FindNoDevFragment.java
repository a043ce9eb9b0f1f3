/*
 * Shows the camera-setup screen for when no device was found: it fills the tip texts, turns the
 * help text and support number into links, and offers navigation buttons. actionInstance stores
 * the product and connection mode as arguments, and onCreateView reads them back to pick the tip
 * wording and decide whether the no-device tip gets a link. setSpan places a ClickableLinkSpan
 * over a substring, and a tap acts on the id of the TextView holding it.
 */
package com.fenvavel.ui.fragment.setupdev;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.config.ServerUrls;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.TextHighlighter;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 没有发现摄像机Fragment
 */
public class FindNoDevFragment extends BaseFragment {

    /**
     * setSpan finds this number by substring in tip_phone's text and the tap handler dials it, so
     * that layout text must contain exactly this string.
     */
    private static String phone = "400-0000-000";

    @ViewInject(R.id.tip_route)
    TextView mTipRoute;
    @ViewInject(R.id.tip_no_device)
    TextView mTipNoDevice;
    @ViewInject(R.id.tip_online)
    TextView mTipOnline;
    @ViewInject(R.id.tip_help)
    TextView mTipHelp;
    @ViewInject(R.id.tip_phone)
    TextView mTipPhone;

    private static final int REQUEST_PERMISSION_CODE = 400;
    private String[] phone_permission = new String[] {
            Manifest.permission.CALL_PHONE};

    private int times;
    private String product;
    private int connMode;

    /**
     * Use this instead of the constructor: the values go into the argument bundle under "product"
     * and "mode", which survives the fragment being recreated.
     */
    public static Fragment actionInstance(String product, int connMode) {
        FindNoDevFragment fragment = new FindNoDevFragment();

        Bundle args = new Bundle();
        args.putString("product", product);
        args.putInt("mode", connMode);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment actionBarEffect) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_devices, container, false);
        ViewHelper.inject(this, view);

        // KEEP LIGHT ON
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                                           WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        product = getArguments().getString("product");
        connMode = getArguments().getInt("mode");
        // Mode 1 swaps in the LAN-later wording; mode 0 keeps the layout text and links part of it
        // below.
        if (connMode == 1) { // 局域网设置相机
            mTipNoDevice.setText(R.string.setup_lan_later);
        }

        TextHighlighter.addBulletColor(getActivity(), mTipRoute, R.color.mycam_talk);
        TextHighlighter.addBulletColor(getActivity(), mTipNoDevice, R.color.mycam_talk);
        TextHighlighter.addBulletColor(getActivity(), mTipOnline, R.color.mycam_talk);

        // setSpan reads the view's current text, so these calls must come after any setText above.
        setSpan(getString(R.string.setup_add_help), mTipHelp, true);
        setSpan(phone, mTipPhone, false);
        if (connMode == 0)
            setSpan(getString(R.string.setup_tip_ap_add), mTipNoDevice, true);
        return view;
    }

    @OnClick({R.id.actionbar_back, R.id.actionbar_finish, R.id.cancel, R.id.try_again})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.actionbar_back:
                popBackStack();
                break;
            case R.id.actionbar_finish:
                popBackAllStack();
                break;
            case R.id.try_again: // 继续添加
                popBackStack(SearchGuideDevFragment.class);
                break;
            case R.id.cancel: // 退出
                BusinessManager.getSetupDevStrategy().quitScanCam();
                popBackAllStack();
                break;
        }
    }

    /**
     * 嵌入TextView
     * 
     * @param msg 内容
     * @param tvDescribe 父控件TextView
     */
    private void setSpan(String msg, TextView tvDescribe, boolean isList) {
        // toString drops any spans already on the text, so styling added earlier is lost and the
        // bullet has to be applied again below for list items.
        String word = tvDescribe.getText().toString().trim();
        SpannableStringBuilder style = new SpannableStringBuilder(word);
        // 点击链接
        ClickableLinkSpan mSpan = new ClickableLinkSpan();
        // msg must occur in the trimmed text, since its first occurrence marks the link. If the
        // text were "Call 400-0000-000", indexOf gives 5 and the 11-character number spans 5 to
        // 16.
        int keyWordStart = word.indexOf(msg);
        style.setSpan(mSpan, keyWordStart, keyWordStart + msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (isList) {
            // 小圆点
            BulletSpan bulletSpan = new BulletSpan(DensityUtil.dip2px(getActivity(), 4),
                                                   ContextCompat.getColor(getActivity(), R.color.mycam_talk));
            // 手动添加小圆点
            style.setSpan(bulletSpan, 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvDescribe.setText(style);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link would never fire.
        tvDescribe.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * One span class serves every link and picks its action from the tapped TextView's id, so a
     * new link needs a new branch in onClick.
     */
    private class ClickableLinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true); // 下划线
            ds.setColor(getResources().getColor(R.color.mycam_talk));
            ds.clearShadowLayer();
        }

        @Override
        public void onClick(final View widget) {
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
            }

            int id = ((TextView) widget).getId();

            if (id == R.id.tip_help) {
                // 更多帮助
                WebActivity.actionStart(getActivity(), "add_cam_help", ServerUrls.getAppHelpUrl(0));
            } else if (id == R.id.tip_phone) {
                // 打客服电话
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneIntent);
            } else if (id == R.id.tip_no_device){
                WebActivity.actionStart(getActivity(), "add_cam_help", ServerUrls.getAppHelpUrl(3));
            }
        }

    }
}
