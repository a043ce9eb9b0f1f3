/*
 * Shares a device authorization once the user confirms, choosing by the type argument: type 1
 * shares to WeChat and type 2 opens the grant-code screen. WeChat sharing needs a grant code. If
 * none is cached, it shows a timed loading dialog and asks the camera-share strategy for one, and
 * the onGetGrantCode callback stores the code and shares it only if that dialog was still open.
 * The listener is registered in onCreateView and removed in onDestroyView, so callbacks arrive
 * only while the view exists. After a successful share the code is cleared, so the next press
 * fetches a fresh one.
 */
package com.fenvavel.ui.fragment.share.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnGetGrantCodeListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.share.grandcode.GrandCodeFragment;
import com.fenvavel.ui.util.ShareHelper;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.event.OnClick;

public class AuthPermissionFragment extends BaseFragment implements OnGetGrantCodeListener {
  private static final String KEY_DEVICEID = "deviceid";

  private static final String KEY_TYPE = "type";

  private String deviceId;

  private String grantCode;

  private int shareType;

  private TimedLoadingDialog grantCodeDialog;

  /**
   * The device id and type travel in the arguments bundle, which initView reads back; a fragment
   * built without this factory has null arguments and initView would throw.
   */
  public static Fragment actionInstance(FragmentActivity activity, String deviceId, int type) {
    AuthPermissionFragment fragment = new AuthPermissionFragment();

    Bundle bundle = new Bundle();
    bundle.putString(KEY_DEVICEID, deviceId);
    bundle.putInt(KEY_TYPE, type);

    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected void onCreateActionBar(BaseFragment fragment) {
    setCustomActionBar(R.layout.actionbar_common_blue);
    setCommonTitle(R.string.permission_auth);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_auth_permission, container, false);
    ViewHelper.inject(this, view);

    initView();
    return view;
  }

  private void initView() {
    deviceId = getArguments().getString(KEY_DEVICEID);
    shareType = getArguments().getInt(KEY_TYPE);
    BusinessManager.getCamShareStrategy().registerListener(OnGetGrantCodeListener.class, this);
  }

  @OnClick({R.id.btn_ok})
  public void onClick(View view) {

    // Connectivity is checked first, so with no network the button only shows a toast and nothing
    // is requested.
    boolean hasNew = ErmuApplication.isNetworkAvailable();

    switch (view.getId()) {
      case R.id.btn_ok:

        if (!hasNew) {
          ErmuApplication.showToast(getString(R.string.network_low));
          return;
        }

        // 1: share via WeChat, 2: share via grant code
        if (shareType == 1) {
          shareTypeWx();
        } else if (shareType == 2) {
          // Type 2 needs no grant code on this screen; any type other than 1 or 2 does nothing.
          super.addToBackStack(GrandCodeFragment.actionInstance(deviceId));
        }
        break;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    BusinessManager.getCamShareStrategy().unRegisterListener(OnGetGrantCodeListener.class, this);
  }

  private void shareTypeWx() {
    // A code cached by an earlier callback is reused without a new request.
    if (!TextUtils.isEmpty(grantCode)) {
      boolean result = ShareHelper.shareAuthToWechat(getActivity(), deviceId, grantCode);
      if (result == true)
        grantCode = "";
    } else {
      grantCodeDialog = new TimedLoadingDialog(getActivity());
      grantCodeDialog.show();
      grantCodeDialog.setMessage(getString(R.string.try_loading));
      BusinessManager.getCamShareStrategy().getGrantCode(deviceId, 1);
    }
  }

  @Override
  public void onGetGrantCode(Business business, String deviceId, String grantCode, String type) {
    // The share strategy may report codes for other devices, so those callbacks are ignored.
    if (deviceId.equals(AuthPermissionFragment.this.deviceId)) {
      this.grantCode = grantCode;
      // A non-null dialog means shareTypeWx is waiting on this result; without one the code is
      // only cached for the next press.
      boolean dialogFlag = grantCodeDialog != null;
      if (grantCodeDialog != null) {
        grantCodeDialog.dismiss();
        grantCodeDialog = null;
      }
      // The failure toast shows even when no dialog was pending.
      if (!business.isSuccess()) {
        ErmuApplication.showToast(R.string.get_code_fail);
      } else if (dialogFlag) {
        boolean result = ShareHelper.shareAuthToWechat(getActivity(), this.deviceId, this.grantCode);
        if (result == true)
          this.grantCode = "";
      }
    }
  }

}
