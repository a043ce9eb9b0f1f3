package com.cms.iermu.cms;

import android.content.Context;

import com.cms.fenvavel.database.DevRow;
import com.cms.fenvavel.net.CmsSession;
import com.cms.fenvavel.net.Packet;
import com.cms.fenvavel.net.StatusInfo;
import com.cms.iermu.cmsErr;
import com.fenvavel.opensdk.lan.request.CmsRequestFactory;

import java.io.IOException;

/**
 * Device commands of the older screens over the current CmsSession: the device row gives the
 * address (url), the password and the id (nat_id); main and sub command travel as cmd and flag.
 */
public class cmsNetUtils {
	private CmsSession mSession;
	private boolean mbNat;
	private DevRow mDev;

	/** The camera's address on its own access point, which the set-up wizard connects to. */
	private static final String AP_IP = "192.168.58.1";
	/**
	 * Where connections to the camera's access-point address go instead, e.g. a device stand-in on a
	 * loopback address; null for the camera itself.
	 */
	private static String apHost;

	public static void setApHost(String host) {
		apHost = host;
	}

	/** Chooses the device and whether it is reached through the NAT server; drops an open session. */
	public void setNatConn(boolean bNat, DevRow dev) {
		closeConn();
		mbNat = bNat;
		mDev = dev;
	}

	private CmsSession session() {
		if (mSession == null) {
			mSession = new CmsSession();
			String ip = apHost != null && AP_IP.equals(mDev.url) ? apHost : mDev.url;
			mSession.configure(mbNat, CmsRequestFactory.createParams(ip, mDev.password, mDev.nat_id));
		}
		return mSession;
	}

	private static Packet toPacket(cmsCmdStruct cmd) {
		Packet p = new Packet();
		p.cmd = cmd.cmsMainCmd & 0xff;
		p.flag = cmd.cmsSubCmd;
		p.body = cmd.bParams;
		return p;
	}

	/** Sends a command that answers with no data; true when the device took it. */
	public boolean cmsExecCMD(Context c, cmsCmdStruct cmd) {
		try {
			return session().send(c, toPacket(cmd));
		} catch (IOException e) {
			closeConn();
			return false;
		}
	}

	/** Writes a parameter block. */
	public boolean setDevParam(Context c, cmsCmdStruct cmd) {
		return cmsExecCMD(c, cmd);
	}

	/** Reads a parameter block: the reply with its data, or null with err set. */
	public cmsCmdStruct getDevParam(Context c, cmsCmdStruct cmd, cmsErr err) {
		StatusInfo st = new StatusInfo(-1, "");
		try {
			Packet r = session().request(c, toPacket(cmd), st);
			if (r == null || r.body == null) {
				err.setErrValue(st.getCode(), "no reply");
				return null;
			}
			cmsCmdStruct ret = new cmsCmdStruct();
			ret.cmsMainCmd = (byte) r.cmd;
			ret.cmsSubCmd = r.flag;
			ret.bParams = r.body;
			err.setErrValue(0, "");
			return ret;
		} catch (IOException e) {
			closeConn();
			err.setErrValue(-1, String.valueOf(e.getMessage()));
			return null;
		}
	}

	public void closeConn() {
		if (mSession != null) mSession.close();
		mSession = null;
	}
}
