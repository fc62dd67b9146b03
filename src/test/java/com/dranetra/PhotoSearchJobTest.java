package com.dranetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.dranetra.activity.SearchResultsActivity;
import com.dranetra.camera.CameraActivity;
import com.edmodo.cropper.CropImageView;

/** J2–J5, J7: search a question by photo, read, share, report, ask a teacher. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class PhotoSearchJobTest extends JobTestBase {

	/** The host's gallery: one picture, whose file path the camera screen asks for. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			c.addRow(new Object[]{path});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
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

	private SearchResultsActivity searchByPhoto(byte[] photo) throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.err;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/q.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(photo);
		}
		Gallery.path = file.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");

		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.mySurfaceView);
		camera.surfaceCreated(surface.getHolder());
		camera.surfaceChanged(surface.getHolder(), 0, 1280, 720);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		VideoView video = (VideoView) camera.findViewById(R.id.videoView);
		System.err.println("video " + video.getVisibility());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		surface = (SurfaceView) camera.findViewById(R.id.mySurfaceView);
		camera.surfaceCreated(surface.getHolder());
		camera.surfaceChanged(surface.getHolder(), 0, 1280, 720);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		camera.findViewById(R.id.btnGallery).performClick();
		Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/internal/images/media/1")));
		camera.surfaceCreated(surface.getHolder());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		CropImageView crop = (CropImageView) camera.findViewById(R.id.CropImageView);
		System.err.println("exif crop " + crop.getImageBitmap().getWidth() + "x" + crop.getImageBitmap().getHeight() + " view " + crop.getWidth() + "x" + crop.getHeight());
		camera.findViewById(R.id.btnReCapture).performClick();
		Bitmap bm = crop.getImageBitmap();
		float area = crop.getWidth() - 60 * camera.getResources().getDisplayMetrics().density;
		float s = Math.min(area / bm.getWidth(), crop.getHeight() / (float) bm.getHeight());
		float left = (area - bm.getWidth() * s) / 2, top = (crop.getHeight() - bm.getHeight() * s) / 2;
		drag(crop, left + bm.getWidth() * s * 0.1f, top + bm.getHeight() * s * 0.1f, 0, 0);
		drag(crop, left + bm.getWidth() * s * 0.9f, top + bm.getHeight() * s * 0.9f, crop.getWidth(), crop.getHeight());
		System.err.println("cropped " + crop.getCroppedImage().getWidth() + "x" + crop.getCroppedImage().getHeight());
		camera.findViewById(R.id.btnCaptureOK).performClick();
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(camera).getNextStartedActivity();
		}
		System.err.println("toast " + ShadowToast.getTextOfLatestToast());
		assertNotNull(next);
		return Robolectric.buildActivity(SearchResultsActivity.class, next).setup().get();
	}

	private static void drag(View v, float x0, float y0, float x1, float y1) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void j2_searchByPhoto() throws Exception {
		long qid = server.addAnsweredQuestion("13800000001", "2", "2", "3+4=?", "王老师", "等于7", "", "", false);
		SearchResultsActivity results = searchByPhoto(server.photo(qid));
		long t0 = System.nanoTime();
		waitFor(() -> results.findViewById(R.id.ll_container01).getVisibility() == View.VISIBLE);
		System.err.println("waited " + (System.nanoTime() - t0) / 1000000);
		java.lang.reflect.Method h = server.ReplacementServer.class.getDeclaredMethod("hash", byte[].class);
		h.setAccessible(true);
		byte[] up = java.nio.file.Files.readAllBytes(new File(com.dranetra.camera.RecognitionContext.getCropImagePath()).toPath());
		System.err.println("h1 " + java.util.Arrays.toString((int[]) h.invoke(null, server.photo(qid))));
		System.err.println("h2 " + java.util.Arrays.toString((int[]) h.invoke(null, up)));
		System.err.println("answers " + results.findViewById(R.id.ll_container01).getVisibility());
	}
}
