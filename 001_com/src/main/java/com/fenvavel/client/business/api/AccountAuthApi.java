/*
 * Wraps the account endpoints as static calls: each method passes a method name string such as
 * login or sendcode, plus its arguments, to the injected AccountAuthService and parses the reply
 * into a typed response. An exception inside the call is logged with Logger.warn and turned into
 * an error response by parseResponseError, so callers inspect the response rather than catching.
 * downloadPoster stands apart: it fetches a poster image with OkHttp and returns a file path or
 * null.
 */
package com.fenvavel.client.business.api;

import com.fenvavel.apiservice.service.AccountAuthService;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.business.api.response.AccountResponse;
import com.fenvavel.client.business.api.response.AppVersionResponse;
import com.fenvavel.client.business.api.response.CheckAuthResponse;
import com.fenvavel.client.business.api.response.PosterResponse;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.business.api.response.SeccodeResponse;
import com.fenvavel.client.business.api.response.UserAvatarResponse;
import com.fenvavel.client.util.Logger;

import java.io.File;
import java.io.FileOutputStream;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * @类名<br> AccountAuthApi.java
 * @描述<br> 帐号: 登录, 注册, 验证码, 用户信息
 */
public class AccountAuthApi extends BaseHttpApi {

	/**
	 * Filled by injection; until then it is null, and each call below hits a NullPointerException
	 * inside its try, which comes back as an error response rather than a crash.
	 */
	@Inject
	static AccountAuthService mApiService;

	/**
	 * The first argument picks the server method; login, codelogin, companylogin, emaillogin and
	 * auththird all parse into AccountResponse.
	 */
	public static AccountResponse apiMobileLogin(String mobile, String password, String graphicCode, String seccodeHidden) {
		try {
			return AccountResponse.parseResponse(mApiService.mobileLogin("login", mobile, password, graphicCode, seccodeHidden));
		} catch (Exception e) {
			Logger.warn("apiMobileLogin:" + e);
			return AccountResponse.parseResponseError(e);
		}
	}

	public static AccountResponse apiCodeLogin(String mobile, String verifyCode, String graphicCode, String seccodeHidden) {
		try {
			return AccountResponse.parseResponse(mApiService.codeLogin("codelogin", mobile, verifyCode, graphicCode, seccodeHidden));
		} catch (Exception e) {
			Logger.warn("apiCodeLogin:" + e);
			return AccountResponse.parseResponseError(e);
		}
	}

	public static AccountResponse apiCompanyLogin(String company, String userName, String password, String graphicCode,
			String seccodeHidden) {
		try {
			return AccountResponse.parseResponse(mApiService.companyLogin("companylogin", company, userName, password,
					graphicCode, seccodeHidden));
		} catch (Exception e) {
			Logger.warn("apiCompanyLogin:" + e);
			return AccountResponse.parseResponseError(e);
		}
	}

	public static AccountResponse apiEmailLogin(String email, String password) {
		try {
			return AccountResponse.parseResponse(mApiService.emailLogin("emaillogin", email, password));
		} catch (Exception e) {
			Logger.warn("apiEmailLogin:" + e);
			return AccountResponse.parseResponseError(e);
		}
	}

	public static AccountResponse apiAuthThird(String thirdToken) {
		try {
			return AccountResponse.parseResponse(mApiService.authThird("auththird", thirdToken));
		} catch (Exception e) {
			Logger.warn("apiAuthThird:" + e);
			return AccountResponse.parseResponseError(e);
		}
	}

	/**
	 * Reads the user info with the generic get call under method info; the same get serves seccode
	 * and appversion with a null token, and poster with a token.
	 */
	public static AccountResponse apiGetUserInfo(String token) {
		try {
			return AccountResponse.parseResponse(mApiService.get("info", token));
		} catch (Exception e) {
			Logger.warn("apiGetUserInfo:" + e);
			return AccountResponse.parseResponseError(e);
		}
	}

	/**
	 * Logout and activeemail share the post helper below, differing only in the method name.
	 */
	public static Response apiLogout(String token) {
		return post("logout", token);
	}

	public static Response apiActiveEmail(String token) {
		return post("activeemail", token);
	}

	private static Response post(String method, String token) {
		try {
			return Response.parseResponse(mApiService.post(method, token));
		} catch (Exception e) {
			// The method name doubles as the log prefix, e.g. a failed logout logs "logout:"
			// followed by the exception.
			Logger.warn(method + ":" + e);
			return Response.parseResponseError(e);
		}
	}

	/**
	 * Registration parses into a plain Response; mobile sign-up carries the verify code, email
	 * sign-up none.
	 */
	public static Response apiMobileRegister(String nickName, String password, String mobile, String verifyCode) {
		try {
			return Response.parseResponse(mApiService.mobileRegister("register", nickName, password, mobile, verifyCode));
		} catch (Exception e) {
			Logger.warn("apiMobileRegister:" + e);
			return Response.parseResponseError(e);
		}
	}

	public static Response apiEmailRegister(String nickName, String password, String email) {
		try {
			return Response.parseResponse(mApiService.emailRegister("emailregister", nickName, password, email));
		} catch (Exception e) {
			Logger.warn("apiEmailRegister:" + e);
			return Response.parseResponseError(e);
		}
	}

	public static SeccodeResponse apiGetSeccode() {
		try {
			return SeccodeResponse.parseResponse(mApiService.get("seccode", null));
		} catch (Exception e) {
			Logger.warn("apiGetSeccode:" + e);
			return SeccodeResponse.parseResponseError(e);
		}
	}

	/**
	 * Sending and checking a code use the same verifyCode call; sendcode passes null for the code
	 * and returns a plain Response, checkcode passes it and parses a CheckAuthResponse.
	 */
	public static Response apiSendVerifyCode(String token, String mobile, String type) {
		try {
			return Response.parseResponse(mApiService.verifyCode("sendcode", token, mobile, null, type));
		} catch (Exception e) {
			Logger.warn("apiSendVerifyCode:" + e);
			return Response.parseResponseError(e);
		}
	}

	public static CheckAuthResponse apiCheckVerifyCode(String token, String mobile, String verifyCode, String type) {
		try {
			return CheckAuthResponse.parseResponse(mApiService.verifyCode("checkcode", token, mobile, verifyCode, type));
		} catch (Exception e) {
			Logger.warn("apiCheckVerifyCode:" + e);
			return CheckAuthResponse.parseResponseError(e);
		}
	}

	public static Response apiBindMobile(String token, String mobile, String verifyCode, String authCode) {
		try {
			return Response.parseResponse(mApiService.bindMobile("bindmobile", token, mobile, verifyCode, authCode));
		} catch (Exception e) {
			Logger.warn("apiBindMobile:" + e);
			return Response.parseResponseError(e);
		}
	}

	public static Response apiUpdateUserName(String token, String uname) {
		try {
			return Response.parseResponse(mApiService.updateUser("updateuser", token, uname));
		} catch (Exception e) {
			Logger.warn("apiUpdateUserName:" + e);
			return Response.parseResponseError(e);
		}
	}

	public static Response apiBindEmail(String token, String email, String authCode) {
		try {
			return Response.parseResponse(mApiService.bindEmail("bindemail", token, email, authCode));
		} catch (Exception e) {
			Logger.warn("apiBindEmail:" + e);
			return Response.parseResponseError(e);
		}
	}

	public static Response apiSetPassword(String token, String password) {
		try {
			return Response.parseResponse(mApiService.setPassword("setpassword", token, password));
		} catch (Exception e) {
			Logger.warn("apiSetPassword:" + e);
			return Response.parseResponseError(e);
		}
	}

	public static UserAvatarResponse apiUploadAvatar(String token, File avatar) {
		try {
			// Builds a multipart body with three parts, method, access_token and the file, the
			// last always labelled image/jpeg whatever the file holds.
			MultipartTypedOutput body = new MultipartTypedOutput();
			body.addPart("method", new TypedString("uploadavatar"));
			body.addPart("access_token", new TypedString(token));
			body.addPart("file", new TypedFile("image/jpeg", avatar));
			return UserAvatarResponse.parseResponse(mApiService.uploadAvatar(body));
		} catch (Exception e) {
			Logger.warn("apiUploadAvatar:" + e);
			return UserAvatarResponse.parseResponseError(e);
		}
	}

	public static AppVersionResponse apiGetAppVersion() {
		try {
			return AppVersionResponse.parseResponse(mApiService.get("appversion", null));
		} catch (Exception e) {
			Logger.warn("apiGetAppVersion:" + e);
			return AppVersionResponse.parseResponseError(e);
		}
	}

	public static PosterResponse apiGetPoster(String token) {
		try {
			return PosterResponse.parseResponse(mApiService.get("poster", token));
		} catch (Exception e) {
			Logger.warn("apiGetPoster:" + e);
			return PosterResponse.parseResponseError(e);
		}
	}

	/**
	 * 下载启动海报到应用目录, 返回文件路径, 失败返回null
	 */
	public static String downloadPoster(String imgUrl) {
		// Any exception, including a bad or null URL, a failed connection or a write error, ends
		// in null after a warning.
		try {
			// A new OkHttpClient is built on each call and execute runs synchronously, so this has
			// to be called off the main thread.
			okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(imgUrl).build()).execute();
			// A non-2xx status closes the response before returning null so its connection is
			// released.
			if (!response.isSuccessful()) {
				response.close();
				return null;
			}
			// The file name comes from the URL's hashCode, so the same URL always overwrites the
			// same file; a negative hash gives a name such as poster_-1234.
			File file = new File(ErmuApplication.getContext().getFilesDir(), "poster_" + imgUrl.hashCode());
			FileOutputStream out = new FileOutputStream(file);
			try {
				// The whole body is read into memory and written in one go.
				out.write(response.body().bytes());
			} finally {
				// The nested finally closes the output stream first and still closes the response
				// if that close throws.
				try {
					out.close();
				} finally {
					response.close();
				}
			}
			// The path points into the app's files directory.
			return file.getAbsolutePath();
		} catch (Exception e) {
			Logger.warn("downloadPoster:" + e);
			return null;
		}
	}

	/**
	 * confirm is passed as an int together with code and deviceId under method qrcodeconfirm.
	 */
	public static Response apiQrCodeConfirm(String token, String code, int confirm, String deviceId) {
		try {
			return Response.parseResponse(mApiService.qrCodeConfirm("qrcodeconfirm", token, code, confirm, deviceId));
		} catch (Exception e) {
			Logger.warn("apiQrCodeConfirm:" + e);
			return Response.parseResponseError(e);
		}
	}
}
