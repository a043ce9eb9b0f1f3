/*
 * Edits and submits one camera's public-share details: name, intro, location and thumbnail, read
 * from the cached CamLive for the device id. onCreateView registers this fragment as four
 * cam-share listeners, then requests the location and intro; the service callbacks redraw the
 * screen. onDestroyView unregisters all four listeners. For share types 0, 1 and 3, submitting
 * creates the public share at once. For any other type the user confirms, the current share is
 * cancelled, and onCancleShare then creates it.
 */
package com.fenvavel.ui.fragment.share.sharelive;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.BusinessService;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnCamShareChangedListener;
import com.fenvavel.client.listener.OnCancleShareListener;
import com.fenvavel.client.listener.OnGetDevIntroListener;
import com.fenvavel.client.listener.OnGetLocationListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CamLocation;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.EditCamNameFragment;
import com.fenvavel.ui.fragment.camseting.lbs.CamLocationFragment;
import com.fenvavel.ui.fragment.pub.PubsOperationFragment;
import com.fenvavel.ui.util.KeyboardUtils;
import com.fenvavel.ui.view.CommonDialog;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.squareup.picasso.Picasso;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * Implements the cam-share service callbacks, plus the callbacks through which the name and intro
 * editors return their results.
 */
public class SharePublicEditFragment extends BaseFragment implements OnCamShareChangedListener,
        OnCancleShareListener, OnGetDevIntroListener, OnGetLocationListener,
        EditCamNameFragment.OnCamNameCallback, EditCamIntroFragment.OnDevIntroListener
{

    // ---------------声明系统控件--------------------
    /** 操作按钮--Save按钮 **/
    @ViewInject(R.id.actionbar_finish)
    TextView mActionBarFinish;

    @ViewInject(R.id.actionbar_back)
    ImageView mActionBar;

    @ViewInject(R.id.actionbar_back_text)
    TextView mActionBarBackTxt;

    @ViewInject(R.id.actionbar_title)
    TextView mActionBarTitle;

    @ViewInject(R.id.cam_location)
    TextView mCamLocation;

    @ViewInject(R.id.location_view)
    View mViewLocation;

    /**
     * Bundle key for the mode flag. True shows Save and back text in the action bar and hides
     * buttonOk. False shows the back arrow and buttonOk.
     */
    public static final String UPDATE_INTRO = "intro";

    @ViewInject(R.id.intro)
    TextView mIntro;

    @ViewInject(R.id.cam_name)
    TextView mCamName;

    @ViewInject(R.id.cam_img)
    ImageView mCamImg;

    // ---------------声明变量--------------------
    /** 是否更新Intro **/
    private boolean isUpdateIntro;

    /** 摄像机ID **/
    private String deviceId;

    /** Intro信息 **/
    private String mIntroTxt;

    /** 摄像机地址信息 **/
    private CamLocation camLocation;

    /** 摄像机缩略图 **/
    private String thumbnail;

    /** 摄像机描述信息 **/
    private String description;

    /** 提交对话框 **/
    private TimedLoadingDialog commitDialog;

    /** -----------声明系统常量-------------- **/
    public static final String SHARE_DEVICEID = "deviceid";

    /**
     * The submit button for the false mode; it shares the submit path with the action-bar Save.
     */
    @ViewInject(R.id.buttonOk)
    TextView buttonOk;

    @Override
    protected void onCreateActionBar(BaseFragment baseFragment) {
        setCustomActionBar(R.layout.actionbar_share_public);
    }

    @Override
    protected void onFragmentResult(int requestCode, Intent data) {
        super.onFragmentResult(requestCode, data);
        // Both request codes carry a "location" extra. Code 200 only shows the name. Code 201 also
        // enables the field and stores the show-location preference.
        switch (requestCode) {
            case 200:
                CamLocation location = (CamLocation)data.getSerializableExtra("location");
                if (mCamLocation != null && location != null) {
                    mCamLocation.setText(location.getName());
                }
                break;
            case 201:
                // This local CamLocation shadows the TextView field, so the view is reached
                // through this.
                CamLocation mCamLocation = (CamLocation)data.getSerializableExtra("location");
                if (this.mCamLocation != null && mCamLocation != null) {
                    this.mCamLocation.setText(mCamLocation.getName());
                    this.mCamLocation.setEnabled(true);
                    // With a returned location the preference is stored as false. When none
                    // returns it is stored as true, and refreshLocation then blanks the field in
                    // update mode.
                    BusinessManager.getPreferenceBusiness().setIsPublicShareShowLocation(false);

                }
                else {
                    this.mCamLocation.setText("");
                    this.mCamLocation.setHint(R.string.lbs_cam_location);
                    this.mCamLocation.setEnabled(false);
                    BusinessManager.getPreferenceBusiness().setIsPublicShareShowLocation(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 申请公开
     */
    public static Fragment actionInstance(FragmentActivity fragmentActivity, String deviceId,
            boolean update)
    {
        SharePublicEditFragment fragment = new SharePublicEditFragment();

        Bundle args = new Bundle();
        args.putString(SHARE_DEVICEID, deviceId);
        args.putBoolean(UPDATE_INTRO, update);
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment actionInstance(FragmentActivity fragmentActivity) {
        SharePublicEditFragment fragment = new SharePublicEditFragment();
        return fragment;
    }

    // -----------------------------------------------方法------------------------------------------------

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        ViewHelper.inject(this, view);

        // 设置是否更新Intro
        isUpdateIntro = getArguments().getBoolean(UPDATE_INTRO);

        // 设置ActionBar相关控件
        mActionBarFinish.setText(R.string.save);
        mActionBarFinish.setTextColor(getResources().getColor(R.color.schdel_progess));
        // The same flag that hides buttonOk in onCreateView chooses which of the three action-bar
        // controls appear.
        mActionBarFinish.setVisibility(isUpdateIntro ? View.VISIBLE : View.GONE);
        mActionBar.setVisibility(isUpdateIntro ? View.GONE : View.VISIBLE);
        mActionBarBackTxt.setVisibility(!isUpdateIntro ? View.GONE : View.VISIBLE);
        mActionBarTitle.setText(R.string.live_info);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View rootView = super.onBaseInflateView(inflater, R.layout.fragment_apply_public_edit,
                container, false);
        ViewHelper.inject(this, rootView);

        // 初始化
        deviceId = getArguments().getString(SHARE_DEVICEID);
        isUpdateIntro = getArguments().getBoolean(UPDATE_INTRO);
        buttonOk.setVisibility(isUpdateIntro ? View.GONE : View.VISIBLE);
        // The location row is hidden entirely when LanguageUtil reports a foreign language.
        mViewLocation.setVisibility(LanguageUtil.isForeignLanguage() ? View.GONE : View.VISIBLE);

        // 获取信息
        BusinessService camShare = BusinessManager.getCamShareStrategy();
        // These four registrations are undone one for one in onDestroyView; onHiddenChanged
        // toggles only the cancel listener.
        camShare.registerListener(OnCamShareChangedListener.class, this);
        camShare.registerListener(OnCancleShareListener.class, this);
        camShare.registerListener(OnGetDevIntroListener.class, this);
        camShare.registerListener(OnGetLocationListener.class, this);
        // The location result comes back through onGetLocation, which calls refreshLocation.
        camShare.getLocation(deviceId);
        CamLive mCamLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        // Without a cached CamLive, the intro is requested with empty share id and uk values.
        camShare.syncGetIntro(deviceId, mCamLive == null ? "" : mCamLive.getShareId(),
                mCamLive == null ? "" : mCamLive.getUk());

        // 刷新界面
        refreshView();
        // refreshView has just set thumbnail. An empty value becomes a non-empty path because
        // Picasso rejects an empty one; the drawable placeholder stays when that load fails.
        Picasso.with(getActivity())
                .load(TextUtils.isEmpty(thumbnail) ? "default" : thumbnail)
                .priority(Picasso.Priority.HIGH)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.fenvavel_thumb_default)
                .into(mCamImg);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusinessService camShare = BusinessManager.getCamShareStrategy();
        camShare.unRegisterListener(OnCamShareChangedListener.class, this);
        camShare.unRegisterListener(OnCancleShareListener.class, this);
        camShare.unRegisterListener(OnGetDevIntroListener.class, this);
        camShare.unRegisterListener(OnGetLocationListener.class, this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden the fragment gets no cancel results, but it keeps receiving the other three
        // callbacks.
        if (hidden) {
            BusinessManager.getCamShareStrategy().unRegisterListener(OnCancleShareListener.class,
                    this);
        }
        else {
            BusinessManager.getCamShareStrategy().registerListener(OnCancleShareListener.class,
                    this);
        }
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        CamLive mCamLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        // With no cached CamLive, name and intro are left as they are and only the location is
        // redrawn.
        if (mCamLive == null) {
            refreshLocation();
            return;
        }
        String _intro = mCamLive.getIntro();
        description = mCamLive.getDescription();
        thumbnail = mCamLive.getThumbnail();
        mCamName.setText(description);
        // The intro view is disabled when the text is empty; onDevIntro applies the same rule.
        mIntro.setEnabled(!TextUtils.isEmpty(_intro));
        mIntro.setText(_intro);
        refreshLocation();
    }

    @OnClick({
            R.id.location_view, R.id.actionbar_back, R.id.actionbar_finish, R.id.buttonOk,
            R.id.cam_name_view, R.id.actionbar_back_text, R.id.share_intro
    })
    public void onClick(View view) {
        // Re-read on each click so the share type and location come from the current cache.
        CamLive mCamLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        switch (view.getId()) {
            case R.id.actionbar_back:
                popBackStack();
                KeyboardUtils.hideKeyboard(getActivity(), mIntro);
                break;
            case R.id.actionbar_back_text:
                popBackStack();
                break;
            case R.id.actionbar_finish:
            case R.id.buttonOk:
                // When offline, a toast is shown and no request or progress dialog starts.
                if (!doNetwork()) {
                    return;
                }
                // 保存并修改公开分享属性
                int shareType = mCamLive != null ? mCamLive.getShareType() : 0;
                // A missing CamLive counts as type 0. Types 0, 1 and 3 create the share directly;
                // any other type goes through showDialog.
                if (shareType == 0 ||
                        shareType == 3 ||
                        shareType == 1)
                {
                    // 创建公开分享
                    mIntroTxt = mIntro.getText().toString().trim();
                    /** 创建分享 **/
                    BusinessManager
                            .getCamShareStrategy()
                            .createShare(deviceId, mIntroTxt, 1,
                                    getJsonLocation(),
                                    0, "",
                                    0L);
                    // The progress dialog stays up until onShareCreated dismisses it. Its text
                    // depends on which of the two submit controls was tapped.
                    commitDialog = new TimedLoadingDialog(getActivity());
                    commitDialog.show();
                    commitDialog
                            .setMessage(getString(view.getId() == R.id.buttonOk ? R.string.open_public_share
                                    : R.string.save_now));
                }
                else { // 提示取消当前分享
                    showDialog();
                }
                break;

            case R.id.cam_name_view:
                // The name editor reports back through callBack, which ignores an empty name.
                Fragment nameFragment = EditCamNameFragment.actionInstance(deviceId);
                ((EditCamNameFragment) nameFragment).setOnControlListener(this);
                addToBackStack(getActivity(), nameFragment);
                break;

            case R.id.location_view:
                // The current location is passed on only when a CamLive exists and the field shows
                // text; otherwise the location screen gets null.
                CamLocation location = mCamLive != null && !TextUtils
                        .isEmpty(mCamLocation.getText().toString().trim())
                        ? mCamLive.getCamLocation() : null;
                Fragment fragment = CamLocationFragment.actionInstance(getActivity(),
                        deviceId, location, true);
                addToBackStack(getActivity(), fragment);
                break;
            case R.id.share_intro:
                // The intro editor starts from the displayed text and returns through onDevIntro.
                EditCamIntroFragment introFragment = EditCamIntroFragment.actionInstance(mIntro
                        .getText()
                        .toString());
                introFragment.setOnDevCamIntroListener(this);
                addToBackStack(getActivity(), introFragment);
                break;
            default:
                break;
        }
    }

    /** 判断网络 **/
    private boolean doNetwork() {
        if (!ErmuApplication.isNetworkAvailable()) {
            ErmuApplication.showToast(getString(R.string.network_low));
            return false;
        }
        return true;
    }

    /**
     * 当前不是公开分享时弹出，确认后先取消当前分享
     */
    private void showDialog() {
        // Only the right button continues. It shows progress and cancels the current share; the
        // public share is created later in onCancleShare. The left button only closes the dialog.
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleText(getString(R.string.fenvavel_prompt));
        dialog.setContent(getString(R.string.share_public));
        dialog.setLeftText(getString(R.string.goon_privacy_live));
        dialog.setRightText(getString(R.string.need_public_live));
        dialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitDialog = new TimedLoadingDialog(getActivity());
                commitDialog.show();
                commitDialog.setMessage(getString(R.string.close_privacy_share));
                BusinessManager.getCamShareStrategy().cancleShare(deviceId);
                dialog.dismiss();
            }
        });
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 公开分享时，将位置信息转为Json串(地址和名称)；未显示位置时返回空串。
     */
    private String getJsonLocation() {
        // The field text only decides whether a location is sent. The coordinates, address and
        // name come from the service's current location, and a null JSON result becomes an empty
        // string.
        String jsonLocation = "";
        String location = mCamLocation.getText().toString().trim();
        if (!TextUtils.isEmpty(location)) {
            CamLocation camLocation = BusinessManager.getCamShareStrategy().getCurrentLocation(
                    deviceId);
            if (camLocation != null) {
                jsonLocation = BusinessManager.getCamShareStrategy()
                        .getJsonLocation(camLocation.getLatitude(),
                                camLocation.getLongitude(), camLocation.getAddress(),
                                camLocation.getName());
                if (jsonLocation == null) {
                    jsonLocation = "";
                }
            }
        }
        return jsonLocation;
    }

    @Override
    public void onShareCreated(final String deviceId, final Business business) {
        // The dialog is closed for every result code before the outcome is handled.
        if (commitDialog != null) {
            commitDialog.dismiss();
        }
        mIntroTxt = mIntro.getText().toString().trim();
        switch (business.getCode()) {
            // On code 1 the submitted intro is copied into the cached CamLive, and the back stack
            // returns to PubsOperationFragment. Code 31373 has its own toast; any other code shows
            // the generic failure.
            case 1:
                CamLive mCamLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
                if (mCamLive != null) mCamLive.setIntro(mIntroTxt);
                popBackStack(PubsOperationFragment.class);
                break;
            case 31373:
                ErmuApplication.showToast(getString(R.string.dev_no_share));
                break;
            default:
                ErmuApplication.showToast(getString(R.string.create_share_fail));
                break;
        }
    }

    /* EditCamName 修改摄像机名称的回调 */
    @Override
    public void callBack(String name) {
        // An empty name is ignored, so the current name stays on screen.
        if (!TextUtils.isEmpty(name)) {
            mCamName.setText(name);
        }
    }

    /* EditCamIntro 修改或者添加使用摄像机简介的回调 */
    @Override
    public void onDevIntro(String intro) {
        // Applies the editor's result with the same empty-means-disabled rule as refreshView.
        mIntro.setEnabled(!TextUtils.isEmpty(intro));
        mIntro.setText(intro);

    }

    /**
     * 取消分享回调，成功后创建公开分享
     */
    @Override
    public void onCancleShare(Business business, String ukey) {
        // On code 1 the public share is created for the ukey from the callback, and the same
        // progress dialog stays up until onShareCreated. Otherwise the dialog closes and a toast
        // appends the error code.
        if (business.getCode() == 1) {
            mIntroTxt = mIntro.getText().toString().trim();
            BusinessManager
                    .getCamShareStrategy()
                    .createShare(ukey, mIntroTxt, 1, getJsonLocation(), 0,
                            "", 0L);
            commitDialog.setMessage(getString(R.string.open_public_share));
        }
        else {
            if (commitDialog != null) {
                commitDialog.dismiss();
            }
            ErmuApplication
                    .showToast(getString(R.string.network_low) + "(" + business.getErrorCode() + ")");
        }
    }

    /**
     * 获取设备简介的回调
     */
    @Override
    public void onGetDevIntro(Business business) {
        // The business result is not inspected; the screen is redrawn from the cached CamLive.
        refreshView();
    }

    /**
     * 刷新摄像机位置的显示
     */
    private void refreshLocation() {
        // Stores the result in the camLocation field; when it is null the view is left unchanged.
        camLocation = BusinessManager.getCamShareStrategy().getCurrentLocation(deviceId);
        if (camLocation != null) {
            boolean isDeviceShow = BusinessManager.getPreferenceBusiness()
                    .isPublicShareShowLocation();
            String location = camLocation.getName();
            // In update mode, a stored show-location value of true blanks the field, shows the
            // hint and disables it. Otherwise the name is shown, and the field is enabled only
            // when the name is non-empty.
            if (isDeviceShow && isUpdateIntro) {
                mCamLocation.setText("");
                mCamLocation.setHint(R.string.lbs_cam_location);
                mCamLocation.setEnabled(false);
            }
            else {
                mCamLocation.setText(location);
                mCamLocation
                        .setEnabled(TextUtils.isEmpty(location) ? false : true);
            }

        }
    }

    /**
     * 获取设备定位的回调
     */
    @Override
    public void onGetLocation(Business business) {
        // Like onGetDevIntro, this ignores the business result and redraws from the service's
        // current location.
        refreshLocation();
    }
}
