package com.fenvavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.MapData;
import com.baidu.frontia.base.server.BaiduEndpoints;
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.utils;
import com.fenvavel.apiservice.ApiEngine;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.stub.server.PcsEndpoints;
import com.fenvavel.stub.server.PersonalEndpoints;
import com.fenvavel.stub.server.PushEndpoints;
import com.fenvavel.ui.activity.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README "Start the app"): starts the stand-in server (serve()) with one account and three cameras,
 * points the app at it and runs the app as Android would: the Application of the manifest, then the launcher activity (or
 * -Dstart.activity with -Dstart.extras=k=v,..), each activity and service it starts in turn. Then prints the activity
 * on screen and its visible text and writes a PNG (-Dstart.png, default target/start.png). -Dstart.guide=seen starts
 * as a second launch (guide already seen); -Dstart.login=mobile:password logs in first through the app's account
 * business.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		CloudServer server = serve();
		server.addAccount("u1", "13800000001", "secret1", "tommy");
		server.addCamera("u1", "137893000001", "Front door");
		server.addCamera("u1", "137893000002", "Garden");
		server.addCamera("u1", "137893000003", "Garage");
		// the phone's last known fix; the map service's places around it and its city's weather
		AppTestSupport.locate(30.2590, 120.1490, "Zhejiang", "Hangzhou", "0571");
		MapData.addPlace("Lakeside Park", "1 Lakeside Road", 30.2599, 120.1490, "0571");
		MapData.addPlace("Lakeside Library", "8 Lakeside Road", 30.2590, 120.1510, "0571");
		MapData.addPlace("Bridge Market", "20 Bridge Street", 30.2570, 120.1480, "0571");
		MapData.setWeather("Hangzhou", "多云", "21", "60");
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("stand-in server: " + CloudServer.baseUrl() + " (account 13800000001 / secret1)");

		String login = System.getProperty("start.login");
		if (login != null) {
			String[] mp = login.split(":", 2);
			BusinessManager.getAccountAuthStrategy().mobileLogin(mp[0], mp[1], "", null);
			for (int i = 0; i < 500 && !BusinessManager.getAccountAuthStrategy().isLogin(); i++) {
				run(50);
			}
			System.out.println("logged in: " + BusinessManager.getAccountAuthStrategy().isLogin());
		}
		if (login != null || "seen".equals(System.getProperty("start.guide"))) {
			BusinessManager.getPreferenceBusiness().setGuideFirst(false);
		}

		Intent intent;
		String name = System.getProperty("start.activity");
		if (name != null) {
			intent = new Intent().setClassName(app, name);
		} else {
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
			}
			intent.setClassName(app, info.activityInfo.name);
		}
		String extras = System.getProperty("start.extras", "");
		for (String kv : extras.split(",")) {
			if (kv.contains("=")) {
				intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
			}
		}

		Activity top = launch(intent);
		for (int i = 0; i < 200; i++) {
			run(100);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				top = launch(next);
			}
			Intent service = shadowOf(app).getNextStartedService();
			ResolveInfo si = service == null ? null : app.getPackageManager().resolveService(service, 0);
			if (si != null) {
				System.out.println("start service " + si.serviceInfo.name);
				Robolectric.buildService(Class.forName(si.serviceInfo.name).asSubclass(Service.class), service).create().startCommand(0, 1);
			}
		}

		System.out.println("on screen: " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
		StringBuilder text = new StringBuilder();
		visibleText(top.getWindow().getDecorView(), text);
		System.out.println("visible text:" + text);
		View v = top.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		String png = System.getProperty("start.png", "target/start.png");
		try (FileOutputStream o = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("screen: " + png);
		server.stop();
	}

	/** The push server of the last serve(). */
	public static PushEndpoints push;

	/**
	 * The start's server, which the tests share: the stand-in with every route set that the app calls (its own, the
	 * personal centre's, the Baidu services', the older screens' PCS and the push server), the app's server setting and
	 * the older screens' hosts pointed at it; returns once the Application of the manifest has started.
	 */
	public static CloudServer serve() throws Exception {
		CloudServer server = CloudServer.start();
		PersonalEndpoints.install(server);
		BaiduEndpoints.install(server);
		PcsEndpoints.install(server);
		if (push != null) {
			push.stop();
		}
		push = PushEndpoints.install(server);
		ApiRoute.setFenvavelHost(server.hostPort(), true);
		pcs.m_strUrl = server.url() + "/";
		utils.FENVAVEL_URL_DEV = pcs.m_strUrl;
		utils.FENVAVEL_AUTH_URL = pcs.m_strUrl;
		while (!ErmuApplication.isInitialized()) {
			Thread.sleep(10);
		}
		ApiEngine.init(RuntimeEnvironment.getApplication());
		return server;
	}

	private static Activity launch(Intent intent) throws Exception {
		System.out.println("start " + intent.getComponent().getClassName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets the main looper run for ms of its clock, and the background threads a little real time. */
	private static void run(long ms) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		Thread.sleep(15);
	}

	private static void visibleText(View v, StringBuilder out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("\n  ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				visibleText(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
