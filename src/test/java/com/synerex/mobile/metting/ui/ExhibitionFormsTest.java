/*
 * Tests the forms reached from the exhibition hub screens, using helpers shared with
 * ExhibitionHubTest. Each server-backed test opens a hub and follows its sign-up entry into a
 * form. It first submits too early to check the validation messages in their order, then fills the
 * fields with fill and submits. It waits for the form to finish and reads the newest record the
 * server stored through last. The shake test needs no server: it registers an accelerometer with
 * the shadow sensor manager and sends one reading.
 */
package com.synerex.mobile.metting.ui;

import static com.synerex.mobile.metting.ui.ExhibitionHubTest.confirmLatestDialog;
import static com.synerex.mobile.metting.ui.ExhibitionHubTest.openHub;
import static com.synerex.mobile.metting.ui.ExhibitionHubTest.phoneWithImei;
import static com.synerex.mobile.metting.ui.ExhibitionHubTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The exhibition hubs' forms: exhibitor registration, visitor sign-up, sign-up to take part; the shake. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitionFormsTest {

	/**
	 * The arguments alternate: even indexes are Integer view ids and odd ones are Strings. An odd
	 * count throws ArrayIndexOutOfBoundsException at the last id, and a swapped pair throws
	 * ClassCastException.
	 */
	private static void fill(Activity a, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2)
			((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
	}

	/**
	 * The newest record is taken to be the last array element. An empty collection gives index -1,
	 * and getJSONObject throws JSONException.
	 */
	private static JSONObject last(StandInServer server, String collection) throws Exception {
		JSONArray all = server.records(collection);
		return all.getJSONObject(all.length() - 1);
	}

	@Test
	public void exhibitorRegistersWithCameraLogo() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			phoneWithImei();
			TestSupport.loginAs("13800000005", "123456");
			MeetingActivity hub = openHub(server, MeetingActivity.class, "2");
			hub.findViewById(R.id.takepart_ll).performClick();
			EntSigninActivity form = TestSupport.follow(hub);
			assertTrue(TestSupport.texts(form).contains("\n天津梅江会展中心\n"));
			form.findViewById(R.id.signin_go_ll).performClick();
			// Submitting the empty form stops at the first check, the company field.
			assertEquals("请输入公司", ShadowToast.getTextOfLatestToast());

			fill(form, R.id.index_reg_name_et, "陈氏电子科技", R.id.index_people_et, "陈参展", R.id.index_reg_phone_et,
					"13800000005", R.id.ent_email_et, "chen@example.com", R.id.ent_address_et, "天津市西青区");
			form.findViewById(R.id.signin_go_ll).performClick();
			// With the text fields filled, the next check asks for a logo.
			assertEquals("请上传企业logo", ShadowToast.getTextOfLatestToast());
			form.findViewById(R.id.signin_upload).performClick();
			ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
					.getContentView().findViewById(R.id.listview);
			// Item 1 of the upload popup chooses the camera, which starts an activity for a
			// result.
			shadowOf(choices).performItemClick(1); // 手机拍照
			Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
			Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
			// The camera's answer is faked as a 40 by 40 bitmap in the "data" extra. The next line
			// checks that the form still shows it unrecycled.
			shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
			assertFalse(((BitmapDrawable) ((ImageView) form.findViewById(R.id.signin_iv)).getDrawable()).getBitmap().isRecycled());
			form.findViewById(R.id.signin_go_ll).performClick();
			TestSupport.waitUntil(form::isFinishing);
			assertEquals("申请提交成功", ShadowToast.getTextOfLatestToast());
			JSONObject reg = last(server, "showSignups");
			// Four fields are compared in one string: user 5, conference 2, the company, and
			// status "0".
			assertEquals("5 2 陈氏电子科技 0", reg.getString("userId") + " " + reg.getString("confrenceId") + " "
					+ reg.getString("companyName") + " " + reg.getString("status"));
			// The logo travels as a separate file record, which the registration points to through
			// cfileId.
			assertTrue(server.record("files", reg.getString("cfileId")).getString("originalName").startsWith("image_msg_"));

			// Reopening the hub after registering must hide the sign-up entry and show check-in
			// instead.
			MeetingActivity again = openHub(server, MeetingActivity.class, "2"); // isAdd 1, isSign 1
			assertEquals(View.GONE + " " + View.VISIBLE, shown(again, R.id.takepart_ll) + " " + shown(again, R.id.qiandao_ll));
			again.findViewById(R.id.qiandao_ll).performClick();
			LegworkPathActivity checkIn = TestSupport.follow(again);
			checkIn.findViewById(R.id.legwork_sign_tv).performClick();
			TestSupport.waitUntil(checkIn::isFinishing);
			// Checking in sets isSign on the latest registration to "0", as asserted.
			assertEquals("0", last(server, "showSignups").getString("isSign"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void visitorSignsUpAndSeesCode() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000003", "123456");
			VisitMeetingActivity hub = openHub(server, VisitMeetingActivity.class, "3");
			hub.findViewById(R.id.takepart_ll).performClick();
			VisitSigninActivity form = TestSupport.follow(hub);
			form.findViewById(R.id.submit_tv).performClick();
			// A missing name is reported in the field's hint rather than in a toast.
			assertEquals("姓名不能为空！", ((EditText) form.findViewById(R.id.name_et)).getHint().toString());

			fill(form, R.id.name_et, "张观众", R.id.mobile_et, "13800000003", R.id.email_et, "visitor@example.com",
					R.id.company_et, "天津大学");
			form.findViewById(R.id.submit_tv).performClick();
			// Success is shown by making the success panel visible in the same screen; the form
			// panel is hidden.
			TestSupport.waitUntil(() -> shown(form, R.id.activity_visit_succ_ll) == View.VISIBLE);
			JSONObject signup = last(server, "signups");
			assertEquals("3 3 张观众", signup.getString("userId") + " " + signup.getString("confrenceId") + " " + signup.getString("name"));
			// The code shown must equal the one the server generated for the new sign-up, and an
			// image for it must be set.
			assertEquals(signup.getString("code"), ((TextView) form.findViewById(R.id.mycode_number)).getText().toString());
			assertNotNull(((ImageView) form.findViewById(R.id.mycode)).getDrawable());
			assertEquals(View.GONE, shown(form, R.id.activity_visit_ll));

			hub.findViewById(R.id.takepart_ll).performClick();
			// After signing up, a newly opened form hides its input panel once the server reports
			// the sign-up.
			VisitSigninActivity reopened = TestSupport.follow(hub); // isAdd 1: no form
			TestSupport.waitUntil(() -> shown(reopened, R.id.activity_visit_ll) == View.GONE);
		} finally {
			server.stop();
		}
	}

	@Test
	public void signUpWithoutLoginIsSentToLogin() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			// No login happens here, so the app has no cached user, and submitting leads to a
			// confirm dialog instead of a request.
			VisitMeetingActivity hub = openHub(server, VisitMeetingActivity.class, "3");
			hub.findViewById(R.id.takepart_ll).performClick();
			VisitSigninActivity form = TestSupport.follow(hub);
			fill(form, R.id.name_et, "游客", R.id.mobile_et, "13912345678", R.id.email_et, "guest@example.com");
			form.findViewById(R.id.submit_tv).performClick();
			TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
			assertEquals("游客不能报名，请先登录",
					((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_content)).getText().toString());
			// Confirming starts the login screen with "visiter" set to true. The sign-up count
			// stays at the sample data's 4, so nothing was stored.
			confirmLatestDialog();
			Intent login = TestSupport.nextIntent(form);
			assertEquals(LoginActivity.class.getName() + " true",
					login.getComponent().getClassName() + " " + login.getBooleanExtra("visiter", false));
			assertEquals(4, server.records("signups").length());
		} finally {
			server.stop();
		}
	}

	@Test
	public void takePartFormSendsTheCardOnceAGenderIsPicked() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			TestSupport.loginAs("13800000005", "123456");
			NottakepartMeetingActivity hub = openHub(server, NottakepartMeetingActivity.class, "3");
			hub.findViewById(R.id.takepart_ll).performClick();
			EnttakepartActivity form = TestSupport.follow(hub);
			assertTrue(TestSupport.texts(form).contains("上海国际电子信息博览会"));
			form.findViewById(R.id.baseright_title).performClick(); // 保存
			assertEquals("请输入公司", ShadowToast.getTextOfLatestToast());
			fill(form, R.id.index_reg_company_et, "陈氏电子科技", R.id.index_reg_name_et, "陈参展", R.id.index_reg_phone_et,
					"13800000005");
			// The card count is taken before the submit that lacks a gender, to prove no card is
			// sent until a gender is picked.
			int cards = server.records("cards").length();
			form.findViewById(R.id.baseright_title).performClick();
			assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());

			form.findViewById(R.id.index_reg_sex_tv).performClick();
			SexUpdateActivity sex = TestSupport.follow(form);
			sex.findViewById(R.id.sex_update_male_rl).performClick();
			sex.findViewById(R.id.baseright_title_tv).performClick();
			// The result that the gender screen set is handed to the form by hand, because the
			// test drives the two screens separately.
			shadowOf(form).receiveResult(sex.getIntent(), shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
			assertTrue(TestSupport.texts(form).contains("男"));
			// Picking a gender alone must not send a card; only the next save does.
			assertEquals(cards, server.records("cards").length());
			form.findViewById(R.id.baseright_title).performClick();
			TestSupport.waitUntil(form::isFinishing);
			assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
			assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
			JSONObject card = last(server, "cards");
			// Picking male stores gender "1" on the card, next to the user id, name, company and
			// mobile.
			assertEquals("5 陈参展 陈氏电子科技 13800000005 1", card.getString("userId") + " " + card.getString("username") + " "
					+ card.getString("companyName") + " " + card.getString("mobilePhone") + " " + card.getString("gender"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void shakeFromInteract() throws Exception {
		InteractActivity interact = Robolectric.buildActivity(InteractActivity.class).setup().get();
		interact.findViewById(R.id.interact_wing_tv).performClick();
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the sensor screen is created, so the screen finds it
		// when it registers its listener.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(accelerometer);
		SensorActivity sensor = TestSupport.follow(interact);
		shadowOf(sm).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 19f, 3f, 9.8f }).build());
		assertEquals("摇到了！", ((TextView) sensor.findViewById(R.id.sensor_tv)).getText().toString());
	}
}
