/*
 * Forwards each AccountAuthBus call to the wrapped business and splits the calls by return type.
 * The value getters run on the caller's thread and return at once, while each void method is
 * handed to execBackground from BaseBusinessStrategy and returns without waiting for it. Results
 * of those calls come only through the listeners the wrapped business fires. Because of this
 * split, a getter called just after a login or logout request can still see the old account.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.AccountAuthBus;
import com.fenvavel.client.model.QrCodeScanInfo;
import com.fenvavel.client.model.Seccode;
import com.fenvavel.client.model.UserInfo;

import java.io.File;

/**
 * Wraps a AccountAuthBus. Void calls run AccountAuthBusImpl on a background thread and answer
 * through the listeners; calls that return a value read the wrapped object directly.
 */
public class AccountAuthStrategy extends BaseBusinessStrategy implements AccountAuthBus {

	/**
	 * The same object is also given to the base class; this typed field lets the wrappers call
	 * AccountAuthBus methods on it.
	 */
	private AccountAuthBus mBusiness;

	public AccountAuthStrategy(AccountAuthBus business) {
		super(business);
		this.mBusiness = business;
	}

	@Override
	public String getUid() {
		// Read directly, so the value reflects whatever the wrapped business holds at that moment.
		return mBusiness.getUid();
	}

	@Override
	public String getAccessToken() {
		return mBusiness.getAccessToken();
	}

	@Override
	public String getBaiduUid() {
		return mBusiness.getBaiduUid();
	}

	@Override
	public String getBaiduAccessToken() {
		return mBusiness.getBaiduAccessToken();
	}

	@Override
	public String getLanCamUid(String deviceId) {
		return mBusiness.getLanCamUid(deviceId);
	}

	@Override
	public boolean isLogin() {
		// Can still return false right after a login call returns, until the background run has
		// finished.
		return mBusiness.isLogin();
	}

	@Override
	public boolean isQDLTLogin(String baiduUid) {
		return mBusiness.isQDLTLogin(baiduUid);
	}

	@Override
	public UserInfo getUserInfo() {
		return mBusiness.getUserInfo();
	}

	@Override
	public void logout() {
		// logout returns at once, and the wrapped logout runs later on the background thread.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.logout();
			}
		});
	}

	/**
	 * The parameters are final so the anonymous Runnable can capture them; each void wrapper below
	 * follows this shape.
	 */
	@Override
	public void mobileLogin(final String mobile, final String password, final String graphicCode, final Seccode seccode) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.mobileLogin(mobile, password, graphicCode, seccode);
			}
		});
	}

	@Override
	public void useMobileVerifyCodeLogin(final String mobile, final String verifyCode, final String graphicCode, final Seccode seccode) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.useMobileVerifyCodeLogin(mobile, verifyCode, graphicCode, seccode);
			}
		});
	}

	@Override
	public void companyLogin(final String company, final String userName, final String password, final String graphicCode, final Seccode seccode, final String hostIpPort) {
		// The host switch done inside the wrapped companyLogin also happens on the background
		// thread, not on the caller's.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.companyLogin(company, userName, password, graphicCode, seccode, hostIpPort);
			}
		});
	}

	@Override
	public void registerAccount(final String email, final String password) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.registerAccount(email, password);
			}
		});
	}

	@Override
	public void authThird(final String thirdToken) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.authThird(thirdToken);
			}
		});
	}

	@Override
	public void mobileRegister(final String nickName, final String password, final String mobile, final String verifyCode) {
		// Registration also runs off the caller's thread, and it does not sign the user in.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.mobileRegister(nickName, password, mobile, verifyCode);
			}
		});
	}

	@Override
	public void emailRegister(final String nickName, final String password, final String email) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.emailRegister(nickName, password, email);
			}
		});
	}

	@Override
	public void getSeccodeInit() {
		// The seccode arrives through the listener, not as a return value.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getSeccodeInit();
			}
		});
	}

	@Override
	public void getMobileVerify(final String mobile) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getMobileVerify(mobile);
			}
		});
	}

	@Override
	public void getMobileVerifyToLogin(final String mobile) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getMobileVerifyToLogin(mobile);
			}
		});
	}

	@Override
	public void getMobileVerifyToRegister(final String mobile) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getMobileVerifyToRegister(mobile);
			}
		});
	}

	@Override
	public void getBindMobileVerify(final String mobile) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getBindMobileVerify(mobile);
			}
		});
	}

	@Override
	public void getVerifyToUpdateEmail(final String mobile) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getVerifyToUpdateEmail(mobile);
			}
		});
	}

	@Override
	public void checkAuthCode(final String mobile, final String verifyCode) {
		// The resulting auth code reaches the caller only through the listener.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.checkAuthCode(mobile, verifyCode);
			}
		});
	}

	@Override
	public void checkAuthCodeToUpdateEmail(final String mobile, final String verifyCode) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.checkAuthCodeToUpdateEmail(mobile, verifyCode);
			}
		});
	}

	@Override
	public void bindMobile(final String mobile, final String verifyCode) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.bindMobile(mobile, verifyCode);
			}
		});
	}

	@Override
	public void bindNewMobile(final String mobile, final String verifyCode, final String authCode) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.bindNewMobile(mobile, verifyCode, authCode);
			}
		});
	}

	@Override
	public void setMobileLoginPassword(final String password) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.setMobileLoginPassword(password);
			}
		});
	}

	@Override
	public void activeEmail() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.activeEmail();
			}
		});
	}

	@Override
	public void updateUserName(final String name) {
		// With AccountAuthBusImpl the account refresh happens in the background, so getUserInfo
		// keeps the old name until it ends.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.updateUserName(name);
			}
		});
	}

	@Override
	public void bindNewEmail(final String email, final String authCode) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.bindNewEmail(email, authCode);
			}
		});
	}

	@Override
	public void getThirdConnect() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getThirdConnect();
			}
		});
	}

	@Override
	public void upLoadAvatar(final String token, final File avatar) {
		// avatar is captured as given and the file is read later by the background run, so it must
		// still exist then.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.upLoadAvatar(token, avatar);
			}
		});
	}

	@Override
	public void getAppVersion() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getAppVersion();
			}
		});
	}

	@Override
	public void fetchNewPoster() {
		// With AccountAuthBusImpl this fires no listener, so the caller gets no sign that it has
		// finished.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.fetchNewPoster();
			}
		});
	}

	@Override
	public void qrCodeConfirm(final QrCodeScanInfo info, final int confirm, final String deviceId) {
		// With AccountAuthBusImpl a null info fails later on the background thread, not here.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.qrCodeConfirm(info, confirm, deviceId);
			}
		});
	}

	@Override
	public void getCamWeChatPushStatus() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getCamWeChatPushStatus();
			}
		});
	}

	@Override
	public void updateCamAlarmStatus(final boolean open) {
		// open is captured by value, and with AccountAuthBusImpl the listener echoes it back once
		// the request ends.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.updateCamAlarmStatus(open);
			}
		});
	}
}
