/*
 * Drives the photo-search journeys through the real screens under Robolectric with native
 * graphics. A test gallery provider hands the camera screen a picture file, the camera's surface
 * callbacks are fired by hand, and the picture is picked, turned, cropped and sent. The results
 * screen is then built from the intent the camera starts. pickCropSend or results write the photo
 * first, searched waits until either the answer container or the no-answer text shows, and answers
 * and openAnswer read the pagers after that. The server, waitFor and serverOutOfReach come from
 * JobTestBase, while Gallery.path and the question cache read through MyQuestionCacheUtil are
 * shared state.
 */
package com.dranetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dranetra.activity.HomeActivity;
import com.dranetra.activity.QuestionDetailActivity;
import com.dranetra.activity.RegistActivity;
import com.dranetra.activity.ReviewImagesActivity;
import com.dranetra.activity.SearchResultsActivity;
import com.dranetra.activity.SelectGradeSubjectActivity;
import com.dranetra.camera.CameraActivity;
import com.dranetra.camera.CameraManager;
import com.dranetra.camera.RecognitionContext;
import com.dranetra.fragments.DiscoveryFragment;
import com.dranetra.fragments.HomePageFragment;
import com.dranetra.model.MyQuestionHistoryRecordModel;
import com.dranetra.sercurity.Des3;
import com.dranetra.utils.MyQuestionCacheUtil;
import com.dranetra.utils.SpUtil;
import com.dranetra.views.AnswerViewPager;
import com.edmodo.cropper.CropImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import uk.co.senab.photoview.PhotoView;

/** J2–J5, J7: search a question by photo, read its answer, share it, report it, ask a teacher about it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSearchJobTest extends JobTestBase {

	/** The host's gallery: one picture, whose file path the camera screen asks for. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by pickCropSend before the camera screen queries the gallery; null until then, so a
		 * query made earlier yields a row holding null.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Every query, whatever its URI, projection, selection or sort, gets the same one-row
			// cursor whose only column is the DATA path, so the camera screen always resolves the
			// picked picture to path.
			MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			c.addRow(new Object[]{path});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports a PNG, even when the bytes written to path are the JPEG or server
			// photo a test chose.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are refused: insert gives no URI, and delete and update report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void sdCard() {
		// Runs before every test: pickCropSend writes under
		// Environment.getExternalStorageDirectory(), and the camera screen may check that storage
		// is mounted before using it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private long answered(String text, String answer) {
		// Adds an answered question to the test server under one fixed account number and teacher
		// name (the name j3 looks for in the answer page) and returns its id, which server.photo
		// turns into the picture a search must match.
		return server.addAnsweredQuestion("13800000001", "2", "2", text, "王老师", answer, "", "", false);
	}

	private static byte[] png(int color) {
		// A 160×120 single-colour picture, stored losslessly, so its width matches the 160 that
		// pickCropSend checks before the picture is turned.
		Bitmap bm = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static void write(File file, byte[] data) throws Exception {
		// Creates missing parent folders first and overwrites any earlier file, so repeated calls
		// with the crop path replace the previous photo.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs every task that falls due, so delayed
		// posts fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void touch(View v, int action, float x, float y) {
		// Down and event times are both 0 and metaState is 0; the event goes through
		// dispatchTouchEvent, so CropImageView's override sees it before any OnTouchListener.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void drag(View v, float x0, float y0, float x1, float y1) {
		// Only one MOVE is sent, so the whole offset reaches the view in a single step;
		// CropImageView clamps its edges to the bitmap, so a target beyond the picture, such as
		// (0, 0), leaves the edge on the picture's border.
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		touch(v, MotionEvent.ACTION_MOVE, x1, y1);
		touch(v, MotionEvent.ACTION_UP, x1, y1);
	}

	/** The surface the camera screen draws on comes up (the host does this on a device). */
	private static void surface(CameraActivity camera) {
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.mySurfaceView);
		// Calls the activity's SurfaceHolder callbacks directly with a 470×320 surface and an
		// unknown pixel format, then idles 100 ms so work posted while the preview starts gets to
		// run.
		camera.surfaceCreated(surface.getHolder());
		camera.surfaceChanged(surface.getHolder(), PixelFormat.UNKNOWN, 470, 320);
		idle(100);
	}

	/** The camera screen with its preview on; the first time, after its guide video. */
	private static CameraActivity openCamera(Intent toCamera) {
		// setup() takes the activity through create, start, resume and visible before the surface
		// is brought up.
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
		surface(camera);
		// The guide video shows only on some runs; when it does, its URI must end in the numeric
		// id of the raw resource named xueba_camera_guide. Completion is then fired with a null
		// player, and the surface callbacks are replayed before the camera is returned.
		if (camera.findViewById(R.id.videolayout).getVisibility() == View.VISIBLE) {
			ShadowVideoView guide = shadowOf((VideoView) camera.findViewById(R.id.videoView));
			int raw = Integer.parseInt(Uri.parse(guide.getVideoURIString()).getLastPathSegment());
			assertEquals("xueba_camera_guide", camera.getResources().getResourceEntryName(raw));
			guide.getOnCompletionListener().onCompletion(null);
			surface(camera);
		}
		return camera;
	}

	/** On the camera screen: picks the photo from the gallery, turns it, crops it to its edges and sends it. */
	private SearchResultsActivity pickCropSend(Intent toCamera, byte[] photo) throws Exception {
		// Precondition: Gallery must already be registered under the media authority (j2 does
		// this), or the content URI handed back below resolves to no provider.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/q.png");
		write(file, photo);
		Gallery.path = file.getPath();
		CameraActivity camera = openCamera(toCamera);
		// The gallery button must start ACTION_PICK. The result then returns a content URI under
		// the media authority, which Gallery answers with the file written above.
		camera.findViewById(R.id.btnGallery).performClick();
		Intent pick = shadowOf(camera).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());	// the user's photos on shared storage
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/internal/images/media/1")));
		// The surface callbacks are replayed after the result arrives, before the crop view is
		// read.
		surface(camera);
		assertEquals("请选中要提问的题目", ((TextView) camera.findViewById(R.id.btnTip)).getText().toString());
		CropImageView crop = (CropImageView) camera.findViewById(R.id.CropImageView);
		// Before turning, the crop view holds the picture as picked, which is 160 wide for every
		// photo these tests send.
		assertEquals(160, crop.getImageBitmap().getWidth());
		// The turn button swaps the sides, so a 160×120 picture becomes 120 wide.
		camera.findViewById(R.id.btnReCapture).performClick();
		Bitmap bm = crop.getImageBitmap();
		assertEquals(120, bm.getWidth());
		// the crop window starts inside the picture; its corners are dragged out to the picture's corners
		float area = crop.getWidth() - 60 * camera.getResources().getDisplayMetrics().density;
		float s = Math.min(area / bm.getWidth(), crop.getHeight() / (float) bm.getHeight());
		float left = (area - bm.getWidth() * s) / 2, top = (crop.getHeight() - bm.getHeight() * s) / 2;
		// The top-left corner is dragged to the view's origin and the bottom-right to its far
		// corner; moveCrop clamps both to the bitmap, so the window ends up covering the whole
		// turned picture.
		drag(crop, left + bm.getWidth() * s * 0.1f, top + bm.getHeight() * s * 0.1f, 0, 0);
		drag(crop, left + bm.getWidth() * s * 0.9f, top + bm.getHeight() * s * 0.9f, crop.getWidth(), crop.getHeight());
		camera.findViewById(R.id.btnCaptureOK).performClick();
		// The next screen may be started from background work, so waitFor polls for it; the
		// one-element array lets the lambda store the intent, since a lambda may only capture
		// effectively final locals.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(camera).getNextStartedActivity()) != null);
		assertEquals(SearchResultsActivity.class.getName(), next[0].getComponent().getClassName());
		// The results screen receives the saved crop's path in the photo extra, not the bitmap
		// itself.
		assertEquals(RecognitionContext.getCropImagePath(), next[0].getStringExtra("photo"));
		return searched(Robolectric.buildActivity(SearchResultsActivity.class, next[0]).setup().get());
	}

	/** The results screen as the camera opens it, with photo saved where the camera saves its crop. */
	private SearchResultsActivity results(byte[] photo) throws Exception {
		// Skips the camera: the photo is written straight to the crop path and the results screen
		// gets the same photo extra that pickCropSend checks the camera sends.
		write(new File(RecognitionContext.getCropImagePath()), photo);
		Intent intent = new Intent().putExtra("photo", RecognitionContext.getCropImagePath());
		return searched(Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get());
	}

	private SearchResultsActivity searched(SearchResultsActivity results) {
		// Either outcome ends the wait: the answer container for a match, the no-answer text
		// otherwise. The extra second lets the UI work still posted after the search finish.
		waitFor(() -> results.findViewById(R.id.ll_container01).getVisibility() == View.VISIBLE
				|| results.findViewById(R.id.tv_no_answer).getVisibility() == View.VISIBLE);
		idle(1000);
		return results;
	}

	private static AnswerViewPager answers(SearchResultsActivity results) {
		// The answer pager must be the container's first child; any other view there fails the
		// cast.
		return (AnswerViewPager) ((ViewGroup) results.findViewById(R.id.ll_container01)).getChildAt(0);
	}

	/** Taps the answer page in front: the full answers slide up. */
	private static ViewPager openAnswer(SearchResultsActivity results) {
		AnswerViewPager pager = answers(results);
		// A down and up at the same point with no move in between makes a tap; the 500 ms idle
		// gives the full answers time to slide up before the bottom bar is checked.
		touch(pager, MotionEvent.ACTION_DOWN, 100, 100);
		touch(pager, MotionEvent.ACTION_UP, 100, 100);
		idle(500);
		assertEquals(View.VISIBLE, results.findViewById(R.id.ll_answer_bottom).getVisibility());
		return (ViewPager) results.findViewById(R.id.viewpager2);
	}

	private static boolean noAnswer(SearchResultsActivity results) {
		// True only when all three hold: the container is gone, the text is exactly the no-answer
		// message, and the ask-a-teacher button shows.
		return results.findViewById(R.id.ll_container01).getVisibility() == View.GONE
				&& "没有找到答案，问问老师吧".equals(((TextView) results.findViewById(R.id.tv_no_answer)).getText().toString())
				&& results.findViewById(R.id.tv_ask_teacher).getVisibility() == View.VISIBLE;
	}

	/** Logged in as LoginTask leaves it. */
	private void login() throws Exception {
		String uid = server.addUserAccount("13900000008", "123456", "小华", "14");
		SpUtil.setStringDataIntoSP("uid", uid);
		// The token is Des3.encode of a JSON object holding the uid, so uid "42" is sent as
		// Des3.encode("{\"uid\":\"42\"}"), stored beside the uid itself.
		SpUtil.setStringDataIntoSP("token", Des3.encode("{\"uid\":\"" + uid + "\"}"));
	}

	@Test
	@Config(qualifiers = "land")
	public void j2_searchByPhoto() throws Exception {
		// Registers Gallery under the media authority that pickCropSend's picked URI uses.
		Robolectric.setupContentProvider(Gallery.class, "media");
		// The same list object is checked after each search, so its size must grow by one per
		// search; this holds only if getList returns the list the cache keeps updating.
		List<MyQuestionHistoryRecordModel> history = MyQuestionCacheUtil.getList();
		int before = history.size();
		long qid = answered("3+4=?", "等于7");

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		HomePageFragment tab = (HomePageFragment) home.getSupportFragmentManager().findFragmentById(R.id.fm_homepage);
		tab.getView().findViewById(R.id.btn_open_camera).performClick();
		Intent toCamera = shadowOf(home).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());
		// The camera intent the home tab started is handed on, so the camera sees the same extras
		// as on a device.
		SearchResultsActivity results = pickCropSend(toCamera, server.photo(qid));
		assertEquals(2, answers(results).getViewPager().getAdapter().getCount());	// the answer, then "ask a teacher"
		assertEquals(before + 1, history.size());
		// A search that found an answer is kept with self_status 1, and one that found none with
		// 2.
		assertEquals(1, history.get(0).getSelf_status());
		// The stored question picture is a URI whose path must name a file that exists.
		assertTrue(new File(Uri.parse(history.get(0).getQuestionPic()).getPath()).exists());

		// again from the title's camera icon, with a photo nobody asked about
		results.findViewById(R.id.iv_right_title).performClick();
		// The title's camera icon finishes the results screen, and the camera intent it starts
		// feeds the next pickCropSend.
		assertTrue(results.isFinishing());
		results = pickCropSend(shadowOf(results).getNextStartedActivity(), png(Color.rgb(30, 140, 60)));
		assertTrue(noAnswer(results));
		assertEquals(before + 2, history.size());
		assertEquals(2, history.get(0).getSelf_status());

		// Sent to the background while the search runs, the screen shows the answers on return.
		write(new File(RecognitionContext.getCropImagePath()), server.photo(qid));
		// Created and started but stopped before resume, so the search finishes during the idle
		// while the screen is hidden; resuming it must still show both pages.
		ActivityController<SearchResultsActivity> away = Robolectric.buildActivity(SearchResultsActivity.class,
				new Intent().putExtra("photo", RecognitionContext.getCropImagePath())).create().start();
		away.stop();
		idle(1000);
		away.restart().start().resume().visible();
		assertEquals(2, answers(searched(away.get())).getViewPager().getAdapter().getCount());
	}

	@Test
	public void j3_readAnswer() throws Exception {
		long qid = answered("3+4=?", "等于7");
		SearchResultsActivity results = results(server.photo(qid));
		// The teacher strip stays hidden on a result from search.
		assertEquals(View.GONE, results.findViewById(R.id.ll_teacher).getVisibility());
		AnswerViewPager pager = answers(results);
		ViewGroup dots = (ViewGroup) pager.findViewById(R.id.ll_point);
		// One dot per page, the first one enabled as the current page.
		assertEquals(2, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isEnabled());

		ViewPager full = openAnswer(results);
		assertEquals(0, full.getCurrentItem());
		WebView page = null;
		// Keeps the last WebView child found; if the pager holds none, page stays null and the
		// next line fails.
		for (int i = 0; i < full.getChildCount(); i++) {
			page = full.getChildAt(i) instanceof WebView ? (WebView) full.getChildAt(i) : page;
		}
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("3+4=?") && html.contains("等于7") && html.contains("王老师"));
		// Turning the full pager to the ask-a-teacher page moves the enabled dot to the second
		// place.
		full.setCurrentItem(1);
		ViewGroup dots2 = (ViewGroup) results.findViewById(R.id.ll_point2);
		assertFalse(dots2.getChildAt(0).isEnabled());
		assertTrue(dots2.getChildAt(1).isEnabled());
		// Back while the full answers are up must not finish the screen.
		results.onBackPressed();
		assertFalse(results.isFinishing());

		// Tapping the question picture opens the image viewer on it.
		results.findViewById(R.id.iv_question).performClick();
		Intent review = shadowOf(results).getNextStartedActivity();
		assertEquals(ReviewImagesActivity.class.getName(), review.getComponent().getClassName());
		ReviewImagesActivity viewer = Robolectric.buildActivity(ReviewImagesActivity.class, review).setup().get();
		PhotoView photo = (PhotoView) viewer.findViewById(R.id.dv_photo);
		assertNotNull(photo.getDrawable());
		// Two taps at one point, each 50 ms long and 150 ms apart, which is within the platform's
		// double-tap timeout; the second of idle lets the zoom animation reach a scale above 1.5.
		long t = SystemClock.uptimeMillis();	// a double tap zooms in
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 50, 50, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 50, 50, 0));
		idle(1000);
		assertTrue(photo.getScale() > 1.5f);
		assertFalse(viewer.isFinishing());
	}

	@Test
	public void j4_share() throws Exception {
		long qid = answered("3+4=?", "等于7");
		SearchResultsActivity results = results(server.photo(qid));
		openAnswer(results);
		results.findViewById(R.id.iv_share).performClick();
		// Tapping share first shows a toast, then the share sheet as the latest dialog.
		assertEquals("分享", ShadowToast.getTextOfLatestToast());
		AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(sheet).clickOnItem(0);
		// The test UMServiceFactory records the platform and media of the last share, so the
		// sheet's first item must send WEIXIN with the answer page URL, for example baseUrl +
		// "/h5/answer?q_id=5" for question 5.
		assertEquals(SHARE_MEDIA.WEIXIN, UMServiceFactory.lastSharePlatform);
		assertEquals(server.baseUrl() + "/h5/answer?q_id=" + qid, UMServiceFactory.lastShareMedia.getTargetUrl());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The discovery tab is opened, and its fragment looked up, only after an idle of 100 ms,
		// since the tab switch is posted.
		home.findViewById(R.id.rl_message).performClick();
		idle(100);
		DiscoveryFragment discovery = (DiscoveryFragment) home.getSupportFragmentManager().findFragmentById(R.id.fm_message);
		discovery.getView().findViewById(R.id.rl_share).performClick();
		// Its third item shares to QQ with the fixed slogan and a redpacket page URL that carries
		// a parameter.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertEquals(SHARE_MEDIA.QQ, UMServiceFactory.lastSharePlatform);
		assertEquals("口袋老师，难题终结者，所有问题都有答案！", UMServiceFactory.lastShareContent);
		assertTrue(UMServiceFactory.lastShareMedia.getTargetUrl().contains("/h5/redpacket?parameter="));
	}

	@Test
	public void j5_report() throws Exception {
		long qid = answered("3+4=?", "等于7");
		SearchResultsActivity results = results(server.photo(qid));
		ViewPager full = openAnswer(results);
		full.setCurrentItem(1);	// the "ask a teacher" page has no answer to report
		results.findViewById(R.id.iv_report).performClick();
		// The other option, reported from the ask-a-teacher page, gives the failure toast at once.
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_qita).performClick();
		assertEquals("举报失败", ShadowToast.getTextOfLatestToast());

		full.setCurrentItem(0);
		results.findViewById(R.id.iv_report).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rl_erroranswer).performClick();
		// On the answer page, the wrong-answer option closes the dialog at once; the success toast
		// comes only after the server replies, so it is polled for.
		assertFalse(dialog.isShowing());
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void j7_askAboutSearchedPhoto() throws Exception {
		SearchResultsActivity results = results(png(Color.rgb(200, 40, 40)));
		assertTrue(noAnswer(results));
		results.findViewById(R.id.tv_ask_teacher).performClick();
		// Asking a teacher while logged out leads to registration, not to the grade and subject
		// choice.
		assertEquals(RegistActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());

		login();
		results = results(server.photo(answered("3+4=?", "等于7")));
		ViewPager pager = answers(results).getViewPager();
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);	// after the answer: "ask a teacher"
		View ask = null;
		// Keeps the last pager child that holds the teacher button; ask stays null if no child
		// holds it yet.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ask = pager.getChildAt(i).findViewById(R.id.tv_teacher) != null ? pager.getChildAt(i).findViewById(R.id.tv_teacher) : ask;
		}
		ask.performClick();
		Intent next = shadowOf(results).getNextStartedActivity();
		assertEquals(SelectGradeSubjectActivity.class.getName(), next.getComponent().getClassName());
		// The searched question's id travels to the grade and subject screen in the
		// Intent_Search_Qid extra.
		assertNotNull(next.getStringExtra(SearchResultsActivity.Intent_Search_Qid));
		SelectGradeSubjectActivity select = Robolectric.buildActivity(SelectGradeSubjectActivity.class, next).setup().get();
		// Confirming with no grade chosen only shows the choose-a-grade toast.
		select.findViewById(R.id.tv_confirm).performClick();
		assertEquals("请选择年级", ShadowToast.getTextOfLatestToast());
		((GridView) select.findViewById(R.id.gv_gride)).getChildAt(1).findViewById(R.id.rl_item).performClick();
		idle(100);
		GridView subjects = (GridView) select.findViewById(R.id.gv_subject);
		subjects.getChildAt(1).findViewById(R.id.rl_item).performClick();
		waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent detail = shadowOf(select).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The new question's id comes in intent_Qid; 0 means the extra is missing, which the
		// server lookups below then fail on.
		long asked = detail.getLongExtra("intent_Qid", 0);
		// The asked question must be on the server with status 2 and with the searched photo
		// stored.
		assertEquals(2, server.status(asked));
		assertNotNull(server.photo(asked));
		idle(100);
		assertTrue(results.isFinishing());
	}

	@Test
	public void photoSearchFindsThePictureNotTheBytes() throws Exception {
		byte[] stored = server.photo(answered("5-2=?", "等于3"));
		// The stored picture is turned 180°, halved and saved as JPEG at quality 80, so the bytes
		// differ while the picture stays the same; the search must still find it, and it is kept
		// with status 1.
		Bitmap bm = BitmapFactory.decodeByteArray(stored, 0, stored.length);
		Matrix turn = new Matrix();
		turn.postRotate(180);
		turn.postScale(0.5f, 0.5f);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), turn, true).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
		assertEquals(2, answers(results(jpeg.toByteArray())).getViewPager().getAdapter().getCount());
		assertEquals(1, MyQuestionCacheUtil.getList().get(0).getSelf_status());
		int kept = MyQuestionCacheUtil.getList().size();

		serverOutOfReach();	// no server there: no answer, nothing kept
		assertTrue(noAnswer(results(stored)));
		// With the server gone the search is not added to the kept questions, so the count stays
		// as before.
		assertEquals(kept, MyQuestionCacheUtil.getList().size());
	}

	@Test
	@Config(qualifiers = "land")
	public void j2_tapFocusesThereAndAFailedFocusStillShoots() {
		// Opened with no intent, as the tests below need no extras.
		CameraActivity camera = openCamera(null);
		// The camera device is taken from the activity's private mCameraManager field by
		// reflection.
		Camera device = ((CameraManager) ReflectionHelpers.getField(camera, "mCameraManager")).getCamera();
		// Allowing one focus area makes the screen set focus and metering areas on a tap.
		shadowOf(device.getParameters()).setMaxNumFocusAreas(1);
		// The cropper holds no bitmap here, so CropImageView does not claim the down event and the
		// touch reaches the camera screen's own listener.
		touch(camera.findViewById(R.id.CropImageView), MotionEvent.ACTION_DOWN, 200, 250);
		assertNotNull(device.getParameters().getMeteringAreas());
		assertEquals(device.getParameters().getMeteringAreas(), device.getParameters().getFocusAreas());
		// Focus succeeds on the tapped area before the shot is asked for.
		shadowOf(device).invokeAutoFocusCallback(true, device);
		camera.findViewById(R.id.btnPhoto).performClick();	// refocuses on the centre, then shoots
		shadowOf(device).invokeAutoFocusCallback(false, device);
		assertEquals("拍照失败，请重试", ShadowToast.getTextOfLatestToast());	// shot; the host's camera hands back no picture
	}

	@Test
	@Config(qualifiers = "land")
	public void cameraShotIsRefusedWhenThePictureIsEmpty() {
		CameraActivity camera = openCamera(null);
		// No tap focus comes first, yet the shot still fails and the screen closes.
		camera.findViewById(R.id.btnPhoto).performClick();	// the host's camera hands back no picture
		assertEquals("拍照失败，请重试", ShadowToast.getTextOfLatestToast());
		assertTrue(camera.isFinishing());
	}
}
