/*
 * Drives each log-in screen under Robolectric against a CloudServer seeded with account u1, typing
 * into fields by id, clicking buttons and waiting for MainActivity, a dialog, a toast or an error
 * text. Server answers come from a background executor, so started, toast, waitCode and the inline
 * loops all poll the same way: each round runs 50 ms of main-looper time and sleeps 20 ms of real
 * time, for at most 500 rounds. Every screen is opened through open, which keeps its controller so
 * that tearDown can close it before the server stops. Codes sent by SMS or shown as a captcha are
 * read back from the server's lists, and account changes are checked on the server's account
 * records.
 */
package com.fenvavel.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.Seccode;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.util.LogoutHelper;
import com.fenvavel.ui.view.CommonDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Each log-in job of the login screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	private CloudServer server;
	/**
	 * Account u1 with phone 13800000001, password secret1 and user name tommy.
	 */
	private CloudServer.Account tom;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.serve();
		tom = server.addAccount("u1", "13800000001", "secret1", "tommy");
		// The email is what the email log-in and the email registration with a taken address use;
		// company_name is what the company log-in types.
		tom.info.addProperty("email", "tom@example.com");
		tom.info.addProperty("company_name", "acme");
		tom.info.addProperty("third_token", "bd-token-1");
	}

	@After
	public void tearDown() {
		// Each screen opened by this test is paused, stopped and destroyed before the server goes
		// away.
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
		server.stop();
	}

	/** Screens register with the static EventBus, so each test closes its own. */
	private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<ActivityController<?>>();

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup takes the screen through create, start and resume, so it is visible before any
		// typing.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c.get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void idle() throws InterruptedException {
		// The looper time runs the screen's posted work; the real sleep gives the background
		// thread time to answer.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		Thread.sleep(20);
	}

	/** The next activity the screen starts (the answers come from the background executor). */
	private static Intent started(Activity a) throws InterruptedException {
		// Gives up after 500 rounds, at least 10 s of sleep, with "nothing started".
		for (int i = 0; i < 500; i++) {
			idle();
			Intent intent = shadowOf(a).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
		}
		throw new AssertionError("nothing started");
	}

	private static String toast() throws InterruptedException {
		// Returns null if no toast appears within 500 rounds.
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static void assertMain(Intent intent) {
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
	}

	private String lastCode(String mobile) {
		java.util.List<com.google.gson.JsonObject> codes = server.list("code", mobile);
		// The last code sent to the number, so after a resend the newest one is typed.
		return codes.get(codes.size() - 1).get("code").getAsString();
	}

	private void waitCode(String mobile) throws InterruptedException {
		// Returns quietly if no code arrives; lastCode then fails on the empty list.
		for (int i = 0; i < 500 && server.list("code", mobile).isEmpty(); i++) {
			idle();
		}
	}

	private void login() throws InterruptedException {
		MobileLoginActivity a = open(MobileLoginActivity.class, new Intent());
		type(a, R.id.login_phone_num, "13800000001");
		type(a, R.id.login_pwd, "secret1");
		click(a, R.id.login_btn);
		assertMain(started(a));
	}

	@Test
	public void phoneAndPasswordLandsOnMain() throws Exception {
		login();
		assertEquals("u1", BusinessManager.getAccountAuthStrategy().getUid());
	}

	@Test
	public void captchaAfterTheServerAsksForIt() throws Exception {
		// With login_failed at 3 on the account, the test expects the server to ask for a captcha
		// and the captcha row to appear.
		tom.settings.addProperty("login_failed", 3);
		MobileLoginActivity a = open(MobileLoginActivity.class, new Intent());
		type(a, R.id.login_phone_num, "13800000001");
		type(a, R.id.login_pwd, "secret1");
		click(a, R.id.login_btn);
		View row = a.findViewById(R.id.graphic_codeLayout);
		for (int i = 0; i < 500 && row.getVisibility() != View.VISIBLE; i++) {
			idle();
		}
		assertEquals(View.VISIBLE, row.getVisibility());
		// the row fetches its image by itself, with no tap
		Field f = MobileLoginActivity.class.getDeclaredField("seccode");
		f.setAccessible(true);
		for (int i = 0; i < 500 && f.get(a) == null; i++) {
			idle();
		}
		String hidden = ((Seccode) f.get(a)).getSeccodehidden();
		// The server's seccode records, keyed by the hidden token, hold the answer to type.
		type(a, R.id.graphic_codeEdt, server.list("seccode", hidden).get(0).get("code").getAsString());
		click(a, R.id.login_btn);
		assertMain(started(a));
	}

	/** Drawn as the start command draws: the dialog's title, message and its one button, with no second pair. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void wrongPasswordShowsTheErrorDialog() throws Exception {
		MobileLoginActivity a = open(MobileLoginActivity.class, new Intent());
		type(a, R.id.login_phone_num, "13800000001");
		type(a, R.id.login_pwd, "wrong12");
		click(a, R.id.login_btn);
		// Polls until the latest dialog is a CommonDialog; a dialog of another kind doesn't end
		// the wait.
		for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof CommonDialog); i++) {
			idle();
		}
		assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// usable also fails if any shown text is a view id or a string's name.
		ScreenCheck.usable("dialog-wrong-password", d.getWindow().getDecorView(), d.findViewById(R.id.textViewCommonTitle),
				d.findViewById(R.id.textViewCommonContent), d.findViewById(R.id.buttonOne));
		// Only buttonOne shows; the buttonLeft/buttonRight pair stays hidden.
		assertFalse(d.findViewById(R.id.buttonLeft).isShown() || d.findViewById(R.id.buttonRight).isShown());
	}

	/** Drawn as the start command draws: each log-in page's back control shows its word, and a tap on it leaves the page. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void eachLogInPageLeavesByItsBackControl() throws Exception {
		for (Class<? extends Activity> page : java.util.Arrays.asList(MobileLoginActivity.class, MobileCodeLoginActivity.class,
				MobileRegisterActivity.class, VerifyMobileActivity.class, CompanyLoginActivity.class, BaiDuLoginActivity.class, LanConfigActivity.class)) {
			Activity a = open(page, new Intent());
			ScreenCheck.shown("login-back-" + page.getSimpleName(), a.getWindow().getDecorView(), a.findViewById(R.id.actionbar_back));
			ScreenCheck.tap(a.findViewById(R.id.actionbar_back));
			assertTrue(page.getSimpleName(), a.isFinishing());
		}
		WelcomeLoginIntlActivity w = open(WelcomeLoginIntlActivity.class, new Intent()); // the email and the email-registration pages
		// Each pair: the control that opens a form on the Intl page, and that form's back control.
		for (int[] form : new int[][] { { R.id.mail_login, R.id.mail_login_back }, { R.id.fast_register, R.id.register_login_back } }) {
			ScreenCheck.tap(w.findViewById(form[0]));
			// One second of looper time lets the form change finish before it is checked.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			ScreenCheck.shown("login-back-" + w.getResources().getResourceEntryName(form[1]), w.getWindow().getDecorView(), w.findViewById(form[1]));
			ScreenCheck.tap(w.findViewById(form[1]));
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			// Back shows the opener again and hides the form's back control.
			assertTrue(w.findViewById(form[0]).isShown() && !w.findViewById(form[1]).isShown());
		}
	}

	@Test
	public void emptyPhoneAsksForANumber() throws Exception {
		MobileCodeLoginActivity a = open(MobileCodeLoginActivity.class, new Intent());
		// With no phone typed, the log-in button starts disabled.
		assertFalse(a.findViewById(R.id.login_btn).isEnabled());
		click(a, R.id.get_message_code);
		// Asking for a code with no number gives the account_current_phone toast.
		assertEquals(a.getString(R.string.account_current_phone), toast());
	}

	@Test
	public void smsCodeLandsOnMain() throws Exception {
		MobileCodeLoginActivity a = open(MobileCodeLoginActivity.class, new Intent());
		type(a, R.id.login_phone_num, "13800000001");
		click(a, R.id.get_message_code);
		waitCode("13800000001");
		type(a, R.id.login_code, lastCode("13800000001"));
		click(a, R.id.login_btn);
		assertMain(started(a));
	}

	@Test
	public void registrationLogsInAndLandsOnMain() throws Exception {
		MobileRegisterActivity a = open(MobileRegisterActivity.class, new Intent());
		type(a, R.id.register_nickname, "jerry");
		type(a, R.id.register_phone_num, "13900000002");
		click(a, R.id.get_message_code);
		waitCode("13900000002");
		type(a, R.id.register_code, lastCode("13900000002"));
		type(a, R.id.register_pwd, "secret2");
		click(a, R.id.register_btn);
		assertMain(started(a));
		// The new account is looked up on the server by the uid the app now holds, and must carry
		// the registered number.
		assertEquals("13900000002", CloudServer.str(server.accounts.get(BusinessManager.getAccountAuthStrategy().getUid()).info, "mobile"));
	}

	/** Drawn as the start command draws: once the form is filled, the log-in button's word reads on its box. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void emailLogInLandsOnMain() throws Exception {
		WelcomeLoginIntlActivity a = open(WelcomeLoginIntlActivity.class, new Intent());
		click(a, R.id.mail_login);
		type(a, R.id.input_mail, "tom@example.com");
		type(a, R.id.input_mail_password, "secret1");
		TextView login = (TextView) a.findViewById(R.id.login_btn);
		ScreenCheck.shown("login-email", a.getWindow().getDecorView(), login);
		// The box colour is the current state of the button's GradientDrawable, read after the
		// form is filled.
		int box = ((GradientDrawable) login.getBackground().getCurrent()).getColor().getDefaultColor();
		assertTrue("Log in reads on its box", ColorUtils.calculateContrast(login.getCurrentTextColor(), box) >= 3);
		click(a, R.id.login_btn);
		assertMain(started(a));
	}

	/** The email registration form sent for jerry with this email. */
	private WelcomeLoginIntlActivity registerByEmail(String email) {
		WelcomeLoginIntlActivity a = open(WelcomeLoginIntlActivity.class, new Intent());
		// Switches the Intl page to its registration form.
		click(a, R.id.fast_register);
		type(a, R.id.mail_edit, email);
		type(a, R.id.nickname_edit, "jerry");
		type(a, R.id.password_edit, "secret2");
		click(a, R.id.login_btn_register);
		return a;
	}

	@Test
	public void emailRegistrationLogsInAndLandsOnMain() throws Exception {
		WelcomeLoginIntlActivity a = registerByEmail("jerry@example.com");
		assertMain(started(a));
		assertEquals("jerry@example.com", CloudServer.str(server.accounts.get(BusinessManager.getAccountAuthStrategy().getUid()).info, "email"));
	}

	@Test
	public void emailRegistrationWithARegisteredEmailSaysSo() throws Exception {
		WelcomeLoginIntlActivity a = registerByEmail("tom@example.com");
		TextView error = (TextView) a.findViewById(R.id.register_error_txt);
		// Waits until the error text is filled in.
		for (int i = 0; i < 500 && error.getText().length() == 0; i++) {
			idle();
		}
		assertEquals(a.getString(R.string.mail_exits), error.getText().toString());
	}

	@Test
	public void companyLogInLandsOnMain() throws Exception {
		CompanyLoginActivity a = open(CompanyLoginActivity.class, new Intent());
		type(a, R.id.company_name, "acme");
		type(a, R.id.company_user_name, "tommy");
		type(a, R.id.login_pwd, "secret1");
		click(a, R.id.login_btn);
		assertMain(started(a));
	}

	@Test
	public void lanConfigPointsTheApiAtTheHost() throws Exception {
		// The API host is set to another address first, so the check below shows the config screen
		// set it to the server.
		ApiRoute.setFenvavelHost("10.255.255.1:1", true);
		LanConfigActivity a = open(LanConfigActivity.class, new Intent());
		// hostPort is "host:port"; the two halves go into their fields.
		String[] hostPort = server.hostPort().split(":");
		type(a, R.id.host_ip, hostPort[0]);
		type(a, R.id.host_port, hostPort[1]);
		click(a, R.id.ok_btn);
		Intent next = started(a);
		assertEquals(CompanyLoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(server.hostPort(), next.getStringExtra("host_ip_port"));
		// The API base now ends with the server's host and port.
		assertTrue(ApiRoute.IP, ApiRoute.IP.endsWith(server.hostPort()));
	}

	@Test
	public void lanConfigWithAPortOutOfRangeSaysNoHost() throws Exception {
		LanConfigActivity a = open(LanConfigActivity.class, new Intent());
		type(a, R.id.host_ip, "127.0.0.1");
		// 99999999999 does not fit in an int and 70000 is above 65535; each must give a showing
		// CommonDialog.
		for (String port : new String[] { "99999999999", "70000" }) {
			type(a, R.id.host_port, port);
			click(a, R.id.ok_btn);
			for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing()); i++) {
				idle();
			}
			assertTrue(port, ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
			// Dismissed, so the next port's wait doesn't find the old dialog still showing.
			ShadowDialog.getLatestDialog().dismiss();
		}
		// No port starts the next screen.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void bindPhoneThenSetPasswordLandsOnMain() throws Exception {
		// u2 has an empty mobile, so after its email log-in the number is bound through
		// VerifyMobileActivity.
		CloudServer.Account mail = server.addAccount("u2", "", "secret3", "anna");
		mail.info.addProperty("email", "anna@example.com");
		WelcomeLoginIntlActivity w = open(WelcomeLoginIntlActivity.class, new Intent());
		type(w, R.id.input_mail, "anna@example.com");
		type(w, R.id.input_mail_password, "secret3");
		click(w, R.id.login_btn);
		assertMain(started(w));

		VerifyMobileActivity v = open(VerifyMobileActivity.class, new Intent().putExtra("info", 2));
		type(v, R.id.mobile_num, "13700000003");
		click(v, R.id.get_message_code);
		waitCode("13700000003");
		type(v, R.id.message_code, lastCode("13700000003"));
		click(v, R.id.commit_confirm);
		Intent next = started(v);
		assertEquals(SetMobilePwdActivity.class.getName(), next.getComponent().getClassName());
		// Once the code is confirmed, the server already holds the bound number.
		assertEquals("13700000003", CloudServer.str(mail.info, "mobile"));

		SetMobilePwdActivity s = open(SetMobilePwdActivity.class, next);
		type(s, R.id.password, "newpass1");
		click(s, R.id.confirm);
		assertMain(started(s));
		// The new password is saved on the server's account.
		assertEquals("newpass1", mail.password);
	}

	@Test
	public void baiduLogInLandsOnMain() throws Exception {
		BaiDuLoginActivity a = open(BaiDuLoginActivity.class, new Intent());
		type(a, R.id.baidu_user, "tommy");
		type(a, R.id.baidu_pwd, "secret1");
		click(a, R.id.login_btn);
		assertMain(started(a));
		assertEquals("u1", BusinessManager.getAccountAuthStrategy().getUid());
	}

	@Test
	public void logOutEndsTheSession() throws Exception {
		login();
		// Kept so the server's token set can be checked after log-out.
		String token = BusinessManager.getAccountAuthStrategy().getAccessToken();
		LogoutHelper.resetApp(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication());
		for (int i = 0; i < 500 && BusinessManager.getAccountAuthStrategy().isLogin(); i++) {
			idle();
		}
		assertFalse(BusinessManager.getAccountAuthStrategy().isLogin());
		// The server no longer holds the session's token.
		assertFalse(tom.tokens.contains(token));
	}
}
