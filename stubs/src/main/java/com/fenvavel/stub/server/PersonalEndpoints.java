// Stand-in for the cloud server's account-name, email-binding and grant-remark calls (personal centre screens).
package com.fenvavel.stub.server;

import com.google.gson.JsonObject;

import java.util.List;

import static com.fenvavel.stub.server.CloudServer.error;
import static com.fenvavel.stub.server.CloudServer.obj;

public class PersonalEndpoints {

	private static final String USER = "/v2/passport/user", DEVICE = "/v2/pcs/device";

	/** Call after CloudServer.start(). */
	public static void install(final CloudServer s) {
		s.route(USER, "updateuser", c -> {
			CloudServer.Account a = c.user();
			String name = c.p("uname", "").trim();
			if (name.isEmpty()) throw error(400, 31023, "param error: uname");
			for (CloudServer.Account o : s.accounts.values()) {
				if (o != a && o.info.has("uname") && name.equals(o.info.get("uname").getAsString())) throw error(400, 40033, "nickname exists");
			}
			a.info.addProperty("uname", name);
			return obj();
		});
		s.route(USER, "bindemail", c -> {
			CloudServer.Account a = c.user();
			String email = c.need("email");
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw error(400, 31023, "param error: email");
			if (a.info.has("email") && !a.info.get("email").getAsString().isEmpty()) {
				List<JsonObject> auth = s.list("authcode", c.p("authcode", ""));
				if (auth.isEmpty()) throw error(400, 40090, "old email not verified");
				auth.clear();
			}
			a.info.addProperty("email", email);
			a.info.addProperty("emailstatus", 0);
			return obj();
		});
		s.route(DEVICE, "updategrantuser", c -> {
			CloudServer.Camera cam = c.cam();
			if (!c.user().uid.equals(cam.owner)) throw error(403, 31354, "no permission");
			String uk = c.need("uk");
			for (JsonObject g : s.list("grantuser", cam.deviceid)) {
				if (uk.equals(g.get("uk").getAsString())) {
					g.addProperty("remarkname", c.p("remark", ""));
					return obj("deviceid", cam.deviceid);
				}
			}
			throw error(404, 31023, "user has no grant");
		});
	}
}
