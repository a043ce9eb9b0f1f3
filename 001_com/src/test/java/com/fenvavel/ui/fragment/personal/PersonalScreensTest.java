package com.fenvavel.ui.fragment.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.apiservice.ApiEngine;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.activity.login.VerifyMobileActivity;

import static com.fenvavel.ui.activity.AppTestSupport.*;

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

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** The profile jobs as the main screen's personal tab opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalScreensTest {

	private CloudServer server;
	private CloudServer.Account tom;
	private MainActivity main;
	/** The main screen that a grant code's link opened; AppTestSupport.stop closes only mainTab's. */
	private ActivityController<MainActivity> received;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.start();
		tom = server.addAccount("u1", "13800000001", "secret1", "tom");
		server.addCamera("u1", "dev1", "porch");
		login(tom);
		main = mainTab(R.id.main_tab_personal);
		waitFor(() -> shows(main.getWindow().getDecorView(), "tom"));
	}

	@After
	public void tearDown() {
		if (received != null) { // left open, its camera tab takes a later test's empty list and animates on endlessly
			received.pause().stop().destroy();
		}
		AppTestSupport.stop(server);
	}

	/** Taps row i of the profile list. */
	private void row(int i) {
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.baseItemLayout);
		((ViewGroup) rows.getChildAt(i)).getChildAt(0).performClick();
		idle();
	}

	private void type(int id, String text) {
		((EditText) main.findViewById(id)).setText(text);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		idle();
	}

	/** The last code the server sent to that mobile or email. */
	private String code(final String to) throws Exception {
		waitFor(() -> !server.list("code", to).isEmpty());
		List<com.google.gson.JsonObject> codes = server.list("code", to);
		return codes.get(codes.size() - 1).get("code").getAsString();
	}

	/**
	 * Drawn as the start command draws, past the first start's tips: each row of the Me tab and its notice's button show
	 * with a word (the rows' texts are the strings part's).
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void userInfoShowsAccount() throws Exception {
		waitFor(() -> shows(main.getWindow().getDecorView(), "13800000001"));
		for (int i = 0; i < 3; i++) { // the tip's pages, as a user taps through them
			for (int id : new int[] {R.id.confirm_btn, R.id.confirm_btn1}) {
				View tip = main.findViewById(id);
				if (tip != null && tip.isShown()) {
					tip.performClick();
					idle();
				}
			}
		}
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.baseItemLayout);
		List<View> shown = new java.util.ArrayList<View>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (rows.getChildAt(i).getVisibility() == View.VISIBLE) {
				shown.add(rows.getChildAt(i));
			}
		}
		shown.add(main.findViewById(R.id.i_know));
		ScreenCheck.shown("me-tab", main.getWindow().getDecorView(), shown.toArray(new View[0]));
	}

	/** The mobile row's change, then a code asked for the number bound now. */
	private void codeAskedForTheBoundNumber() throws Exception {
		waitFor(() -> shows(main.getWindow().getDecorView(), "13800000001"));
		row(2);
		click(R.id.update_btn);
		type(R.id.mobile_num, "13800000001");
		click(R.id.get_message_code);
	}

	@Test
	public void changeMobileWithCodes() throws Exception {
		codeAskedForTheBoundNumber();
		type(R.id.message_code, code("13800000001"));
		click(R.id.commit);
		waitFor(() -> main.findViewById(R.id.commit_confirm) != null);
		type(R.id.mobile_num, "13900000009");
		click(R.id.get_message_code);
		type(R.id.message_code, code("13900000009").equals("0000") ? "1111" : "0000"); // a wrong code first, then the right one binds
		click(R.id.commit_confirm);
		waitFor(() -> main.getString(R.string.account_code_invalid).equals(ShadowToast.getTextOfLatestToast()));
		type(R.id.message_code, code("13900000009"));
		click(R.id.commit_confirm);
		waitFor(() -> "13900000009".equals(tom.info.get("mobile").getAsString()));
	}

	/** Drawn as the start command draws: on the verify and the new-number pages a typed number goes from the Clear control beside it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void mobileNumbersGoFromTheirClearControl() throws Exception {
		waitFor(() -> shows(main.getWindow().getDecorView(), "13800000001"));
		row(2);
		click(R.id.update_btn);
		clears("mobile-verify");
		type(R.id.mobile_num, "13800000001");
		click(R.id.get_message_code);
		type(R.id.message_code, code("13800000001"));
		click(R.id.commit);
		waitFor(() -> main.findViewById(R.id.commit_confirm) != null);
		clears("bind-mobile");
	}

	private void clears(String png) throws Exception {
		EditText number = (EditText) main.findViewById(R.id.mobile_num);
		number.requestFocus();
		number.setText("139");
		idle();
		ScreenCheck.usable(png, main.getWindow().getDecorView(), number, main.findViewById(R.id.clear_text_img));
		ScreenCheck.tap(main.findViewById(R.id.clear_text_img));
		assertEquals("", number.getText().toString());
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		codeAskedForTheBoundNumber();
		type(R.id.message_code, code("13800000001").equals("0000") ? "1111" : "0000");
		click(R.id.commit);
		waitFor(() -> main.getString(R.string.account_verify_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, main.findViewById(R.id.commit_confirm));
	}

	/** The app left for a moment during the code's countdown: once the countdown runs out, a new code can be asked for. */
	@Test
	public void codeAskedAgainAfterLeavingDuringTheCountdown() throws Exception {
		codeAskedForTheBoundNumber();
		final TextView again = (TextView) main.findViewById(R.id.get_message_code);
		waitFor(() -> !again.isEnabled());
		android.app.Instrumentation app = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
		app.callActivityOnPause(main);
		app.callActivityOnResume(main);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(again.isEnabled());
		assertEquals(main.getString(R.string.get_code_again), again.getText().toString());
	}

	/** With no stored account record the nickname row still opens its editor. */
	@Test
	public void nicknameRowOpensWithNoStoredAccount() throws Exception {
		AccountWrapper.deleteAccount("u1");
		row(1);
		assertEquals("tom", ((EditText) main.findViewById(R.id.user_name_edit)).getText().toString());
	}

	@Test
	public void bindEmail() throws Exception {
		row(4);
		type(R.id.email, "tom@example.com");
		click(R.id.commit_confirm);
		waitFor(() -> tom.info.has("email") && "tom@example.com".equals(tom.info.get("email").getAsString()));
	}

	@Test
	public void gesturePasswordTurnedOff() throws Exception {
		BusinessManager.getPreferenceBusiness().setGesturePwd("u1", "0125");
		BusinessManager.getPreferenceBusiness().haveSetGesturePwdOpen("u1", true);
		row(6);
		CompoundButton open = (CompoundButton) main.findViewById(R.id.gesture_open_switch);
		assertTrue(open.isChecked());
		open.performClick();
		assertFalse(BusinessManager.getPreferenceBusiness().isHaveGesturePwdOpen("u1"));
	}

	/** The avatar row asks on a light card, its words dark on it (no Take photo, which it doesn't offer); Choose from album, tapped, picks. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarPickedCroppedAndUploaded() throws Exception {
		row(0);
		View choose = ShadowDialog.getLatestDialog().findViewById(R.id.choose_img);
		ScreenCheck.readsOnItsCard("personal-avatar", choose.getRootView().findViewById(R.id.cancel), choose);
		assertFalse(choose.getRootView().findViewById(R.id.take_photo).isShown());
		ScreenCheck.tap(choose);
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/head.jpg"))));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888)));
		waitFor(() -> tom.info.get("avatar").getAsString().contains("/files/avatar_u1_"));
	}

	/** A cropper that writes the square where it was asked to and hands back no intent: that picture is uploaded. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarCroppedIntoItsFileIsUploaded() throws Exception {
		row(0);
		ScreenCheck.tap(ShadowDialog.getLatestDialog().findViewById(R.id.choose_img));
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/head.jpg"))));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(90, 90, BufferedImage.TYPE_INT_RGB), "png", out);
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor(() -> tom.info.get("avatar").getAsString().contains("/files/avatar_u1_"));
	}

	/** The bound phone's change, its security check's Contact support: the dialog reads dark on its light card; Call, tapped, dials a number. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void supportCalledFromThePhoneCheck() throws Exception {
		row(2);
		ScreenCheck.tap(main.findViewById(R.id.update_btn));
		ScreenCheck.tap(main.findViewById(R.id.contact_services));
		View call = ShadowDialog.getLatestDialog().findViewById(R.id.offical_phone);
		ScreenCheck.readsOnItsCard("personal-support", call, call.getRootView().findViewById(R.id.offical_cancel));
		ScreenCheck.tap(call);
		Intent dial = started(main);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertTrue(dial.getDataString(), dial.getDataString().matches("tel:[0-9][0-9-]+"));
	}

	/** No phone bound yet: the row opens the bind page, which binds one with a code. */
	@Test
	public void firstPhoneBound() throws Exception {
		tom.info.addProperty("mobile", "");
		tom.info.addProperty("mobilestatus", 0);
		main = mainTab(R.id.main_tab_personal);
		waitFor(() -> !shows(main.getWindow().getDecorView(), "13800000001"));
		row(2);
		VerifyMobileActivity bind = Robolectric.buildActivity(VerifyMobileActivity.class, started(main)).setup().get();
		((EditText) bind.findViewById(R.id.mobile_num)).setText("13900000005");
		bind.findViewById(R.id.get_message_code).performClick();
		((EditText) bind.findViewById(R.id.message_code)).setText(code("13900000005"));
		bind.findViewById(R.id.commit_confirm).performClick();
		waitFor(() -> "13900000005".equals(tom.info.get("mobile").getAsString()));
	}

	/** A pattern of three cells is too short; then the same pattern twice sets it and turns it on. */
	@Test
	public void gesturePasswordSet() throws Exception {
		BusinessManager.getPreferenceBusiness().setGesturePwd("u1", "");
		BusinessManager.getPreferenceBusiness().haveSetGesturePwdOpen("u1", false);
		row(6);
		View lock = main.findViewById(R.id.pattern_lock_view);
		draw(lock, 0, 1, 2);
		assertEquals(main.getString(R.string.gesture_password_too_short, 4), ((TextView) main.findViewById(R.id.text_msg)).getText().toString());
		for (int i = 0; i < 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			draw(lock, 0, 1, 2, 5);
		}
		waitFor(() -> BusinessManager.getPreferenceBusiness().isHaveGesturePwdOpen("u1"));
		assertEquals("0125", BusinessManager.getPreferenceBusiness().getGesturePwd("u1"));
	}

	/** Row i's page: this text in the field, then save. */
	private void save(int i, int field, String text) {
		row(i);
		type(field, text);
		click(R.id.save_perfect);
	}

	@Test
	public void nicknameChanged() throws Exception {
		save(1, R.id.user_name_edit, "tommy");
		waitFor(() -> "tommy".equals(tom.info.get("uname").getAsString()));
	}

	@Test
	public void emptyNicknameStaysLocal() throws Exception {
		save(1, R.id.user_name_edit, "  ");
		assertEquals(main.getString(R.string.person_nickname_empty), ShadowToast.getTextOfLatestToast());
		assertEquals("tom", tom.info.get("uname").getAsString());
	}

	/** Drawn as the start command draws: the new password is hidden as it is typed, its clear control empties it, Save sends it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void passwordChanged() throws Exception {
		row(5);
		EditText field = (EditText) main.findViewById(R.id.new_pass);
		type(R.id.new_pass, "typo");
		ScreenCheck.tap(main.findViewById(R.id.new_pass_close));
		assertEquals("", field.getText().toString());
		type(R.id.new_pass, "newpass99x");
		ScreenCheck.usable("password-change", main.getWindow().getDecorView(), field, main.findViewById(R.id.new_pass_close),
				main.findViewById(R.id.save_perfect), main.findViewById(R.id.check_btn));
		assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals("New password", field.getHint().toString());
		ScreenCheck.tap(main.findViewById(R.id.save_perfect));
		waitFor(() -> "newpass99x".equals(tom.password));
	}

	@Test
	public void tooShortPasswordStaysLocal() throws Exception {
		save(5, R.id.new_pass, "ab1");
		assertEquals(main.getString(R.string.person_password), ShadowToast.getTextOfLatestToast());
		assertEquals("secret1", tom.password);
	}

	/** In English too: the log-out row is shown. */
	@Test
	public void logOut() throws Exception {
		((View) find(main.getWindow().getDecorView(), main.getString(R.string.logout_account)).getParent()).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_commitprogress_sure_br).performClick();
		waitFor(() -> !BusinessManager.getAccountAuthStrategy().isLogin());
		assertTrue(started(main).getComponent().getClassName().contains("login.WelcomeLogin"));
		assertTrue(main.isFinishing());
	}

	/** Another account's camera with a grant code for it; the code's link opens the main screen with it. */
	private String receivedCodeScreen() throws Exception {
		server.addAccount("u2", "13800000002", "secret2", "jerry");
		server.addCamera("u2", "dev2", "garden");
		server.add("grantcode", "12345678", "deviceid", "dev2", "uid", "u2", "type", 0,
				"expires_at", System.currentTimeMillis() / 1000 + 600, "used_by", "");
		received = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("grant", "12345678")).setup();
		main = received.get();
		idle();
		assertEquals("12345678", ((TextView) main.findViewById(R.id.grand_code_received_text)).getText().toString());
		return "12345678";
	}

	@Test
	public void receivedGrantCodeAccepted() throws Exception {
		type(R.id.grand_code_received_text, receivedCodeScreen());
		click(R.id.grand_code_sure);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.auth_ok) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.auth_ok).performClick();
		waitFor(() -> server.cameras.get("dev2").grants.contains("u1"));
	}

	@Test
	public void shortGrantCodeStaysLocal() throws Exception {
		type(R.id.grand_code_received_text, receivedCodeScreen().substring(0, 5));
		click(R.id.grand_code_sure);
		assertEquals(main.getString(R.string.grand_code_error), ShadowToast.getTextOfLatestToast());
		assertEquals("", server.list("grantcode", "12345678").get(0).get("used_by").getAsString());
	}

	/** The camera list's groups page, switched to editing; the server knows the group "Garden". */
	private GridView groupsEdited() throws Exception {
		server.add("category", "u1", "cid", "55", "category", "Garden", "deviceid", "");
		main = mainTab(R.id.main_tab_cams);
		waitFor(() -> shows(main.getWindow().getDecorView(), "Garden"));
		main.findViewById(R.id.categoryView).performClick();
		idle();
		main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_finish).performClick();
		idle();
		return (GridView) main.findViewById(R.id.fragment_category_gridiew);
	}

	/** The tile of the group with this id (-1: the "add" tile). */
	private static int tile(GridView grid, int id) {
		int i = grid.getAdapter().getCount() - 1;
		while (((com.fenvavel.client.model.Category) grid.getAdapter().getItem(i)).getCategoryId() != id) {
			i--;
		}
		return i;
	}

	private void tapGroup(GridView grid, int id) {
		int i = tile(grid, id);
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		idle();
	}

	@Test
	public void cameraGroupAddedFromCameraList() throws Exception {
		tapGroup(groupsEdited(), -1);
		type(R.id.fragment_categoryname_edt, "Outside");
		main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_finish).performClick();
		waitFor(() -> server.list("category", "u1").size() == 2);
		assertEquals("Outside", server.list("category", "u1").get(1).get("category").getAsString());
	}

	@Test
	public void cameraGroupRenamed() throws Exception {
		tapGroup(groupsEdited(), 55);
		type(R.id.fragment_categoryname_edt, "Backyard");
		main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_finish).performClick();
		waitFor(() -> "Backyard".equals(server.list("category", "u1").get(0).get("category").getAsString()));
	}

	@Test
	public void cameraGroupDeleted() throws Exception {
		GridView grid = groupsEdited();
		grid.getAdapter().getView(tile(grid, 55), null, grid).findViewById(R.id.item_category_remove).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commitprogress_sure_br).performClick();
		waitFor(() -> server.list("category", "u1").isEmpty());
	}
}
