/*
 * Tests the personal data screen. It covers showing saved profile values, the gender popup and
 * birthday picker, and submit validation with its server and network outcomes. It also covers
 * getting a head portrait from the camera or gallery through the cut screen. Prefs are written
 * before the screen opens, and server.users shows what the server received for each session id.
 */
package com.quasarel.wdt.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quasarel.wdt.AppTestBase;
import com.quasarel.wdt.account.activity.ApplyMemberActivity;
import com.quasarel.wdt.account.activity.CutHeadPortraitActivity;
import com.quasarel.wdt.account.widget.CircularImage;
import com.quasarel.wdt.account.widget.GetPictureDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.WdtServer;

public class PersonalDataTest extends AppTestBase {

	private ApplyMemberActivity open() {
		return Robolectric.buildActivity(ApplyMemberActivity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsSavedDataAndSubmitsChangeToServer() {
		prefs().edit().putString("nickname", "小明").putString("birth", "1990-1-2")
				.putString("gender", "男?").putString("prefs_str_sessionid", "s1").commit();
		ApplyMemberActivity a = open();
		assertEquals("小明", text(a, R.id.changenickname_nickname));
		assertEquals("1990-1-2", text(a, R.id.personaldata_birthday));
		assertEquals("男?", text(a, R.id.personaldata_gender));

		// gender popup and birthday picker
		a.findViewById(R.id.gender).performClick();
		// The gender choice is a PopupWindow; picking an option updates the label and closes the
		// popup.
		PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.woman).performClick();
		assertEquals("女?", text(a, R.id.personaldata_gender));
		assertFalse(pop.isShowing());
		a.findViewById(R.id.birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so (2001, 4, 6) is shown as 2001-5-6.
		picker.updateDate(2001, 4, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so the date callback runs before the label is read.
		idle();
		assertEquals("2001-5-6", text(a, R.id.personaldata_birthday));

		((EditText) a.findViewById(R.id.changenickname_nickname)).setText("小红");
		a.findViewById(R.id.personaldata_commit).performClick();
		idle();
		assertEquals("提交成功", toast());
		assertEquals("小红", server.users.get("s1").get("nickname").getAsString());
		assertEquals("2001-5-6", server.users.get("s1").get("birthday").getAsString());
		// Gender is saved in prefs, while nickname and birthday go to the server.
		assertEquals("女?", prefs().getString("gender", ""));
		assertTrue(a.isFinishing());
	}

	@Test
	public void submitSendsTheSavedBirthdayWhenNoneIsPicked() {
		prefs().edit().putString("nickname", "小明").putString("birth", "1990-1-2")
				.putString("gender", "男?").putString("prefs_str_sessionid", "s3").commit();
		open().findViewById(R.id.personaldata_commit).performClick();
		idle();
		assertEquals("提交成功", toast());
		assertEquals("1990-1-2", server.users.get("s3").get("birthday").getAsString());
	}

	@Test
	public void submitChecksFieldsAndShowsFailures() {
		ApplyMemberActivity a = open();
		assertNotNull(((CircularImage) a.findViewById(R.id.personal_head)).getDrawable());
		// The checks run in the order nickname, gender, birthday, and each stops the submit with
		// its own toast.
		a.findViewById(R.id.personaldata_commit).performClick();
		assertEquals("请填写昵称！", toast());
		((EditText) a.findViewById(R.id.changenickname_nickname)).setText("小红");
		a.findViewById(R.id.personaldata_commit).performClick();
		assertEquals("请选择性别！", toast());
		a.findViewById(R.id.gender).performClick();
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.neutral).performClick();
		a.findViewById(R.id.personaldata_commit).performClick();
		assertEquals("请选择生日！", toast());
		((TextView) a.findViewById(R.id.personaldata_birthday)).setText("2000-1-1");

		// no session id: nothing is sent
		int users = server.users.size();
		a.findViewById(R.id.personaldata_commit).performClick();
		idle();
		assertEquals("提交失败", toast());
		assertEquals(users, server.users.size());

		// a stopped server gives its message
		prefs().edit().putString("prefs_str_sessionid", "s2").commit();
		// With a session but no server, the network error is toasted and the screen stays open.
		server.stop();
		try {
			a.findViewById(R.id.personaldata_commit).performClick();
			idle();
			assertEquals("网络连接失败，请稍后重试", toast());
			assertFalse(a.isFinishing());
		} finally {
			restartServer();
		}
	}

	/**
	 * Wraps the checked exception so that it can be called from a finally block in a test without
	 * a throws clause.
	 */
	private static void restartServer() {
		try {
			server = WdtServer.start(8765, "stubs/shop.json");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The device's media provider, which Android asks to scan the camera's output file. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void headPortraitFromGalleryIsCutAndShown() throws Exception {
		// Registers the provider under the "media" authority before the screen opens.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		ApplyMemberActivity a = open();
		a.findViewById(R.id.personaldata_content).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof GetPictureDialog);

		// Positive starts the camera with request code 1 and an output Uri for the photo.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1, camera.requestCode);
		assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// Negative opens the gallery picker with request code 2.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(2, gallery.requestCode);

		File picture = new File(a.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A blank 300x200 PNG in the cache directory is returned as the gallery result. That makes
		// the screen start the cut screen with request code 3.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		IntentForResult cut = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CutHeadPortraitActivity.class.getName(), cut.intent.getComponent().getClassName());
		assertEquals(3, cut.requestCode);

		// Only created: by then it has already finished and saved a 200x200 square, the shorter
		// side of 300x200, at the path kept in prefs.
		CutHeadPortraitActivity cutter = Robolectric.buildActivity(CutHeadPortraitActivity.class, cut.intent).create().get();
		assertTrue(cutter.isFinishing());
		String path = prefs().getString("headPortraitPath", "");
		Bitmap head = BitmapFactory.decodeFile(path);
		assertEquals(200, head.getWidth());
		assertEquals(200, head.getHeight());

		// The cut result makes the screen load the saved portrait into the round head view.
		shadowOf(a).receiveResult(cut.intent, Activity.RESULT_OK, null);
		// At density 1, halving 200 once gives 100, which still covers 70 px; halving again would
		// give 50.
		BitmapDrawable shown = (BitmapDrawable) ((CircularImage) a.findViewById(R.id.personal_head)).getDrawable();
		assertEquals(100, shown.getBitmap().getWidth()); // the 200px portrait, sampled down for 70dp
	}
}
