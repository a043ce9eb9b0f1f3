// Stand-in for the Frontia SDK's ApiBehavior: one row of the behavior table (an API call and its outcome).
package com.baidu.frontia.base.stat;

public class ApiBehavior {
	public String ak;
	public String actionName;
	public long timeStamp;
	public String networkStatus;
	public String requestParam;
	public String responseParam;
	public long resTimestamp;
	public int errorCode;
}
