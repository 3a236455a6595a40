/*
 * Shows the logged-in user's name and avatar above a set of rows, each of which opens another
 * screen. The layout is inflated in onCreateView. onActivityCreated then stores the application
 * context and calls initComponents, which finds the views through the host activity and gives each
 * one a click listener. Every onResume reads the cached login user again and refreshes the name
 * and avatar, so changes made on other screens show up when the user returns.
 */
package com.synerex.mobile.metting.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerex.mobile.metting.AppContext;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.ui.CardActivity;
import com.synerex.mobile.metting.ui.HelpActivity;
import com.synerex.mobile.metting.ui.MessageActivity;
import com.synerex.mobile.metting.ui.MyPersonCardActivity;
import com.synerex.mobile.metting.ui.MyTakePartActivity;
import com.synerex.mobile.metting.ui.MyshareActivity;
import com.synerex.mobile.metting.ui.MyshouchangActivity;
import com.synerex.mobile.metting.ui.SettingActivity;
import com.synerex.mobile.metting.ui.SignUpActivity;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("ValidFragment")
public class NewPersionFragment extends Fragment {
	/**
	 * Filled in onResume from the cached user, and only when the cached name is non-empty.
	 */
	private TextView my_name_tv;
	private LinearLayout my_card_ll, my_set_ll, my_help_ll, my_share_ll,
			my_shouchang_ll, my_signin_ll, my_message_ll, my_company_show_ll;
	private ImageView my_header_iv;
	/**
	 * Login user read from the data cache on each resume, so it is replaced every time the
	 * fragment comes back.
	 */
	ContactPeople cp;
	
	/**
	 * Set in onActivityCreated by casting the application context.
	 */
	AppContext cta;

	/**
	 * No-argument constructor, which the framework needs to recreate the fragment.
	 */
	@SuppressLint("ValidFragment")
	public NewPersionFragment() {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.my_business, container, false);
		return view;

	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Throws ClassCastException unless the application class is AppContext.
		cta = (AppContext) getActivity().getApplicationContext();
		initComponents();

	}

	/**
	 * Views are looked up on the activity instead of the fragment's own view. This works because
	 * onActivityCreated runs after the inflated view is in the activity's hierarchy. A missing id
	 * gives null, and the setOnClickListener call below then fails.
	 */
	private void initComponents() {
		my_name_tv = (TextView) getActivity().findViewById(R.id.my_name_tv);
		my_card_ll = (LinearLayout) getActivity().findViewById(
				R.id.my_card_ll);
		my_set_ll = (LinearLayout) getActivity().findViewById(R.id.my_set_ll);
		my_help_ll = (LinearLayout) getActivity().findViewById(R.id.my_help_ll);

		my_header_iv = (ImageView) getActivity().findViewById(
				R.id.my_header_iv);
		my_share_ll = (LinearLayout) getActivity().findViewById(R.id.my_share_ll);
		my_shouchang_ll = (LinearLayout) getActivity().findViewById(
				R.id.my_shouchang_ll);
		my_signin_ll = (LinearLayout) getActivity().findViewById(
				R.id.my_signin_ll);
		my_message_ll = (LinearLayout) getActivity().findViewById(
				R.id.my_message_ll);
		my_company_show_ll = (LinearLayout) getActivity().findViewById(
				R.id.my_company_show_ll);

		// Each listener below starts a single screen with no extras and does not wait for a
		// result.
		my_header_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MyPersonCardActivity.class);
				startActivity(intent);
			}
		});

		my_card_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_go = new Intent(getActivity(), CardActivity.class);
				startActivity(intent_go);
			}
		});
		
		my_shouchang_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_go = new Intent(getActivity(), MyshouchangActivity.class);
				startActivity(intent_go);
			}
		});
		
		my_set_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_go = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent_go);
			}
		});
		my_help_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_go = new Intent(getActivity(), HelpActivity.class);
				startActivity(intent_go);
			}
		});
		
		my_share_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_share = new Intent(getActivity(), MyshareActivity.class);
				startActivity(intent_share);
			}
		});
		my_signin_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_upload = new Intent(getActivity(), SignUpActivity.class);
				startActivity(intent_upload);
			}
		});
		my_message_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_main = new Intent(getActivity(), MessageActivity.class);
				startActivity(intent_main);
			}
		});
		my_company_show_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			Intent intent_main = new Intent(getActivity(), MyTakePartActivity.class);
				startActivity(intent_main);
			}
		});
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When no cached login user exists, the name and avatar keep whatever they showed before.
		if (Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {
			cp = (ContactPeople) Util.webUtil
					.readObject(CommonData.SAVE_LOGIN_USER_DATA);
			// A null or empty name leaves the previous text in place rather than blanking it.
			if (!TextUtils.isEmpty(cp.getUserName())) {
				my_name_tv.setText(cp.getUserName());

			} 
			// A head id that is null or "0" falls back to the bundled person icon. Any other id is
			// appended to the download request, so head id "57" loads the image for id=57
			// asynchronously into the header view.
			if(cp.getHeadId()!=null&&!cp.getHeadId().equals("0")){
				ImageLoader.getInstance().displayImage(
						"http://203.0.113.10:8082/rest/download/show.html?id=" + cp.getHeadId(),
						my_header_iv);
			}else{
				my_header_iv.setImageDrawable(getResources().getDrawable(R.drawable.person_icon));
			}
			
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
