/*
 * Drives the answered-question lists, the question history, the study-bean ledger, the favourites
 * and the followed-teacher screens against the replacement server. A test logs in by writing a uid
 * and token into shared preferences. It then builds each screen either directly or from the intent
 * the previous screen started, and open checks the target class. Rows are read through the adapter
 * wrapped inside each pull-to-refresh view. Server answers arrive later, so every read of a loaded
 * list waits with waitFor first; offline cases use the connectivity shadow or serverOutOfReach.
 */
package com.dranetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranetra.activity.HomeActivity;
import com.dranetra.activity.LoginActivity;
import com.dranetra.activity.MyCollectionActivity;
import com.dranetra.activity.MyCollectionAnswerActivity;
import com.dranetra.activity.MyQuestionActivity;
import com.dranetra.activity.MyStudyBeanActivity;
import com.dranetra.activity.MyTeacherActivity;
import com.dranetra.activity.QuestionDetailActivity;
import com.dranetra.activity.RechargeActivity;
import com.dranetra.activity.RegistActivity;
import com.dranetra.activity.SearchResultsActivity;
import com.dranetra.activity.TeacherQuestionInformationActivity;
import com.dranetra.fragments.AskedTeacherFragment;
import com.dranetra.fragments.MyTeacherFragment;
import com.dranetra.fragments.NewHotFragment;
import com.dranetra.model.MyQuestionHistoryRecordModel;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.MyQuestionCacheUtil;
import com.dranetra.utils.PlayerUtil;
import com.dranetra.utils.SpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** J15, J16, J24-J26: the answered-question lists, my history, study beans, favourites, followed teachers. */
public class ListsJobTest extends JobTestBase {

	@Before
	public void voices() {
		// Every media source reports a 2000 ms duration, so voice intros can start and also
		// finish. The teacher-page check idles 3 s and expects playback to have ended.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
	}

	/** A new account, logged in as LoginTask leaves it. */
	private void login(String phone) throws Exception {
		String uid = server.addUserAccount(phone, "123456", "小华", "14");
		SpUtil.setStringDataIntoSP("uid", uid);
		// The token is the Des3 encoding of a JSON object holding the uid.
		// teacherListShowsTheServersRefusal builds the same form for a uid the server never
		// created.
		SpUtil.setStringDataIntoSP("token", Des3.encode("{\"uid\":\"" + uid + "\"}"));
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		if (intent != null) {
			// A null intent builds the screen without extras. A given intent must name the
			// expected class, so a wrong navigation fails here instead of building a screen from
			// the wrong intent.
			assertEquals(type.getName(), intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static ListView list(View root, int id) {
		// The pull-to-refresh view wraps the real ListView; adapters, clicks and counts all go
		// through that inner view.
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	private static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// When the list has header or footer views, its adapter is a HeaderViewListAdapter.
		// Unwrapping it makes counts and positions refer to data rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(ListView lv) {
		// Before the screen sets an adapter, rows returns null and the count reads 0, so waitFor
		// can poll a list that has not loaded yet.
		return rows(lv) == null ? 0 : rows(lv).getCount();
	}

	private static View row(ListView lv, int position) {
		// Builds a fresh row view with no recycled view, so reading its texts does not depend on
		// the list having been laid out.
		return rows(lv).getView(position, null, lv);
	}

	private static void tapRow(ListView lv, int position) {
		// performItemClick takes the list position, which counts header views, while the id
		// argument is the data position. For example, with one header, data row 0 is clicked at
		// position 1.
		lv.performItemClick(row(lv, position), position + lv.getHeaderViewsCount(), position);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int icon(View teacherRow) {
		// Returns the resource id the play button's background was created from, so the play and
		// pause drawables can be told apart.
		return shadowOf(teacherRow.findViewById(R.id.iv_item_my_teaccher_play).getBackground()).getCreatedFromResId();
	}

	/** Taps the row of the filter popup's list whose text view reads label. */
	private static void pick(ListView lv, int textId, String label) {
		for (int i = 0; i < rows(lv).getCount(); i++) {
			View row = row(lv, i);
			if (text(row, textId).equals(label)) {
				// The click goes to the row's rl_item child and not through the list's item click.
				row.findViewById(R.id.rl_item).performClick();
				return;
			}
		}
		// An unmatched label fails with the label itself as the message.
		throw new AssertionError(label);
	}

	private static NewHotFragment tab(HomeActivity home, String path) {
		AskedTeacherFragment asked = (AskedTeacherFragment) home.getSupportFragmentManager().findFragmentById(R.id.fm_priteacher);
		for (Fragment f : asked.getChildFragmentManager().getFragments()) {
			// The ask tab holds one child fragment per list, and each is told apart by the end of
			// its url argument, such as "newquestion" or "hotquestion".
			if (f.getArguments().getString("url").endsWith(path)) {
				return (NewHotFragment) f;
			}
		}
		throw new AssertionError(path);
	}

	private static HomeActivity askTab() {
		// Stored before the home screen is built, so the ask tab reads false when it is created.
		SpUtil.setBooleanDataIntoSP(AskedTeacherFragment.showAskedTeacherDia, false);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rl_priteacher).performClick();
		// Idling runs the work posted by the tab click, so the child fragments exist before tab()
		// looks them up.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	@Test
	public void j15_newestHottest() throws Exception {
		String phone = "13900000031";
		login(phone);
		HomeActivity home = askTab();
		NewHotFragment newest = tab(home, "newquestion");
		// Looked up anew on every call, so each check reads the view the fragment holds at that
		// moment.
		Supplier<ListView> lvNew = () -> list(newest.getView(), R.id.pullToRefresh);
		ListView lvHot = list(tab(home, "hotquestion").getView(), R.id.pullToRefresh);
		// Both tabs load on their own, so the wait covers both lists reaching the five questions
		// the server starts with.
		waitFor(() -> count(lvNew.get()) == 5 && count(lvHot) == 5);
		assertEquals("“春眠不觉晓”的下一句是什么？", text(row(lvNew.get(), 0), R.id.tv_questdest));
		assertEquals("小学 语文", text(row(lvNew.get(), 0), R.id.tv_gradesubject));

		home.findViewById(R.id.rl_grdesubject).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pick((ListView) pop.getContentView().findViewById(R.id.lv_grade), R.id.tv_grade, "初二");
		pick((ListView) pop.getContentView().findViewById(R.id.lv_subject), R.id.tv_subject, "数学");
		// Asserted only after both picks: the popup closes, and the title shows grade and subject
		// joined.
		assertTrue(!pop.isShowing());
		assertEquals("初二数学", text(home.findViewById(R.id.fm_priteacher), R.id.tv_title));
		waitFor(() -> count(lvNew.get()) == 1);
		assertEquals("解方程：2x + 3 = 11，求x的值。", text(row(lvNew.get(), 0), R.id.tv_questdest));

		// Added after the filter is set, so only the pull-down can bring it. The newest list goes
		// from 1 row to 2, with the new question in row 0.
		long qid = server.addAnsweredQuestion(phone, "14", "2", "化简：3(x + 2) - 2x", "王建国", "x + 6", "", "", false);
		PullToRefreshListView pull = (PullToRefreshListView) newest.getView().findViewById(R.id.pullToRefresh);
		// Calling the fragment's listener starts the reload without a drag gesture.
		newest.onPullDownToRefresh(pull);
		waitFor(() -> count(lvNew.get()) == 2);
		row(lvNew.get(), 0).findViewById(R.id.ll_item).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the question id as a long extra, and row 0's id must equal the
		// one the server returned.
		assertEquals(qid, detail.getLongExtra("intent_Qid", 0));

		// Offline: the lists come from the cache of the last refresh; a pull says there is no network.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the rebuilt home screen fills both lists from the last
		// successful refresh. That gives 2 newest rows (after the filter and the added question)
		// and 5 hottest.
		shadowOf(cm).setActiveNetworkInfo(null);
		HomeActivity offline = askTab();
		NewHotFragment cachedNew = tab(offline, "newquestion");
		assertEquals(2, count(list(cachedNew.getView(), R.id.pullToRefresh)));
		assertEquals(5, count(list(tab(offline, "hotquestion").getView(), R.id.pullToRefresh)));
		// Only the count is compared, so exactly one toast from the offline pull passes, whatever
		// its text.
		int toasts = ShadowToast.shownToastCount();
		cachedNew.onPullDownToRefresh((PullToRefreshListView) cachedNew.getView().findViewById(R.id.pullToRefresh));
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	/** A pull-up that fails does not skip a page: the next one brings the second page. */
	@Test
	public void j15_pullUpAfterFailure() throws Exception {
		String phone = "13900000037";
		login(phone);
		for (int i = 1; i <= 26; i++) {	// with the 5 of the start, 31: a page of 30 and one more
			server.addAnsweredQuestion(phone, "14", "2", "第" + i + "题", "王建国", "答案" + i, "", "", false);
		}
		NewHotFragment newest = tab(askTab(), "newquestion");
		Supplier<ListView> lv = () -> list(newest.getView(), R.id.pullToRefresh);
		waitFor(() -> count(lv.get()) == 30);
		// The page-2 request goes to a dead port and fails; the busy toast marks the failure.
		serverOutOfReach();
		newest.onPullUpToRefresh((PullToRefreshListView) newest.getView().findViewById(R.id.pullToRefresh));
		waitFor(() -> "网络繁忙,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// The address is restored, so the next pull-up must ask again for the page that failed. 31
		// rows prove page 2 was fetched and not passed over.
		System.setProperty("dranetra.server", server.baseUrl());
		newest.onPullUpToRefresh((PullToRefreshListView) newest.getView().findViewById(R.id.pullToRefresh));
		waitFor(() -> count(lv.get()) == 31);
	}

	@Test
	public void j16_myQuestionHistory() throws Exception {
		String phone = "13900000032";
		login(phone);
		long last = 0;
		// Twelve own questions make one full page of 10 plus a short page of 2; last keeps the id
		// of the twelfth, which is listed first.
		for (int i = 1; i <= 12; i++) {
			last = server.addAnsweredQuestion(phone, "14", "2", "第" + i + "题", "王建国", "答案" + i, "", "", false);
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rl_my).performClick();
		// Idling lets the "my" tab build its views before its question entry is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.rl_my_qustion).performClick();
		MyQuestionActivity mine = open(MyQuestionActivity.class, shadowOf(home).getNextStartedActivity());
		PullToRefreshListView pull = (PullToRefreshListView) mine.findViewById(R.id.lv_activity_myquestion_myquestion);
		waitFor(() -> count(pull.getRefreshableView()) == 10);
		// A full page of 10 offers pull-up, which brings the rest.
		assertEquals(Mode.BOTH, pull.getMode());
		mine.onPullUpToRefresh(pull);
		waitFor(() -> count(pull.getRefreshableView()) == 12);
		// The short second page of 2 turns pull-up off and leaves only pull-down.
		assertEquals(Mode.PULL_FROM_START, pull.getMode());
		// Row 0 is the last question added, so the history lists the newest first.
		assertEquals("第12题", text(row(pull.getRefreshableView(), 0), R.id.tv_it_myquestion_question_content));
		tapRow(pull.getRefreshableView(), 0);
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(last, detail.getLongExtra("intent_Qid", 0));

		// Logged out: the photo searches kept on this phone; one opens its search results.
		SpUtil.setStringDataIntoSP("uid", "");
		SpUtil.setStringDataIntoSP("token", "");
		MyQuestionHistoryRecordModel search = new MyQuestionHistoryRecordModel();
		search.setQuestionId("4321");
		search.setQuestionPic("/sdcard/crop.jpg");
		search.setTime("" + System.currentTimeMillis());
		search.setSelf_status(1);
		// The base class clears this cache before each test, so this record is the only one and
		// the list counts 1.
		MyQuestionCacheUtil.getInstance().addMyQuestionHistoryRecordModel(search);
		MyQuestionActivity local = open(MyQuestionActivity.class, null);
		ListView lv = list(local.findViewById(android.R.id.content), R.id.lv_activity_myquestion_myquestion);
		assertEquals(1, count(lv));
		tapRow(lv, 0);
		Intent results = shadowOf(local).getNextStartedActivity();
		assertEquals(SearchResultsActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("4321", results.getStringExtra("intent_Qid"));
		// A kept search sends its id as a string extra, unlike the server history's long extra,
		// and sets Intent_IsCollection to true.
		assertTrue(results.getBooleanExtra("Intent_IsCollection", false));
	}

	@Test
	public void j24_studyBeans() throws Exception {
		String phone = "13900000033";
		login(phone);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rl_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.rl_my_xuedou).performClick();
		MyStudyBeanActivity beans = open(MyStudyBeanActivity.class, shadowOf(home).getNextStartedActivity());
		ListView ledger = list(beans.findViewById(android.R.id.content), R.id.lv_ll_my_study_bean_business_record_list);
		// A new account's ledger holds one entry, the sign-up grant, so the balance reads 10 beans
		// and the row shows +10.
		waitFor(() -> count(ledger) == 1);
		assertEquals("10学豆", text(beans.findViewById(android.R.id.content), R.id.tv_my_study_bean_count));
		assertEquals("注册赠送学豆", text(row(ledger, 0), R.id.tv_item_study_bean_content));
		assertEquals("+10", text(row(ledger, 0), R.id.tv_item_study_bean_integral));

		beans.findViewById(R.id.bt_my_study_bean_recharge).performClick();
		RechargeActivity recharge = open(RechargeActivity.class, shadowOf(beans).getNextStartedActivity());
		ListView packs = (ListView) recharge.findViewById(R.id.lv_recharge);
		// The packs are counted right after setup without any wait, so this list does not come
		// from a server answer.
		assertEquals(7, packs.getAdapter().getCount());
		assertEquals("20学豆（20元）", text(row(packs, 1), R.id.tv_item_recharge_study_bean_content));
		tapRow(packs, 1);
		// Tapping pack 1 creates an order. The state text ends with "not yet paid", so the balance
		// on the server stays at 10.
		waitFor(() -> text(recharge.findViewById(android.R.id.content), R.id.tv_recharge_state).endsWith("已生成，尚未支付"));
		assertEquals("订单已生成，尚未支付", ShadowToast.getTextOfLatestToast());
		assertEquals(10, server.beans(phone));
	}

	@Test
	public void j25_favourites() throws Exception {
		String phone = "13900000034";
		login(phone);
		long q1 = server.addAnsweredQuestion(phone, "14", "2", "解方程 5x = 35", "王建国", "x = 7", "", "", true);
		long q2 = server.addAnsweredQuestion(phone, "16", "3", "Translate: 你好", "李晓梅", "Hello", "", "", true);
		server.favorite(phone, q1);
		// Both questions become favourites; row 1 later holds q1, the first one added.
		server.favorite(phone, q2);
		MyCollectionActivity favourites = open(MyCollectionActivity.class, null);
		ListView lv = list(favourites.findViewById(android.R.id.content), R.id.lv_my_collection);
		waitFor(() -> count(lv) == 2);

		// Lifting the finger on the second favourite's page opens its answer.
		WebView page = (WebView) row(lv, 1).findViewById(R.id.item_my_collection_webv);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("解方程 5x = 35"));
		// An ACTION_UP at (10, 10) on the row's WebView opens the answer screen, with the question
		// id as the string extra "question_id".
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		Intent intent = shadowOf(favourites).getNextStartedActivity();
		assertEquals("" + q1, intent.getStringExtra("question_id"));
		// A click on the row itself opens the same answer.
		tapRow(lv, 1);
		assertEquals("" + q1, shadowOf(favourites).getNextStartedActivity().getStringExtra("question_id"));
		// The answer screen is built from the intent the touch started. Its WebView loads later,
		// hence the wait before the answer text is read.
		MyCollectionAnswerActivity answer = open(MyCollectionAnswerActivity.class, intent);
		WebView answerPage = (WebView) answer.findViewById(R.id.lv_activity_myquestion_myquestion);
		waitFor(() -> shadowOf(answerPage).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(answerPage).getLastLoadDataWithBaseURL().data.contains("x = 7"));
	}

	@Test
	public void j26_followedTeachers() throws Exception {
		String phone = "13900000035";
		login(phone);
		long first = server.addTeacher("孙老师", "14", "2", "高级教师", "初中数学二十年");
		server.follow(phone, first);
		for (int i = 1; i <= 10; i++) {
			// The first teacher is followed before ten others. With pages of 10 it ends up at
			// position 10, on the second page, behind the later follows.
			server.follow(phone, server.addTeacher("老师" + i, "16", "3", "一级教师", ""));
		}
		ActivityController<MyTeacherActivity> controller = Robolectric.buildActivity(MyTeacherActivity.class).setup();
		MyTeacherActivity teachers = controller.get();
		PullToRefreshListView pull = (PullToRefreshListView) teachers.findViewById(R.id.lv_activity_my_teacher);
		waitFor(() -> count(pull.getRefreshableView()) == 10);
		for (int i = 0; i < 25; i++) {	// the screen asks for page 1 on create and again on resume: both answers come first
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Mode.BOTH, pull.getMode());
		teachers.onPullUpToRefresh(pull);
		waitFor(() -> count(pull.getRefreshableView()) == 11);
		View sun = row(pull.getRefreshableView(), 10);
		assertEquals("孙老师", text(sun, R.id.tv_item_my_teaccher_name));
		assertEquals("数学初二", text(sun, R.id.tv_item_my_teaccher_grade_subject));
		// The expected stars follow the teacher id's parity: an odd id such as 7 gives 4 + 1 = 5
		// and shows star5, while an even id such as 8 gives 4 and hides it.
		int stars = 4 + (int) (first % 2);
		assertEquals(stars == 5 ? View.VISIBLE : View.GONE, sun.findViewById(R.id.iv_item_my_teaccher_star5).getVisibility());
		sun.findViewById(R.id.iv_item_my_teaccher_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The play click uses the player instance that PlayerUtil.getInstPlayerUtils returns;
		// every later check reads that instance.
		assertTrue(PlayerUtil.getInstPlayerUtils().isPlaying());
		// Playing another teacher stops 孙老师's row; that playing row, recycled for a third teacher, shows stopped.
		ListView lv = pull.getRefreshableView();
		View other = row(lv, 0);
		other.findViewById(R.id.iv_item_my_teaccher_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.play, icon(other));
		assertEquals(R.drawable.pause, icon(sun));
		// getView(1, other, lv) rebinds row 0's playing view to the teacher in row 1. That view
		// must show the stopped icon, so the play state follows the data and not the recycled
		// view.
		assertEquals(R.drawable.pause, icon(rows(lv).getView(1, other, lv)));
		// A recycled row bound to a teacher without a description shows none.
		assertEquals("", text(rows(lv).getView(0, sun, lv), R.id.tv_item_my_teaccher_glory));
		// Pausing the activity must also stop the shared player.
		controller.pause();
		assertTrue(!PlayerUtil.getInstPlayerUtils().isPlaying());

		// The teacher's page: found in the followed list (here on its second page), with the voice intro.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherQuestionInformationActivity.class);
		// The teacher id is passed as a string extra "t_id".
		TeacherQuestionInformationActivity info = open(TeacherQuestionInformationActivity.class, intent.putExtra("t_id", "" + first));
		View root = info.findViewById(android.R.id.content);
		waitFor(() -> text(root, R.id.tv_item_my_teaccher_name).equals("孙老师"));
		assertEquals("老师资料", text(root, R.id.tv_title));
		assertEquals("数学初二", text(root, R.id.tv_item_my_teaccher_grade_subject));
		assertEquals("高级教师", text(root, R.id.tv_item_my_teaccher_information));
		assertEquals(View.VISIBLE, root.findViewById(R.id.iv_item_my_teaccher_star4).getVisibility());
		assertEquals(stars == 5 ? View.VISIBLE : View.GONE, root.findViewById(R.id.iv_item_my_teaccher_star5).getVisibility());
		root.findViewById(R.id.iv_item_my_teaccher_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PlayerUtil.getInstPlayerUtils().isPlaying());
		// With the 2000 ms duration from voices, idling 3 s runs past the end of the intro, so
		// playback has stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(!PlayerUtil.getInstPlayerUtils().isPlaying());

		// MyTeacherFragment: its tabs move the pager to "my follows".
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MyTeacherFragment fragment = new MyTeacherFragment();
		// commitNow adds the fragment at once, so its view can be used right away.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		fragment.getView().findViewById(R.id.tv_has_follow).performClick();
		// The follows tab moves the pager to index 1.
		assertEquals(1, ((ViewPager) fragment.getView().findViewById(R.id.vPager)).getCurrentItem());
	}

	/** J16, J24-J26 without the server: the first load and a pull both end with the busy toast. */
	@Test
	public void listPullsEndWithoutTheServer() throws Exception {
		login("13900000037");
		serverOutOfReach();
		// Each screen is checked for the toast on its first load and again after a pull-down, all
		// with the same login and the dead port.
		pullFails(MyQuestionActivity.class, R.id.lv_activity_myquestion_myquestion);
		pullFails(MyStudyBeanActivity.class, R.id.lv_ll_my_study_bean_business_record_list);
		pullFails(MyCollectionActivity.class, R.id.lv_my_collection);
		pullFails(MyTeacherActivity.class, R.id.lv_activity_my_teacher);
	}

	/** J26 with a login the server no longer knows: its refusal is shown, not an empty list. */
	@Test
	public void teacherListShowsTheServersRefusal() throws Exception {
		SpUtil.setStringDataIntoSP("uid", "99");
		// uid 99 was never created on the server, so the server refuses it. The wait checks that
		// the refusal text is shown as the toast.
		SpUtil.setStringDataIntoSP("token", Des3.encode("{\"uid\":\"99\"}"));
		MyTeacherActivity teachers = open(MyTeacherActivity.class, null);
		waitFor(() -> "您还没有登录".equals(ShadowToast.getTextOfLatestToast()));
		// The no-data layout stays hidden, so the refusal is not shown as an empty list.
		assertEquals(View.GONE, teachers.findViewById(R.id.ll_no_data).getVisibility());
	}

	/**
	 * The type bound makes the screen its own pull listener, so onPullDownToRefresh can be called
	 * on it directly.
	 */
	private <T extends Activity & OnRefreshListener2<ListView>> void pullFails(Class<T> type, int list) {
		// Clearing the toasts before each stage keeps an earlier identical toast from meeting the
		// wait at once.
		ShadowToast.reset();
		T screen = open(type, null);
		waitFor(() -> "网络繁忙,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(list);
		// Putting the list into the refreshing state first lets the wait check that the failed
		// pull takes it back out, not only that a toast appeared.
		pull.setRefreshing(false);
		screen.onPullDownToRefresh(pull);
		waitFor(() -> !pull.isRefreshing() && ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络繁忙,请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	/** Logged out: beans and teachers ask for a login; no favourites shows the empty page. */
	@Test
	public void loginGatesAndEmptyLists() throws Exception {
		MyStudyBeanActivity beans = open(MyStudyBeanActivity.class, null);
		// Nothing is logged in at this point, so the beans screen shows its login panel.
		assertEquals(View.VISIBLE, beans.findViewById(R.id.ll_no_login).getVisibility());
		beans.findViewById(R.id.bt_login).performClick();
		assertEquals(RegistActivity.class.getName(), shadowOf(beans).getNextStartedActivity().getComponent().getClassName());
		// The beans screen's login button opens registration and closes the screen, while the
		// teachers screen's button opens the login screen.
		assertTrue(beans.isFinishing());

		MyTeacherActivity teachers = open(MyTeacherActivity.class, null);
		assertEquals("登录后才能关注老师哦！", text(teachers.findViewById(android.R.id.content), R.id.tv_activity_myquestion_no_login));
		teachers.findViewById(R.id.bt_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(teachers).getNextStartedActivity().getComponent().getClassName());

		login("13900000036");
		MyCollectionActivity favourites = open(MyCollectionActivity.class, null);
		// The new account has no favourites, so once the answer arrives the empty page is shown
		// and the list is hidden.
		waitFor(() -> favourites.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, favourites.findViewById(R.id.lv_my_collection).getVisibility());
	}
}
