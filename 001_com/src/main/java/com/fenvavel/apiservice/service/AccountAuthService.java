package com.fenvavel.apiservice.service;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.mime.MultipartTypedOutput;

/**
 * 用户帐号相关接口
 */
public interface AccountAuthService {

	/**
	 * 获取告警设置开启状态
	 */
	@GET("/v2/passport/user")
	public String getAlarmSetStatus(@Query("method") String method,
									@Query("access_token") String accessToken);

	/**
	 * 更新告警设置开启状态
	 */
	@FormUrlEncoded
	@POST("/v2/passport/user")
	public String UpdateAlarmSetStatus(@Field("method") String method,
									   @Field("fileds") String fields,
									   @Field("access_token") String accessToken);

	/**
	 * 手机号密码登录
	 */
	@FormUrlEncoded
	@POST("/v2/passport/user")
	public String mobileLogin(@Field("method") String method, @Field("mobile") String mobile,
							  @Field("password") String password, @Field("seccode") String seccode,
							  @Field("seccodehidden") String seccodeHidden);

	/**
	 * 手机号验证码登录
	 */
	@FormUrlEncoded
	@POST("/v2/passport/user")
	public String codeLogin(@Field("method") String method, @Field("mobile") String mobile,
							@Field("code") String code, @Field("seccode") String seccode,
							@Field("seccodehidden") String seccodeHidden);

	/**
	 * 企业帐号登录
	 */
	@FormUrlEncoded
	@POST("/v2/passport/user")
	public String companyLogin(@Field("method") String method, @Field("company") String company,
							   @Field("username") String userName, @Field("password") String password,
							   @Field("seccode") String seccode, @Field("seccodehidden") String seccodeHidden);

	/**
	 * 邮箱登录
	 */
	@FormUrlEncoded
	@POST("/v2/passport/user")
	public String emailLogin(@Field("method") String method, @Field("email") String email,
							 @Field("password") String password);

	/**
	 * 第三方授权登录
	 */
	@FormUrlEncoded
	@POST("/v2/passport/user")
	public String authThird(@Field("method") String method, @Field("token") String thirdToken);

	/**
	 * 用户信息 / 验证码图片 / 版本 / 启动海报: GET with method and access_token
	 */
	@GET("/v2/passport/user")
	public String get(@Query("method") String method, @Query("access_token") String accessToken);

	/**
	 * 退出, 激活邮箱 等只带token的操作
	 */
	@FormUrlEncoded
	@POST("/v2/passport/user")
	public String post(@Field("method") String method, @Field("access_token") String accessToken);

	/**
	 * 手机注册
	 */
	@FormUrlEncoded
	@POST("/v2/passport/user")
	public String mobileRegister(@Field("method") String method, @Field("nickname") String nickName,
								 @Field("password") String password, @Field("mobile") String mobile,
								 @Field("code") String code);

	/**
	 * 邮箱注册
	 */
	@FormUrlEncoded
	@POST("/v2/passport/user")
	public String emailRegister(@Field("method") String method, @Field("nickname") String nickName,
								@Field("password") String password, @Field("email") String email);

	/**
	 * 发送(sendcode) / 校验(checkcode) 手机验证码, type = login|register|bind|bindnew|email
	 */
	@FormUrlEncoded
	@POST("/v2/passport/user")
	public String verifyCode(@Field("method") String method, @Field("access_token") String accessToken,
							 @Field("mobile") String mobile, @Field("code") String code, @Field("type") String type);

	/**
	 * 绑定手机
	 */
	@FormUrlEncoded
	@POST("/v2/passport/user")
	public String bindMobile(@Field("method") String method, @Field("access_token") String accessToken,
							 @Field("mobile") String mobile, @Field("code") String code,
							 @Field("authcode") String authCode);

	/**
	 * 修改昵称
	 */
	@FormUrlEncoded
	@POST("/v2/passport/user")
	public String updateUser(@Field("method") String method, @Field("access_token") String accessToken,
							 @Field("uname") String uname);

	/**
	 * 绑定邮箱
	 */
	@FormUrlEncoded
	@POST("/v2/passport/user")
	public String bindEmail(@Field("method") String method, @Field("access_token") String accessToken,
							@Field("email") String email, @Field("authcode") String authCode);

	/**
	 * 设置登录密码
	 */
	@FormUrlEncoded
	@POST("/v2/passport/user")
	public String setPassword(@Field("method") String method, @Field("access_token") String accessToken,
							  @Field("password") String password);

	/**
	 * 上传头像 (method, access_token, file)
	 */
	@POST("/v2/passport/user")
	public String uploadAvatar(@Body MultipartTypedOutput body);

	/**
	 * 扫码确认
	 */
	@FormUrlEncoded
	@POST("/v2/passport/user")
	public String qrCodeConfirm(@Field("method") String method, @Field("access_token") String accessToken,
								@Field("code") String code, @Field("confirm") int confirm,
								@Field("deviceid") String deviceId);
}
