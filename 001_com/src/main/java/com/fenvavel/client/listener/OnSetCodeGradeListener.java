package com.fenvavel.client.listener;

import com.fenvavel.opensdk.lan.model.GenericResult;

/**
 *设置代金券等级
 *
 */
public interface OnSetCodeGradeListener  {

	/**
	 * 修改代金券等级
	 * @param result
	 */
	abstract public void onSetCodeGrade(GenericResult result);
}
