/*
 * Contact picker. It reads every phone entry from Android's contacts provider into ContactBean
 * objects. Each gets an initial letter from CharacterParser, and the list is sorted with
 * LocalPinyinComparator. Each entry is shown as "letter  name  number" in a plain ListView.
 * Tapping a row returns that entry's number as "mobilePhoneNum" with RESULT_OK.
 */
package com.synerex.mobile.metting.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ContactBean;
import com.synerex.mobile.metting.util.CharacterParser;
import com.synerex.mobile.metting.util.LocalPinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本地通讯录: lists the phone's contacts from Android's contacts provider, sorted by the first
 * letter of their pinyin, and returns the number of the one picked as "mobilePhoneNum".
 */
public class LocalContactActivity extends WrapActivity {

	/**
	 * Filled and sorted before the adapter is built, so list position i is always contacts.get(i).
	 */
	private List<ContactBean> contacts = new ArrayList<ContactBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_contact);
		loadContacts();
		List<String> rows = new ArrayList<String>();
		for (ContactBean contact : contacts) {
			rows.add(contact.getSortLetters() + "  " + contact.getName() + "  " + contact.getPhoneNum());
		}
		ListView listView = (ListView) findViewById(R.id.local_contact_lv);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Row positions line up with the list because rows were built from contacts after
				// sorting.
				data.putExtra("mobilePhoneNum", contacts.get(position).getPhoneNum());
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
	}

	private void loadContacts() {
		// The query is on phone rows, not contacts, so a person with two numbers appears twice,
		// once per number.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// A null cursor leaves the list empty, and the page shows no rows.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			ContactBean contact = new ContactBean();
			contact.setName(cursor.getString(0));
			contact.setPhoneNum(cursor.getString(1));
			// The first character of getSelling's result for the name, upper-cased, becomes the
			// group letter.
			String letter = CharacterParser.getInstance().getSelling(contact.getName()).substring(0, 1).toUpperCase();
			// Anything outside A to Z, such as a digit, becomes "#", for example "1" gives "#".
			contact.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
			contacts.add(contact);
		}
		cursor.close();
		Collections.sort(contacts, new LocalPinyinComparator());
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		TextView tvTitle = (TextView) findViewById(R.id.title_maintitle);
		tvTitle.setText("本地通讯录");
		Button button = addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
