/*
 * Robolectric tests that drive the SDK screens against a local test server. They check toasts,
 * dialogs, stored preferences and UserStore. Requests answer from background threads, so every
 * check that waits on a reply goes through await, which keeps idling the main looper until the
 * reply's Handler message has run. Views are found by resource name, either on the activity when
 * tag is null or inside the dialog fragment with that tag.
 */
package com.weldatra.paysdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.weldatra.paysdk.activity.*;
import com.weldatra.paysdk.core.UserStore;
import com.weldatra.paysdk.entity.UserInfo;
import com.weldatra.paysdk.stub.SdkServer;
import com.weldatra.paysdk.utils.SpUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {
	/**
	 * Started once and shared by every test, so each test uses its own account names and phone
	 * numbers.
	 */
	static SdkServer server;
	Activity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		server = SdkServer.start(18080);
	}

	Activity open(Class<? extends Activity> screen) {
		return activity = Robolectric.buildActivity(screen).setup().get();
	}

	void await(BooleanSupplier done) throws Exception {
		// Up to 500 polls of 10 ms, about five seconds. Each idle runs the Handler messages queued
		// by request threads, and the final assert fails the test on timeout.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	void awaitToast(String text) throws Exception {
		// Only the newest toast counts, so waiting for the same text as the toast already shown
		// would pass at once.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	DialogFragment dialog(String tag) {
		// Idling first lets pending fragment transactions commit; the lookup gives null once the
		// dialog has been dismissed.
		shadowOf(getMainLooper()).idle();
		return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
	}

	View view(String tag, String id) {
		int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
		return tag == null ? activity.findViewById(res) : dialog(tag).getView().findViewById(res);
	}

	void fill(String tag, String... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) ((TextView) view(tag, idsAndTexts[i])).setText(idsAndTexts[i + 1]);
	}

	String text(String tag, String id) {
		return ((TextView) view(tag, id)).getText().toString();
	}

	void click(String tag, String id) {
		view(tag, id).performClick();
	}

	void login(String account, String password) {
		open(TransparencyActivity.class);
		fill("login", "mc_account", account, "mc_password", password);
		click("login", "mc_submit");
	}

	@Test
	public void loginDialogShowsSavedAccountAndServerChannels() throws Exception {
		// Account and password are stored but savepwd is not, and the test expects the account to
		// be prefilled while the password stays empty.
		SpUtil.setString("account", "saved01", RuntimeEnvironment.getApplication());
		SpUtil.setString("password", "unsaved1", RuntimeEnvironment.getApplication());
		open(TransparencyActivity.class);
		View login = dialog("login").getView();
		assertEquals("saved01", text("login", "mc_account"));
		assertEquals("", text("login", "mc_password"));
		// Channel buttons change only once the server's channel info arrives: wx turns visible
		// while bd stays gone.
		await(() -> login.findViewWithTag("wx").getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, login.findViewWithTag("bd").getVisibility());
		click("login", "mc_forget");
		assertEquals(MCForgetPasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void accountLoginRefusesThenSavesAccountAndFinishes() throws Exception {
		server.add("player02", "secret2");
		login("player02", "");
		// An empty password is refused with a toast, and the same dialog takes the next attempt.
		awaitToast("密码不能为空");
		fill("login", "mc_password", "wrong99");
		click("login", "mc_submit");
		awaitToast("账号或密码错误");
		// A wrong password ends the attempt and finishes the screen, so login opens a new one for
		// the correct try.
		assertTrue(activity.isFinishing());
		login("player02", "secret2");
		await(activity::isFinishing);
		assertNull(dialog("login"));
		assertTrue(LoginFlowHelper.loginSuccess);
		assertEquals("player02", SpUtil.getString("account", activity));
		assertEquals("0", SpUtil.getString("savepwd", activity));
	}

	@Test
	public void phoneRegisterWithSmsCodeLogsIn() throws Exception {
		open(TransparencyActivity.class);
		click("login", "mc_register");
		fill("register", "mc_account", "1380000", "mc_password", "secret4", "mc_code", "000000x");
		click("register", "mc_get_code");
		// "1380000" is too short, so no code is sent, and the button that the tap disabled is
		// enabled again.
		awaitToast("请输入正确的手机号码");
		assertTrue(view("register", "mc_get_code").isEnabled());
		View phone = view("register", "mc_account");
		ShadowToast.reset();
		// Gaining focus triggers nothing; losing focus with a full number sends a code right away.
		phone.getOnFocusChangeListener().onFocusChange(phone, true);
		assertEquals(0, ShadowToast.shownToastCount());
		fill("register", "mc_account", "13800000004");
		phone.getOnFocusChangeListener().onFocusChange(phone, false);
		awaitToast("验证码发送成功");
		click("register", "mc_get_code");
		// A tap sends another code with a different success text and starts the 60 second
		// countdown, so the button stays disabled until the looper idles past 61 seconds.
		awaitToast("验证码发送成功　请注意查收");
		assertFalse(view("register", "mc_get_code").isEnabled());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(view("register", "mc_get_code").isEnabled());
		click("register", "mc_submit");
		awaitToast("验证码错误");
		// The code the server recorded for this phone replaces the wrong "000000x", and
		// registering logs in as the phone number.
		fill("register", "mc_code", server.codes.get("13800000004"));
		click("register", "mc_submit");
		await(activity::isFinishing);
		assertEquals("13800000004", UserStore.getInstance().user.getAccount());
	}

	@Test
	public void quickRegisterChecksInputThenLogsIn() throws Exception {
		server.add("taken05", "secret5");
		open(TransparencyActivity.class);
		click("login", "mc_register");
		// First walks the dialog chain: quick back returns to login, and quick's register link
		// returns to the phone form.
		click("register", "mc_quick");
		click("quick_register", "mc_back");
		click("login", "mc_register");
		click("register", "mc_quick");
		click("quick_register", "mc_register");
		click("register", "mc_quick");
		// Each row holds the account, the confirmation and the expected toast, with the password
		// fixed at secret5. For example, "ab" fails on length, and the null row is the accepted
		// one that the await below waits for.
		String[][] refusals = {{"", "secret5", "请输入用户名"}, {"ab", "secret5", "请输入6-15位数字或英文字母"},
				{"player05", "secret6", "两次输入密码不一致"}, {"taken05", "secret5", "账号已被注册"}, {"player05", "secret5", null}};
		for (String[] r : refusals) {
			fill("quick_register", "mc_account", r[0], "mc_password", "secret5", "mc_confirm", r[1]);
			click("quick_register", "mc_submit");
			if (r[2] != null) awaitToast(r[2]);
		}
		await(activity::isFinishing);
		assertEquals("player05", SpUtil.getString("account", activity));
		assertEquals("1", SpUtil.getString("savepwd", activity));
	}

	@Test
	public void channelLoginSignsInAndFinishes() throws Exception {
		open(TransparencyActivity.class);
		View qq = dialog("login").getView().findViewWithTag("qq");
		// Like wx, qq appears only after channel info arrives, and one click signs in as the
		// server's qq_user with nothing typed.
		await(() -> qq.getVisibility() == View.VISIBLE);
		qq.performClick();
		await(activity::isFinishing);
		assertEquals("qq_user", UserStore.getInstance().user.getAccount());
	}

	@Test
	public void cancelKeyAndPackageChangeCloseLogin() throws Exception {
		open(TransparencyActivity.class);
		click("login", "mc_cancel");
		await(activity::isFinishing);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
		open(TransparencyActivity.class);
		// A volume key leaves the screen open, while back ends it just as cancel did.
		dialog("login").getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		shadowOf(getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		dialog("login").getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		await(activity::isFinishing);
		open(TransparencyActivity.class).sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:x.y")));
		await(activity::isFinishing);
	}

	@Test
	public void nicknameIsSetOnServer() throws Exception {
		server.add("player08", "secret8");
		login("player08", "secret8");
		await(activity::isFinishing);
		open(MCSetUserNameActivity.class);
		click(null, "id_bton_ok");
		awaitToast("请输入昵称");
		fill(null, "id_edit_username", "Hero");
		click(null, "id_bton_ok");
		awaitToast("用户名修改成功");
		assertNull(dialog("tip"));
		assertEquals("Hero", server.nicknames.get("player08"));
		assertEquals("Hero", UserStore.getInstance().user.getNickname());
		// A fresh UserInfo has an empty token, so the next attempt must show exactly one toast
		// asking for a new login.
		UserStore.getInstance().user = new UserInfo();
		ShadowToast.reset();
		click(null, "id_bton_ok");
		awaitToast("请重新登录");
		assertEquals(1, ShadowToast.shownToastCount());
		click(null, "id_iv_close");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		server.add("13900000009", "oldpass9");
		open(MCForgetPasswordActivity.class);
		click(null, "id_bton_ok");
		awaitToast("请输入手机号码、验证码和新密码");
		fill(null, "id_edit_phone", "13900000009", "id_edit_code", "000000x", "id_user_pwd", "newpass9");
		click(null, "id_bton_code");
		awaitToast("验证码发送成功");
		// The code field still holds a wrong value, so the first confirm after a code was sent is
		// refused.
		click(null, "id_bton_ok");
		awaitToast("验证码错误");
		fill(null, "id_edit_code", server.codes.get("13900000009"));
		click(null, "id_bton_ok");
		await(activity::isFinishing);
		assertEquals("newpass9", server.passwords.get("13900000009"));
	}
}
