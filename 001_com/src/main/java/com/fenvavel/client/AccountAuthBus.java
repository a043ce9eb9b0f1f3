/*
 * Splits the account contract into getters that return the current identity, tokens and user data
 * directly, and void requests that only start work on the account server.
 */
package com.fenvavel.client;

import com.fenvavel.client.model.QrCodeScanInfo;
import com.fenvavel.client.model.Seccode;
import com.fenvavel.client.model.UserInfo;

import java.io.File;

/**
 * The signed-in account (AccountAuthBusImpl): login and registration, verify codes, bindings,
 * and the uid and tokens every other business reads. Void methods answer through the listeners.
 */
public interface AccountAuthBus extends EventBus {

    /**
     * Every method from here to getUserInfo returns its value at once, so the result reflects
     * whatever state the implementation holds at the time of the call.
     */
    String getUid();

    String getAccessToken();

    /**
     * A second uid and token pair, kept apart from the account's own uid and access token.
     */
    String getBaiduUid();

    String getBaiduAccessToken();

    /**
     * Gives a uid for a single device, looked up by its device id rather than by the account.
     */
    String getLanCamUid(String deviceId);

    boolean isLogin();

    /**
     * Checks login state against the baidu uid passed in, not against the current one.
     */
    boolean isQDLTLogin(String baiduUid);

    UserInfo getUserInfo();

    void logout();

    void mobileLogin(String mobile, String password, String graphicCode, Seccode seccode);

    void useMobileVerifyCodeLogin(String mobile, String verifyCode, String graphicCode, Seccode seccode);

    /**
     * Unlike the other logins, this one also takes a host-and-port string in addition to the
     * credentials and codes.
     */
    void companyLogin(String company, String userName, String password, String graphicCode, Seccode seccode, String hostIpPort);

    void registerAccount(String email, String password);

    void authThird(String thirdToken);

    void mobileRegister(String nickName, String password, String mobile, String verifyCode);

    void emailRegister(String nickName, String password, String email);

    void getSeccodeInit();

    /**
     * These verify-code requests differ only in their purpose; each takes just the mobile number.
     */
    void getMobileVerify(String mobile);

    void getMobileVerifyToLogin(String mobile);

    void getMobileVerifyToRegister(String mobile);

    void getBindMobileVerify(String mobile);

    void getVerifyToUpdateEmail(String mobile);

    void checkAuthCode(String mobile, String verifyCode);

    void checkAuthCodeToUpdateEmail(String mobile, String verifyCode);

    void bindMobile(String mobile, String verifyCode);

    /**
     * Binding a new number needs an authCode on top of the verify code, as bindNewEmail does.
     */
    void bindNewMobile(String mobile, String verifyCode, String authCode);

    void setMobileLoginPassword(String password);

    void activeEmail();

    void updateUserName(String name);

    void bindNewEmail(String email, String authCode);

    void getThirdConnect();

    /**
     * This is the only request here that takes the token as a parameter instead of relying on the
     * stored login.
     */
    void upLoadAvatar(String token, File avatar);

    void getAppVersion();

    void fetchNewPoster();

    /**
     * confirm is an int, not a boolean, so values other than yes and no can be passed through.
     */
    void qrCodeConfirm(QrCodeScanInfo info, int confirm, String deviceId);

    void getCamWeChatPushStatus();

    void updateCamAlarmStatus(boolean open);
}
