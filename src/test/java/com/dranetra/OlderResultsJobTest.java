/*
 * Exercises the camera package's older result screens against the replacement server: the
 * share-more dialog, the results list restored from saved state, a result page, the picture
 * gallery, the share popup and the discussion rooms. Each next screen is built from the intent the
 * previous one started. Link taps are driven by calling the result WebView's client with
 * custom-scheme URLs. Native graphics mode lets the test write a real JPEG crop image, which the
 * list and the gallery then show.
 */
package com.dranetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranetra.camera.CameraActivity;
import com.dranetra.camera.GalleryActivity;
import com.dranetra.camera.RecognitionContext;
import com.dranetra.camera.ResultsListActivity;
import com.dranetra.camera.ResultsPageActivity;
import com.dranetra.camera.ShareMoreDialog;
import com.dranetra.camera.TanTanActivity;
import com.qihoo.mobile.xuebahelp.R;

/** J32: the older photo-result screens of com.dranetra.camera. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderResultsJobTest extends JobTestBase {
	/** md5("ANSWER"): the mark between the answers of a recognition result. */
	static final String ANSWER = "<!--67f560e105d0d0485235aeba4e83193b-->";

	private void idleUntil(View view, int visibility) {
		waitFor(() -> {
			// Each round moves the looper clock ahead by 100 ms, so delayed work runs too.
			// waitFor's plain idle runs only work that is already due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return view.getVisibility() == visibility;
		});
	}

	@Test
	public void j32_olderResults() throws Exception {
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		camera.showListShareMore();
		ShareMoreDialog more = (ShareMoreDialog) ShadowDialog.getLatestDialog();
		assertTrue(more.isShowing());
		more.findViewById(R.id.xueba_dialog_more_cancel).performClick();
		assertFalse(more.isShowing());

		// processPick starts the results list for a result; in this process nothing has been
		// recognised yet.
		camera.processPick();
		ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(ResultsListActivity.class.getName(), pick.intent.getComponent().getClassName());
		// nothing recognised in this process: the list says so and closes
		ResultsListActivity empty = Robolectric.buildActivity(ResultsListActivity.class, pick.intent).setup().get();
		assertEquals("数据错误!", ShadowToast.getTextOfLatestToast());
		// With no result the list shows the data-error toast and finishes itself.
		assertTrue(empty.isFinishing());

		// the list restored after the process was killed, with a result of two answers
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The crop file is written before the list is restored: the list shows cropImg only
		// because it exists, and the gallery decodes it.
		File crop = new File(RecognitionContext.getCropImagePath());
		crop.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(crop)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The id goes into the link the result page later follows; that page must then show this
		// question's answer.
		long qid = server.addAnsweredQuestion("13800000001", "14", "2", "解方程 3x = 12", "王建国", "x = 4", "", "", false);
		Bundle saved = new Bundle();
		// Three marks bound two answer blocks, and the pager below holds 2 pages, one per block.
		saved.putString("recognition_query_result", "<html><body>" + ANSWER + "<p>第一题</p>" + ANSWER
				+ "<p>第二题</p>" + ANSWER + "</body></html>");
		// Releasing the recognition context makes the list rebuild from the saved bundle alone, as
		// after a killed process.
		RecognitionContext.release();
		ResultsListActivity list = Robolectric.buildActivity(ResultsListActivity.class, pick.intent).setup(saved).get();
		ViewPager pager = (ViewPager) list.findViewById(R.id.pagerContent);
		assertEquals(2, pager.getAdapter().getCount());
		// With only 2 pages the third tab stays hidden.
		assertEquals(View.GONE, list.findViewById(R.id.top_bar_3_layout).getVisibility());
		list.findViewById(R.id.top_bar_2_layout).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, list.findViewById(R.id.top_bar_2_select).getVisibility());
		WebView page = (WebView) pager.getChildAt(1).findViewById(R.id.webviewResult);
		String data = shadowOf(page).getLastLoadDataWithBaseURL().data;
		// Page 1's WebView holds the second block only, so the split kept each answer apart.
		assertTrue(data.contains("第二题") && !data.contains("第一题"));

		// a result page
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "xueba://http%3A%2F%2F203.0.113.10%2Fh5%2Fanswer%3Fq_id%3D" + qid);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals("http://203.0.113.10/h5/answer?q_id=" + qid, next.getStringExtra("PAGE_URL"));
		ResultsPageActivity result = Robolectric.buildActivity(ResultsPageActivity.class, next).setup().get();
		WebView resultView = (WebView) result.findViewById(R.id.webviewResult);
		// The result WebView is shown only once its load has finished.
		idleUntil(resultView, View.VISIBLE);
		assertTrue(shadowOf(resultView).getLastLoadDataWithBaseURL().data.contains("x = 4"));

		// the picture gallery
		assertEquals(View.VISIBLE, list.findViewById(R.id.cropImg).getVisibility());
		list.findViewById(R.id.cropImg).performClick();
		next = shadowOf(list).getNextStartedActivity();
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, next).setup().get();
		ViewPager pictures = (ViewPager) gallery.findViewById(R.id.view_pager);
		// The gallery gets a single picture, the crop image, so the status reads "1/1".
		assertEquals(1, pictures.getAdapter().getCount());
		assertNotNull(((ImageView) pictures.getChildAt(0)).getDrawable());
		assertEquals("1/1", ((TextView) gallery.findViewById(R.id.view_pager_status)).getText().toString());

		// the share popups
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "xueba_share://page");
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.xueba_dialog_rapid_cancel).performClick();
		assertFalse(share.isShowing());

		// the discussion rooms, with the grade popup
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "xueba_tantan://");
		next = shadowOf(list).getNextStartedActivity();
		// The discussion rooms load from the address in the server property, with a grade topic
		// chosen before any pick.
		TanTanActivity tantan = Robolectric.buildActivity(TanTanActivity.class, next).setup().get();
		View tantanWeb = tantan.findViewById(R.id.xueba_tantan_webview);
		idleUntil(tantanWeb, View.VISIBLE);
		TextView grade = (TextView) tantan.findViewById(R.id.xueba_tantan_grade_text);
		assertEquals("小学", grade.getText().toString());
		assertEquals(server.baseUrl() + "/chat/tantanMobile?topicid=grade7&src=mso_app_paiti", shadowOf((WebView) tantanWeb).getLastLoadedUrl());
		tantan.findViewById(R.id.xueba_tantan_grade).performClick();
		PopupWindow rooms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(rooms.isShowing());
		ListView roomList = (ListView) rooms.getContentView().findViewById(R.id.xueba_tantan_popup_listview);
		roomList.getAdapter().getView(2, null, roomList).performClick();
		// Picking row 2 closes the popup and changes both the grade label and the topic id in the
		// loaded URL.
		assertFalse(rooms.isShowing());
		assertEquals("初二", grade.getText().toString());
		assertEquals(server.baseUrl() + "/chat/tantanMobile?topicid=grade14&src=mso_app_paiti", shadowOf((WebView) tantanWeb).getLastLoadedUrl());
	}

	@Test
	public void j32_galleryOfAMissingPath() {
		Intent intent = new Intent().putExtra(GalleryActivity.GALLERY_DIR_PARAM, "/sdcard/no-such-folder");
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
		// A missing folder gives an empty pager rather than a failure.
		assertEquals(0, ((ViewPager) gallery.findViewById(R.id.view_pager)).getAdapter().getCount());
	}

	@Test
	public void j32_shareMoreStartsTheChosenTarget() {
		ResolveInfo target = new ResolveInfo();
		target.activityInfo = new ActivityInfo();
		target.activityInfo.packageName = "com.example.notes";
		target.activityInfo.name = "com.example.notes.ShareActivity";
		target.activityInfo.applicationInfo = new ApplicationInfo();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		camera.showListShareMore();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.s_dialog_more_xlist);
		grid.getAdapter().getView(0, null, grid).performClick();
		// Tapping cell 0 starts ACTION_SEND aimed at the registered activity.
		Intent shared = shadowOf(camera).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("com.example.notes.ShareActivity", shared.getComponent().getClassName());
	}

	@Test
	public void resultPageShowsOnlyMarkedPages() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultsPageActivity.class);
		intent.putExtra("PAGE_URL", "http://203.0.113.10/h5/raiders");
		ResultsPageActivity page = Robolectric.buildActivity(ResultsPageActivity.class, intent).setup().get();
		// The running layout going away marks the end of the load.
		idleUntil(page.findViewById(R.id.runningLayout), View.GONE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.errorLayout).getVisibility());
		// The error layout is shown and nothing is loaded into the WebView, since the page is not
		// a marked result.
		assertEquals(null, shadowOf((WebView) page.findViewById(R.id.webviewResult)).getLastLoadDataWithBaseURL());
	}

	@Test
	public void discussionRoomsRememberTopicAndRetry() {
		TanTanActivity first = Robolectric.buildActivity(TanTanActivity.class).setup().get();
		idleUntil(first.findViewById(R.id.xueba_tantan_webview), View.VISIBLE);
		first.findViewById(R.id.xueba_tantan_topic).performClick();
		PopupWindow topics = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView topicList = (ListView) topics.getContentView().findViewById(R.id.xueba_tantan_popup_listview);
		View row = topicList.getAdapter().getView(1, null, topicList);
		assertEquals("数学", ((TextView) row.findViewById(R.id.xueba_tantan_item_text)).getText().toString());
		// Row 1 chooses the subject topic. The second screen built later still shows it, so the
		// choice outlives the first screen.
		row.performClick();

		// the server cannot be reached: the error page, and its retry
		String server = System.getProperty("dranetra.server");
		serverOutOfReach();
		TanTanActivity again = Robolectric.buildActivity(TanTanActivity.class).setup().get();
		idleUntil(again.findViewById(R.id.errorLayout), View.VISIBLE);
		// With the server out of reach the error layout replaces the WebView.
		assertEquals(View.GONE, again.findViewById(R.id.xueba_tantan_webview).getVisibility());
		System.setProperty("dranetra.server", server);
		// Retry after the address is restored reloads the rooms with the remembered subject topic
		// in the URL.
		again.findViewById(R.id.btnRetry).performClick();
		WebView rooms = (WebView) again.findViewById(R.id.xueba_tantan_webview);
		idleUntil(rooms, View.VISIBLE);
		assertEquals("数学", ((TextView) again.findViewById(R.id.xueba_tantan_topic_text)).getText().toString());
		assertEquals(server + "/chat/tantanMobile?topicid=subject2&src=mso_app_paiti", shadowOf(rooms).getLastLoadedUrl());
	}
}
