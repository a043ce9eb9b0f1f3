package com.fenvavel.client.listener;

import com.fenvavel.opensdk.lan.model.GenericResult;

/**
 *获取代金券等级
 *
 */
public interface OnGetCodeGradeListener {

	/**
	 * 获取代金券等级
	 * @param status
	 * @param grade
	 */
	abstract public void onGetCodeGrade(int status,
			GenericResult grade);
}
