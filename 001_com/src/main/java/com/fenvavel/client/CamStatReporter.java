package com.fenvavel.client;

import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;

/**
 * Statistics reporting. The int arguments are codes whose meanings are listed in each method's
 * doc, so new values must be added there too.
 */
public interface CamStatReporter extends EventBus{

	/**@描述
	 * 统计：播放播放页面的播放次数：<br/>
	 * 包括: 分享的视频打开次数,直播成功次数, 以及直播失败的原因<br/>
	 * @param accountId 
	 * @param type 0 主动播放， 1 通过推送到达
	 * @param source 0 源自我的页面， 1 朋友圈， 2通过消息推送，3 是第三方<br/>
	 * @param status 0 成功，1 失败，2与达摩盘保持连接失败，3与camhls保持连接失败, 4 视频没有open, 5 视频不能播放， 6 encrypt是0<br/>
	 * */
	void statStartPlay(String accountId, int source, int type, int status);
	
	/**
	 * Same report as the four-argument overload, plus an extra error value.
	 */
	void statStartPlay(String accountId, int source, int type, int status, int error);
	
	/**@描述
	 * 统计：报警通道的状况<br/>
	 * @param cam_id 
	 * @param reason 0支持直播,原因是通道畅通，1 无回调解段这推送3分钟后放送，后台清楚还是初始状态，2 无回调接段则立即发送，后台依然将状态调整为未接通，3 服务端重启了，导致登陆失败<br/>
	 * */
	void statAlarmChannelFail(String cam_id,String accesstoken, String event_id, String reason);
	
	/**@描述
	 * 统计：设备添加的情况<br/>
	 * */

	void statSetupDev(CamDev devbind, CamDevConf devconf, int state);
	
	
	/**统计推送解析的情况***/
	void statPushFail(String accountId, int status);
	
}
