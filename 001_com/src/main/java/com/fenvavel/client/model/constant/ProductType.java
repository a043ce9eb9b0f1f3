/*
 * String product ids that select a jump address; shape, reset and smart use 4, 2 and 3.
 */
package com.fenvavel.client.model.constant;

/**
 * 获取不同的pid，直接返回跳转url就可以
 */
public class ProductType {
	/** 联网版本 */
	public static final String PRO_LAN = "";
	public static final String PRO_SHAPE = "4";
	public static final String PRO_RESET = "2";
	public static final String PRO_SMART = "3";
}
