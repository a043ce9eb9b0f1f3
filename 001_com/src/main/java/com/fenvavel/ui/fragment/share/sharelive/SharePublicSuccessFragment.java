/*
 * Handles what happens after a public share has been created for a device: spreading it by WeChat,
 * Moments, copied link or QR code, cancelling it, or opening its live view. onCreateView registers
 * the fragment with the cam share strategy for share-created and share-cancelled callbacks, and
 * onDestroyView removes both registrations. Each share click stores its channel in
 * publicShareType, shows a loading dialog and asks the strategy to create the share.
 * onShareCreated closes that dialog and acts on the stored channel. A thumbnail prefetch sets
 * hasCamThumbnail, which decides whether the WeChat and Moments shares carry the camera thumbnail
 * or an empty string.
 */
package com.fenvavel.ui.fragment.share.sharelive;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.BusinessService;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnCamShareChangedListener;
import com.fenvavel.client.listener.OnCancleShareListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CamLocation;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.live.PublicLiveFragment;
import com.fenvavel.ui.util.ShareHelper;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.view.QrCodeDialog;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 创建直播成功
 */
public class SharePublicSuccessFragment extends BaseFragment implements OnCamShareChangedListener, OnCancleShareListener {

    public static final String KEY_CAM_NAME = "camname";
    public static final String SHARE_INTRO = "intro";
    public static final String SHARE_DEVICEID = "deviceid";
    @ViewInject(R.id.actionbar_finish)
    TextView        mActionBarFinish;
    @ViewInject(R.id.moments_lay)
    LinearLayout    mMomentsLay;
    @ViewInject(R.id.wechat_lay)
    LinearLayout    mWechatLay;
    @ViewInject(R.id.share_link)
    TextView        mShareLink;
    /**
     * Holds the channel of the last share click. It stays -1 until a click happens, so a
     * share-created callback that arrives earlier matches no branch in onShareCreated.
     */
    private int publicShareType = -1;
    /**
     * These channel codes are written into publicShareType by onClick and compared against it in
     * onShareCreated.
     */
    private int SHARE_WX        = 0;
    private int SHARE_MOMENT    = 1;
    private int SHARE_LINK      = 2;
    private int SHARE_QR_CODE   = 3;
    private String deviceId;
    private String mIntro;
    private String mCamName;
    /**
     * Loading dialog shown while a share is being created. onShareCreated cancels it.
     */
    private TimedLoadingDialog createShareDialog;
    /**
     * Set only by the Picasso fetch callback. Until a fetch succeeds it stays false, so a share
     * made before that goes out with an empty thumbnail.
     */
    private boolean hasCamThumbnail = false;
    /**
     * Loading dialog shown while a share is being cancelled. onCancleShare dismisses it.
     */
    private TimedLoadingDialog dialog;

    /**
     * The activity parameter is not used. The device id, intro and camera name are stored as
     * arguments, and onCreateView reads them back.
     */
    public static Fragment actionInstance(FragmentActivity activity, String deviceId, String intro, String camName) {
        Fragment fragment = new SharePublicSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SHARE_DEVICEID, deviceId);
        bundle.putString(SHARE_INTRO, intro);
        bundle.putString(KEY_CAM_NAME, camName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_public_success, container, false);
        ViewHelper.inject(this, view);
        // When LanguageUtil reports a foreign language, the WeChat and Moments entries are hidden.
        mWechatLay.setVisibility(LanguageUtil.isForeignLanguage() ? View.GONE : View.VISIBLE);
        mMomentsLay.setVisibility(LanguageUtil.isForeignLanguage() ? View.GONE : View.VISIBLE);

        Bundle arguments = getArguments();
        deviceId = arguments.getString(SHARE_DEVICEID);
        mIntro = arguments.getString(SHARE_INTRO);
        mCamName = arguments.getString(KEY_CAM_NAME);

        // Both listener types are registered against the same strategy instance that onDestroyView
        // unregisters from. This keeps the callbacks tied to the lifetime of the view.
        BusinessService camShareStrategy = BusinessManager.getCamShareStrategy();
        camShareStrategy.registerListener(OnCancleShareListener.class, this);
        camShareStrategy.registerListener(OnCamShareChangedListener.class, this);

        CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        // The literal "default" is used when there is no CamLive or when its thumbnail is empty.
        // This means Picasso's load() is never given an empty path, which it rejects.
        String thumbnail = "default";
        if (camLive != null) {
            thumbnail = camLive.getThumbnail();
        }
        if (TextUtils.isEmpty(thumbnail)) {
            thumbnail = "default";
        }
        // fetch() only downloads the image into Picasso's cache without showing it. The result is
        // recorded in hasCamThumbnail.
        Picasso.with(getActivity()).load(thumbnail).fetch(new Callback() {

            @Override
            public void onSuccess() {
                hasCamThumbnail = true;
            }

            @Override
            public void onError() {
                hasCamThumbnail = false;
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the two registrations made in onCreateView.
        BusinessService camShareStrategy = BusinessManager.getCamShareStrategy();
        camShareStrategy.unRegisterListener(OnCancleShareListener.class, this);
        camShareStrategy.unRegisterListener(OnCamShareChangedListener.class, this);
    }


    /**
     * 监听点击分享
     *
     * @param view
     */
    @OnClick({R.id.actionbar_finish, R.id.share_wx,
            R.id.share_peng, R.id.share_link, R.id.share_code, R.id.cancle_share, R.id.cam_live})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                popBackStack(getActivity(), SharePrivateProtocolFragment.class);
                break;
            case R.id.actionbar_finish:
                // Opens the edit screen with the flag true. The protocol screen opens the same
                // screen with false.
                Fragment fragment = SharePublicEditFragment.actionInstance(getActivity(), deviceId, true);
                addToBackStack(getActivity(), fragment);
                break;
            case R.id.share_wx:
                onShareClick(SHARE_WX);
                break;
            case R.id.share_peng:
                onShareClick(SHARE_MOMENT);
                break;
            case R.id.share_link:
                // onShareCreated casts this tag to Boolean to decide whether to show the copied
                // toast. The tag is set to true only here, and only this case selects SHARE_LINK,
                // so the tag is already set whenever the link branch runs.
                mShareLink.setTag(true);
                onShareClick(SHARE_LINK);
                break;
            case R.id.share_code:
                onShareClick(SHARE_QR_CODE);
                break;
            case R.id.cancle_share:
                StatEvents.trackClosePublicShare(getActivity());
                // The dialog is shown before the request is sent. onCancleShare dismisses it, and
                // closes the page when the result code is 1.
                dialog = new TimedLoadingDialog(getActivity());
                dialog.show();
                dialog.setMessage(getString(R.string.close_public_share));
                BusinessService shareStrategy = BusinessManager.getCamShareStrategy();
                shareStrategy.cancleShare(deviceId);
                break;
            case R.id.cam_live:
                // This assumes getCamLive returns a CamLive for this device. The intro given to
                // this fragment is written into it before opening the live page, but only when
                // that intro is not empty.
                CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
                String shareId = camLive.getShareId();
                String uk = camLive.getUk();
                if (!TextUtils.isEmpty(mIntro)) {
                    camLive.setIntro(mIntro);
                }
                addToBackStack(PublicLiveFragment.actionInstance(deviceId, shareId, uk, false));
                break;
        }
    }

    /**
     * 创建公开分享
     *
     * @param type
     */
    private void onShareClick(int type) {
        // When there is no network, only a toast is shown. publicShareType and the dialog are left
        // untouched.
        if (!ErmuApplication.isNetworkAvailable()) {
            ErmuApplication.showToast(getString(R.string.network_low));
        } else {
            // The channel is saved before the request because the result comes back through
            // onShareCreated, which does not receive the type.
            publicShareType = type;
            createShareDialog = new TimedLoadingDialog(getActivity());
            createShareDialog.show();
            createShareDialog.setMessage(getString(R.string.share_loading));
            BusinessService camShareStrategy = BusinessManager.getCamShareStrategy();
            // The location JSON comes from getJsonLocation and is an empty string when no location
            // is known.
            camShareStrategy.createShare(deviceId, mIntro, 1, getJsonLocation(), 0, "", 0L);
        }
    }

    /**
     * 获取位置json数据
     *
     * @return
     */
    private String getJsonLocation() {
        // The result is "" in two cases: when the strategy has no current location for the device,
        // and when getJsonLocation returns an empty or null string. Otherwise it is the JSON built
        // from the latitude, longitude, address and name.
        String location = "";
        BusinessService camShareStrategy = BusinessManager.getCamShareStrategy();
        CamLocation camLocataion = camShareStrategy.getCurrentLocation(deviceId);
        if (camLocataion != null) {
            location = camShareStrategy.getJsonLocation(camLocataion.getLatitude(), camLocataion.getLongitude(), camLocataion.getAddress(),
                    camLocataion.getName());
            if (TextUtils.isEmpty(location))
                location = "";
        }
        return location;
    }

    @Override
    public void onShareCreated(String deviceId, Business business) {
        // The null check covers a share-created callback that arrives before any share click in
        // this fragment has created the dialog.
        if (createShareDialog != null)
            createShareDialog.cancel();

        if (business.isSuccess()) {
            if (publicShareType == SHARE_WX) {
                StatEvents.trackPublicShareWechat(getActivity());
                CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
                // The thumbnail is read only when the prefetch succeeded. Otherwise an empty
                // string is passed, so the share goes out without an image.
                ShareHelper.sharePrivateLiveToWechat(getActivity(), deviceId, hasCamThumbnail ? camLive.getThumbnail() : "");
            } else if (publicShareType == SHARE_MOMENT) {
                StatEvents.trackPublicShareFriends(getActivity());
                CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
                ShareHelper.sharePrivateLiveToMoments(getActivity(), deviceId, hasCamThumbnail ? camLive.getThumbnail() : "");
            } else if (publicShareType == SHARE_LINK) {
                StatEvents.trackPublicShareLink(getActivity());
                BusinessService camShareStrategy = BusinessManager.getCamShareStrategy();
                // The public live link is copied to the clipboard through the framework
                // ClipboardManager.
                String url = camShareStrategy.getPubShareLiveLink(deviceId);
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(url);
                if ((Boolean) mShareLink.getTag()) {
                    ErmuApplication.showToast(getString(R.string.copy_link));
                }
            } else if (publicShareType == SHARE_QR_CODE) {
                StatEvents.trackPublicShareQr(getActivity());
                BusinessService camShareStrategy = BusinessManager.getCamShareStrategy();
                String url = camShareStrategy.getPubShareLiveLink(deviceId);
                // The QR dialog shows the camera name passed to actionInstance together with the
                // same public link used by the link branch.
                QrCodeDialog qrCodeDialog = new QrCodeDialog(getActivity(), mCamName, url, QrCodeDialog.TYPE_PUBLIC);
                qrCodeDialog.show();
            }
        } else {
            ErmuApplication.showToast(getString(R.string.create_share_fail));
        }
    }

    @Override
    protected void onCreateActionBar(BaseFragment actionbarFragment) {
        // Sets the action bar title and the text of the finish button. A tap on that button is
        // handled by the actionbar_finish case.
        setCommonActionBar(getString(R.string.my_live_cam)).setCommonFinish(R.string.setting_message);
    }

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        // A second injection on the action bar view binds mActionBarFinish. This must happen
        // before setTextColor uses it.
        ViewHelper.inject(this, view);
        mActionBarFinish.setTextColor(getResources().getColor(R.color.schdel_progess));
    }

    @Override
    public void onCancleShare(Business business, String mShareId) {
        // The null check covers a cancel callback that arrives when no cancel was started from
        // this fragment.
        if (dialog != null) {
            dialog.dismiss();
        }
        // The page is popped only when getCode() returns 1. Any other code leaves the page open
        // with the dialog dismissed.
        if (business.getCode() == 1) {
            popBackStack();
        }
    }
}
