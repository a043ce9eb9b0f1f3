/*
 * Verification code purpose: 1 for login, 2 for profile info.
 */
package com.fenvavel.client.model.constant;

/**
 * mobileverifycode和infoverifycode使用区分
 */
public class MobileVerifyType {
	public static final int LOGIN = 1;
	public static final int INFO = 2;
}
