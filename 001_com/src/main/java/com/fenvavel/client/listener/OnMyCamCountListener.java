package com.fenvavel.client.listener;

/**
 * 返回我的摄像机数目
 *
 */
public interface OnMyCamCountListener {

	/**
	 * 返回我的摄像机数目
	 * @param count
	 */
	void onMyCamCount(int count);

}
