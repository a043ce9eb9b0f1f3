/*
 * Where a verification code is sent: 1 mobile, 2 email.
 */
package com.fenvavel.client.model.constant;

/**
 * Verifycode是发送的验证码类型
 */
public class VerifyType {
  public static final int TYPE_MOBILE = 1;
  public static final int TYPE_EMAIL = 2;
}
