/*
 * Drives the account screens end to end under Robolectric against the test server from
 * JobTestBase. It covers registration with an SMS code, password and direct login, password reset
 * and setting, the My tab, profile edits, logout and the offline case. Helpers open activities
 * with setup(), take the intent an activity started from its shadow, and open the next screen with
 * that intent. waitFor holds until results that arrive asynchronously are visible. State crosses
 * screens through SpUtil and the User singleton, which the tests read to check outcomes.
 */
package com.dranetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranetra.activity.AuthCodeActivity;
import com.dranetra.activity.ForgetPwdActivity;
import com.dranetra.activity.HomeActivity;
import com.dranetra.activity.LoginActivity;
import com.dranetra.activity.LoginDirectActivity;
import com.dranetra.activity.MyMaterialActivity;
import com.dranetra.activity.RegistActivity;
import com.dranetra.activity.SelectGradeActivity;
import com.dranetra.activity.SetPasswordActivity;
import com.dranetra.activity.SettingNewPwdActivity;
import com.dranetra.constant.User;
import com.dranetra.utils.SpUtil;

/** J17–J23: register, log in, reset and set the password, the My tab, the profile, log out. */
public class AccountJobTest extends JobTestBase {

	/**
	 * setup() takes the activity through create, start and resume, so its views are ready on
	 * return.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the next screen the activity starts and checks which one it is. */
	private Intent next(Activity from, Class<?> expected) {
		// The start may follow a network round trip, so it is awaited first.
		// getNextStartedActivity also removes the intent from the shadow's queue, so each started
		// screen is checked once.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Fills the four single-digit boxes from a four-character code; a shorter code throws
	 * StringIndexOutOfBoundsException.
	 */
	private static void typeCode(AuthCodeActivity a, String code) {
		int[] ids = {R.id.et_authcode01, R.id.et_authcode02, R.id.et_authcode03, R.id.et_authcode04};
		for (int i = 0; i < 4; i++) {
			type(a, ids[i], code.substring(i, i + 1));
		}
	}

	private void logIn(String phone, String password) {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_pwd, password);
		login.findViewById(R.id.tv_confirm).performClick();
		// The login screen finishing is the sign of a successful login; a refused login would
		// leave waitFor waiting.
		waitFor(login::isFinishing);
	}

	/**
	 * Clicks the home tab before the My tab, then returns the My fragment's view once it is
	 * attached to fm_my.
	 */
	private View myTab(HomeActivity home) {
		home.findViewById(R.id.rl_homepage).performClick();
		home.findViewById(R.id.rl_my).performClick();
		waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fm_my) != null);
		return home.getSupportFragmentManager().findFragmentById(R.id.fm_my).getView();
	}

	private MyMaterialActivity profile() {
		MyMaterialActivity material = open(MyMaterialActivity.class, null);
		// A non-empty nickname shows that the profile request has come back.
		waitFor(() -> text(material, R.id.tv_activity_material_nickname).length() > 0);
		return material;
	}

	@Test
	public void j17_register() {
		HomeActivity home = open(HomeActivity.class, null);
		// While logged out, the My tab's login button leads to registration.
		myTab(home).findViewById(R.id.bt_login).performClick();
		RegistActivity regist = open(RegistActivity.class, next(home, RegistActivity.class));
		type(regist, R.id.et_phone, "13912345678");
		Intent authIntent = next(regist, AuthCodeActivity.class);
		assertEquals(null, authIntent.getStringExtra("Intent_Authcode"));
		// The code reaches only the phone; the server refuses a wrong one when registering.
		String code = server.smsCode("13912345678");
		ActivityController<AuthCodeActivity> wrongAuth = Robolectric.buildActivity(AuthCodeActivity.class, authIntent).setup();
		// Changes only the first digit, always to a different one: a code starting with 9 gets 0,
		// any other code gets 9. For example, 4821 becomes 9821 and 9321 becomes 0321.
		typeCode(wrongAuth.get(), (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
		SelectGradeActivity wrong = open(SelectGradeActivity.class, next(wrongAuth.get(), SelectGradeActivity.class));
		// The wrong-code screen is destroyed, so only the second code screen below is alive.
		wrongAuth.destroy();
		wrong.findViewById(R.id.tv_grade_chuyi).performClick();
		// The wrong code is refused only when the grade screen sends the registration, and no uid
		// is stored.
		waitFor(() -> "短信验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", SpUtil.getStringValueFromSP("uid"));
		ActivityController<AuthCodeActivity> auth = Robolectric.buildActivity(AuthCodeActivity.class, authIntent).setup();
		typeCode(auth.get(), code);
		Intent grade = next(auth.get(), SelectGradeActivity.class);
		// Runs the main looper's pending tasks before checking that the registration screen was
		// finished.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(regist.isFinishing());
		auth.destroy();

		SelectGradeActivity select = open(SelectGradeActivity.class, grade);
		select.findViewById(R.id.tv_grade_chuyi).performClick();
		waitFor(select::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(SpUtil.getStringValueFromSP("uid").length() > 0);
		// The tapped grade is stored by its display name, and the uid in SpUtil and in User must
		// agree.
		assertEquals("初一", SpUtil.getStringValueFromSP("grade"));
		assertEquals(SpUtil.getStringValueFromSP("uid"), User.getInstance().getUid());
		assertEquals("1", User.getInstance().getSex());
		assertTrue(User.getInstance().getLogin());
	}

	@Test
	public void j17_keyboardComesBackAfterTheCodeScreen() {
		RegistActivity regist = open(RegistActivity.class, null);
		type(regist, R.id.et_phone, "13912345678");
		// Coming back from the code screen with RESULT_CANCELED must bring the soft keyboard back
		// on the registration screen.
		shadowOf(regist).receiveResult(next(regist, AuthCodeActivity.class), Activity.RESULT_CANCELED, null);
		assertTrue(shadowOf(regist.getSystemService(InputMethodManager.class)).isSoftInputVisible());
	}

	@Test
	public void j18_logIn() {
		RegistActivity regist = open(RegistActivity.class, null);
		type(regist, R.id.et_phone, "13800000001");
		// An already registered phone goes straight to the password-only login and closes the
		// registration screen.
		LoginDirectActivity direct = open(LoginDirectActivity.class, next(regist, LoginDirectActivity.class));
		assertTrue(regist.isFinishing());
		assertEquals("13800000001", text(direct, R.id.tv_phone));
		type(direct, R.id.et_pwd, "123");
		direct.findViewById(R.id.tv_confirm).performClick();
		// Checked right after the click without waitFor, so the three-character password is
		// refused locally, before any request.
		assertEquals("手机号或密码不能为空", ShadowToast.getTextOfLatestToast());
		type(direct, R.id.et_pwd, "123456");
		direct.findViewById(R.id.tv_confirm).performClick();
		waitFor(direct::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("初二", SpUtil.getStringValueFromSP("grade"));
		assertEquals("小明", User.getInstance().getName());
		assertEquals("1", User.getInstance().getSex());
		String uid = SpUtil.getStringValueFromSP("uid");
		assertEquals(uid, User.getInstance().getUid());

		RegistActivity again = open(RegistActivity.class, null);
		// bt_right switches from registration to the full login screen, closing registration.
		again.findViewById(R.id.bt_right).performClick();
		LoginActivity login = open(LoginActivity.class, next(again, LoginActivity.class));
		assertTrue(again.isFinishing());
		type(login, R.id.et_phone, "13800000001");
		type(login, R.id.et_pwd, "1234567");
		login.findViewById(R.id.tv_confirm).performClick();
		// A wrong password is refused by the server, so the toast is awaited.
		waitFor(() -> "密码错了哦！".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.et_pwd, "123456");
		login.findViewById(R.id.tv_confirm).performClick();
		waitFor(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j19_resetForgottenPassword() {
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.tv_forget_pwd).performClick();
		ForgetPwdActivity forget = open(ForgetPwdActivity.class, next(login, ForgetPwdActivity.class));
		type(forget, R.id.et_phone, "13800000002");
		Intent authIntent = next(forget, AuthCodeActivity.class);
		// The forgot-password screen finishes once it hands the phone to the code screen.
		assertTrue(forget.isFinishing());
		ActivityController<AuthCodeActivity> auth = Robolectric.buildActivity(AuthCodeActivity.class, authIntent).setup();
		typeCode(auth.get(), server.smsCode("13800000002"));
		SettingNewPwdActivity setting = open(SettingNewPwdActivity.class, next(auth.get(), SettingNewPwdActivity.class));
		shadowOf(Looper.getMainLooper()).idle();
		// After the new-password screen opens, the pending tasks also close the login screen.
		assertTrue(login.isFinishing());
		auth.destroy();
		assertEquals("为手机号13800000002设置新密码", text(setting, R.id.tv_phone));
		type(setting, R.id.et_pwd, "12345");
		setting.findViewById(R.id.tv_confirm).performClick();
		// Five characters fail the local six-character minimum, checked synchronously.
		assertEquals("密码最少6位", ShadowToast.getTextOfLatestToast());
		type(setting, R.id.et_pwd, "654321");
		setting.findViewById(R.id.tv_confirm).performClick();
		waitFor(setting::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", SpUtil.getStringValueFromSP("password"));	// only that a password is set, not the password
		// A fresh login with the new password must work, and it reloads the account's name into
		// SpUtil.
		logIn("13800000002", "654321");
		assertEquals("小红", SpUtil.getStringValueFromSP("name"));
	}

	@Test
	public void j20_setPasswordLoggedIn() {
		logIn("13800000001", "123456");
		MyMaterialActivity material = profile();
		material.findViewById(R.id.rl_activity_material_set_password).performClick();
		SetPasswordActivity set = open(SetPasswordActivity.class, next(material, SetPasswordActivity.class));
		type(set, R.id.et_pwd, "abcdef");
		type(set, R.id.et_pwd_check, "abcdeg");
		set.findViewById(R.id.tv_confirm).performClick();
		// The two entries differ only in the last character, and the mismatch is refused locally.
		assertEquals("两次输入密码不相同", ShadowToast.getTextOfLatestToast());
		type(set, R.id.et_pwd_check, "abcdef");
		set.findViewById(R.id.tv_confirm).performClick();
		waitFor(set::isFinishing);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// User keeps the new password itself, while SpUtil only marks that a password is set.
		assertEquals("abcdef", User.getInstance().getPassword());
		assertEquals("1", SpUtil.getStringValueFromSP("password"));
		logIn("13800000001", "abcdef");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j21_myDashboard() {
		HomeActivity home = open(HomeActivity.class, null);
		View my = myTab(home);
		// Logged out, the My tab shows the guest header and a bean count of 5.
		assertEquals(View.VISIBLE, my.findViewById(R.id.header_unlogined).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.header_logined).getVisibility());
		assertEquals("5", text(my, R.id.tv_right_xuedou));

		logIn("13800000002", "123456");
		View mine = myTab(home);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.header_logined).getVisibility());
		// The grade arrives asynchronously after the tab opens. The bean count must equal the
		// server's figure for the account, and the question count is 3.
		waitFor(() -> "高一".equals(text(mine, R.id.tv_grade)));
		assertEquals("小红", text(mine, R.id.tv_name));
		assertEquals("" + server.beans("13800000002"), text(mine, R.id.tv_right_xuedou));
		assertEquals("3", text(mine, R.id.tv_right_my_question));
		mine.findViewById(R.id.header_logined).performClick();
		// Tapping the logged-in header opens the profile.
		next(home, MyMaterialActivity.class);
	}

	@Test
	public void j22_editProfile() {
		logIn("13800000001", "123456");
		HomeActivity home = open(HomeActivity.class, null);
		myTab(home).findViewById(R.id.header_logined).performClick();
		MyMaterialActivity material = open(MyMaterialActivity.class, next(home, MyMaterialActivity.class));
		waitFor(() -> "小明".equals(text(material, R.id.tv_activity_material_nickname)));
		assertEquals("初二", text(material, R.id.tv_activity_material_grade));

		material.findViewById(R.id.rl_activity_material_nickname).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_dialog_modify_confirm).performClick();
		// Confirming an empty nickname is refused with a toast, and the same dialog is then used
		// for the retry.
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.et_dialog_modify_nickname)).setText("大明");
		dialog.findViewById(R.id.tv_dialog_modify_confirm).performClick();
		waitFor(() -> "大明".equals(text(material, R.id.tv_activity_material_nickname)));

		material.findViewById(R.id.rl_activity_material_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_woman_item).performClick();
		waitFor(() -> "女".equals(text(material, R.id.tv_activity_material_sex)));

		material.findViewById(R.id.rl_activity_material_grade).performClick();
		ListView grades = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_selecct_grade_lt);
		shadowOf(grades).populateItems();
		// The first row of the grade list shows up on screen and in SpUtil by name, while User
		// keeps the code "7".
		grades.performItemClick(grades.getChildAt(0), 0, 0);
		waitFor(() -> "小学".equals(text(material, R.id.tv_activity_material_grade)));
		assertEquals("小学", SpUtil.getStringValueFromSP("grade"));
		assertEquals("7", User.getInstance().getGrade());

		// The album lists the photos on shared storage; a cancelled camera leaves no crop and no empty entry.
		material.findViewById(R.id.rl_activity_material_portrait).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_modify_portrait_select_pic).performClick();
		// The album picker is aimed at shared external image storage.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(material).getNextStartedActivityForResult().intent.getData());
		material.findViewById(R.id.rl_activity_material_portrait).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_modify_portrait_takephoto).performClick();
		IntentForResult cancelled = shadowOf(material).getNextStartedActivityForResult();
		// Peeked before the result, so the assert below proves the cancelled camera started
		// nothing new. The Uri handed to the camera in EXTRA_OUTPUT must be the first one deleted.
		IntentForResult before = shadowOf(material).peekNextStartedActivityForResult();
		shadowOf(material).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
		assertEquals(before, shadowOf(material).peekNextStartedActivityForResult());
		assertEquals(cancelled.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				shadowOf(material.getContentResolver()).getDeletedUris().get(0));

		material.findViewById(R.id.rl_activity_material_portrait).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_modify_portrait_takephoto).performClick();
		IntentForResult camera = shadowOf(material).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// A successful camera result leads to the crop action. The crop returns a 300 x 300 bitmap
		// under "data", which the screen uploads.
		shadowOf(material).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(material).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(material).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		waitFor(() -> "更新头像成功".equals(ShadowToast.getTextOfLatestToast()));
		// An http URL in User shows the upload produced a remote address.
		assertTrue(User.getInstance().getHeaderUrl().startsWith("http"));

		// Both the My tab and a freshly opened profile must show the edited values, so the edits
		// were saved rather than only displayed.
		View my = myTab(home);
		waitFor(() -> "大明".equals(text(my, R.id.tv_name)));
		assertEquals("小学", text(my, R.id.tv_grade));
		MyMaterialActivity again = profile();
		assertEquals("女", text(again, R.id.tv_activity_material_sex));
		assertEquals("小学", text(again, R.id.tv_activity_material_grade));
		assertEquals("小学", SpUtil.getStringValueFromSP("grade"));
	}

	@Test
	public void j23_logOut() {
		logIn("13800000001", "123456");
		MyMaterialActivity material = profile();
		material.findViewById(R.id.tv_activity_material_quit_login).performClick();
		// Cancel in the confirm dialog keeps the user logged in and the screen open.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		assertFalse(material.isFinishing());
		material.findViewById(R.id.tv_activity_material_quit_login).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		waitFor(material::isFinishing);
		assertEquals("", SpUtil.getStringValueFromSP("uid"));
		assertEquals("", SpUtil.getStringValueFromSP("token"));
		// Reads back as the default 0; a "" stored here also yields 0 through SpUtil's
		// ClassCastException fallback.
		assertEquals(0L, SpUtil.getLongValueFromSP("my_question", 0L));
		assertFalse(User.getInstance().getLogin());
		assertEquals("", User.getInstance().getUid());
		HomeActivity home = open(HomeActivity.class, null);
		assertEquals(View.VISIBLE, myTab(home).findViewById(R.id.header_unlogined).getVisibility());
	}

	/** J18, J21, J22 without the server: login's progress dialog closes, and the dashboard and profile say so. */
	@Test
	public void accountScreensWithoutTheServer() {
		logIn("13800000001", "123456");
		// Logged in first, so the dashboard and profile below have an account to request for.
		// serverOutOfReach cuts the server off for the rest of the test.
		serverOutOfReach();
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.et_phone, "13800000001");
		type(login, R.id.et_pwd, "123456");
		login.findViewById(R.id.tv_confirm).performClick();
		// The latest dialog right after the click is login's progress dialog, which must be
		// dismissed when the request fails.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertEquals("网络繁忙,请稍后重试", ShadowToast.getTextOfLatestToast());

		// Cleared so that each wait sees only a toast raised by the next screen.
		ShadowToast.reset();
		myTab(open(HomeActivity.class, null));
		// Any toast at all is accepted for the My tab.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		ShadowToast.reset();
		open(MyMaterialActivity.class, null);
		waitFor(() -> "网络繁忙,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registrationChecksThePhone() {
		RegistActivity regist = open(RegistActivity.class, null);
		type(regist, R.id.et_phone, "12912345678");
		// With an invalid number the arrow stays hidden, and even after idling no code screen
		// starts.
		assertEquals(View.GONE, regist.findViewById(R.id.iv_arrow).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(regist).peekNextStartedActivity());

		type(regist, R.id.et_phone, "13912345678");
		shadowOf(regist).receiveResult(next(regist, AuthCodeActivity.class), Activity.RESULT_CANCELED, null);
		// Back from the code screen, editing the number shows the arrow instead of starting the
		// code screen again. Tapping the arrow sends the new number as Intent_Phone.
		type(regist, R.id.et_phone, "13912345679");
		assertEquals(View.VISIBLE, regist.findViewById(R.id.iv_arrow).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(regist).peekNextStartedActivity());
		regist.findViewById(R.id.iv_arrow).performClick();
		assertEquals("13912345679", next(regist, AuthCodeActivity.class).getStringExtra("Intent_Phone"));
	}

	@Test
	public void loginRefusesBadInput() {
		// An account with an empty password, for the no-password case below.
		server.addUserAccount("13700000003", "", "小刚", "15");
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.et_phone, "13800000001");
		type(login, R.id.et_pwd, "12345");
		login.findViewById(R.id.tv_confirm).performClick();
		// The length check is local and comes before the unknown-phone and no-password cases,
		// which the server answers.
		assertEquals("密码最少6位", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_phone, "13700000009");
		type(login, R.id.et_pwd, "123456");
		login.findViewById(R.id.tv_confirm).performClick();
		waitFor(() -> "用户帐号不存在".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.et_phone, "13700000003");
		login.findViewById(R.id.tv_confirm).performClick();
		waitFor(() -> "您还没有设置密码".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// None of the three refusals logs in or stores a uid.
		assertEquals("", SpUtil.getStringValueFromSP("uid"));
	}

	@Test
	public void avatarFromGallery() {
		logIn("13800000002", "123456");
		MyMaterialActivity material = profile();
		material.findViewById(R.id.rl_activity_material_portrait).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_modify_portrait_select_pic).performClick();
		IntentForResult pick = shadowOf(material).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(material).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		// A cancelled pick starts no crop.
		assertEquals(null, shadowOf(material).getNextStartedActivityForResult());

		material.findViewById(R.id.rl_activity_material_portrait).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_modify_portrait_select_pic).performClick();
		pick = shadowOf(material).getNextStartedActivityForResult();
		Uri photo = Uri.parse("content://media/internal/images/media/7");
		shadowOf(material).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		IntentForResult crop = shadowOf(material).getNextStartedActivityForResult();
		// The picked Uri is passed on unchanged as the crop input.
		assertEquals(photo, crop.intent.getData());
		shadowOf(material).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		waitFor(() -> User.getInstance().getHeaderUrl() != null);
		// The 300-pixel crop ends up as a 200-pixel-wide bitmap in the avatar view.
		assertEquals(200, ((BitmapDrawable) ((ImageView) material.findViewById(R.id.iv_avator)).getDrawable())
				.getBitmap().getWidth());
	}
}
