// Stand-in for the AI-face push server that SocketManager reaches (socket.io 2 over engine.io 3, WebSocket only,
// as the app's socket.io client speaks it) and for the cloud call "listpushserver" that names its address.
package com.fenvavel.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.fenvavel.stub.server.CloudServer.obj;

public class PushEndpoints {

	private final CloudServer s;
	private final ServerSocket ss;
	/** Open connections and the channel each subscribed to ("" before). */
	private final Map<Conn, String> conns = new ConcurrentHashMap<Conn, String>();

	private PushEndpoints(CloudServer s) throws IOException {
		this.s = s;
		ss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	/** Call after CloudServer.start(): starts the push server and answers listpushserver with its address. */
	public static PushEndpoints install(final CloudServer s) throws IOException {
		final PushEndpoints p = new PushEndpoints(s);
		s.route("/v2/service/push", "listpushserver", c -> {
			c.user();
			return obj("count", 1, "token", "p" + c.p("access_token"), "server_list", CloudServer.arr(Arrays.asList(p.url())));
		});
		Thread t = new Thread(() -> {
			try {
				while (true) {
					Thread c = new Thread(p.new Conn(p.ss.accept())::run, "push-conn");
					c.setDaemon(true);
					c.start();
				}
			} catch (IOException e) {
				// closed by stop()
			}
		}, "push-server");
		t.setDaemon(true);
		t.start();
		return p;
	}

	public String url() {
		return "http://127.0.0.1:" + ss.getLocalPort();
	}

	/** Sends a "message" event with this text to every connection subscribed to channel; returns how many. */
	public int publish(String channel, String text) {
		int n = 0;
		for (Map.Entry<Conn, String> e : conns.entrySet()) {
			if (e.getValue().equals(channel) && e.getKey().event("message", new JsonPrimitive(text))) n++;
		}
		return n;
	}

	public void stop() throws IOException {
		ss.close();
		for (Conn c : conns.keySet()) c.close();
	}

	private class Conn {
		private final Socket so;
		private final OutputStream out;
		private boolean authed;

		Conn(Socket so) throws IOException {
			this.so = so;
			out = so.getOutputStream();
		}

		void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(so.getInputStream()));
				String key = null;
				for (String l = line(in); !l.isEmpty(); l = line(in)) {
					if (l.toLowerCase().startsWith("sec-websocket-key:")) key = l.substring(18).trim();
				}
				String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
						.digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
				out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
						+ "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				conns.put(this, "");
				// engine.io open, then socket.io connect of the default namespace
				send("0{\"sid\":\"" + s.nextId() + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}");
				send("40");
				while (true) {
					int b0 = in.read(), b1 = in.read();
					if (b1 < 0) break;
					long len = b1 & 127;
					if (len == 126) len = in.readUnsignedShort();
					else if (len == 127) len = in.readLong();
					byte[] mask = new byte[4], data = new byte[(int) len];
					// An unmasked client frame is read as it is, although RFC 6455 requires a
					// server to close the connection on one.
					if ((b1 & 128) != 0) in.readFully(mask);
					in.readFully(data);
					for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
					// A close frame ends the loop without a close frame sent back, and ping frames
					// (opcode 9) get no pong, though RFC 6455 requires both. Continuation frames
					// are dropped, so a fragmented text message is never joined.
					if ((b0 & 15) == 8) break;
					if ((b0 & 15) == 1) packet(new String(data, StandardCharsets.UTF_8));
				}
			} catch (Exception e) {
				// connection gone
			} finally {
				close();
			}
		}

		private void packet(String p) {
			if (p.equals("2")) {
				send("3");
				return;
			}
			if (!p.startsWith("42")) return;
			JsonArray a = new JsonParser().parse(p.substring(2)).getAsJsonArray();
			String name = a.get(0).getAsString();
			if (name.equals("authentication")) {
				String token = CloudServer.str(a.get(1).getAsJsonObject(), "token");
				authed = token.startsWith("p") && s.byToken(token.substring(1)) != null;
				if (authed) event("authenticated", null);
				else event("unauthorized", obj("message", "invalid token"));
			} else if (name.equals("subscribe") && authed) {
				conns.put(this, CloudServer.str(a.get(1).getAsJsonObject(), "channel"));
			}
		}

		boolean event(String name, com.google.gson.JsonElement arg) {
			JsonArray a = new JsonArray();
			a.add(name);
			if (arg != null) a.add(arg);
			return send("42" + a);
		}

		synchronized boolean send(String text) {
			try {
				byte[] b = text.getBytes(StandardCharsets.UTF_8);
				out.write(0x81);
				if (b.length < 126) out.write(b.length);
				else if (b.length < 65536) out.write(new byte[] {126, (byte) (b.length >> 8), (byte) b.length});
				else out.write(new byte[] {127, 0, 0, 0, 0, (byte) (b.length >> 24), (byte) (b.length >> 16), (byte) (b.length >> 8), (byte) b.length});
				out.write(b);
				out.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		void close() {
			conns.remove(this);
			try {
				so.close();
			} catch (IOException e) {
				// already closed
			}
		}

		private String line(DataInputStream in) throws IOException {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) if (c != '\r') b.write(c);
			return b.toString("ISO-8859-1");
		}
	}
}
