package com.cms.iermu;

/**
 * Error code and message filled in by a call: 0 means success.
 */
public class cmsErr {
	private int m_iErrCode;
	private String m_strErrMsg;

	public cmsErr(int iErrCode, String strErrMsg) {
		setErrValue(iErrCode, strErrMsg);
	}

	public void setErrValue(int iErrCode, String strErrMsg) {
		m_iErrCode = iErrCode;
		m_strErrMsg = strErrMsg;
	}

	public int getErrCode() {
		return m_iErrCode;
	}

	public String getErrMsg() {
		return m_strErrMsg;
	}
}
