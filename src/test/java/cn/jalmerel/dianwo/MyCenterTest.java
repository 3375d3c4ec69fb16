/*
 * Exercises the My tab (tab 3) logged out and logged in, the account screen, logging out, and the
 * profile editor with its dialogs, photo flow and unsaved-changes prompt. Logged out, rows that
 * need a user route to the login screen. Logged in, the header, coins and service rows fill from
 * the stub, and logout empties the stored auth code. The photo test registers MediaScanner under
 * the MediaStore authority and feeds camera, gallery and crop results into the photo screen. It
 * then hands the photo screen's result back to the editor before saving.
 */
package cn.jalmerel.dianwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Calendar;

import cn.jalmerel.dianwo.activity.pub.LoginActivity;
import cn.jalmerel.dianwo.dialog.BaseDialog;
import cn.jalmerel.dianwo.dialog.CityDialog;
import cn.jalmerel.dianwo.tabs.MainTabActivity;
import cn.jalmerel.dianwo.tabs.my.MyCenterDataEditActivity;
import cn.jalmerel.dianwo.tabs.my.MyCenterDataPhotoActivity;
import cn.jalmerel.dianwo.tabs.my.MyCenterUserAccountActivity;
import kankan.wheel.widget.WheelView;

/** The My tab and editing the profile. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterTest {
	/**
	 * Set by openMyTab so each test, and its final pause and resume, reach the same main tabs.
	 */
	private MainTabActivity main;
	private Activity my;

	@Before
	public void setUp() throws Exception {
		AppRun.stub("{}");
	}

	/**
	 * Launches through the splash and opens tab 3 in whatever login state the test set up
	 * beforehand.
	 */
	private void openMyTab() throws Exception {
		main = AppRun.next(AppRun.launch());
		my = AppRun.tab(main, 3);
	}

	@Test
	public void loggedOutRowsOpenLoginOrTheWebsite() throws Exception {
		openMyTab();
		assertEquals(View.VISIBLE, my.findViewById(R.id.mycenter_userheader_logintip).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.mycenter_layout_fangdian).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.mycenter_layout_loginout).getVisibility());
		// Each of these rows needs a user, so every click must start the login screen;
		// getNextStartedActivity consumes one recorded intent per click.
		for (int row : new int[] { R.id.mycenter_headerlayout, R.id.mycenter_layout_accountinfo, R.id.mycenter_layout_pay,
				R.id.mycenter_layout_callrecurd }) {
			AppRun.click(my, row);
			assertEquals(LoginActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		}
		// After browserFor is called, the website row's click must start an intent carrying that
		// same address.
		AppRun.browserFor("http://www.portal.example/");
		AppRun.click(my, R.id.mycenter_layout_website);
		assertEquals("http://www.portal.example/", shadowOf(my).getNextStartedActivity().getDataString());
	}

	@Test
	public void loggedInShowsTheAccountAndLogsOut() throws Exception {
		AppRun.saveLogin("13800000001", "123456");
		openMyTab();
		assertEquals(View.GONE, my.findViewById(R.id.mycenter_userheader_logintip).getVisibility());
		assertEquals("28", AppRun.text(my, R.id.mycenter_userheader_age));
		// The coins and the service rows appear asynchronously, so the test polls for them.
		AppRun.waitUntil(() -> AppRun.text(my, R.id.mycenter_tv_accountbi).equals("50金币"));
		AppRun.waitUntil(() -> my.findViewById(R.id.mycenter_layout_fangdian).getVisibility() == View.VISIBLE);
		assertEquals("放电一小时", AppRun.text(my, R.id.mycenter_tv_fangdianName));
		assertEquals("免打扰一天", AppRun.text(my, R.id.mycenter_tv_miandaraoName));

		AppRun.click(my, R.id.mycenter_layout_accountinfo);
		MyCenterUserAccountActivity account = AppRun.next(my);
		assertEquals("50金币", AppRun.text(account, R.id.mycenter_accountinfo_tv_bi));
		assertEquals("3级", AppRun.text(account, R.id.mycenter_accountinfo_tv_grad));

		// Logout takes effect at once: the login flag is false and the stored auth code is an
		// empty string. The "x" default proves the key still exists. The header goes back to its
		// logged-out form.
		AppRun.click(my, R.id.mycenter_layout_loginout);
		assertFalse(AppRun.app().getUserIsLogin());
		assertEquals("", AppRun.app().getSharedPreferences("userauth", Context.MODE_PRIVATE).getString("UserAuthCode", "x"));
		assertEquals(View.VISIBLE, my.findViewById(R.id.mycenter_userheader_logintip).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.mycenter_layout_miandarao).getVisibility());
	}

	/**
	 * Sets the date picker to January 1 of the year that lies yearsAgo years before the current
	 * year, then confirms. The test expects 5 years back to be refused and 30 years back to show
	 * an age of 30.
	 */
	private static void pickDate(BaseDialog dialog, int yearsAgo) {
		Calendar day = Calendar.getInstance();
		((DatePicker) dialog.findViewById(R.id.dialog_date_dp_date)).updateDate(day.get(Calendar.YEAR) - yearsAgo, 0, 1);
		dialog.findViewById(R.id.dialog_base_btn_button1).performClick();
	}

	@Test
	public void editedProfileIsSavedAndShown() throws Exception {
		AppRun.saveLogin("13800000001", "123456");
		openMyTab();
		AppRun.click(my, R.id.mycenter_headerlayout);
		final MyCenterDataEditActivity edit = AppRun.next(my);
		assertEquals("小明", AppRun.text(edit, R.id.mycenter_userdata_tv_nike));

		AppRun.click(edit, R.id.mycenter_userdata_layout_nike);
		BaseDialog dialog = AppRun.dialog();
		((EditText) dialog.findViewById(R.id.dialog_edittext_enter)).setText("明");
		// A one-character nickname is refused and the dialog stays open; the three-character one
		// is accepted and closes it.
		dialog.findViewById(R.id.dialog_base_btn_button1).performClick();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.dialog_edittext_enter)).setText("阿明明");
		dialog.findViewById(R.id.dialog_base_btn_button1).performClick();
		assertFalse(dialog.isShowing());

		AppRun.click(edit, R.id.mycenter_userdata_layout_usersex);
		dialog = AppRun.dialog();
		dialog.findViewById(R.id.dialog_sex_rb_female).performClick();
		dialog.findViewById(R.id.dialog_base_btn_button1).performClick();
		assertEquals("女", AppRun.text(edit, R.id.mycenter_userdata_tv_usersex));

		AppRun.click(edit, R.id.mycenter_userdata_layout_userage);
		dialog = AppRun.dialog();
		pickDate(dialog, 5);
		// Five years back is refused, so the date dialog stays open for the second pick.
		assertTrue(dialog.isShowing());
		pickDate(dialog, 30);
		assertEquals("30岁", AppRun.text(edit, R.id.mycenter_userdata_tv_userage));

		AppRun.click(edit, R.id.mycenter_userdata_layout_usercity);
		dialog = AppRun.dialog();
		// The city dialog opens on the user's current city. Province index 2 and city index 1 must
		// then give the city checked below, and CityId 302 after saving.
		assertEquals("广州", ((CityDialog) dialog).getSelectCity().CityName);
		((WheelView) dialog.findViewById(R.id.dialog_city_wheel_province)).setCurrentItem(2);
		((WheelView) dialog.findViewById(R.id.dialog_city_wheel_city)).setCurrentItem(1);
		dialog.findViewById(R.id.dialog_base_btn_button1).performClick();
		assertEquals("深圳", AppRun.text(edit, R.id.mycenter_userdata_tv_usercity));

		// The photo, on a phone with its SD card in and a media scanner: taken, or picked in the
		// gallery, then cropped and confirmed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers MediaScanner so lookups against the MediaStore authority resolve inside the
		// test.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		AppRun.click(edit, R.id.mycenter_userdata_layout_photo);
		// peekNextStartedActivityForResult keeps the intent without consuming it, so AppRun.next
		// can still take that start. The same intent later routes the photo screen's result to the
		// editor.
		Intent toPhoto = shadowOf(edit).peekNextStartedActivityForResult().intent;
		MyCenterDataPhotoActivity photo = AppRun.next(edit);
		AppRun.click(photo, R.id.mycenter_photo_layout_takepicture);
		Intent camera = shadowOf(photo).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A camera result with no data leads to a crop request on a file URI; cancelling that crop
		// ends the camera path.
		shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
		Intent cropTaken = shadowOf(photo).getNextStartedActivity();
		assertEquals("file", cropTaken.getData().getScheme());
		shadowOf(photo).receiveResult(cropTaken, Activity.RESULT_CANCELED, null);
		AppRun.click(photo, R.id.mycenter_photo_layout_selectphoto);
		Intent pick = shadowOf(photo).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A gallery result pointing at image 7 in external media leads to the system crop action.
		shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		Intent crop = shadowOf(photo).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries a 200 by 200 bitmap filled with one color in its "data" extra.
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xFF00897B);
		shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// Confirming in the header finishes the photo screen. Robolectric does not pass one
		// activity's result to another on its own, so the result code and intent are handed to the
		// editor by hand.
		AppRun.click(photo, R.id.header_layout_rightview_container);
		assertTrue(photo.isFinishing());
		shadowOf(edit).receiveResult(toPhoto, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());

		// Saving finishes the editor asynchronously, hence the polling. The app's user info then
		// holds every edited field, with sex 2 for the female choice.
		AppRun.click(edit, R.id.header_layout_rightview_container);
		AppRun.waitUntil(edit::isFinishing);
		assertEquals("阿明明", AppRun.app().getUserInfo().ShowUserName);
		assertEquals(2, AppRun.app().getUserInfo().UserSex);
		assertEquals(30, AppRun.app().getUserInfo().UserAge);
		assertEquals(302, AppRun.app().getUserInfo().CityId);
		assertTrue(AppRun.app().getUserInfo().UserPhotoSmall.endsWith(".jpg"));

		// Pausing and resuming the main tabs resumes the My tab, which redraws the header with the
		// saved nickname.
		AppRun.controller(main).pause().resume();
		assertEquals("阿明明", AppRun.text(my, R.id.mycenter_userheader_username));
	}

	/** The phone's media scanner, which files handed to the camera go through. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers every call with a bundle whose EXTRA_STREAM is image 8 in external media,
		 * whatever the method or path.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8"));
			return out;
		}

		/**
		 * Returns true so the provider counts as started; the remaining operations return null or
		 * zero.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void unsavedEditsAskBeforeLeaving() throws Exception {
		AppRun.saveLogin("13800000001", "123456");
		openMyTab();
		AppRun.click(my, R.id.mycenter_headerlayout);
		MyCenterDataEditActivity edit = AppRun.next(my);
		// With nothing changed, the save button leaves the editor open.
		AppRun.click(edit, R.id.header_layout_rightview_container);
		assertFalse(edit.isFinishing());
		AppRun.click(edit, R.id.mycenter_userdata_layout_usersex);
		BaseDialog dialog = AppRun.dialog();
		dialog.findViewById(R.id.dialog_sex_rb_male).performClick();
		dialog.findViewById(R.id.dialog_base_btn_button1).performClick();

		// After a change, the header's back button asks before discarding, and button 2 keeps the
		// editor open. The hardware back press shows a dialog whose button 1 finishes it.
		AppRun.click(edit, R.id.header_layout_leftview_container);
		dialog = AppRun.dialog();
		assertEquals("修改的数据未保存，确定要放弃吗?", ((TextView) dialog.findViewById(R.id.dialog_base_htv_message)).getText().toString());
		dialog.findViewById(R.id.dialog_base_btn_button2).performClick();
		assertFalse(edit.isFinishing());
		edit.onBackPressed();
		AppRun.dialog().findViewById(R.id.dialog_base_btn_button1).performClick();
		assertTrue(edit.isFinishing());
	}
}
