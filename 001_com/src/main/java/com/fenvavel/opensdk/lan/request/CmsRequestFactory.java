/*
 * Builds protocol packets from three parts through the static build: main command, flag byte and
 * body. The instance methods fix the command and flag for each request kind. They supply an empty
 * body, a 4-byte index, UTF-8 text or a 16-byte flag block. Static helpers also give session
 * parameters and conversions of device time text to milliseconds.
 */
package com.fenvavel.opensdk.lan.request;

import com.cms.fenvavel.net.CmsParams;
import com.cms.fenvavel.net.NetUtils;
import com.cms.fenvavel.net.Packet;
import com.fenvavel.client.util.TimeFormatter;

import java.nio.charset.Charset;
import java.util.Date;

/**
 * Packets of the camera device protocol: main command CMD_DEVICE (0x4b) with a sub command in the
 * flag, or CMD_QUERY (0x4a) for queries.
 */
public class CmsRequestFactory {

	public static final int CMD_QUERY = 0x4a;
	public static final int CMD_DEVICE = 0x4b;
	public static final byte FLAG_ACTION = 0x01;
	public static final byte FLAG_STATUS = 0x02;
	public static final byte FLAG_DEVINFO = 0x03;
	public static final byte FLAG_INDEXED = 0x04;
	public static final byte FLAG_FLAGS = 0x05;
	public static final byte FLAG_SWITCH = 0x06;
	public static final byte FLAG_COMMAND = 0x07;

	public static CmsParams createParams(String ip, String authKey, String devId) {
		return new CmsParams(ip, authKey, devId);
	}

	public static byte[] intToBytes(int value) {
		return NetUtils.intToBytes(value);
	}

	/**
	 * Fields are assigned directly, and body is stored by reference, not copied.
	 */
	public static Packet build(int cmd, byte flag, byte[] body) {
		Packet packet = new Packet();
		packet.cmd = cmd;
		packet.flag = flag;
		packet.body = body;
		return packet;
	}

	public Packet buildCommandPacket(String action) {
		// The action is encoded as UTF-8, so non-ASCII text takes more bytes than characters.
		return build(CMD_DEVICE, FLAG_COMMAND, action.getBytes(Charset.forName("UTF-8")));
	}

	public Packet buildActionPacket() {
		return build(CMD_DEVICE, FLAG_ACTION, new byte[0]);
	}

	public Packet buildStatusPacket() {
		return build(CMD_DEVICE, FLAG_STATUS, new byte[0]);
	}

	public Packet buildIndexedPacket(int index) {
		return build(CMD_DEVICE, FLAG_INDEXED, intToBytes(index));
	}

	/**
	 * The body is four ints back to back, each written as 4 bytes from NetUtils.intToBytes. That
	 * puts cmd at 0, f0 at 4, f1 at 8 and f2 at 12, 16 bytes in all.
	 */
	public Packet buildFlagQueryPacket(int cmd, int f0, int f1, int f2) {
		byte[] body = new byte[16];
		int[] values = {cmd, f0, f1, f2};
		for (int i = 0; i < values.length; i++) {
			System.arraycopy(intToBytes(values[i]), 0, body, i * 4, 4);
		}
		return build(CMD_QUERY, FLAG_FLAGS, body);
	}

	public Packet buildSwitchQueryPacket() {
		return build(CMD_QUERY, FLAG_SWITCH, new byte[0]);
	}

	public Packet buildDevInfoPacket() {
		return build(CMD_QUERY, FLAG_DEVINFO, new byte[0]);
	}

	/**
	 * A device time "yyyy-MM-dd HH:mm:ss" (card start/end) in milliseconds, 0 when unreadable.
	 */
	public static long parseTimeMillis(String time) {
		return TimeFormatter.parseTime(time);
	}

	/**
	 * The day of a device time ("yyyy-MM-dd ...") at 00:00, in milliseconds, 0 when unreadable.
	 */
	public static long parseDateMillis(String time) {
		Date date = TimeFormatter.parse(time, "yyyy-MM-dd");
		// A null Date from the formatter maps to 0; otherwise the day's start in milliseconds is
		// returned.
		return date == null ? 0 : date.getTime();
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
