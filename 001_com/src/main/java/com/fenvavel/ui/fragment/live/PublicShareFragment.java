/*
 * Shows a sliding panel for sharing a public camera live stream, described by the CamLive passed
 * through actionInstance's arguments. onCreateView injects the views, reads the CamLive and its
 * device id, slides the panel in and shows the camera description. One click handler serves every
 * button. It copies a share link to the clipboard, calls the ShareHelper wechat or moments share,
 * shows a QR code dialog for the same link, or slides the panel out and pops the back stack. Each
 * share action also records a StatEvents event.
 */
package com.fenvavel.ui.fragment.live;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.config.ServerUrls;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.ShareHelper;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.view.QrCodeDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

public class PublicShareFragment extends BaseFragment {

    private static final String KEY_CAMLIVE = "camlive";
    private CamLive camLive;
    private String deviceId;

    @ViewInject(R.id.qr_code)
    View mShareQrCode;
    @ViewInject(R.id.cam_name)
    TextView mCamName;
    @ViewInject(R.id.share_trans)
    View mShareTrans;
    @ViewInject(R.id.share_type)
    RelativeLayout mShareType;
    @ViewInject(R.id.share_wechat)
    Button mShareWx;
    @ViewInject(R.id.share_moments)
    Button mShareMoments;
    @ViewInject(R.id.share_link)
    Button mShareLink;
    @ViewInject(R.id.share_code)
    Button mShareCodeBtn;
    @ViewInject(R.id.wechat_lay)
    LinearLayout mWechatLay;
    @ViewInject(R.id.moments_lay)
    LinearLayout mMomentsLay;
    @ViewInject(R.id.link_lay)
    LinearLayout mLinkLay;

    /**
     * Stores the CamLive as a Serializable under KEY_CAMLIVE; onCreateView reads it back and needs
     * these arguments to be present.
     */
    public static PublicShareFragment actionInstance(CamLive camLive) {
        PublicShareFragment fragment = new PublicShareFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_CAMLIVE, camLive);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_fragment, container, false);
        // Injection must happen before any annotated field below is used.
        ViewHelper.inject(this, view);
        camLive = (CamLive) getArguments().getSerializable(KEY_CAMLIVE);
        deviceId = camLive.getDeviceId();
        aniIn();
        mLinkLay.setVisibility(View.VISIBLE);
        mShareQrCode.setVisibility(View.VISIBLE);
        mCamName.setText(camLive.getDescription());
        return view;
    }

    /**
     * share_trans and share_cancel fall through to the same close path.
     */
    @OnClick({R.id.share_link, R.id.share_moments, R.id.share_cancel, R.id.share_wechat, R.id.share_code, R.id.share_trans})
    private void onClick(View view) {
        // Read once per click, but only the two ShareHelper branches check it.
        boolean isOnline = ErmuApplication.isNetworkAvailable();
        switch (view.getId()) {
            case R.id.share_link:// 复制链接
                // When camLive is null the link is built from empty strings and share type 1.
                String desc = "";
                int shareType = 1;
                if (camLive != null) {
                    desc = camLive.getShareId();
                    shareType = camLive.getShareType();
                }
                String shareVideo = ServerUrls.getShareVideoUrl(camLive != null ? camLive.getUk() : "", desc, shareType);

                // The link goes to the system clipboard and a toast confirms the copy.
                ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(shareVideo);
                ErmuApplication.showToast(getActivity().getString(R.string.copy_link));

                StatEvents.trackEventByName(getActivity(), StatEvents.publicShareToLink);
                break;
            case R.id.share_trans:
            case R.id.share_cancel:
                animationOut();
                popBackStack();
                break;
            case R.id.share_wechat:
                if (!isOnline) {
                    ErmuApplication.showToast(R.string.network_low);
                    return;
                }
                // Blocks repeated clicks for 1500 ms. The Handler binds to the calling UI thread's
                // looper, so the re-enable runs on that thread.
                mShareWx.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mShareWx.setClickable(true);
                    }
                }, 1500);
                setEnable(mShareWx);
                ShareHelper.shareLiveToWechat(getActivity(), camLive);
                StatEvents.trackEventByName(getActivity(), StatEvents.publicShareToWechat);
                break;
            case R.id.share_moments:
                if (!isOnline) {
                    ErmuApplication.showToast(R.string.network_low);
                    return;
                }
                mShareMoments.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mShareMoments.setClickable(true);
                    }
                }, 1500);
                setEnable(mShareMoments);
                ShareHelper.shareLiveToMoments(getActivity(), camLive);
                StatEvents.trackEventByName(getActivity(), StatEvents.publicShareToFriend);
                break;
            // Builds the same share URL as the link branch, with the camera description as the
            // dialog's name.
            case R.id.share_code:
                String qrDeviceName = "";
                String qrDeviceId = "";
                int qrShareType = 1;
                if (camLive != null) {
                    qrDeviceName = camLive.getDescription();
                    qrDeviceId = camLive.getShareId();
                    qrShareType = camLive.getShareType();
                }
                String url = ServerUrls.getShareVideoUrl(camLive != null ? camLive.getUk() : "", qrDeviceId, qrShareType);
                new QrCodeDialog(getActivity(), qrDeviceName, url, 0).show();
                StatEvents.trackEventByName(getActivity(), StatEvents.publicShareToQr);
                break;
        }
    }

    /**
     * Both views are made visible before the 300 ms slide-in starts on mShareType.
     */
    private void aniIn(){
        mShareType.setVisibility(View.VISIBLE);
        mShareTrans.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(300L).playOn(mShareType);
    }

    /**
     * share_trans is hidden at once while the panel slides down over 300 ms; onClick pops the back
     * stack right after starting the animation.
     */
    private void animationOut() {
        mShareTrans.setVisibility(View.GONE);
        YoYo.with(Techniques.SlideOutDown).duration(300L).playOn(mShareType);
    }

    /**
     * Only posts setEnabled(true) after 500 ms on the current thread's looper; it never disables
     * the view itself.
     */
    private void setEnable(final View view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 500);
    }

}
