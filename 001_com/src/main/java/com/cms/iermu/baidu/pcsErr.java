package com.cms.iermu.baidu;

import com.cms.iermu.cmsErr;

/**
 * Error of a PCS call: the HTTP status or the server's error_code, and its error_msg.
 */
public class pcsErr extends cmsErr {
	public pcsErr(int iErrCode, String strErrMsg) {
		super(iErrCode, strErrMsg);
	}
}
