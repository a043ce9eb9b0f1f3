/*
 * Each stat call builds one text line from its values and passes it with a StatCode to stat. The
 * codes used are LIVE, SETUPDEV and ALARM_PUSH, and ALARM_PUSH serves two different methods, so
 * its lines are told apart only by their text.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.CamStatReporter;
import com.fenvavel.client.business.impl.stat.StatCode;
import com.fenvavel.client.util.Logger;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;

/**
 * Statistics of setup, live play and alarm push. No statistics service is reachable here, so each
 * event is written to the log under its StatCode.
 */
public class StatisticsBusImpl extends BaseBusiness implements CamStatReporter {

	/**
	 * The four-argument form forwards error 0, so a play reported without an error logs exactly
	 * like one passed error=0.
	 */
	@Override
	public void statStartPlay(String accountId, int source, int type, int status) {
		statStartPlay(accountId, source, type, status, 0);
	}

	@Override
	public void statStartPlay(String accountId, int source, int type, int status, int error) {
		stat(StatCode.LIVE, accountId + " source=" + source + " type=" + type + " status=" + status + " error=" + error);
	}

	/**
	 * accesstoken is accepted but left out of the message; only cam_id, event_id and reason are
	 * written.
	 */
	@Override
	public void statAlarmChannelFail(String cam_id, String accesstoken, String event_id, String reason) {
		stat(StatCode.ALARM_PUSH, cam_id + " event=" + event_id + " reason=" + reason);
	}

	/**
	 * A null devbind gives an empty id, so state 3 yields the message " state=3"; devconf is not
	 * read at all.
	 */
	@Override
	public void statSetupDev(CamDev devbind, CamDevConf devconf, int state) {
		stat(StatCode.SETUPDEV, (devbind == null ? "" : devbind.getDevID()) + " state=" + state);
	}

	@Override
	public void statPushFail(String accountId, int status) {
		stat(StatCode.ALARM_PUSH, accountId + " status=" + status);
	}

	/**
	 * Joins the code through its toString with the message, e.g. a LIVE line ends in ": u1
	 * source=2 type=1 status=0 error=0".
	 */
	private void stat(StatCode code, String message) {
		Logger.log("stat " + code + ": " + message);
	}
}
