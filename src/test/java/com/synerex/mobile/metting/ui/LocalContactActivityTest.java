/*
 * Feeds the local-contacts screen a fake phone cursor and checks both its list and the result it
 * returns. The cursor is registered on the content resolver before setup, so it is in place when
 * the screen queries Phone.CONTENT_URI. Rows are shown sorted by each name's initial (A, L, W)
 * rather than in cursor order, and tapping one finishes the screen with RESULT_OK and its number
 * under "mobilePhoneNum".
 */
package com.synerex.mobile.metting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;

import java.util.Arrays;

/** 本地通讯录: NewSigninFragment starts it for result 17 and reads "mobilePhoneNum". */
@RunWith(RobolectricTestRunner.class)
public class LocalContactActivityTest {

	@Test
	public void listsPhoneContactsAndReturnsPickedNumber() {
		RoboCursor contacts = new RoboCursor();
		contacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
		contacts.setResults(new Object[][] { { "王五", "13900000005" }, { "李四", "13900000004" }, { "Alice", "13900000001" } });
		ActivityController<LocalContactActivity> controller = Robolectric.buildActivity(LocalContactActivity.class);
		shadowOf(controller.get().getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
		LocalContactActivity pick = controller.setup().get();
		assertTrue(TestSupport.texts(pick).contains("A  Alice  13900000001\nL  李四  13900000004\nW  王五  13900000005"));
		((ListView) pick.findViewById(R.id.local_contact_lv)).performItemClick(null, 1, 0);
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals("13900000004", shadowOf(pick).getResultIntent().getStringExtra("mobilePhoneNum"));
	}
}
