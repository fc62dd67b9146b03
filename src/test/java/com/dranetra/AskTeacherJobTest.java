/*
 * Follows a question through the ask-a-teacher flow under Robolectric. It covers asking with text
 * and photo, the detail screen while waiting, grabbed, answered and closed, and also rewards,
 * cancel, republish, adopt or reject, follow-ups and voice answers. login seeds an account on the
 * test server and writes uid and token as the login flow would, while post and teacher drive the
 * server side over HTTP. Screens are opened through open so closeScreens can tear them down after
 * each test. The detail screen is checked through pull, which reloads it with a real drag gesture,
 * and rows, which reads the laid-out reply rows.
 */
package com.dranetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranetra.activity.HomeActivity;
import com.dranetra.activity.MyQuestionActivity;
import com.dranetra.activity.QuestionAskTeacherCommitActivity;
import com.dranetra.activity.QuestionDetailActivity;
import com.dranetra.activity.RechargeActivity;
import com.dranetra.activity.RegistActivity;
import com.dranetra.activity.SelectGradeSubjectActivity;
import com.dranetra.camera.CameraActivity;
import com.dranetra.camera.RecognitionContext;
import com.dranetra.fragments.AskedTeacherFragment;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.DimenUtils;
import com.dranetra.utils.PlayerUtil;
import com.dranetra.utils.SpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import server.ReplacementServer;

/** J6, J8-J14: ask a teacher a question and follow it through the teacher's grab, answer and the student's replies. */
@Config(qualifiers = "h1600dp")	// a tall screen: the whole reply thread is laid out
public class AskTeacherJobTest extends JobTestBase {
	/**
	 * The seeded account's phone, also used to find its newest question on the server.
	 */
	private static final String PHONE = "13900000009";
	/**
	 * The Des3 form of the uid JSON, reused by post for requests made outside the app.
	 */
	private String token;
	/**
	 * Every controller created by open, destroyed in closeScreens. A test that destroys a screen
	 * itself removes it from this list first.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	/** A new account with 10 beans, logged in as LoginTask leaves it. */
	private void login() throws Exception {
		String uid = server.addUserAccount(PHONE, "123456", "小华", "14");
		token = Des3.encode("{\"uid\":\"" + uid + "\"}");
		SpUtil.setStringDataIntoSP("uid", uid);
		SpUtil.setStringDataIntoSP("token", token);
	}

	/** Closes the screens a test opened, so the waiting screen's polling threads stop. */
	@After
	public void closeScreens() {
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
	}

	/** A request in the app's own form (parameter = Des3 of the JSON), for what happens off-screen. */
	private void post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		// The JSON is Des3-encoded and then URL-encoded as the form field parameter.
		c.getOutputStream().write(("parameter=" + URLEncoder.encode(Des3.encode(json), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		// The reply must contain "code":"0", so a refused request fails the test right here.
		assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":\"0\""));
	}

	/** A question asked from another phone of the same account; returns its id. */
	private long asked(String text) throws Exception {
		post("/student/question", "{\"v\":\"1.0\",\"token\":\"" + token + "\",\"grade\":\"13\",\"subject\":\"2\",\"content\":\"" + text + "\"}");
		// lastQuestion returns the account's newest question, which is the one just posted.
		return server.lastQuestion(PHONE);
	}

	/** The teacher side over HTTP (answer with photo=sample or audio=tone). */
	private void teacher(String pathAndQuery) throws Exception {
		new URL(server.baseUrl() + "/teacher/" + pathAndQuery).openStream().readAllBytes();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		// Recorded so closeScreens ends it after the test.
		opened.add(c);
		return c.get();
	}

	private <T extends Activity> T next(Activity from, Class<T> type) {
		// Consumes the started intent, checks its target, then opens that screen with the intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	private QuestionDetailActivity detail(long qid) {
		QuestionDetailActivity d = open(QuestionDetailActivity.class, new Intent().putExtra(QuestionDetailActivity.Intent_Qid, qid));
		// A filled tv_time means the question has loaded.
		waitFor(() -> text(d, R.id.tv_time).length() > 0);
		return d;
	}

	/** Pulls the list down and lets go, as the user does to reload, and waits for the answer. */
	private void pull(QuestionDetailActivity d) {
		pull((PullToRefreshListView) d.findViewById(R.id.pullToRefresh));
	}

	private void pull(PullToRefreshListView list) {
		// The pointer goes down at y 100, moves through 140 and 180 to 500, and lifts at 500, with
		// events 50 ms apart. That is a 400-pixel pull, and the assert below requires it to start
		// a refresh.
		int[] ys = {100, 140, 180, 500, 500};
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, action, 50, ys[i], 0));
		}
		assertTrue(list.isRefreshing());
		waitFor(() -> !list.isRefreshing());
		layout();
	}

	private void layout() {
		// Advances the main looper's clock by 100 ms, so posted layout and delayed UI work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The reply rows the list shows. */
	private List<View> rows(QuestionDetailActivity d) {
		ListView list = ((PullToRefreshListView) d.findViewById(R.id.pullToRefresh)).getRefreshableView();
		List<View> rows = new ArrayList<>();
		// Only laid-out children are counted, which is why the class runs on a tall screen. Header
		// and footer views lack ll_content and are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.ll_content) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static boolean shown(View v, int id) {
		return v.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void j6_askNewQuestion() throws Exception {
		login();
		SpUtil.setBooleanDataIntoSP(AskedTeacherFragment.showAskedTeacherDia, false);
		HomeActivity home = open(HomeActivity.class, null);
		home.findViewById(R.id.rl_priteacher).performClick();
		waitFor(() -> home.findViewById(R.id.tv_quest) != null);
		home.findViewById(R.id.tv_quest).performClick();
		QuestionAskTeacherCommitActivity commit = next(home, QuestionAskTeacherCommitActivity.class);

		commit.findViewById(R.id.bt_right).performClick();	// neither text nor photo: the prompt
		// Confirming the prompt leaves the commit screen open.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		assertFalse(commit.isFinishing());

		((EditText) commit.findViewById(R.id.et_dest)).setText("  3x = 12，x等于多少？ ");
		// The counter counts trimmed text: of the 17 typed characters, two leading spaces and one
		// trailing space drop out, leaving 14 of 100.
		assertEquals("14/100", text(commit, R.id.tv_num));
		commit.findViewById(R.id.iv_photo).performClick();
		Intent camera = shadowOf(commit).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);	// the camera's crop file
		File crop = new File(RecognitionContext.getCropImagePath());
		crop.getParentFile().mkdirs();
		// A 60 x 40 JPEG is written where the camera leaves its crop.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", crop);
		// The value passed as the result code is requestCode_CameraActivity, with the crop path
		// under "photo".
		shadowOf(commit).receiveResult(camera, QuestionAskTeacherCommitActivity.requestCode_CameraActivity,
				new Intent().putExtra("photo", crop.getPath()));
		commit.findViewById(R.id.bt_right).performClick();
		// With both text and photo, the commit screen finishes and hands over to grade and subject
		// selection.
		assertTrue(commit.isFinishing());
		SelectGradeSubjectActivity select = next(commit, SelectGradeSubjectActivity.class);

		select.findViewById(R.id.tv_confirm).performClick();
		// Without a grade, confirm is refused.
		assertEquals("请选择年级", ShadowToast.getTextOfLatestToast());
		((GridView) select.findViewById(R.id.gv_gride)).getChildAt(1).performClick();	// 初一
		layout();
		((GridView) select.findViewById(R.id.gv_subject)).getChildAt(1).performClick();	// 数学
		// Tapping the subject after the grade submits the question, with no confirm click needed.
		waitFor(select::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		long qid = server.lastQuestion(PHONE);
		// The server has the question waiting, with status 2, and has stored its photo.
		assertEquals(2, server.status(qid));
		assertNotNull(server.photo(qid));

		QuestionDetailActivity detail = next(select, QuestionDetailActivity.class);
		waitFor(() -> text(detail, R.id.tv_questiondesc).length() > 0);
		// The description arrives trimmed, and the grade and subject names are joined.
		assertEquals("3x = 12，x等于多少？", text(detail, R.id.tv_questiondesc));
		assertEquals("初一数学", text(detail, R.id.tv_gradesub));
		assertTrue(shown(detail, R.id.iv_question));
		assertTrue(shown(detail, R.id.fl_waitseized));
	}

	@Test
	public void j8_followQuestion() throws Exception {
		login();
		long qid = asked("1+1=?");
		QuestionDetailActivity d = detail(qid);
		assertTrue(shown(d, R.id.fl_waitseized));
		// A waiting question offers cancel on bt_right.
		assertEquals("取消", text(d, R.id.bt_right));
		// Recreated (as after a configuration change), the screen keeps one set of state fragments.
		ActivityController<QuestionDetailActivity> again = Robolectric.buildActivity(QuestionDetailActivity.class,
				new Intent().putExtra(QuestionDetailActivity.Intent_Qid, qid)).setup();
		opened.add(again.recreate());
		waitFor(() -> text(again.get(), R.id.tv_time).length() > 0);
		assertTrue(shown(again.get(), R.id.fl_waitseized));
		// Three fragments after recreate show that restoring did not add a second set.
		assertEquals(3, again.get().getSupportFragmentManager().getFragments().size());
		assertEquals("1", text(d, R.id.tv_teacher_count));
		server.addTeacher("周老师", "13", "2", "一级教师", "");
		waitFor(() -> text(d, R.id.tv_teacher_count).equals("2"));	// polled every 5 s

		server.grab(qid, "王建国");
		// After a grab, the reload switches the screen from the waiting view to the solving view.
		pull(d);
		assertTrue(shown(d, R.id.fl_solving));
		assertFalse(shown(d, R.id.fl_waitseized));
		assertEquals("王建国老师已经抢到了你的题目,", text(d.findViewById(R.id.fl_solving), R.id.tv_name));

		server.answer(qid, "1+1=2", "", "");
		teacher("answer?q_id=" + qid + "&photo=sample");
		teacher("answer?q_id=" + qid + "&audio=tone");
		pull(d);
		// ll_container stays hidden while the question is being answered and appears once it is
		// closed.
		assertFalse(shown(d, R.id.ll_container));
		List<View> rows = rows(d);
		// The text, photo and audio answers give three rows in that order. The unheard audio row
		// shows a red dot.
		assertEquals(3, rows.size());
		assertEquals("1+1=2", text(rows.get(0), R.id.tv_answer_des));
		assertTrue(shown(rows.get(1), R.id.iv_answer_photo));
		assertTrue(shown(rows.get(2), R.id.rl_video));
		assertTrue(shown(rows.get(2), R.id.iv_hongdian));

		server.close(qid);
		pull(d);
		assertTrue(shown(d, R.id.ll_container));
		assertTrue(shown(d, R.id.fl_close));
		assertFalse(shown(d, R.id.fl_solving));
		assertTrue(shown(detail(qid), R.id.fl_close));	// and when opened closed
	}

	/** The wait is a duration: a half-hour time zone moves none of its minutes. */
	@Test
	public void j8_waitTimeInHalfHourZone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// This zone is five and a half hours from UTC, so a wait formatted as a clock time in it
		// would not start with 00:.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			login();
			QuestionDetailActivity d = detail(asked("9+9=?"));
			assertTrue(text(d, R.id.tv_waittime), text(d, R.id.tv_waittime).startsWith("00:"));
		} finally {
			// Restored in finally, so later tests keep the original default zone.
			TimeZone.setDefault(zone);
		}
	}

	/** Photo answers on a dense screen: at most 50 dp high; a recycled row keeps the photo of the answer it shows. */
	@Test
	@Config(qualifiers = "+xxhdpi")
	public void j8_photoAnswers() throws Exception {
		login();
		long qid = asked("10+10=?");
		server.grab(qid, "王建国");
		ReplacementServer slow = ReplacementServer.start(0);	// another host for the first photo, held below
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The first photo is a 40 x 30 PNG served by the second server; the second photo is the
		// 200 x 80 sample on the main server.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		teacher("answer?q_id=" + qid + "&photo=" + URLEncoder.encode(slow.storeFile(png.toByteArray()), "UTF-8"));
		teacher("answer?q_id=" + qid + "&photo=sample");	// 200 x 80 px
		QuestionDetailActivity d = detail(qid);
		waitFor(() -> {
			layout();
			return rows(d).size() == 2 && photo(rows(d).get(0)) != null && photo(rows(d).get(1)) != null;
		});
		// The 80-pixel-high sample is capped at 50 dp on this xxhdpi screen.
		assertEquals(DimenUtils.dip2px(50), rows(d).get(1).findViewById(R.id.iv_answer_photo).getLayoutParams().height);

		ListView list = ((PullToRefreshListView) d.findViewById(R.id.pullToRefresh)).getRefreshableView();
		ListAdapter replies = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		settle();	// the screen's own photo loads end
		View row;
		synchronized (slow) {	// the host answers under this lock: the first photo is still loading
			// getView for position 1 gets row 0's view as convertView. The recycled row must
			// therefore switch from the first photo, whose load the lock holds up, to the second.
			row = replies.getView(1, replies.getView(0, null, list), list);
			waitFor(() -> photo(row) != null);
		}
		settle();	// the first photo's load ends
		// A height of 80 is the sample's, not the 30 of the first photo, so the late first load
		// did not overwrite the recycled row.
		assertEquals(80, photo(row).getHeight());
		slow.stop();
	}

	/** About a second, for the photo loads under way to end. */
	private void settle() throws InterruptedException {
		// Each of the 50 steps sleeps 20 ms of real time, then runs 100 ms of looper time.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			layout();
		}
	}

	private static Bitmap photo(View row) {
		Drawable photo = ((ImageView) row.findViewById(R.id.iv_answer_photo)).getDrawable();
		return photo == null ? null : ((BitmapDrawable) photo).getBitmap();
	}

	@Test
	public void j9_changeReward() throws Exception {
		login();
		for (int i = 0; i < 3; i++) {	// three other questions with 3 beans each leave 1 of the 10
			post("/student/questionreward", "{\"token\":\"" + token + "\",\"q_id\":" + asked("题" + i) + ",\"credit\":\"3\"}");
		}
		long qid = asked("2+2=?");
		QuestionDetailActivity d = detail(qid);
		// No reward set yet, so the reward badge is hidden.
		assertFalse(shown(d, R.id.tv_xuedou));
		d.findViewById(R.id.iv_bean3).performClick();
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		// Three beans exceed the 1 left, so the change is refused and the recharge screen opens.
		assertEquals("账户余额不足,请充值", ShadowToast.getTextOfLatestToast());
		next(d, RechargeActivity.class);
		assertFalse(shown(d, R.id.tv_xuedou));

		d.findViewById(R.id.iv_bean1).performClick();
		waitFor(() -> shown(d, R.id.tv_xuedou));
		// A 1-bean reward takes the balance to 0; setting it back to 0 refunds the bean.
		assertEquals("1", text(d, R.id.tv_xuedou));
		assertEquals(0, server.beans(PHONE));
		d.findViewById(R.id.iv_bean0).performClick();
		waitFor(() -> !shown(d, R.id.tv_xuedou));
		assertEquals(1, server.beans(PHONE));
	}

	@Test
	public void j10_cancelWaitingQuestion() throws Exception {
		login();
		long qid = asked("3+3=?");
		// Opened from the question history, which drops the question once it is cancelled.
		MyQuestionActivity mine = open(MyQuestionActivity.class, null);
		PullToRefreshListView pull = (PullToRefreshListView) mine.findViewById(R.id.lv_activity_myquestion_myquestion);
		ListView rows = pull.getRefreshableView();
		// The list holds the header views, the footer views and the single question.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == rows.getHeaderViewsCount() + rows.getFooterViewsCount() + 1);
		pull(pull);	// reloaded once before the cancel
		int at = rows.getHeaderViewsCount();
		// Tapping the row starts the detail for a result, carrying the question id.
		rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, 0);
		ShadowActivity.IntentForResult opened = shadowOf(mine).getNextStartedActivityForResult();
		assertEquals(qid, opened.intent.getLongExtra(QuestionDetailActivity.Intent_Qid, 0));
		QuestionDetailActivity d = open(QuestionDetailActivity.class, opened.intent);
		waitFor(() -> text(d, R.id.tv_time).length() > 0);
		d.findViewById(R.id.bt_right).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_think).performClick();	// 再想想
		// "Think again" only closes the dialog; the question stays.
		assertFalse(dialog.isShowing());
		d.findViewById(R.id.bt_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		waitFor(d::isFinishing);
		assertEquals("问题取消成功", ShadowToast.getTextOfLatestToast());
		// After the cancel, the server has status 0.
		assertEquals(0, server.status(qid));
		// The detail's result is fed back to the history screen, which then shows its empty state.
		shadowOf(mine).receiveResult(opened.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		waitFor(() -> mine.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void j11_republishAfterTimeout() throws Exception {
		login();
		long qid = asked("4+4=?");
		server.grab(qid, "王建国");
		server.timeout(qid);
		QuestionDetailActivity d = detail(qid);
		// A grabbed question that timed out offers republish instead of the solving view.
		assertTrue(shown(d, R.id.ll_timeout));
		assertFalse(shown(d, R.id.rl_solving));
		d.findViewById(R.id.tv_again_fabu).performClick();
		waitFor(() -> shown(d, R.id.fl_waitseized));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Republish sets the status back to 2 and shows the waiting view, not the solving view.
		assertEquals(2, server.status(qid));
		assertFalse(shown(d, R.id.fl_solving));

		// Two screens show the question; the front one is left while a republish is pending: the other reloads.
		server.grab(qid, "王建国");
		server.timeout(qid);
		QuestionDetailActivity behind = detail(qid);
		QuestionDetailActivity front = detail(qid);
		synchronized (server) {	// the server answers under this lock: the answer comes after the screen is gone
			front.findViewById(R.id.tv_again_fabu).performClick();
			// The front screen is destroyed while the lock holds back the reply. It is removed
			// from opened so closeScreens does not destroy it twice.
			opened.remove(opened.size() - 1).pause().stop().destroy();
		}
		// The other screen still reloads into the waiting view.
		waitFor(() -> shown(behind, R.id.fl_waitseized));
	}

	@Test
	public void j12_adoptOrReject() throws Exception {
		login();
		long first = asked("5+5=?"), second = asked("6+6=?");
		// Both questions are grabbed and answered with text, so both offer adopt and reject.
		for (long qid : new long[]{first, second}) {
			server.grab(qid, "王建国");
			server.answer(qid, "答案见解析", "", "");
		}
		QuestionDetailActivity d = detail(first);
		assertTrue(shown(d, R.id.iv_right));
		d.findViewById(R.id.iv_right).performClick();	// the "more" menu: 采纳
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.ll_adopt).performClick();
		// Choosing adopt closes the popup. The adopted row is then marked, and the more menu and
		// bottom bar are hidden.
		assertFalse(pop.isShowing());
		waitFor(() -> "采纳成功".equals(ShadowToast.getTextOfLatestToast()));
		layout();
		assertTrue(shown(rows(d).get(0), R.id.iv_caina));
		assertFalse(shown(d, R.id.iv_right));
		assertFalse(shown(d, R.id.ll_bottom));

		QuestionDetailActivity r = detail(second);
		r.findViewById(R.id.tv_reject).performClick();	// the footer: 拒绝, then a reason
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_answer_not_detail).performClick();
		// Picking a reason in the dialog sends the reject. The row is then marked rejected and not
		// adopted.
		waitFor(() -> "拒绝成功".equals(ShadowToast.getTextOfLatestToast()));
		layout();
		assertTrue(shown(rows(r).get(0), R.id.iv_jujue));
		assertFalse(shown(rows(r).get(0), R.id.iv_caina));
		pull(r);	// the server keeps it
		assertTrue(shown(rows(r).get(0), R.id.iv_jujue));
		// The adopted mark also survives a reload from the server.
		pull(d);
		assertTrue(shown(rows(d).get(0), R.id.iv_caina));
	}

	@Test
	public void j13_followUpQuestion() throws Exception {
		login();
		long qid = asked("7+7=?");
		server.grab(qid, "王建国");
		server.answer(qid, "14", "", "");
		QuestionDetailActivity d = detail(qid);
		assertTrue(shown(d, R.id.ll_reply));
		EditText reply = (EditText) d.findViewById(R.id.et_reply);
		reply.setText("   ");
		// Whitespace-only text keeps send disabled.
		assertFalse(d.findViewById(R.id.tv_rply).isEnabled());
		reply.setText("为什么是14？");
		assertTrue(d.findViewById(R.id.tv_rply).isEnabled());
		d.findViewById(R.id.tv_rply).performClick();
		waitFor(() -> {
			layout();
			return rows(d).size() == 2;
		});
		assertEquals("追问成功", ShadowToast.getTextOfLatestToast());
		// On success the input is cleared, and the follow-up appears as the second row.
		assertEquals("", reply.getText().toString());
		assertEquals("为什么是14？", text(rows(d).get(1), R.id.tv_answer_des));

		server.answer(qid, "7加7等于14", "", "");
		pull(d);
		// A further teacher answer arrives as the third row after a reload.
		assertEquals(3, rows(d).size());
		assertEquals("7加7等于14", text(rows(d).get(2), R.id.tv_answer_des));
	}

	@Test
	public void j13_keyboardClosesWhenTheThreadRefreshes() throws Exception {
		login();
		long qid = asked("7+7=?");
		server.grab(qid, "王建国");
		server.answer(qid, "14", "", "");
		QuestionDetailActivity d = detail(qid);
		((EditText) d.findViewById(R.id.et_reply)).setText("为什么是14？");
		d.findViewById(R.id.tv_rply).performClick();	// sent with the keyboard closed: the send toggles it open
		InputMethodManager keyboard = d.getSystemService(InputMethodManager.class);
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		waitFor(() -> {
			layout();
			return rows(d).size() == 2;
		});
		assertFalse(shadowOf(keyboard).isSoftInputVisible());	// the refreshed thread closes it
	}

	@Test
	public void j14_playVoiceAnswer() throws Exception {
		login();
		long qid = asked("8+8=?");
		server.grab(qid, "李晓梅");
		teacher("answer?q_id=" + qid + "&audio=tone");
		// Every source reports 3000 ms, which the row shows as 3".
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));	// the device's player
		QuestionDetailActivity d = detail(qid);
		layout();
		View row = rows(d).get(0);
		assertTrue(shown(row, R.id.iv_hongdian));
		assertEquals("3\"", text(row, R.id.tv_answer_video));
		row.findViewById(R.id.ll_play).performClick();
		layout();
		// Tapping play clears the red dot at once, before the server is asked.
		assertFalse(shown(rows(d).get(0), R.id.iv_hongdian));
		waitFor(() -> PlayerUtil.getInstPlayerUtils().isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));	// the 3 s answer plays to its end
		assertFalse(PlayerUtil.getInstPlayerUtils().isPlaying());
		waitFor(() -> {	// the server marked it heard: a reload keeps the red dot off
			pull(d);
			return !shown(rows(d).get(0), R.id.iv_hongdian);
		});
	}

	@Test
	public void askRules() throws Exception {
		QuestionAskTeacherCommitActivity commit = open(QuestionAskTeacherCommitActivity.class, null);
		((EditText) commit.findViewById(R.id.et_dest)).setText("没有照片的问题");
		commit.findViewById(R.id.bt_right).performClick();	// logged out: register first, the text stays
		assertEquals(RegistActivity.class.getName(), shadowOf(commit).getNextStartedActivity().getComponent().getClassName());
		assertFalse(commit.isFinishing());

		login();
		commit.findViewById(R.id.bt_right).performClick();	// no photo taken: none is sent
		SelectGradeSubjectActivity select = next(commit, SelectGradeSubjectActivity.class);
		((GridView) select.findViewById(R.id.gv_gride)).getChildAt(2).performClick();	// 初二
		layout();
		((GridView) select.findViewById(R.id.gv_subject)).getChildAt(2).performClick();	// 英语
		waitFor(select::isFinishing);
		long qid = server.lastQuestion(PHONE);
		// No photo is stored, and the detail hides the question image.
		assertEquals(null, server.photo(qid));
		QuestionDetailActivity d = next(select, QuestionDetailActivity.class);
		waitFor(() -> text(d, R.id.tv_gradesub).equals("初二英语"));
		assertEquals("没有照片的问题", text(d, R.id.tv_questiondesc));
		assertFalse(shown(d, R.id.iv_question));
	}

	@Test
	public void detailRules() throws Exception {
		open(QuestionDetailActivity.class, new Intent());	// no question id
		// Without an id, the detail screen reports the failure in a toast.
		assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());

		login();
		long gone = asked("取消了的问题");
		post("/student/questiondelete", "{\"token\":\"" + token + "\",\"q_id\":" + gone + "}");
		// A question deleted on the server and then opened ends with the error toast once the load
		// fails.
		open(QuestionDetailActivity.class, new Intent().putExtra(QuestionDetailActivity.Intent_Qid, gone));
		waitFor(() -> "网络繁忙,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));

		long adopted = server.lastQuestion("13800000002");	// someone else's adopted answer, from the newest list
		QuestionDetailActivity d = open(QuestionDetailActivity.class,
				new Intent().putExtra(QuestionDetailActivity.Intent_Qid, adopted).putExtra("From_NewHotAdapter", true));
		// Opened from the newest list, someone else's question shows the ask-teacher footer
		// instead of the reply box. Tapping it opens the commit screen and finishes the detail.
		waitFor(() -> shown(d, R.id.ll_askteacher));
		assertFalse(shown(d, R.id.ll_reply));
		d.findViewById(R.id.tv_askteacher).performClick();
		assertEquals(QuestionAskTeacherCommitActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		assertTrue(d.isFinishing());
	}
}
