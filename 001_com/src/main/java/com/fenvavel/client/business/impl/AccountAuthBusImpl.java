/*
 * Runs account operations synchronously against AccountAuthApi and reports each outcome through
 * the listener interface the call names. It keeps one Account in mAccount, loaded from storage at
 * construction. Logins replace it through login, and calls that change profile data refetch it
 * through refreshAccount, which keeps the current tokens. Verification and check-code calls differ
 * only by a type string passed to shared helpers, and most requests send getAccessToken, which is
 * empty when no account is held.
 */
package com.fenvavel.client.business.impl;

import android.text.TextUtils;

import com.fenvavel.apiservice.ApiEngine;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.AccountAuthBus;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.business.api.AccountAuthApi;
import com.fenvavel.client.business.api.AlarmStatusApi;
import com.fenvavel.client.business.api.response.AccountResponse;
import com.fenvavel.client.business.api.response.AlarmStatusResponse;
import com.fenvavel.client.business.api.response.AppVersionResponse;
import com.fenvavel.client.business.api.response.CheckAuthResponse;
import com.fenvavel.client.business.api.response.PosterResponse;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.business.api.response.SeccodeResponse;
import com.fenvavel.client.business.api.response.UserAvatarResponse;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.business.dao.CamConfigWrapper;
import com.fenvavel.client.business.impl.event.OnAccountTokenEvent;
import com.fenvavel.client.business.impl.event.OnLogoutEvent;
import com.fenvavel.client.listener.OnAccountAuthListener;
import com.fenvavel.client.listener.OnBindNewEmailListener;
import com.fenvavel.client.listener.OnUpdateUserNameListener;
import com.fenvavel.client.listener.OnAlarmSettingStatusListener;
import com.fenvavel.client.listener.OnAlarmStatusListener;
import com.fenvavel.client.listener.OnAppVersionListener;
import com.fenvavel.client.listener.OnBindMobileListener;
import com.fenvavel.client.listener.OnBindNewMobileListener;
import com.fenvavel.client.listener.OnCheckAuthCode;
import com.fenvavel.client.listener.OnGetMobileVerifyListener;
import com.fenvavel.client.listener.OnGetThirdConnectListener;
import com.fenvavel.client.listener.OnGetVerifyFromEmailListener;
import com.fenvavel.client.listener.OnQrCodeConfirmListener;
import com.fenvavel.client.listener.OnRegisterListener;
import com.fenvavel.client.listener.OnUpdatePasswordListener;
import com.fenvavel.client.listener.OnUserInfoAvatarListener;
import com.fenvavel.client.model.Account;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.QrCodeScanInfo;
import com.fenvavel.client.model.Seccode;
import com.fenvavel.client.model.UserInfo;

import java.io.File;

/**
 * Holds the signed-in Account (stored by AccountWrapper, so a login survives a restart). A login
 * stores the account and publishes OnAccountTokenEvent, which every other business uses to take
 * the new uid and token; logout clears it and publishes OnLogoutEvent.
 */
public class AccountAuthBusImpl extends BaseBusiness implements AccountAuthBus {

	/**
	 * Null when signed out; each string getter turns that into an empty string.
	 */
	private Account mAccount;

	public AccountAuthBusImpl() {
		// Picks up the account stored last, so an earlier login is live as soon as the object
		// exists; null when nothing is stored.
		mAccount = AccountWrapper.queryAccount();
	}

	@Override
	public String getUid() {
		return mAccount == null ? "" : mAccount.getUid();
	}

	@Override
	public String getAccessToken() {
		return mAccount == null ? "" : mAccount.getAccessToken();
	}

	@Override
	public String getBaiduUid() {
		return mAccount == null ? "" : mAccount.getBaiduUid();
	}

	@Override
	public String getBaiduAccessToken() {
		return mAccount == null ? "" : mAccount.getBaiduAccessToken();
	}

	/**
	 * The uid the camera's settings are stored under; a camera not yet seen belongs to this account.
	 */
	@Override
	public String getLanCamUid(String deviceId) {
		String uid = CamConfigWrapper.queryUidByDeviceId(deviceId);
		// TextUtils.isEmpty treats null and "" alike, so both a missing row and an empty uid fall
		// back to the current uid, which is itself "" when signed out.
		return TextUtils.isEmpty(uid) ? getUid() : uid;
	}

	@Override
	public boolean isLogin() {
		// An account with an empty token counts as signed out, even though getUid still returns
		// its uid.
		return mAccount != null && !TextUtils.isEmpty(mAccount.getAccessToken());
	}

	@Override
	public boolean isQDLTLogin(String baiduUid) {
		// Needs a login and a non-empty argument equal to the stored getBaiduUid value, so null
		// and "" never match.
		return isLogin() && !TextUtils.isEmpty(baiduUid) && baiduUid.equals(getBaiduUid());
	}

	@Override
	public UserInfo getUserInfo() {
		if (mAccount == null) {
			return null;
		}
		// Only the name and avatar are copied, into a new UserInfo on each call.
		UserInfo userInfo = new UserInfo();
		userInfo.setUserName(mAccount.getUname());
		userInfo.setAvatar(mAccount.getAvatar());
		return userInfo;
	}

	@Override
	public void logout() {
		// The server logout and the row delete run only when a token is held; the cached account
		// is cleared and the event is sent in every case.
		if (isLogin()) {
			// The reply is not checked, so the stored row is deleted whatever the server answers.
			AccountAuthApi.apiLogout(getAccessToken());
			AccountWrapper.deleteAccount(getUid());
		}
		mAccount = null;
		publishEvent(OnLogoutEvent.class);
	}

	@Override
	public void mobileLogin(String mobile, String password, String graphicCode, Seccode seccode) {
		login(AccountAuthApi.apiMobileLogin(mobile, password, graphicCode, hidden(seccode)));
	}

	@Override
	public void useMobileVerifyCodeLogin(String mobile, String verifyCode, String graphicCode, Seccode seccode) {
		login(AccountAuthApi.apiCodeLogin(mobile, verifyCode, graphicCode, hidden(seccode)));
	}

	/**
	 * A company server in the local network: the API host moves there before the login.
	 */
	@Override
	public void companyLogin(String company, String userName, String password, String graphicCode, Seccode seccode,
			String hostIpPort) {
		if (!TextUtils.isEmpty(hostIpPort)) {
			// The host is set and ApiEngine re-initialised before apiCompanyLogin runs, so the
			// login request is made after the switch; an empty hostIpPort keeps the current host.
			ApiRoute.setFenvavelHost(hostIpPort, true);
			ApiEngine.init(ErmuApplication.getContext());
		}
		login(AccountAuthApi.apiCompanyLogin(company, userName, password, graphicCode, hidden(seccode)));
	}

	@Override
	public void registerAccount(String email, String password) {
		// Signs in with the email and password through the same login path, so success stores the
		// account and fires the token event.
		login(AccountAuthApi.apiEmailLogin(email, password));
	}

	@Override
	public void authThird(String thirdToken) {
		login(AccountAuthApi.apiAuthThird(thirdToken));
	}

	@Override
	public void mobileRegister(String nickName, String password, String mobile, String verifyCode) {
		// Registration only reports its result; it stores nothing and does not sign the user in.
		sendListener(OnRegisterListener.class, AccountAuthApi.apiMobileRegister(nickName, password, mobile, verifyCode).getBusiness());
	}

	@Override
	public void emailRegister(String nickName, String password, String email) {
		sendListener(OnRegisterListener.class, AccountAuthApi.apiEmailRegister(nickName, password, email).getBusiness());
	}

	@Override
	public void getSeccodeInit() {
		SeccodeResponse response = AccountAuthApi.apiGetSeccode();
		// The listener method is named because OnAccountAuthListener carries more than one
		// callback, and the Seccode from the reply goes along with the result.
		sendListener("onSeccodeInit", OnAccountAuthListener.class, response.getBusiness(), response.getSeccode());
	}

	@Override
	public void getMobileVerify(String mobile) {
		// Each verify call shares sendVerify and differs only by its type string: "bind" here,
		// then "login", "register", "bindnew" and "email" below.
		sendVerify(mobile, "bind");
	}

	@Override
	public void getMobileVerifyToLogin(String mobile) {
		sendVerify(mobile, "login");
	}

	@Override
	public void getMobileVerifyToRegister(String mobile) {
		sendVerify(mobile, "register");
	}

	@Override
	public void getBindMobileVerify(String mobile) {
		sendVerify(mobile, "bindnew");
	}

	@Override
	public void getVerifyToUpdateEmail(String mobile) {
		sendVerify(mobile, "email");
	}

	@Override
	public void checkAuthCode(String mobile, String verifyCode) {
		// Checks with the "bindnew" type, and the listener gets the auth code from the reply.
		checkAuth(mobile, verifyCode, "bindnew");
	}

	@Override
	public void checkAuthCodeToUpdateEmail(String mobile, String verifyCode) {
		checkAuth(mobile, verifyCode, "email");
	}

	@Override
	public void bindMobile(String mobile, String verifyCode) {
		// Sends an empty auth code, where bindNewMobile passes the one it is given; both refresh
		// the account only on success and report to their own listener.
		Response response = AccountAuthApi.apiBindMobile(getAccessToken(), mobile, verifyCode, "");
		if (response.isSuccess()) {
			refreshAccount();
		}
		sendListener(OnBindMobileListener.class, response.getBusiness());
	}

	@Override
	public void bindNewMobile(String mobile, String verifyCode, String authCode) {
		Response response = AccountAuthApi.apiBindMobile(getAccessToken(), mobile, verifyCode, authCode);
		if (response.isSuccess()) {
			refreshAccount();
		}
		sendListener(OnBindNewMobileListener.class, response.getBusiness());
	}

	@Override
	public void setMobileLoginPassword(String password) {
		Response response = AccountAuthApi.apiSetPassword(getAccessToken(), password);
		if (response.isSuccess()) {
			refreshAccount();
		}
		sendListener(OnUpdatePasswordListener.class, response.getBusiness());
	}

	@Override
	public void activeEmail() {
		// No account refresh follows, so the cached account is left unchanged.
		sendListener(OnGetVerifyFromEmailListener.class, AccountAuthApi.apiActiveEmail(getAccessToken()).getBusiness());
	}

	@Override
	public void updateUserName(String name) {
		Response response = AccountAuthApi.apiUpdateUserName(getAccessToken(), name);
		if (response.isSuccess()) {
			refreshAccount();
		}
		sendListener(OnUpdateUserNameListener.class, response.getBusiness());
	}

	@Override
	public void bindNewEmail(String email, String authCode) {
		Response response = AccountAuthApi.apiBindEmail(getAccessToken(), email, authCode);
		if (response.isSuccess()) {
			refreshAccount();
		}
		sendListener(OnBindNewEmailListener.class, response.getBusiness());
	}

	/**
	 * Refreshes the stored account; the listener gets the account's WeChat connection (status 1 =
	 * connected).
	 */
	@Override
	public void getThirdConnect() {
		// Refreshes the whole account for the connection fields, so the stored account is updated
		// as a side effect; on failure the connection getters are read from the failed response.
		AccountResponse response = refreshAccount();
		sendListener(OnGetThirdConnectListener.class, response.getBusiness(), response.getConnectName(),
				response.getConnectType(), response.getConnectStatus());
	}

	@Override
	public void upLoadAvatar(String token, File avatar) {
		// Uses the token argument rather than getAccessToken.
		UserAvatarResponse response = AccountAuthApi.apiUploadAvatar(token, avatar);
		if (response.isSuccess()) {
			// The row is updated by the uid in the reply, then mAccount is reloaded as the account
			// stored last.
			AccountWrapper.updateUserAvatar(response.getUid(), response.getAvatar());
			mAccount = AccountWrapper.queryAccount();
		}
		sendListener(OnUserInfoAvatarListener.class, response.getBusiness(), response.getUid(), response.getAvatar());
	}

	@Override
	public void getAppVersion() {
		AppVersionResponse response = AccountAuthApi.apiGetAppVersion();
		sendListener(OnAppVersionListener.class, response.getBusiness());
	}

	/**
	 * Downloads the current splash poster and hands it to the preferences, which show it on the
	 * next start.
	 */
	@Override
	public void fetchNewPoster() {
		PosterResponse response = AccountAuthApi.apiGetPoster(getAccessToken());
		// Nothing reaches a listener: a failed reply, an empty image URL or a null file name from
		// the download just ends the call.
		if (response.isSuccess() && !TextUtils.isEmpty(response.getImgUrl())) {
			String fileName = AccountAuthApi.downloadPoster(response.getImgUrl());
			if (fileName != null) {
				BusinessManager.getPreferenceBusiness().saveNewPoster(fileName, response.getJsonString());
			}
		}
	}

	@Override
	public void qrCodeConfirm(QrCodeScanInfo info, int confirm, String deviceId) {
		// info must not be null, because its code is read before the request is sent.
		Response response = AccountAuthApi.apiQrCodeConfirm(getAccessToken(), info.getCode(), confirm, deviceId);
		sendListener(OnQrCodeConfirmListener.class, response.getBusiness());
	}

	@Override
	public void getCamWeChatPushStatus() {
		AlarmStatusResponse response = AlarmStatusApi.apiGetAlarmStatus(getAccessToken());
		sendListener(OnAlarmSettingStatusListener.class, response.getBusiness(), response.getWeChatAlarmStatus());
	}

	@Override
	public void updateCamAlarmStatus(boolean open) {
		Response response = AlarmStatusApi.updateWeChatAlarmStatus(open, getAccessToken());
		// The listener gets the requested state, not one read back from the server.
		sendListener(OnAlarmStatusListener.class, response.getBusiness(), open);
	}

	private void login(AccountResponse response) {
		Business business = response.getBusiness();
		// On failure nothing is stored and mAccount keeps its old value, but the listener is told
		// either way.
		if (business.isSuccess()) {
			Account account = response.getAccount();
			// The account is stored and made current before the event, so handlers that read
			// storage or call getUid see the new login.
			AccountWrapper.insertOrReplace(account);
			mAccount = account;
			publishEvent(OnAccountTokenEvent.class, account.getUid(), account.getAccessToken(), account.getRefreshToken());
		}
		sendListener("onLoginSuccess", OnAccountAuthListener.class, business);
	}

	private AccountResponse refreshAccount() {
		AccountResponse response = AccountAuthApi.apiGetUserInfo(getAccessToken());
		// A reply that arrives while no account is held is returned without being saved, so a
		// refresh never creates a login.
		if (response.isSuccess() && mAccount != null) {
			Account account = response.getAccount();
			// The held tokens are copied onto the fetched account, so the replaced row keeps them
			// whatever the user-info reply carries.
			account.setAccessToken(mAccount.getAccessToken());
			account.setRefreshToken(mAccount.getRefreshToken());
			// insertOrReplace normally leaves this row with the highest rowid, so it remains the
			// account queryAccount returns.
			AccountWrapper.insertOrReplace(account);
			mAccount = account;
		}
		return response;
	}

	private void sendVerify(String mobile, String type) {
		sendListener(OnGetMobileVerifyListener.class, AccountAuthApi.apiSendVerifyCode(getAccessToken(), mobile, type).getBusiness());
	}

	private void checkAuth(String mobile, String verifyCode, String type) {
		CheckAuthResponse response = AccountAuthApi.apiCheckVerifyCode(getAccessToken(), mobile, verifyCode, type);
		sendListener(OnCheckAuthCode.class, response.getBusiness(), response.getAuthCode());
	}

	private static String hidden(Seccode seccode) {
		// A missing seccode is sent as an empty string.
		return seccode == null ? "" : seccode.getSeccodehidden();
	}
}
