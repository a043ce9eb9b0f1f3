/*
 * Broadcast receiver that registers a fixed app id with the WeChat SDK API whenever it receives
 * any intent.
 */
package com.cms.fenvavel.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    // 将该app注册到微信
    final String appId = "YOUR_WEIXIN_APP_ID";
    // The API is created without an app id, so the id is supplied only through registerApp.
    IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
    msgApi.registerApp(appId);
  }
}
