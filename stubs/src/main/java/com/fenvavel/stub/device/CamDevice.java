/*
 * Stands in for a camera on the LAN, for the app's device protocol and its SSDP search. TCP on port 3357 of the
 * given host: a connection opens with the device id and the auth key (length-prefixed UTF), then each packet is
 * cmd (int), flag (byte), body length (int), body, and each gets one answer of the same form. Known packets:
 * 0x4a/0x03 device info (answered to anyone: 78 bytes, the device id at 68 as the 6-byte MAC it is made from, the numeric
 * id as a 48-bit number), and with the camera's password 0x4a/0x3f auth block (32 bytes: the MAC at 0, the auth type at
 * 12 as a big-endian int, 0: no auth needed), 0x4b/0x27 token (192 bytes: register
 * key at 0, flag byte + cloud host at 80, register token at 160; answered with the bind result), 0x4b/0x3b owner
 * uid (20 bytes) and 72/0x08 Wi-Fi (97 bytes: flags, SSID at 1, user at 33, password at 65), 0x4b/0x36 start RTMP
 * (36 bytes: int 5, device id at 4). Card playback 0x4c (UTF-8 text, one argument a line; the card's records are
 * held in memory, see addRecord): 0x01 play "start\nend" (yyyy-MM-dd HH:mm:ss) answers the play url when a record
 * overlaps the range, 0x02 stop and 0x03 reset end it, 0x04 the play start (seconds, 0 if none), 0x05 records
 * "type\npageNo\npageSize" (pages from 1) one "start,end" a line, 0x06 bind "uid\nauth" sets the owner, 0x07 reboot,
 * 0x08 info as JSON. A refused packet (unknown, wrong password, nothing to play) is answered with flag -1 and an
 * empty body. UDP 1900 of the host answers an M-SEARCH with the LOCATION text the app's
 * UPnP scan reads: http://<host>/<devid>/0/mode=0/led=0/err=0/audiocfg=0/cloud=0.
 * readQr is the camera reading the QR code the app shows (ssid, pwd, mode, user, authcode): it keeps the Wi-Fi and
 * registers itself with the cloud under the code (/v2/pcs/device?method=authregister).
 * hearSmartConfig is the camera in smart-config mode: it hears the phone's last broadcast since it was made (the cloud's
 * /topvdn?method=smartlisten stands in for the air), keeps the Wi-Fi, registers under the broadcast's auth code as
 * readQr does, and calls the phone back on its ip:port with 32 bytes: the camera's ip at 0, the MAC at 4 (the numeric
 * device id as 6 bytes), the password at 14 (8 bytes), the platform at 22.
 */
package com.fenvavel.stub.device;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class CamDevice {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public final String host, devId, password;
	/** What the app's setup wrote to the camera. */
	public volatile String registerKey, cloudHost, registerToken, ownerUid, ssid, wifiPwd;
	/** Whether the app started the RTMP stream; the card playback range (seconds), 0 when none. */
	public volatile boolean streaming;
	public volatile int playStart, playEnd;
	/** The card's records: {start, end, type} in seconds. */
	public final List<int[]> records = new CopyOnWriteArrayList<int[]>();

	private ServerSocket server;
	private DatagramSocket ssdp;
	/** When the camera was switched on: from then on it hears smart-config broadcasts. */
	private final long made = System.currentTimeMillis();

	public CamDevice(String host, String devId, String password) {
		this.host = host;
		this.devId = devId;
		this.password = password;
	}

	public CamDevice start() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(host, 3357));
		ssdp = new DatagramSocket(new InetSocketAddress(host, 1900));
		daemon(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						daemon(new Runnable() {
							public void run() {
								serve(s);
							}
						});
					} catch (IOException e) {
						// closed
					}
				}
			}
		});
		daemon(new Runnable() {
			public void run() {
				byte[] buf = new byte[1024];
				while (!ssdp.isClosed()) {
					try {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						ssdp.receive(p);
						if (!new String(p.getData(), 0, p.getLength(), UTF8).startsWith("M-SEARCH")) continue;
						byte[] reply = ("HTTP/1.1 200 OK\r\nST: urn:schemas-upnp-org:device:MediaServer:\r\nSERVER: cmsFenvavel\r\n"
								+ "LOCATION: http://" + host + "/" + devId + "/0/mode=0/led=0/err=0/audiocfg=0/cloud=0\r\nUSN: uuid:" + devId
								+ "\r\n\r\n").getBytes(UTF8);
						ssdp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
					} catch (IOException e) {
						// closed
					}
				}
			}
		});
		return this;
	}

	/** Returns the cloud's HTTP status. */
	public int readQr(String qr, String cloudUrl) throws IOException {
		String code = "";
		for (String kv : qr.split("&")) {
			String value = URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8");
			if (kv.startsWith("ssid=")) ssid = value;
			if (kv.startsWith("pwd=")) wifiPwd = value;
			if (kv.startsWith("authcode=")) code = value;
		}
		cloudHost = cloudUrl;
		return ((HttpURLConnection) new URL(cloudUrl + "/v2/pcs/device?method=authregister&deviceid=" + devId + "&authcode="
				+ URLEncoder.encode(code, "UTF-8")).openConnection()).getResponseCode();
	}

	/** Returns the phone's one-byte answer, -1 when nothing was heard. */
	public int hearSmartConfig(String cloudUrl) throws IOException {
		HttpURLConnection air = (HttpURLConnection) new URL(cloudUrl + "/topvdn?method=smartlisten&since=" + made).openConnection();
		if (air.getResponseCode() != 200) return -1;
		JsonObject heard = new JsonParser().parse(new InputStreamReader(air.getInputStream(), UTF8)).getAsJsonObject();
		readQr("ssid=" + URLEncoder.encode(heard.get("ssid").getAsString(), "UTF-8") + "&pwd="
				+ URLEncoder.encode(heard.get("pwd").getAsString(), "UTF-8") + "&authcode="
				+ URLEncoder.encode(heard.get("uid").getAsString(), "UTF-8"), cloudUrl);
		byte[] packet = new byte[32];
		System.arraycopy(InetAddress.getByName(host).getAddress(), 0, packet, 0, 4);
		System.arraycopy(mac(), 0, packet, 4, 6);
		byte[] pwd = password.getBytes(UTF8);
		System.arraycopy(pwd, 0, packet, 14, Math.min(8, pwd.length));
		int ip = heard.get("port").getAsInt(); // the phone's, first byte lowest
		Socket phone = new Socket((ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24),
				heard.get("timeout").getAsInt());
		try {
			phone.getOutputStream().write(packet);
			phone.getOutputStream().flush();
			return phone.getInputStream().read();
		} finally {
			phone.close();
		}
	}

	public CamDevice addRecord(int start, int end, int type) {
		records.add(new int[] {start, end, type});
		return this;
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
		ssdp.close();
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "CamDevice");
		t.setDaemon(true);
		t.start();
	}

	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			in.readUTF();
			boolean authorized = password.equals(in.readUTF());
			while (true) {
				int cmd = in.readInt();
				byte flag = in.readByte();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				byte[] answer = authorized || cmd == 0x4a && flag == 0x03 ? answer(cmd, flag, body) : null;
				out.writeInt(cmd);
				out.writeByte(answer == null ? -1 : flag);
				answer = answer == null ? new byte[0] : answer;
				out.writeInt(answer.length);
				out.write(answer);
				out.flush();
			}
		} catch (IOException e) {
			// the app closed the session
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private byte[] answer(int cmd, byte flag, byte[] body) {
		if (cmd == 0x4a && flag == 0x03) {
			byte[] info = new byte[78];
			System.arraycopy(mac(), 0, info, 68, 6);
			return info;
		}
		if (cmd == 0x4a && flag == 0x3f) {
			byte[] auth = new byte[32];
			System.arraycopy(mac(), 0, auth, 0, 6);
			return auth;
		}
		if (cmd == 0x4c) return playback(flag, new String(body, UTF8).split("\n"));
		if (cmd == 0x4b && flag == 0x36 && body.length == 36 && devId.equals(text(body, 4, 32))) {
			streaming = true;
			return new byte[] {1};
		}
		if (cmd == 0x4b && flag == 0x27 && body.length == 192) {
			registerKey = text(body, 0, 80);
			cloudHost = text(body, 81, 79);
			registerToken = text(body, 160, 32);
			return ("{\"cloud_bind\":\"" + devId + "\"}").getBytes(UTF8);
		}
		if (cmd == 0x4b && flag == 0x3b && body.length == 20) {
			ownerUid = text(body, 0, 20);
			return new byte[] {1};
		}
		if (cmd == 72 && flag == 0x08 && body.length == 97) {
			ssid = text(body, 1, 32);
			wifiPwd = text(body, 65, 32);
			return new byte[] {1};
		}
		return null;
	}

	private byte[] playback(byte flag, String[] args) {
		StringBuilder text = new StringBuilder();
		if (flag == 0x01 && args.length == 2) {
			int start = seconds(args[0]), end = seconds(args[1]);
			for (int[] r : records) {
				if (start > 0 && r[0] < end && r[1] > start) {
					playStart = Math.max(start, r[0]);
					playEnd = Math.min(end, r[1]);
					return ("rtmp://" + host + "/card/" + devId + "?st=" + playStart + "&et=" + playEnd).getBytes(UTF8);
				}
			}
			return null;
		} else if (flag == 0x02 || flag == 0x03 || flag == 0x07) {
			playStart = playEnd = 0;
		} else if (flag == 0x04) {
			text.append(playStart);
		} else if (flag == 0x05 && args.length == 3) {
			int type = Integer.parseInt(args[0]), size = Integer.parseInt(args[2]), skip = (Integer.parseInt(args[1]) - 1) * size;
			for (int[] r : records) {
				if (r[2] == type && skip-- <= 0 && size-- > 0) text.append(r[0]).append(',').append(r[1]).append('\n');
			}
		} else if (flag == 0x06 && args.length == 2) {
			ownerUid = args[0];
		} else if (flag == 0x08) {
			text.append("{\"deviceid\":\"").append(devId).append("\",\"records\":").append(records.size())
					.append(",\"streaming\":").append(streaming).append('}');
		} else {
			return null;
		}
		return text.toString().getBytes(UTF8);
	}

	/** A device time yyyy-MM-dd HH:mm:ss (the phone's zone) in seconds, 0 when unreadable. */
	private static int seconds(String time) {
		try {
			return (int) (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.trim()).getTime() / 1000);
		} catch (ParseException e) {
			return 0;
		}
	}

	/** The device id as the 6-byte MAC it is made from (the numeric id as a 48-bit number; 0 when not numeric). */
	private byte[] mac() {
		long id = devId.matches("\\d{1,15}") ? Long.parseLong(devId) : 0;
		byte[] mac = new byte[6];
		for (int i = 0; i < 6; i++) mac[i] = (byte) (id >> (40 - 8 * i));
		return mac;
	}

	private static String text(byte[] b, int off, int max) {
		int end = off;
		while (end < off + max && b[end] != 0) end++;
		return new String(b, off, end - off, UTF8);
	}
}
