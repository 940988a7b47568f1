/*
 * Robolectric tests that drive the account screens end to end against StubHost's server: login,
 * registration and password reset with SMS codes, password change, QQ and WeChat sign-in and
 * binding, profile and avatar edits, delivery addresses, logout and the member card page. Screens
 * are reached by clicking the real views and building the activity each click starts, and results
 * are checked both in the UI and through the server API classes. Each run draws fresh phone
 * numbers so server state left by earlier tests does not collide.
 */
package com.eltevan.qqxmshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevan.qqxmshop.api.cs.addOrder;
import com.eltevan.qqxmshop.api.cs.bindUser;
import com.eltevan.qqxmshop.api.cs.chkMobileLogin;
import com.eltevan.qqxmshop.api.cs.publicClass;
import com.eltevan.qqxmshop.api.cs.searchCustomerInfo;
import com.eltevan.qqxmshop.api.cs.searchTelephone;
import com.eltevan.qqxmshop.api.cs.searchUserAddressList;
import com.eltevan.qqxmshop.api.vo.AddressItem;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.eltevan.qqxmshop.main.MyFragment;
import com.eltevan.qqxmshop.membercard.ActMemberCard;
import com.eltevan.qqxmshop.utils.ACache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * A random start below 5,000,000 keeps numbers unique within a run and usually different
	 * between runs, and still fits the 7 digits newPhone formats.
	 */
	private static int seq = new Random().nextInt(5000000);
	/**
	 * Intent of the last activity started by start(), kept so loggedIn can hand the login result
	 * back to the screen that asked for it.
	 */
	private Intent lastIntent;

	@Before
	public void setUp() {
		// Obtains the server before every test; the helpers read SMS and logout rows through the
		// same call.
		StubHost.server();
	}

	@After
	public void tearDown() {
		// Clears the sign-in properties set by the QQ and WeChat tests so no later test inherits
		// an openid or code.
		System.clearProperty("qqxmshop.qq.openid");
		System.clearProperty("qqxmshop.wx.code");
	}

	// ---- helpers

	private static String newPhone() {
		// Always 11 digits: seq 42 gives 13660000042.
		return String.format("1366%07d", seq++);
	}

	/** 服务器上的新客户 (密码 123456) */
	private static String newCustomer() {
		String phone = newPhone();
		// Fails the calling test at once if the server does not report success for the new number.
		assertEquals("true", searchTelephone.getInstance(16, phone).getObject().get("success"));
		return phone;
	}

	private static Map<String, Object> serverLogin(String phone, String password) {
		// Logs in through the API directly, bypassing the UI; tests read success and employeeno
		// from the returned map.
		return chkMobileLogin.getInstance(20, phone, password, "", "").getObject();
	}

	private static Map<String, Object> profile(String customerid) {
		return searchCustomerInfo.getInstance(43, customerid).getObject();
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, so posted UI work and started activities
		// become visible.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly; no key events or input method are involved.
	 */
	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void waitToast(String s) throws Exception {
		StubHost.waitFor(() -> s.equals(toast()));
	}

	/** 点击后启动下一个界面 (用点击发出的 Intent) */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T start(Activity from, View click) throws Exception {
		// The click is performed and the looper drained before the started intent is read.
		click.performClick();
		idle();
		lastIntent = shadowOf(from).getNextStartedActivity();
		assertNotNull(lastIntent);
		// The activity class comes from the intent's component, so the type parameter only casts
		// the result.
		Class<T> c = (Class<T>) Class.forName(lastIntent.getComponent().getClassName());
		// Built with the same intent so the new screen sees the extras the click supplied.
		return Robolectric.buildActivity(c, lastIntent).setup().get();
	}

	/** 启动器 → ActMain → 我的 */
	private ActMain myTab() throws Exception {
		// Starts from the intro screen and follows the intent its start button fires into ActMain,
		// then switches to the My tab.
		ActIntro intro = Robolectric.buildActivity(ActIntro.class).setup().get();
		intro.findViewById(R.id.btn_start).performClick();
		ActMain main = Robolectric.buildActivity(ActMain.class, shadowOf(intro).getNextStartedActivity()).setup().get();
		main.findViewById(R.id.rb_my).performClick();
		idle();
		return main;
	}

	private static View my(ActMain main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof MyFragment)
				return f.getView();
		// Fails the test when the My tab fragment is not attached.
		throw new AssertionError("no My tab");
	}

	/** 我的 → 登录 → 回到我的 */
	private ActMain loggedIn(String phone, String password) throws Exception {
		ActMain main = myTab();
		ActLogin login = start(main, my(main).findViewById(R.id.iv_reg));
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.iv_login).performClick();
		// Waits for the login screen to finish, then hands its result code and data to ActMain as
		// if returning from startActivityForResult.
		StubHost.waitFor(login::isFinishing);
		shadowOf(main).receiveResult(lastIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		idle();
		return main;
	}

	private static ActLogin loginScreen(int type) {
		// In these tests type 3 opens registration and type 0 opens login with its find-password
		// link.
		return Robolectric.buildActivity(ActLogin.class, new Intent().putExtra("type", type)).setup().get();
	}

	/** 短信验证码: 服务器收到的, 等应用记下它之后 */
	private static String codeOf(String phone, String type) throws Exception {
		waitToast("验证码已发送");
		// The first SMS row for that phone and type holds the code; tests use type 1001 for
		// registration and 1002 for password reset.
		return StubHost.server().rows("sms", "telephone", phone, "type", type).get(0).get("code");
	}

	/** 最后显示且仍在显示的对话框 (等待框之外) */
	private static Dialog dialog() throws Exception {
		// One-element array because the lambda can only capture effectively final locals.
		Dialog[] found = new Dialog[1];
		StubHost.waitFor(() -> {
			// Later matches overwrite earlier ones, so the last showing dialog of a subclass type
			// wins; plain Dialog instances are skipped.
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d.isShowing() && d.getClass() != Dialog.class)
					found[0] = d;
			return found[0] != null;
		});
		return found[0];
	}

	/** 对话框里的全部文字, 或点击写着 button 的按钮 */
	private static String dialogText(View v, String button) {
		// Walks the tree depth-first, concatenating each TextView's text plus a newline in child
		// order.
		if (v instanceof ViewGroup) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(dialogText(((ViewGroup) v).getChildAt(i), button));
			return b.toString();
		}
		if (v instanceof TextView) {
			String s = ((TextView) v).getText().toString();
			// The click happens during the walk, so text after the button is still collected.
			if (s.equals(button))
				v.performClick();
			return s + "\n";
		}
		return "";
	}

	private static PopupWindow popup() throws Exception {
		// Polls until a popup exists and is showing; a dismissed earlier popup does not count.
		StubHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void popupClick(int id) throws Exception {
		// Clicks the item inside the popup's content view, then drains the looper so its effect is
		// visible.
		popup().getContentView().findViewById(id).performClick();
		idle();
	}

	// ---- J25 登录

	@Test
	public void j25LoginShowsUserAndMerchantTabs() throws Exception {
		// Account 13800000001 already exists on the server with employeeno 100001.
		ActMain main = loggedIn("13800000001", "123456");
		assertEquals("示例商户", text(my(main), R.id.tv_user_name));
		assertEquals(View.VISIBLE, my(main).findViewById(R.id.fl_logout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.gr_group1).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.gr_group).getVisibility());
		assertEquals("100001", AppQqxmshop.getInstance().getPrefString("employeeno"));
		// The saved preference must not be the plain password.
		assertFalse("123456".equals(AppQqxmshop.getInstance().getPrefString("user_password")));
	}

	@Test
	public void loginRefusesEmptyOrMalformedPhoneAndWrongPassword() throws Exception {
		ActLogin login = loginScreen(0);
		// An empty phone is rejected on the client with an immediate toast, so no waiting is
		// needed.
		login.findViewById(R.id.iv_login).performClick();
		assertEquals(login.getString(R.string.msg_phone_number_hit), toast());
		// Ten digits fail the phone format check before anything is sent.
		type(login, R.id.et_phone, "1380000000");
		login.findViewById(R.id.iv_login).performClick();
		assertEquals(login.getString(R.string.msg_phone_number_err), toast());
		type(login, R.id.et_phone, "13800000002");
		type(login, R.id.et_password, "wrong");
		login.findViewById(R.id.iv_login).performClick();
		// The wrong-password message comes from the server, so the test waits for it.
		waitToast("手机号或密码错误");
		assertFalse(login.isFinishing());
		// A failed login leaves employeeno empty and the screen open.
		assertEquals("", AppQqxmshop.getInstance().employeeno);
	}

	/** 没有网络时: 注册与找回密码取验证码后收起等待框 */
	@Test
	public void requestsWithoutNetworkHideLoading() throws Exception {
		// With no active network, each code request must still end with the loading dialog closed.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ACache.get(RuntimeEnvironment.getApplication()).remove("checkExistsTelephone"); // 没有网络时读先前的回答
		ActLogin reg = loginScreen(3);
		type(reg, R.id.et_reg_phone, newPhone());
		loadingEnds(reg.findViewById(R.id.iv_code));
		ActLogin find = loginScreen(0);
		find.findViewById(R.id.tv_find_password).performClick();
		type(find, R.id.et_find_phone, "13800000002");
		loadingEnds(find.findViewById(R.id.iv_find_verify_code));
	}

	private static void loadingEnds(View click) throws Exception {
		// Remembers the latest dialog before the click, then waits until a newer latest dialog has
		// been shown and closed again.
		Dialog before = ShadowDialog.getLatestDialog();
		click.performClick();
		StubHost.waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
	}

	// ---- J26 注册

	@Test
	public void j26RegisterBySmsCode() throws Exception {
		ActMain main = myTab();
		// Here the register screen is opened from ActMain's tv_comment_send view.
		ActLogin reg = start(main, main.findViewById(R.id.tv_comment_send));
		String phone = newPhone();
		type(reg, R.id.et_reg_phone, phone);
		reg.findViewById(R.id.iv_code).performClick();
		type(reg, R.id.et_reg_code, codeOf(phone, "1001"));
		reg.findViewById(R.id.iv_user_reg).performClick();
		// Dismisses the confirmation dialog by clicking its btn_know button.
		dialogText(dialog().findViewById(android.R.id.content), reg.getString(R.string.btn_know));
		StubHost.waitFor(reg::isFinishing);
		assertEquals(phone, AppQqxmshop.getInstance().PhoneNumber);
		// New accounts log in with 123456 on this server.
		assertEquals("true", serverLogin(phone, "123456").get("success"));
	}

	@Test
	public void codeRequestsRefuseKnownPhoneOnRegisterAndUnknownOnReset() throws Exception {
		ActLogin reg = loginScreen(3);
		type(reg, R.id.et_reg_phone, "13800000002");
		reg.findViewById(R.id.iv_code).performClick();
		waitToast("该电话号已注册");
		ActLogin find = loginScreen(0);
		find.findViewById(R.id.tv_find_password).performClick();
		String phone = newPhone();
		type(find, R.id.et_find_phone, phone);
		find.findViewById(R.id.iv_find_verify_code).performClick();
		waitToast("该电话号未注册");
		// Neither refused request leaves an SMS row on the server.
		assertTrue(StubHost.server().rows("sms", "telephone", "13800000002").isEmpty());
		assertTrue(StubHost.server().rows("sms", "telephone", phone).isEmpty());
	}

	@Test
	public void codeCanBeAskedAgainAfterCountdown() throws Exception {
		ActLogin reg = loginScreen(3);
		reg.count = 58; // 倒计时缩短为 2 秒
		String phone = newPhone();
		type(reg, R.id.et_reg_phone, phone);
		reg.findViewById(R.id.iv_code).performClick();
		codeOf(phone, "1001");
		String ready = reg.getString(R.string.filed_get_code);
		// Waits for the button to show the countdown, then for it to return to the ready text.
		StubHost.waitFor(() -> !ready.equals(text(reg.getWindow().getDecorView(), R.id.tv_code)));
		StubHost.waitFor(() -> ready.equals(text(reg.getWindow().getDecorView(), R.id.tv_code)));
		// Resets toasts so the next wait cannot match the first send's toast.
		ShadowToast.reset();
		reg.findViewById(R.id.iv_code).performClick();
		waitToast("验证码已发送");
	}

	@Test
	public void registerRefusesWrongAndExpiredCode() throws Exception {
		ActLogin reg = loginScreen(3);
		String phone = newPhone();
		type(reg, R.id.et_reg_phone, phone);
		reg.findViewById(R.id.iv_code).performClick();
		String code = codeOf(phone, "1001");
		// Picks a six-digit code that differs from the real one.
		type(reg, R.id.et_reg_code, code.equals("123456") ? "654321" : "123456");
		reg.findViewById(R.id.iv_user_reg).performClick();
		assertEquals(reg.getString(R.string.msg_verify_code_err), toast());
		// 300 秒后过期: 把缓存的期限改为现在
		ACache.get(reg).put("regCode", code, 0);
		Thread.sleep(5);
		type(reg, R.id.et_reg_code, code);
		reg.findViewById(R.id.iv_user_reg).performClick();
		assertEquals(reg.getString(R.string.msg_verify_code_err), toast());
		// The server still answers success for publicClass with this phone after both refusals.
		assertEquals("true", publicClass.getInstance(phone).getObject().get("success"));
	}

	// ---- J27 找回密码

	@Test
	public void j27ForgotPasswordSendsNewOne() throws Exception {
		String phone = newCustomer();
		ActMain main = myTab();
		ActLogin login = start(main, my(main).findViewById(R.id.iv_reg));
		login.findViewById(R.id.tv_find_password).performClick();
		type(login, R.id.et_find_phone, phone);
		login.findViewById(R.id.iv_find_verify_code).performClick();
		// Type 1002 is the password-reset SMS.
		String code = codeOf(phone, "1002");
		type(login, R.id.et_find_verify_code, code);
		login.findViewById(R.id.iv_find_commit).performClick();
		waitToast("新密码已发送到您的手机");
		assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login).getVisibility());
		// On this server the new password equals the SMS code, so logging in with it succeeds.
		assertEquals("true", serverLogin(phone, code).get("success"));
	}

	// ---- J28 修改密码

	@Test
	public void j28ChangePassword() throws Exception {
		String phone = newCustomer();
		ActMain main = loggedIn(phone, "123456");
		ActLogin edit = start(main, my(main).findViewById(R.id.ll_lock));
		type(edit, R.id.et_older_password, "123456");
		type(edit, R.id.et_new_password, "pw6543");
		type(edit, R.id.et_new_one_password, "pw6543");
		edit.findViewById(R.id.iv_edit_password).performClick();
		waitToast("密码修改成功");
		assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_login).getVisibility());
		assertEquals("true", serverLogin(phone, "pw6543").get("success"));
		// The old password stops working once the change goes through.
		assertEquals("false", serverLogin(phone, "123456").get("success"));
	}

	@Test
	public void changePasswordRefusesMismatchAndWrongOldPassword() throws Exception {
		String phone = newCustomer();
		ActMain main = loggedIn(phone, "123456");
		ActLogin edit = start(main, my(main).findViewById(R.id.ll_lock));
		edit.findViewById(R.id.iv_edit_password).performClick();
		// Client checks come first and toast at once: empty old password, then two new entries
		// that differ.
		assertEquals(edit.getString(R.string.msg_old_password_empty), toast());
		type(edit, R.id.et_older_password, "123456");
		type(edit, R.id.et_new_password, "aaa111");
		type(edit, R.id.et_new_one_password, "aaa112");
		edit.findViewById(R.id.iv_edit_password).performClick();
		assertEquals(edit.getString(R.string.msg_new_password_empty), toast());
		type(edit, R.id.et_older_password, "000000");
		type(edit, R.id.et_new_one_password, "aaa111");
		edit.findViewById(R.id.iv_edit_password).performClick();
		// Only the wrong old password reaches the server, and the password stays unchanged.
		waitToast("原密码错误");
		assertEquals("true", serverLogin(phone, "123456").get("success"));
	}

	// ---- J29 QQ / 微信登录

	@Test
	public void j29QqAndWeChatSignIn() throws Exception {
		String phone = newCustomer();
		String cid = (String) serverLogin(phone, "123456").get("employeeno");
		// Binds QQ id qq plus phone with type 1001 and WeChat id wx plus phone with type 1002 to
		// the new customer.
		bindUser.getInstance(59, cid, "qq" + phone, "1001");
		bindUser.getInstance(59, cid, "wx" + phone, "1002");
		ActMain main = myTab();
		ActLogin login = start(main, my(main).findViewById(R.id.iv_reg));
		Intent loginIntent = lastIntent;
		// With this property set, tapping QQ is expected to log in as the customer bound to qq
		// plus phone.
		System.setProperty("qqxmshop.qq.openid", "qq" + phone);
		login.findViewById(R.id.iv_qq).performClick();
		StubHost.waitFor(login::isFinishing);
		assertEquals("登录成功", toast());
		assertEquals(cid, AppQqxmshop.getInstance().employeeno);

		// Logs out and rebuilds the login screen from the same intent for the WeChat half.
		AppQqxmshop.getInstance().Logout();
		login = Robolectric.buildActivity(ActLogin.class, loginIntent).setup().get();
		// A code made of wx- and an id resolves to that id as openid, as j30 also shows with wb
		// plus phone.
		System.setProperty("qqxmshop.wx.code", "wx-wx" + phone);
		// Tapping WeChat starts another activity, so start() follows it; the login screen then
		// finishes.
		start(login, login.findViewById(R.id.iv_wx));
		StubHost.waitFor(login::isFinishing);
		assertEquals(phone, AppQqxmshop.getInstance().PhoneNumber);
	}

	@Test
	public void signInCancelledOrNotBound() throws Exception {
		ActLogin login = loginScreen(0);
		// With no openid property set, tapping QQ must leave the screen open.
		login.findViewById(R.id.iv_qq).performClick();
		idle();
		assertFalse(login.isFinishing());
		System.setProperty("qqxmshop.qq.openid", "qq-bound-to-none");
		login.findViewById(R.id.iv_qq).performClick();
		String s = dialogText(dialog().findViewById(android.R.id.content), "");
		// The dialog's collected text must include filed_shortcut_msg, and nobody is logged in.
		assertTrue(s, s.contains(login.getString(R.string.filed_shortcut_msg)));
		assertFalse(login.isFinishing());
		assertEquals("", AppQqxmshop.getInstance().employeeno);
	}

	// ---- J30 绑定

	@Test
	public void j30BindQqAndWeChat() throws Exception {
		String phone = newCustomer();
		ActMain main = loggedIn(phone, "123456");
		String cid = AppQqxmshop.getInstance().employeeno;
		ActLogin bind = start(main, my(main).findViewById(R.id.ll_shortcut_login));
		// Before binding, the QQ row shows the unbound label.
		assertEquals(bind.getString(R.string.filed_binding_off), text(bind.getWindow().getDecorView(), R.id.tv_shortcut_qq));
		System.setProperty("qqxmshop.qq.openid", "qb" + phone);
		bind.findViewById(R.id.ll_shortcut_login_qq).performClick();
		// Waits for the QQ row to switch to the bound label.
		StubHost.waitFor(() -> bind.getString(R.string.filed_binding_on).equals(text(bind.getWindow().getDecorView(), R.id.tv_shortcut_qq)));
		System.setProperty("qqxmshop.wx.code", "wx-wb" + phone);
		start(bind, bind.findViewById(R.id.ll_shortcut_login_wx));
		StubHost.waitFor(() -> bind.getString(R.string.filed_binding_on).equals(text(bind.getWindow().getDecorView(), R.id.tv_binding_wx)));
		assertEquals("qb" + phone, profile(cid).get("qqopenid"));
		// The server profile holds both new openids.
		assertEquals("wb" + phone, profile(cid).get("wxopenid"));
	}

	// ---- J31 个人资料

	@Test
	public void j31ProfileSavedAndVersionChecked() throws Exception {
		String phone = newCustomer();
		ActMain main = loggedIn(phone, "123456");
		String cid = AppQqxmshop.getInstance().employeeno;
		ActUserInfo info = start(main, my(main).findViewById(R.id.ll_user_info));
		// Tapping ll_version answers with the already-latest toast.
		info.findViewById(R.id.ll_version).performClick();
		assertEquals("当前已是最新版本", toast());
		type(info, R.id.et_name, "小明");
		info.findViewById(R.id.ll_xingbie).performClick();
		// Choosing women in the sex popup is saved as 1002.
		popupClick(R.id.tv_women);
		info.findViewById(R.id.ll_birthday).performClick();
		DatePickerDialog d = (DatePickerDialog) dialog();
		// DatePicker months are zero-based, so the month argument 4 is shown as 5, without zero
		// padding.
		d.updateDate(1991, 4, 9);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1991-5-9", text(info.getWindow().getDecorView(), R.id.tv_birthday));
		info.findViewById(R.id.iv_save).performClick();
		StubHost.waitFor(info::isFinishing);
		assertEquals("修改成功", toast());
		Map<String, Object> p = profile(cid);
		assertEquals("小明", p.get("fullname"));
		assertEquals("1002", p.get("sex"));
		assertEquals("1991-5-9", p.get("birthday"));
		assertEquals("小明", AppQqxmshop.getInstance().getPrefString("fullname"));
		assertEquals("1002", AppQqxmshop.getInstance().sex);
		// 只改昵称: 性别与生日不变
		ActUserInfo again = start(main, my(main).findViewById(R.id.ll_user_info));
		type(again, R.id.et_name, "小红");
		again.findViewById(R.id.iv_save).performClick();
		StubHost.waitFor(again::isFinishing);
		p = profile(cid);
		assertEquals("小红", p.get("fullname"));
		assertEquals("1002", p.get("sex"));
		assertEquals("1991-5-9", p.get("birthday"));
	}

	// ---- J32 头像

	@Test
	public void j32AvatarFromGalleryIsScaledAndUploaded() throws Exception {
		String phone = newCustomer();
		ActMain main = loggedIn(phone, "123456");
		String cid = AppQqxmshop.getInstance().employeeno;
		View my = my(main);
		my.findViewById(R.id.iv_icon).performClick();
		popupClick(R.id.tv_pic);
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// 图库返回一张 400x300 的图片
		File f = new File(main.getCacheDir(), "pick.png");
		// Writes a 400 by 300 solid red PNG that the gallery result points to.
		Bitmap bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		new Canvas(bmp).drawColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivers the file URI as the result of the ACTION_PICK request.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		// Waits until the server has a head image URL and the My tab shows an icon background.
		StubHost.waitFor(() -> !"".equals(profile(cid).get("headimg")) && my.findViewById(R.id.iv_icon).getBackground() != null);
		try (InputStream in = new URL((String) profile(cid).get("headimg")).openStream()) {
			Bitmap up = BitmapFactory.decodeStream(in);
			// The uploaded image is 220 by 220 although the picked one was 400 by 300.
			assertEquals(220, up.getWidth());
			assertEquals(220, up.getHeight());
		}
		// The local path of the picked file is saved in preferences.
		assertEquals(f.getPath(), AppQqxmshop.getInstance().getPrefString("icon_path"));
		assertEquals(View.VISIBLE, my.findViewById(R.id.iv_icon_bg).getVisibility());
	}

	// ---- J33 地址列表

	@Test
	public void j33AddressesDefaultDeleteEdit() throws Exception {
		String phone = newCustomer();
		String cid = (String) serverLogin(phone, "123456").get("employeeno");
		// addOrder with code 96 creates addresses here: the first marked default with Y, the
		// second with N.
		addOrder.getInstance(96, cid, "甲", phone, "", "一路1号", "Y", "120.1", "30.2");
		addOrder.getInstance(96, cid, "乙", phone, "", "二路2号", "N", "120.3", "30.4");
		ActMain main = loggedIn(phone, "123456");
		// 登录后我的页记下默认地址
		StubHost.waitFor(() -> "一路1号".equals(AppQqxmshop.getInstance().Address));
		ActUserAddress list = start(main, my(main).findViewById(R.id.ll_address));
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		View root = list.getWindow().getDecorView();
		// Waits for both rows and for the default address to show.
		StubHost.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2 && "一路1号".equals(text(root, R.id.tv_address)));
		// 删除确认框只经按钮关闭: 返回键后仍在
		lv.performItemClick(null, 1, 1);
		popupClick(R.id.tv_delete);
		Dialog ask = dialog();
		// Back must not close the delete confirmation; it is then cancelled through its button.
		ask.onBackPressed();
		assertTrue(ask.isShowing());
		dialogText(ask.findViewById(android.R.id.content), list.getString(R.string.filed_dialog_cancel));
		// 设为默认
		lv.performItemClick(null, 1, 1);
		popupClick(R.id.tv_default);
		// Confirms making row 1 the default; the server's delivery address name follows.
		dialogText(dialog().findViewById(android.R.id.content), list.getString(R.string.filed_dialog_ok));
		StubHost.waitFor(() -> "二路2号".equals(text(root, R.id.tv_address)));
		assertEquals("二路2号", publicClass.getInstance(42, cid).getObject().get("deliveryaddressname"));
		// 默认地址不能删除
		lv.performItemClick(null, 1, 1);
		popupClick(R.id.tv_delete);
		// Deleting the default address is refused with an explanation dialog.
		String s = dialogText(dialog().findViewById(android.R.id.content), list.getString(R.string.btn_know));
		assertTrue(s, s.contains("不能删除默认地址"));
		// 删除另一个
		lv.performItemClick(null, 0, 0);
		popupClick(R.id.tv_delete);
		dialogText(dialog().findViewById(android.R.id.content), list.getString(R.string.filed_dialog_ok));
		StubHost.waitFor(() -> lv.getAdapter().getCount() == 1);
		// The server list keeps only the second address.
		List<AddressItem> left = searchUserAddressList.getInstance(14, cid).getList();
		assertEquals(1, left.size());
		assertEquals("乙", left.get(0).getUserName());
		// 编辑 → J34
		lv.performItemClick(null, 0, 0);
		popupClick(R.id.tv_edit);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(ActAddAddress.class.getName(), edit.getComponent().getClassName());
		// Edit passes type 1 and the chosen AddressItem to ActAddAddress.
		assertEquals("1", edit.getStringExtra("type"));
		assertEquals("乙", ((AddressItem) edit.getSerializableExtra("item")).getUserName());
		ActAddAddress add = Robolectric.buildActivity(ActAddAddress.class, edit).setup().get();
		assertEquals("二路2号", text(add.getWindow().getDecorView(), R.id.et_detail_address));
		type(add, R.id.et_consignee, "丁");
		add.findViewById(R.id.iv_save).performClick();
		StubHost.waitFor(add::isFinishing);
		// The new consignee reaches the server.
		assertEquals("丁", searchUserAddressList.getInstance(14, cid).getList().get(0).getUserName());
	}

	// ---- J34 新增 / 编辑地址

	@Test
	public void j34AddAddressWithMapPicker() throws Exception {
		String phone = newCustomer();
		ActMain main = loggedIn(phone, "123456");
		String cid = AppQqxmshop.getInstance().employeeno;
		ActUserAddress list = start(main, my(main).findViewById(R.id.ll_address));
		ActAddAddress add = start(list, list.findViewById(R.id.iv_goto_add));
		// The new address form prefills the contact with the logged-in phone.
		assertEquals(phone, text(add.getWindow().getDecorView(), R.id.et_contact));
		ActSideList side = start(add, add.findViewById(R.id.tv_detail_address));
		Intent sideIntent = lastIntent;
		// The map picker is opened with type 0.
		assertEquals("0", sideIntent.getStringExtra("type"));
		// 高德的定位与 POI 搜索要连它的服务器, 这里没有结果: 用户选中的一行由测试按 ActSideList 的行点击返回
		side.finish();
		Intent picked = new Intent().putExtra("lat", "30.274085").putExtra("log", "120.155070")
				.putExtra("address", "浙江省杭州市西湖区").putExtra("key", "示例大厦");
		// Result code 1001 carries lat, log, address and key; the detail field then shows address
		// followed by key.
		shadowOf(add).receiveResult(sideIntent, 1001, picked);
		assertEquals("浙江省杭州市西湖区示例大厦", text(add.getWindow().getDecorView(), R.id.et_detail_address));
		type(add, R.id.et_consignee, "丙");
		((CheckBox) add.findViewById(R.id.cb_default)).setChecked(true);
		add.findViewById(R.id.iv_save).performClick();
		StubHost.waitFor(add::isFinishing);
		assertEquals("保存成功", toast());
		List<AddressItem> l = searchUserAddressList.getInstance(14, cid).getList();
		assertEquals(1, l.size());
		assertEquals("丙", l.get(0).getUserName());
		assertEquals(phone, l.get(0).getTelephone());
		assertEquals("浙江省杭州市西湖区示例大厦", l.get(0).getaddress());
		// 火星坐标转百度坐标后保存
		assertEquals(30.2801, Double.parseDouble(l.get(0).getlatitude()), 0.001);
		assertEquals(120.1616, Double.parseDouble(l.get(0).getlongitude()), 0.001);
		// A default address becomes the customer's delivery address name on the server.
		assertEquals("浙江省杭州市西湖区示例大厦", publicClass.getInstance(42, cid).getObject().get("deliveryaddressname"));
	}

	@Test
	public void mapPickerKeepsListsApartAndSkipsFailedFixes() throws Exception {
		// Seeds city, street and coordinates so the picker has a starting place before any
		// location result.
		AppQqxmshop app = AppQqxmshop.getInstance();
		app.City = "杭州市";
		app.Street = "文三路";
		app.Latitude = "30.27";
		app.Longitude = "120.15";
		ActivityController<ActSideList> c = Robolectric.buildActivity(ActSideList.class, new Intent().putExtra("type", "0")).setup();
		ActSideList side = c.get();
		// 定位失败: 城市与关键字不变; 没有门牌点的地点: 无结果
		AMapLocation failed = new AMapLocation("");
		// A nonzero error code marks the location result as failed.
		failed.setErrorCode(12);
		side.onLocationChanged(failed);
		assertEquals("杭州市", side.city);
		assertEquals("文三路", side.keyWord);
		RegeocodeAddress spot = new RegeocodeAddress();
		spot.setFormatAddress("浙江省杭州市西湖区");
		// A reverse-geocode result holding only a formatted address yields the no-results toast.
		side.onRegeocodeSearched(new RegeocodeResult(null, spot), 1000);
		assertEquals("无结果", toast());
		ListView near = (ListView) side.findViewById(R.id.ll_list), found = (ListView) side.findViewById(R.id.ll_list2);
		// 高德的周边与关键字结果由测试给出
		side.onPoiSearched(pois("附近甲", "附近乙"), 1000);
		// Opens the keyword search; results delivered after that go to the search list.
		side.findViewById(R.id.et_searchword).performClick();
		type(side, R.id.et_search_word, "大厦");
		side.onPoiSearched(pois("示例大厦"), 1000);
		assertEquals(1, found.getAdapter().getCount());
		// 清空关键字: 搜索结果清空, 周边列表不变
		type(side, R.id.et_search_word, "");
		// Clearing the keyword empties the search results but leaves the two nearby results.
		assertEquals(0, found.getAdapter().getCount());
		assertEquals(2, near.getAdapter().getCount());
		// 关闭后定位客户端解除服务绑定
		c.pause().stop().destroy();
		// Destroying the screen must unbind a service connection.
		StubHost.waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
	}

	private static PoiResult pois(String... titles) {
		ArrayList<PoiItem> l = new ArrayList<>();
		for (String t : titles)
			l.add(new PoiItem(t, new LatLonPoint(30.27, 120.15), t, "示例路"));
		// Wraps the given items as one result page, each at the same point with its title also
		// used as id.
		return PoiResult.createPagedResult(null, null, null, null, 50, 1, l);
	}

	@Test
	public void addAddressRefusesMissingFieldsAndBadPhone() throws Exception {
		// A customer id is set directly so the form can be tested without logging in.
		AppQqxmshop.getInstance().employeeno = "100002";
		ActAddAddress add = Robolectric.buildActivity(ActAddAddress.class, new Intent().putExtra("type", "0")).setup().get();
		add.findViewById(R.id.iv_save).performClick();
		// Validation order: consignee, detail address, empty contact, then contact format.
		assertEquals(add.getString(R.string.msg_consignee_empty), toast());
		type(add, R.id.et_consignee, "丙");
		add.findViewById(R.id.iv_save).performClick();
		assertEquals(add.getString(R.string.msg_detail_address_empty), toast());
		type(add, R.id.et_detail_address, "示例路3号");
		add.findViewById(R.id.iv_save).performClick();
		assertEquals(add.getString(R.string.msg_contact_empty), toast());
		type(add, R.id.et_contact, "1380000000");
		add.findViewById(R.id.iv_save).performClick();
		assertEquals(add.getString(R.string.msg_contact_err), toast());
		idle();
		// Nothing valid was saved, so the form stays open.
		assertFalse(add.isFinishing());
	}

	// ---- J46 退出

	@Test
	public void j46LogoutTellsServerAndForgetsUser() throws Exception {
		String phone = newCustomer();
		ActMain main = loggedIn(phone, "123456");
		String cid = AppQqxmshop.getInstance().employeeno;
		View my = my(main);
		my.findViewById(R.id.fl_logout).performClick();
		// Waits for the server to record a logout for this customer.
		StubHost.waitFor(() -> !StubHost.server().rows("logout", "customerid", cid).isEmpty());
		// The local id and the stored preference are both cleared, and the tab switches to the
		// logged-out views.
		assertEquals("", AppQqxmshop.getInstance().employeeno);
		assertEquals("", AppQqxmshop.getInstance().getPrefString("employeeno"));
		assertEquals(View.VISIBLE, my.findViewById(R.id.fl_login).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.fl_user_name).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.fl_logout).getVisibility());
	}

	// ---- 我的会员 (没有页面打开它)

	@Test
	public void memberCardLeavesOnlyByBackAndAnswersPageConfirms() throws Exception {
		ActMemberCard card = Robolectric.buildActivity(ActMemberCard.class).setup().get();
		// Volume keys do not close the page.
		card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(card.isFinishing());
		WebView web = (WebView) ((ViewGroup) card.findViewById(R.id.ll_web)).getChildAt(0);
		// An answer object whose callback does nothing; the test only checks whether it was
		// cancelled.
		JsResult answer = new JsResult(r -> { });
		shadowOf(web).getWebChromeClient().onJsConfirm(web, "", "确定解绑吗？", answer);
		// The page answers a JS confirm by cancelling it.
		assertTrue(shadowOf(answer).wasCancelled());
		card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back closes the page.
		assertTrue(card.isFinishing());
	}
}
