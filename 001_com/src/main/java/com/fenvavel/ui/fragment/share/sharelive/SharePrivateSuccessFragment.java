/*
 * Shows and manages the private live share of one camera, whose device id arrives in the fragment
 * arguments. refreshView reads the camera's CamLive record from
 * BusinessManager.getMineCamStrategy() and sets the labels, button text and an edit lock for the
 * current share type and end time. The live button either starts a type-2 share, slides in a panel
 * of share targets, or cancels the current share so that onCancleShare can create a private one.
 * Results come back through listeners registered in onCreateView and removed in onDestroyView.
 * Child editors for name, timing and password report back through callbacks, and their values are
 * stored in fields that the next createShare sends.
 */
package com.fenvavel.ui.fragment.share.sharelive;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.BusinessService;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnCamShareChangedListener;
import com.fenvavel.client.listener.OnCancleShareListener;
import com.fenvavel.client.listener.OnGetLocationListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CamLocation;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.EditCamNameFragment;
import com.fenvavel.ui.fragment.camseting.lbs.CamLocationFragment;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.ShareHelper;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.view.CommonDialog;
import com.fenvavel.ui.view.QrCodeDialog;
import com.fenvavel.ui.view.ShareTipDialog;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.Date;

/**
 * Receives three events from the camera share service (share created, share cancelled, location
 * loaded) and the results of the name, permission and timing editors it pushes onto the back
 * stack.
 */
public class SharePrivateSuccessFragment extends BaseFragment implements View.OnTouchListener,
        OnCamShareChangedListener, OnCancleShareListener,OnGetLocationListener,EditCamNameFragment.OnCamNameCallback, SharePrivatePermissionFragment.OnSharePermissionListener,SharePrivateTimingFragment.OnTimingListener {

    /**
     * Argument key that actionInstance writes and onCreateView reads back into deviceId.
     */
    public static final String SHARE_DEVICEID = "deviceid";
    private String deviceId;

    @ViewInject(R.id.close_share)
    TextView mCloseShareBtn;

    @ViewInject(R.id.share_wechat)
    Button mWxBtn;
    @ViewInject(R.id.wechat_lay)
    View mShareWxView;
    @ViewInject(R.id.share_moments)
    Button mMomentsBtn;
    @ViewInject(R.id.moments_lay)
    View mShareMomentsView;
    @ViewInject(R.id.share_link)
    Button mLinkBtn;
    @ViewInject(R.id.link_lay)
    View mShareLinkView;
    @ViewInject(R.id.share_code)
    Button mShareCodeBtn;
    @ViewInject(R.id.qr_code)
    View mShareQrCode;
    @ViewInject(R.id.share_trans)
    View mShareTrans;
    @ViewInject(R.id.share_type)
    RelativeLayout mShareType;

    @ViewInject(R.id.cam_name)
    TextView mCamName;
    @ViewInject(R.id.cam_img)
    ImageView mCamImg;
    @ViewInject(R.id.live_name)
    TextView liveName;
    @ViewInject(R.id.cam_name_view)
    View mViewCamName;
    @ViewInject(R.id.location_view)
    View mViewLocation;
    @ViewInject(R.id.permission_view)
    TextView mViewPermission;
    @ViewInject(R.id.timing_view)
    TextView mViewTiming;
    @ViewInject(R.id.is_share)
    TextView mIsShare;
    @ViewInject(R.id.live_btn)
    TextView mLiveBtn;

    @ViewInject(R.id.location)
    TextView mLocation;
    @ViewInject(R.id.name_img)
    View mNameImg;
    @ViewInject(R.id.location_img)
    View mLocationImg;
    @ViewInject(R.id.permission_img)
    View mPermissionImg;
    @ViewInject(R.id.timing_img)
    View mTimingImg;

    /**
     * True while the share-target panel is slid in; onTouch reads it so that a tap above the panel
     * only closes it when it is showing.
     */
    private boolean isShareVisible = false;
    /**
     * Set by refreshView to true for share types 2 and 4; refreshLocation reads it, so refreshView
     * must run before refreshLocation.
     */
    private boolean isSharePri;
    /**
     * Starts at -1, which equals SHARE_CLOSE. Only the confirm button of the switch dialog sets it
     * to 1. onCancleShare then sees a value other than SHARE_CLOSE and creates a new private share
     * instead of just closing. refreshView sets it back to -1 once that share exists.
     */
    private int privateShareType = -1;
    /**
     * Codes passed to share() to choose the target; they are compared only with each other.
     */
    private int SHARE_WX = 0;
    private int SHARE_MOMENT = 1;
    private int SHARE_LINK = 2;
    private int SHARE_QR_CODE = 3;
    /**
     * Marks a cancel started from the close-share button, so onCancleShare stops after cancelling
     * and repaints.
     */
    private int SHARE_CLOSE=-1;
    /**
     * Loading dialog shown before each create or cancel request and cancelled in the matching
     * callback. onCancleShare reuses the instance made by the switch dialog to show the second
     * step of that switch.
     */
    private TimedLoadingDialog commitDialog;
    /**
     * Share type copied from CamLive by refreshView. 0 leads createShare to start a share, 2 and 4
     * open the target panel, and 1 and 3 lead the live button to the switch dialog.
     */
    private int shareType;

    /**
     * Seconds, 30 * 60 = 1800, until onSetTiming replaces it; sent with every createShare.
     */
    private int shareExpireIn=30*60;
    /**
     * Starts 30 minutes ahead and is renewed to 30 minutes ahead before each createShare until
     * onSetTiming replaces it. It is sent with every createShare.
     */
    private long shareEndTime=TimeFormatter.getTimeAfterMinutes(30);
    /**
     * Becomes true in onSetTiming and never goes back. After that, createShare and onCancleShare
     * stop resetting shareEndTime to 30 minutes ahead.
     */
    private boolean isTimingSet=false;
    /**
     * Null until the permission editor reports. It is reset to "" after a successful cancel, so a
     * share created by the switch path in onCancleShare carries no password.
     */
    private String sharePassword;
    /**
     * True after onShareCreated succeeds and false after a successful cancel. refreshView uses it
     * to decide whether the timing label may be rewritten.
     */
    private boolean isShareSuccess=false;


    /**
     * Target width in pixels for the thumbnail; initImageWidth must fill it before refreshView
     * asks Picasso to resize.
     */
    private int imageWidth;


    /**
     * Written only by the Picasso callback. share() sends the thumbnail URL to WeChat and Moments
     * only when that load succeeded, and otherwise sends "".
     */
    private boolean hasCamThumbnail = false;


    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCustomActionBar(R.layout.actionbar_share_secret);
    }

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        // Injection runs on the action bar view as well as the content view, because the custom
        // action bar layout is a separate view tree.
        ViewHelper.inject(this, view);
    }

    @Override
    protected void onFragmentResult(int requestCode, Intent data) {
        super.onFragmentResult(requestCode, data);
        // 200 only shows the returned location's name. 201 also stores a preference that
        // refreshLocation reads later.
        switch (requestCode){
            case 200:
                CamLocation location = (CamLocation) data.getSerializableExtra("location");
                if (mLocation == null || location == null) return ;
                mLocation.setText(location.getName());
                break;

            case 201:
                //在摄像机地址界面打开lbs地址，获取传回来的lbs,设置文本内容与lbs一致
                CamLocation updateLocation = (CamLocation) data.getSerializableExtra("location");
                // When no location comes back, the label is cleared, shows the hint and is
                // disabled. The preference is set to true, so refreshLocation keeps the label
                // blank while a private share is on. getJsonLocation then sees an empty label and
                // sends no location.
                if (mLocation == null || updateLocation == null) {
                    mLocation.setText("");
                    mLocation.setHint(R.string.lbs_cam_location);
                    mLocation.setEnabled(false);
                    BusinessManager.getPreferenceBusiness().setIsPrivateShareShowLocation(true);
                }else{
                    mLocation.setText(updateLocation.getName());
                    mLocation.setEnabled(true);
                    BusinessManager.getPreferenceBusiness().setIsPrivateShareShowLocation(false);
                }

                break;

        }
    }

    public SharePrivateSuccessFragment() {
    }

    /**
     * Puts the device id into the arguments bundle so that onCreateView can read it with
     * getArguments().
     */
    public static Fragment actionInstance(FragmentActivity activity, String deviceId) {
        SharePrivateSuccessFragment fragment = new SharePrivateSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SHARE_DEVICEID, deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_link_layout, container, false);
        ViewHelper.inject(this, view);

        deviceId = getArguments().getString(SHARE_DEVICEID);
        BusinessService businessService = BusinessManager.getCamShareStrategy();
        mShareLinkView.setVisibility(View.VISIBLE);
        mShareQrCode.setVisibility(View.VISIBLE);
        // In the overseas case the WeChat, Moments and location rows are hidden, while the link
        // and QR rows always stay visible.
        mShareWxView.setVisibility(LanguageUtil.isOverseas() ? View.GONE : View.VISIBLE);
        mShareMomentsView.setVisibility(LanguageUtil.isOverseas() ? View.GONE : View.VISIBLE);
        mViewLocation.setVisibility(LanguageUtil.isOverseas() ? View.GONE : View.VISIBLE);
        mViewTiming.setSelected(true);

        // Must run before refreshView, because refreshView passes imageWidth to Picasso's resize.
        initImageWidth();
        mShareTrans.setOnTouchListener(this);

        // Each registration here is matched by an unRegisterListener in onDestroyView, so
        // callbacks never reach views that have been destroyed.
        businessService.registerListener(OnCamShareChangedListener.class, this);
        businessService.registerListener(OnCancleShareListener.class,this);
        businessService.registerListener(OnGetLocationListener.class,this);
        // The request's result comes back through onGetLocation, which repaints from the cached
        // location. refreshLocation below paints whatever is already cached.
        businessService.getLocation(deviceId);//获取地址
        refreshView();
        refreshLocation();

        return view;
    }

    private void initImageWidth(){
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The image spans the screen width minus 52dp. For example, a 1080px screen where 52dp
        // converts to 156px gives 924px.
        imageWidth = dm.widthPixels - DensityUtil.dip2px(getActivity(), 52);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusinessService businessService = BusinessManager.getCamShareStrategy();
        businessService.unRegisterListener(OnCamShareChangedListener.class, this);
        businessService.unRegisterListener(OnCancleShareListener.class, this);
        businessService.unRegisterListener(OnGetLocationListener.class, this);
    }

    private void refreshView() {
        // Paints every label from the cached CamLive. It is called on creation, after every create
        // result, and after a cancel that came from the close-share button.
        CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        String defaultCamName = getString(R.string.maintab_fenvavel);
        liveName.setText(camLive != null ? camLive.getDescription() : defaultCamName);
        mCamName.setText(camLive != null ? camLive.getDescription() : defaultCamName);
        // Converts milliseconds to seconds, because the end time stored in CamLive is compared in
        // seconds.
        long nowTime = System.currentTimeMillis() / 1000;
        // These locals shadow the fields of the same names. The CamLive values only affect the
        // labels, and the fields sent by createShare stay unchanged.
        long shareEndTime=camLive != null ? camLive.getShareEndTime() : 0;
        int shareExpireIn=camLive != null ? camLive.getShareExpiresIn() : 0;
         shareType = camLive != null ? camLive.getShareType() : 0;
        // Types 2 and 4 count as a private share; every other value, including 0 when there is no
        // CamLive, goes to the last branch.
        isSharePri = (shareType == 2 || shareType == 4) ? true : false;
        boolean isPwdShare=camLive != null && camLive.getShareNeedPassword()==1;
        //当直播为私密直播时
        if (isSharePri && nowTime<shareEndTime) {
            //获取第一次分享成功
            if(!isShareSuccess){
                mViewTiming.setText(shareExpireIn>0? getMillis(nowTime,shareEndTime):getResources().getString(R.string.share_private_30_min));
                mViewTiming.setSelected(shareExpireIn > 0 ? true : false);
            }else{
                // 意图取消并未取消成功，停留在主界面
                if(privateShareType != SHARE_CLOSE) {
                    mViewTiming.setText(shareExpireIn > 0 ? getMillis(nowTime, shareEndTime) : getResources().getString(R.string.share_private_30_min));
                    mViewTiming.setSelected(shareExpireIn > 0 ? true : false);
                    privateShareType = -1;//将最初的变量初始化成然后值
                }
            }
            // The permission label is selected and shows the password text only when CamLive
            // reports getShareNeedPassword() == 1.
            mViewPermission.setSelected(isPwdShare?true : false);
            mViewPermission.setText(isPwdShare?getResources().getString(R.string.share_private_password) : getResources().getString(R.string.share_private_set_permissions));
            mLiveBtn.setText(getString(R.string.share_send_link));
            mCloseShareBtn.setVisibility(View.VISIBLE);
            // Sets the tag to true, so isSharePri() blocks the name, location, permission and
            // timing editors while the share is on.
            setViewEnable(true);
            setViewVisibility(true);
        }else if(isSharePri){
            if(!isShareSuccess){
                mViewTiming.setText(shareExpireIn == 0 ? getResources().getString(R.string.share_private_no_time) : getResources().getString(R.string.share_private_timing_close));
                mViewTiming.setSelected(shareExpireIn==0?true:false);
            }else{
                if(privateShareType != SHARE_CLOSE){
                    mViewTiming.setText(shareExpireIn == 0 ? getResources().getString(R.string.share_private_no_time) : getResources().getString(R.string.share_private_timing_close));
                    mViewTiming.setSelected(shareExpireIn==0?true:false);
                    privateShareType = -1;//将最初的变量初始化成然后值
                }
            }
            mViewPermission.setSelected(isPwdShare?true : false);
            mViewPermission.setText(isPwdShare?getResources().getString(R.string.share_private_password) : getResources().getString(R.string.share_private_set_permissions));
            mLiveBtn.setText(getString(R.string.share_send_link));
            mCloseShareBtn.setVisibility(View.VISIBLE);
            setViewEnable(true);
            setViewVisibility(true);
        }else{
            mViewPermission.setSelected(false);
            mViewPermission.setText(getResources().getString(R.string.share_private_set_permissions));
            mViewTiming.setText(getResources().getString(R.string.share_private_30_min));
            mLiveBtn.setText(getString(R.string.share_create_pri));
            mCloseShareBtn.setVisibility(View.INVISIBLE);
            setViewEnable(false);
            setViewVisibility(false);
        }
        // Picasso rejects an empty path, so a blank thumbnail is replaced by "default". That load
        // fails, and the R.drawable.fenvavel_thumb_default resource passed to the chain is shown
        // instead.
        String url = camLive != null ? camLive.getThumbnail() : "default";
        if (TextUtils.isEmpty(url)) {
            url = "default";
        }
        // Height is width * 9 / 16. For example, 924 gives 924 * 9 / 16 = 519 after integer
        // division.
        Picasso.with(getActivity()).load(url).placeholder(R.drawable.fenvavel_thumb_default)
                .resize(imageWidth,imageWidth * 9 / 16).priority(Picasso.Priority.HIGH).config(Bitmap.Config.ARGB_8888).into(mCamImg, new Callback() {
            @Override
            public void onSuccess() {
                hasCamThumbnail = true;
            }

            @Override
            public void onError() {
                hasCamThumbnail = false;

            }
        });
    }

    /**
     * Keeps the share-on state as a Boolean tag on the name row; isSharePri() casts that tag.
     */
    private void setViewEnable(boolean enabled){
        mViewCamName.setTag(enabled);
    }

    /**
     * true hides the four edit icons (shown while a share is on); false shows them.
     */
    private void setViewVisibility(boolean isNotPirmary){
        mNameImg.setVisibility(isNotPirmary?View.INVISIBLE:View.VISIBLE);
        mLocationImg.setVisibility(isNotPirmary?View.INVISIBLE:View.VISIBLE);
        mTimingImg.setVisibility(isNotPirmary?View.INVISIBLE:View.VISIBLE);
        mPermissionImg.setVisibility(isNotPirmary?View.INVISIBLE:View.VISIBLE);
    }

    /**
     * 距离结束的时间的计算
     * @param nowTime 当前时间
     * @param endTime 分享结束时间
     * @return 剩余结束时间
     */
    private String getMillis(long nowTime,long endTime){
        String nowDateString=TimeFormatter.formatTime(nowTime);//获取当前时间
        String dropDateString = TimeFormatter.formatTime(endTime);//获取关闭分享时间
        Date d1 = new Date(TimeFormatter.parseTime(nowDateString));
        Date d2 = new Date(TimeFormatter.parseTime(dropDateString));
        String temp="";
        long diff = d2.getTime() - d1.getTime();//这样得到的差值是毫秒级别
        // diff is split into whole days and the hours, minutes and seconds left over. For example,
        // 5,430,000 ms gives days 0, hours 1, mins 30 and seconds 30.
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff / (1000 * 60 * 60) - days * 24);
        long mins = ((diff / (1000 * 60)) - days * 24 * 60 - hours * 60);
        long seconds = (diff / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - mins * 60);
        // With hours > 0, the hour format gets hours and minutes, for example (1, 30). With only
        // minutes, the minute format gets minutes. Under one minute, for example 45 s, the minute
        // format gets 1. When diff ≤ 0 the result stays "".
        if(hours>0){
            temp = String.format(getResources().getString(R.string.share_private_close_hour), Integer.parseInt(String.valueOf(hours)),Integer.parseInt(String.valueOf(mins)));
        }else if(mins>0){
            temp=String.format(getResources().getString(R.string.share_private_close_min),Integer.parseInt(String.valueOf(mins)));
        }else if(seconds>0){
            temp=String.format(getResources().getString(R.string.share_private_close_min),Integer.parseInt(String.valueOf(1)));
        }
        return temp;
    }

    /**
     * One handler for all buttons bound by id. Network actions first pass doNetwork(), and the
     * four editor rows first pass isSharePri().
     */
    @OnClick({R.id.close, R.id.cam_name_view, R.id.location_view, R.id.share_link, R.id.share_code, R.id.permission_view, R.id.close_share, R.id.share_wechat, R.id.share_moments, R.id.share_cancel,R.id.timing_view,R.id.live_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                popBackStack();
                //取消edittext焦点
               View decorView = getActivity().getWindow().peekDecorView();
               if (null != decorView) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }

                break;

            /*
            private 相关控制 私密分享打开之后才进行控制 不进行发送
             */
            case R.id.cam_name_view:
                // isSharePri() returns true only while no private share is on. When a share is on
                // it shows a toast, and this branch only records a stat event.
                if(isSharePri()) {
                    EditCamNameFragment editCamNameFragment = (EditCamNameFragment) EditCamNameFragment.actionInstance(deviceId);
                    editCamNameFragment.setOnControlListener(this);
                    addToBackStack(editCamNameFragment);
                }else{
                    StatEvents.onCamNameClick(getActivity());
                }
                break;

            case R.id.location_view:
                if(isSharePri()) {
                    String locationRealText = mLocation.getText().toString().trim();
                    CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
                    // The editor gets the saved location only when the label is not empty and a
                    // CamLive exists; otherwise it gets null.
                    CamLocation editCamLocation = camLive == null || TextUtils.isEmpty(locationRealText) ? null : camLive.getCamLocation();
                    Fragment camLocationFragment = CamLocationFragment.actionInstance(getActivity(), deviceId, editCamLocation,true);
                    addToBackStack(getActivity(),camLocationFragment);
                }else{
                    StatEvents.onLocationClick(getActivity());

                }
                break;

            case R.id.permission_view:
                if(isSharePri()) {
                    SharePrivatePermissionFragment sharePrivatePermissionFragment=(SharePrivatePermissionFragment) SharePrivatePermissionFragment.actionInstance(getActivity(),sharePassword);
                    sharePrivatePermissionFragment.setOnSharePermissionListener(this);
                    addToBackStack(sharePrivatePermissionFragment);
                }else{
                    StatEvents.onPermissionClick(getActivity());
                }
                break;

            case R.id.timing_view:
                if(isSharePri()) {
                    String timingText=mViewTiming.getText().toString().trim();
                    // The current timing label text is passed to the editor.
                    SharePrivateTimingFragment sharePrivateTimingFragment = (SharePrivateTimingFragment) SharePrivateTimingFragment.actionInstance(getActivity(), timingText);
                    sharePrivateTimingFragment.setOnTimingListener(this);
                    addToBackStack(sharePrivateTimingFragment);
                }else{
                    StatEvents.onTimingClick(getActivity());
                }
                break;

            case R.id.close_share:
              if(doNetwork()) {
                  // Sets the mark before the request so that onCancleShare takes the close-only
                  // path and repaints.
                  privateShareType = SHARE_CLOSE;
                  commitDialog = new TimedLoadingDialog(getActivity());
                  commitDialog.show();
                  commitDialog.setMessage(getString(R.string.close_privacy_share));
                  StatEvents.trackClosePrivateShare(getActivity());
                  BusinessManager.getCamShareStrategy().cancleShare(deviceId);
              }
                break;

            case R.id.share_wechat:
                if(doNetwork())
                    share(SHARE_WX,mWxBtn);
                break;

            case R.id.share_moments:
                if(doNetwork())
                    share(SHARE_MOMENT,mMomentsBtn);
                break;

            case R.id.share_link:
                if(doNetwork())
                    share(SHARE_LINK,mLinkBtn);
                break;

            case R.id.share_code:
                if(doNetwork())
                share(SHARE_QR_CODE,mShareCodeBtn);
                break;

            case R.id.share_cancel:
                animationOut();
                break;

            case R.id.live_btn:
                // A camera with report status > 0 only gets the tip dialog and no share action.
                if(BusinessManager.getMineCamStrategy().getCamLive(deviceId)!=null && BusinessManager.getMineCamStrategy().getCamLive(deviceId).getReportStatus()>0){//举报
                    new ShareTipDialog(getActivity()).show();
                    return;
                }if(doNetwork()) {
                    // Types 1 and 3 go through the switch dialog. Every other type goes to
                    // createShare, which acts only on 0, 2 and 4.
                    if (shareType != 1 && shareType != 3) {
                        createShare();
                    } else {
                        showSwitchDialog();
                    }
                }
                break;

            default:
                break;

        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The translucent layer behind the panel takes every touch. Only a touch above the panel's
        // top, while the panel is visible, closes it.
        if (v.getId() == R.id.share_trans) {
            int eventY = (int) event.getY();
            if (eventY < mShareType.getTop() && isShareVisible) {
                animationOut();
            }
            // Returns true even for touches below the panel top, so they never reach the views
            // underneath.
            return true;
        } else {
            return false;
        }
    }

    /**
     * 如果未连接网络弹出提示信息
     * @return 有网ture 无网false
     */
    private boolean doNetwork(){
        boolean isDone=true;
        if(!ErmuApplication.isNetworkAvailable()){
            isDone=false;
            ErmuApplication.showToast(getString(R.string.network_low));
        }
        return isDone;
    }

    /**
     * 未开启私密分享时，才可进行相应操作（cam_name_view,location_view,permission_view,timing_view）
     * @return 可操作true 已开启私密分享false
     */
    private boolean isSharePri(){
        boolean isPri=true;
        // refreshView has set the tag by the end of onCreateView, so the cast sees a Boolean on
        // any click after that.
        if((Boolean) mViewCamName.getTag()){
            isPri=false;
            ErmuApplication.showToast(R.string.share_private_close_share);
        }
        return isPri;
    }


    private void createShare(){
        // Type 0 sends a type-2 create request. onShareCreated then closes the dialog, opens the
        // panel on success and repaints.
        if(shareType==0){
            commitDialog = new TimedLoadingDialog(getActivity());
            commitDialog.show();
            commitDialog.setMessage(getString(R.string.open_privacy_share));
            StatEvents.trackStartPrivateShare(getActivity());
            //当public 时，createShare 不能使用时 需要进行相应的更新
            if(!isTimingSet) shareEndTime=TimeFormatter.getTimeAfterMinutes(30);
            // The location is "", or JSON built from the cached location, as returned by
            // getJsonLocation. The password is null until an editor sets it.
            BusinessManager.getCamShareStrategy().createShare(deviceId, "", 2, getJsonLocation(),shareExpireIn,sharePassword,shareEndTime);
        }else {
            // The share is already private, so the target panel slides in without any request.
            if (shareType == 2 || shareType == 4) {
              //加动画分享
                animatoinIn();
            }
        }
    }

    private void share(int type,View view) {
        // Disables the pressed button for 2 seconds so that repeated taps don't start the same
        // share twice.
        setDelayEnable(view);
        if(type==SHARE_WX){
            StatEvents.trackPrivateShareWechat(getActivity());
            CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
            // hasCamThumbnail is true only after the Picasso load succeeded; otherwise "" is sent
            // as the image.
            ShareHelper.sharePrivateLiveToWechat(getActivity(), deviceId, hasCamThumbnail ? camLive.getThumbnail() : "");
        }else if(type==SHARE_MOMENT){
            StatEvents.trackPrivateShareFriends(getActivity());
            CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
            ShareHelper.sharePrivateLiveToMoments(getActivity(), deviceId, hasCamThumbnail ? camLive.getThumbnail() : "");
        }else if(type==SHARE_LINK){
            StatEvents.trackPrivateShareLink(getActivity());
            String shareLinkString = BusinessManager.getCamShareStrategy().getPriShareLiveLink(deviceId);
            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // The private link is put on the clipboard, and a toast confirms the copy.
            cmb.setText(shareLinkString);
            ErmuApplication.showToast(getString(R.string.copy_link));
        }else if(type==SHARE_QR_CODE){
            StatEvents.trackPrivateShareQr(getActivity());
            // The QR dialog takes its title from the displayed live name, which callBack may have
            // changed.
            String camName=liveName.getText().toString().trim();
            String encodeContent = BusinessManager.getCamShareStrategy().getPriShareLiveLink(deviceId);
            QrCodeDialog dialog = new QrCodeDialog(getActivity(),camName, encodeContent, QrCodeDialog.TYPE_PRIVATE);
            dialog.show();
        }
    }

    private void setDelayEnable(final View target){
        target.setEnabled(false);
        // The Handler is created on the calling thread, which is the UI thread for clicks, so the
        // delayed re-enable also runs there.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                target.setEnabled(true);
            }
        }, 2000);
    }


    @Override
    public void onShareCreated(String camId, Business business) {
        // The dialog can be null if the create was not started from this screen; the null check
        // covers that.
        if(commitDialog!=null) {
            commitDialog.cancel();
        }
        // Only a successful create sets the success flag and opens the target panel. On failure a
        // toast is shown.
        if(business.isSuccess()){
            isShareSuccess=true;
            animatoinIn();
        }else{
            ErmuApplication.showToast(getString(R.string.open_share_fail));
        }
        // Runs in both cases, so the labels follow whatever CamLive now holds.
        refreshView();
    }

    @Override
    public void onCancleShare(Business business,String camId) {
        if (business.isSuccess()) {
            sharePassword="";
            isShareSuccess=false;
                // privateShareType is 1 here only after the switch dialog's confirm. The cancel
                // was then the first step of a switch, so the same dialog stays open and a type-2
                // share is requested; onShareCreated finishes it.
                if(privateShareType!=SHARE_CLOSE){
                    commitDialog.setMessage(getString(R.string.open_privacy_share));
                    if(!isTimingSet) shareEndTime=TimeFormatter.getTimeAfterMinutes(30);
                    // camId comes from the callback, not from deviceId; the password was cleared
                    // above.
                    BusinessManager.getCamShareStrategy().createShare(camId, "", 2, getJsonLocation(),shareExpireIn,sharePassword,shareEndTime);
                }else if(commitDialog!=null){
                    commitDialog.cancel();
                }
        } else {
            if(commitDialog!=null) {
                commitDialog.cancel();
            }
            ErmuApplication.showToast(getString(R.string.close_share_fail));
        }
        // Only the close-share path repaints here. In the switch path the repaint happens later in
        // onShareCreated.
        if(privateShareType==SHARE_CLOSE){
            refreshView();
        }
    }

    private void showSwitchDialog() {
        final CommonDialog dialog = new CommonDialog(getActivity());
        // Taps outside the dialog don't dismiss it, so the user must choose one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleText(getString(R.string.fenvavel_prompt));
        dialog.setContent(getString(R.string.share_privacy));
        dialog.setLeftText(getString(R.string.goon_public_live));
        dialog.setRightText(getString(R.string.need_share_privacy));
        dialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitDialog = new TimedLoadingDialog(getActivity());
                commitDialog.show();
                commitDialog.setMessage(getString(R.string.close_public_share));
                BusinessManager.getCamShareStrategy().cancleShare(deviceId);
                dialog.dismiss();
                // Set after the cancel request so that onCancleShare goes on to create a private
                // share.
                privateShareType=1;
            }
        });
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Continuing without switching re-enables the WeChat, Moments and link buttons and
                // sends no request.
                mWxBtn.setEnabled(true);
                mMomentsBtn.setEnabled(true);
                mLinkBtn.setEnabled(true);
            }
        }).show();
    }

    //分享 动画事件
    private void animatoinIn() {
        // The overlay is made visible together with the panel, so onTouch can close the panel with
        // a tap above it.
        isShareVisible = true;
        mShareType.setVisibility(View.VISIBLE);
        mShareTrans.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(300).playOn(mShareType);
    }

    //取消 动画事件
    private void animationOut() {
        // The flag is cleared first, so that onTouch ignores taps while the 300 ms slide-out runs.
        isShareVisible = false;
        mShareTrans.setVisibility(View.INVISIBLE);
        YoYo.with(Techniques.SlideOutDown).duration(300).playOn(mShareType);
    }

    /**
     * 判断是否用lbs定位,定位的话创建私密，未定位 lbs为空
     */
    private String getJsonLocation() {
        String jsonLocationString = "";
        String locationName = mLocation.getText().toString().trim();
        // An empty location label sends no location, even when a cached location exists.
        if (!TextUtils.isEmpty(locationName)) {
            // The JSON is built from the service's cached location, not from the label text.
            CamLocation camLocation = BusinessManager.getCamShareStrategy().getCurrentLocation(deviceId);
            if (camLocation != null) {
                jsonLocationString = BusinessManager.getCamShareStrategy().getJsonLocation(camLocation.getLatitude(), camLocation.getLongitude(), camLocation.getAddress(), camLocation.getName());
                if(TextUtils.isEmpty(jsonLocationString)){
                    jsonLocationString="";
                }
            }
        }
        return jsonLocationString;
    }

    //分享 实现定位
    private void refreshLocation() {
        // Nothing changes while the service has no cached location for this device.
        CamLocation camLocation = BusinessManager.getCamShareStrategy().getCurrentLocation(deviceId);
        if (camLocation != null) {
            // The preference stored for result code 201 keeps the label blank with its hint, but
            // only while a private share is on.
            if(BusinessManager.getPreferenceBusiness().isPrivateShareShowLocation() && isSharePri){
                mLocation.setText("");
                mLocation.setHint(R.string.lbs_cam_location);
                mLocation.setEnabled(false);
            }else {
                String locationName = camLocation.getName();
                mLocation.setText(locationName);
                // A location with an empty name leaves the label disabled.
                mLocation.setEnabled(TextUtils.isEmpty(locationName) ? false : true);
            }
        }
    }


    @Override
    public void onGetLocation(Business business) {
        // The Business result is not checked; the label is always repainted from the service's
        // cache.
        refreshLocation();
    }




    //回调接口参数动态改变
    @Override
    public void callBack(String result) {
        CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        // The name editor's result goes to both name labels. An empty result falls back to the
        // CamLive description.
        liveName.setText(!TextUtils.isEmpty(result)?result: camLive.getDescription());
        mCamName.setText(TextUtils.isEmpty(result) ? camLive.getDescription():result);
    }

    /**
     * @param timingText 分享定时器名称
     * @param shareExpireIn 结束分享的剩余秒数
     * @param shareEndTime 创建分享时取的当前时间到结束分享的时间戳
     */
    @Override
    public void onSetTiming(String timingText,int shareExpireIn,long shareEndTime) {
        // The label is selected whenever the editor returned non-empty text.
        mViewTiming.setSelected(!TextUtils.isEmpty(timingText));
        mViewTiming.setText(timingText);
        // These values only take effect at the next createShare; a share that is already running
        // is not changed.
        this.shareExpireIn=shareExpireIn;
        this.shareEndTime=shareEndTime;
        this.isTimingSet=true;
    }

    /**
     * @param sharePassword 分享密码，为空时不设密码
     */
    @Override
    public void onSharePermission(String sharePassword) {
        // The stored value is sent with the next createShare and passed back to the permission
        // editor when it is opened again.
        this.sharePassword=sharePassword;
        mViewPermission.setSelected(!TextUtils.isEmpty(sharePassword));
        mViewPermission.setText(!TextUtils.isEmpty(sharePassword)?getResources().getString(R.string.share_private_password) : getResources().getString(R.string.share_private_set_permissions));
    }
}
