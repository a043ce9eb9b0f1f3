/*
 * Public camera list categories as lowercase strings: new, view and recommend.
 */
package com.fenvavel.client.model.constant;

public class PubCamCategory {
	public static final String NEW = "new";
	public static final String VIEW = "view";
	public static final String RECOMMEND = "recommend";
}
