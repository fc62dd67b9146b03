/*
 * Robolectric job tests that drive the app's screens the way a user would, checking messages, the
 * Discovery tab, feedback, settings and push messages against the test server from JobTestBase.
 * Each test builds an activity, clicks views, then takes the Intent that the click queued with
 * getNextStartedActivity and builds the next screen from it. Calls that wait on network replies go
 * through waitFor, which polls a condition. The helpers at the bottom take care of login, push
 * delivery, list rows, fragment lookup and reading a view's text or drawable.
 */
package com.dranetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranetra.activity.AboutActivity;
import com.dranetra.activity.ActivityMsgSetting;
import com.dranetra.activity.ActivityWebView;
import com.dranetra.activity.FeedBackActivity;
import com.dranetra.activity.HomeActivity;
import com.dranetra.activity.LoginActivity;
import com.dranetra.activity.MessageActivity;
import com.dranetra.activity.MessageListActivity;
import com.dranetra.activity.MyStudyBeanActivity;
import com.dranetra.activity.QuestionDetailActivity;
import com.dranetra.activity.SetActivity;
import com.dranetra.model.BannerModel;
import com.dranetra.model.MessageModel;
import com.dranetra.utils.ActionUtil;
import com.dranetra.utils.SpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.message.PushAgent;

/** J27–J31: messages, Discovery, feedback, settings and push messages. */
public class DiscoveryJobTest extends JobTestBase {

	/**
	 * Shared by login() and by every lookup of the last question, so the account that logs in is
	 * the one whose question id is expected.
	 */
	private static final String PHONE = "13800000001";

	@Test
	public void j27_messages() {
		// Logging in first means the message screen and the question id below belong to the PHONE
		// account.
		login();
		long qid = server.lastQuestion(PHONE);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		tabView(home, R.id.fm_homepage, R.id.bt_right).performClick();
		// The right-hand button on the home tab only queues an Intent, so MessageActivity is built
		// from that Intent instead of being started directly.
		Intent next = shadowOf(home).getNextStartedActivity();
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, next).setup().get();
		TextView sysCount = (TextView) messages.findViewById(R.id.tv_no1);
		// The count appears only after the server replies, so read it only once it is visible.
		waitFor(() -> sysCount.getVisibility() == View.VISIBLE);
		assertEquals("1", sysCount.getText().toString());
		assertEquals("4", text(messages, R.id.tv_no2));
		assertEquals("陈志远老师已经解答了你的问题，快去看看吧", text(messages, R.id.tv_messgage_tip_helper));
		String sysText = text(messages, R.id.tv_messgage_tip);
		String sysDate = text(messages, R.id.tv_date);
		assertTrue(sysText.startsWith("欢迎来到口袋老师"));

		messages.findViewById(R.id.rl_system_message).performClick();
		// Opening the system row hides its count at once, before the list screen is even built.
		assertEquals(View.INVISIBLE, sysCount.getVisibility());
		// The system list must carry type "x1" and show exactly one row, whose click opens the
		// guide page.
		ListView list = openList(shadowOf(messages).getNextStartedActivity(), "x1", 1);
		clickRow(list, 0);
		Intent web = shadowOf(messages).getNextStartedActivity();
		assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/h5/raiders", web.getStringExtra("url"));

		messages.findViewById(R.id.rl_helper).performClick();
		// The helper list is of type "x2" with four rows, and its first row links to the question
		// asked by PHONE.
		list = openList(shadowOf(messages).getNextStartedActivity(), "x2", 4);
		clickRow(list, 0);
		Intent detail = shadowOf(messages).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(qid, detail.getLongExtra(QuestionDetailActivity.Intent_Qid, 0));

		// All read now: the counts are 0, and the rows show the cached text and date, each under its own key.
		MessageActivity again = Robolectric.buildActivity(MessageActivity.class, next).setup().get();
		// Waits until the latest dialog has closed, so the rows are read after the reload finishes
		// rather than from the layout's defaults.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.tv_no1).getVisibility());
		assertEquals(sysText, text(again, R.id.tv_messgage_tip));
		assertEquals(sysDate, text(again, R.id.tv_date));
		// The date comes back from the SYS_DATE key in shared preferences, which proves the row
		// was filled from the cache.
		assertEquals(sysDate, SpUtil.getStringValueFromSP(MessageActivity.SYS_DATE));
		assertEquals("陈志远老师已经解答了你的问题，快去看看吧", text(again, R.id.tv_messgage_tip_helper));
	}

	@Test
	public void j28_discovery() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rl_message).performClick();
		// Switching tabs is done on the main looper, so idling it makes the Discovery fragment
		// present before tabView looks it up.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager banners = (ViewPager) tabView(home, R.id.fm_message, R.id.viewpager);
		// Both the adapter and two laid-out pages are needed before the banners can be clicked by
		// child index.
		waitFor(() -> banners.getAdapter() != null && banners.getChildCount() == 2);
		assertEquals(2, banners.getAdapter().getCount());
		// The layout holds one child per banner, so it has two children, like the adapter count.
		assertEquals(2, ((LinearLayout) tabView(home, R.id.fm_message, R.id.ll)).getChildCount());

		banners.getChildAt(0).performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("拍题攻略", web.getStringExtra("PAGE_TITLE"));
		// Moving to page 1 without animation makes the second banner current right away, so its
		// click runs in the same pass.
		banners.setCurrentItem(1, false);
		banners.getChildAt(1).performClick();
		assertEquals(MyStudyBeanActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		tabView(home, R.id.fm_message, R.id.rl_pai_ti_gong_lue).performClick();
		ActivityWebView guide = Robolectric.buildActivity(ActivityWebView.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		assertEquals("拍题攻略", text(guide, R.id.tv_title));
		assertEquals(server.baseUrl() + "/h5/raiders",
				shadowOf((WebView) guide.findViewById(R.id.wv_webview)).getLastLoadedUrl());

		tabView(home, R.id.fm_message, R.id.rl_on_line_service).performClick();
		assertEquals(FeedBackActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j29_feedback() {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		View send = feedback.findViewById(R.id.right_layout);
		// Clicking with empty content must raise a dialog and must not submit.
		send.performClick();
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请填写反馈内容哦！", ((TextView) refused.findViewById(R.id.tv1)).getText().toString());
		refused.findViewById(R.id.bt_ok).performClick();
		// The dialog's OK button closes it, and the screen stays open for editing.
		assertFalse(refused.isShowing());

		((EditText) feedback.findViewById(R.id.et_content)).setText("拍照后识别有点慢");
		send.performClick();
		refused = ShadowAlertDialog.getLatestAlertDialog();
		// Once there is content, the next check is for contact details, so a second dialog comes
		// up.
		assertEquals("请填写联系方式哦！", ((TextView) refused.findViewById(R.id.tv1)).getText().toString());
		refused.findViewById(R.id.bt_ok).performClick();

		((EditText) feedback.findViewById(R.id.et_qq)).setText("12345678");
		send.performClick();
		// With both fields filled the submission goes to the server, and the screen finishes only
		// after success.
		waitFor(feedback::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j30_settings() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rl_my).performClick();
		// Idle the main looper so the My tab fragment exists before its right-hand icon is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		tabView(home, R.id.fm_my, R.id.iv_right).performClick();
		SetActivity set = Robolectric.buildActivity(SetActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

		set.findViewById(R.id.rl_new_version).performClick();
		// The version check reports that there is no update, and the new-version tip stays GONE.
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, set.findViewById(R.id.tv_has_new_version_tip).getVisibility());

		set.findViewById(R.id.rl_message_set).performClick();
		Intent msgSet = shadowOf(set).getNextStartedActivity();
		ActivityMsgSetting switches = Robolectric.buildActivity(ActivityMsgSetting.class, msgSet).setup().get();
		switches.findViewById(R.id.iv_swicher_sound).performClick();
		// A fresh instance built from the same Intent reads the stored switches, so this checks
		// that the toggle was saved, not just the icon on screen.
		switches = Robolectric.buildActivity(ActivityMsgSetting.class, msgSet).setup().get();
		assertEquals(R.drawable.switch_close, drawableOf(switches, R.id.iv_swicher_sound));
		// Vibration was left alone, so it still shows its default on state.
		assertEquals(R.drawable.switch_on, drawableOf(switches, R.id.iv_switcher_verb));
		switches.findViewById(R.id.iv_switcher_verb).performClick();
		switches.findViewById(R.id.iv_swicher_sound).performClick();
		// After vibration is turned off and sound back on, a new instance has to show the reversed
		// pair.
		switches = Robolectric.buildActivity(ActivityMsgSetting.class, msgSet).setup().get();
		assertEquals(R.drawable.switch_on, drawableOf(switches, R.id.iv_swicher_sound));
		assertEquals(R.drawable.switch_close, drawableOf(switches, R.id.iv_switcher_verb));

		set.findViewById(R.id.rl_message_about).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(set).getNextStartedActivity())
				.setup().get();
		// Each About row opens ActivityWebView, and building it checks both the title and the URL
		// the WebView actually loaded.
		about.findViewById(R.id.ll_third).performClick();
		ActivityWebView agreement = Robolectric.buildActivity(ActivityWebView.class,
				shadowOf(about).getNextStartedActivity()).setup().get();
		assertEquals("用户协议", text(agreement, R.id.tv_title));
		assertEquals(server.baseUrl() + "/h5/studentagree",
				shadowOf((WebView) agreement.findViewById(R.id.wv_webview)).getLastLoadedUrl());
		about.findViewById(R.id.ll_second).performClick();
		ActivityWebView site = Robolectric.buildActivity(ActivityWebView.class,
				shadowOf(about).getNextStartedActivity()).setup().get();
		assertEquals("示例应用官网", text(site, R.id.tv_title));
		// The site row loads the server's base URL itself, with no path added.
		assertEquals(server.baseUrl(), shadowOf((WebView) site.findViewById(R.id.wv_webview)).getLastLoadedUrl());
	}

	@Test
	public void j31_push() {
		login();
		long qid = server.lastQuestion(PHONE);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Clears any starts queued while the home screen was set up, so each
		// getNextStartedActivity below returns the screen the push opened.
		shadowOf(home).clearNextStartedActivities();

		// Action "3" with url_id opens the question detail screen for that id, here the id of the
		// question asked by PHONE.
		push("{\"body\":{\"text\":\"老师已经解答了你的问题\"},\"extra\":{\"action\":\"3\",\"url_id\":\"" + qid + "\"}}");
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(qid, next.getLongExtra(QuestionDetailActivity.Intent_Qid, 0));
		QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, next).setup().get();
		TextView question = (TextView) detail.findViewById(R.id.tv_questiondesc);
		// The question text comes from the server, so wait until it starts with the expected
		// prefix.
		waitFor(() -> question.getText().toString().startsWith("质量为2kg"));
		detail.findViewById(R.id.bt_left).performClick();
		// Going back from a screen opened by a push starts HomeActivity and finishes the detail
		// screen.
		assertEquals(HomeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(detail.isFinishing());

		// Action "5" carries no id and opens MyStudyBeanActivity directly.
		push("{\"body\":{\"text\":\"学豆到账\"},\"extra\":{\"action\":\"5\"}}");
		MyStudyBeanActivity beans = Robolectric.buildActivity(MyStudyBeanActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		beans.findViewById(R.id.bt_left).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(beans).getNextStartedActivity().getComponent().getClassName());

		// Action "1" passes url_link to the web view unchanged, even though it is not the test
		// server's base URL.
		push("{\"body\":{\"text\":\"新功能上线\"},\"extra\":{\"action\":\"1\",\"url_link\":\"http://203.0.113.10/h5/raiders\"}}");
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://203.0.113.10/h5/raiders", web.getStringExtra("url"));
	}

	/** The actions carry a question id as a number; an action or id that is not a number opens nothing. */
	@Test
	public void actionIds() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Clears the starts made during setup so that only starts caused by ActionUtil are
		// counted.
		shadowOf(home).clearNextStartedActivities();
		ActionUtil.doBannerAction(home, new BannerModel("", "", "12", "", "1", "1", "3"));
		// A numeric id "12" with action "3" arrives as the long 12 in the Qid extra.
		assertEquals(12L, shadowOf(home).getNextStartedActivity().getLongExtra(QuestionDetailActivity.Intent_Qid, 0));
		// The id "abc" is not a number, so nothing is started, which the null check below covers
		// together with the next call.
		ActionUtil.doAction("3", home, new MessageModel("1", "0", "", "x2", "", "3", "", "abc", ""));
		ActionUtil.doBannerAction(home, new BannerModel("", "", "", "", "1", "1", ""));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** A message of blanks gets past the screen's check but the server refuses it: the screen says so and stays. */
	@Test
	public void blankFeedbackRefused() {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.et_content)).setText("   ");
		((EditText) feedback.findViewById(R.id.et_qq)).setText("a@b.example");
		feedback.findViewById(R.id.right_layout).performClick();
		// The server's refusal comes back as a failure toast, so wait for that text and not for
		// the screen to finish.
		waitFor(() -> "提交失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(feedback.isFinishing());
	}

	private void login() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
		((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
		login.findViewById(R.id.tv_confirm).performClick();
		// Login finishes its activity only on success, so the tests that follow run with a
		// logged-in session.
		waitFor(login::isFinishing);
	}

	private void push(String body) {
		// Hands the JSON to the push agent as if it came from the push service; the tests then
		// read what it started from the home activity's queue.
		PushAgent.deliverMessage(RuntimeEnvironment.getApplication(), body);
	}

	/**
	 * Checks that the Intent targets the list screen with the given msgType, builds it, and waits
	 * until it shows exactly the given number of data rows.
	 */
	private ListView openList(Intent intent, String type, int rows) {
		assertEquals(MessageListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(type, intent.getStringExtra("msgType"));
		MessageListActivity screen = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_message)).getRefreshableView();
		// Header and footer views are counted by getCount, so they are subtracted: a count of 6
		// with one header and one footer means 4 rows.
		waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
		return list;
	}

	private static void clickRow(ListView list, int row) {
		// Data row indexes are shifted by the header views, so with one header, row 0 is at list
		// position 1.
		int position = list.getHeaderViewsCount() + row;
		// The row view comes from the adapter, and the position is passed again as the id, so the
		// item listener runs as on a real tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static View tabView(HomeActivity home, int frame, int id) {
		// Looks up the fragment in the given container and searches only its view, so ids repeated
		// in other tabs don't clash.
		Fragment tab = home.getSupportFragmentManager().findFragmentById(frame);
		return tab.getView().findViewById(id);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int drawableOf(Activity activity, int id) {
		// Returns the resource id the image's drawable was made from, so it can be compared with
		// R.drawable constants.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
