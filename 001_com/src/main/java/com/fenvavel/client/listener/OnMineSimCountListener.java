/*
 * One callback passes an int count, named simCount, to the implementer.
 */
package com.fenvavel.client.listener;

/**
 * Mine模块共享的摄像机数目
 *
 */
public interface OnMineSimCountListener {

	public void onMineSimCount(int simCount);

}
