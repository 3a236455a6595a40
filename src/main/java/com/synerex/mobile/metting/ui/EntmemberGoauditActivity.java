/*
 * Shows one pending membership application and lets the reviewer approve or reject it. onCreate
 * reads the record id from the launching Intent and binds the views in findView. When a network is
 * present and the id is non-empty, it calls loadDatas, whose worker thread posts the server's
 * detail JSON to handler_load for display. The approve and reject buttons both go through
 * checkMember, which posts the server reply to handler_check; a "result" of "0" closes the screen,
 * and anything else shows an error toast. regionCheckId is the state both requests depend on, so
 * the buttons do nothing while it is empty.
 */
package com.synerex.mobile.metting.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.view.NewEditDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业会员审核
 * 
 */
public class EntmemberGoauditActivity extends WrapActivity {
	private TextView ent_name_tv; // 申请加入的公司名称
	private TextView ent_people_tv; // 公司的负责人
	private TextView ent_tel_tv; // 公司的电话
	private TextView fax_tv; // 公司的传真
	private TextView youbian_tv; // 公司的邮件
	private TextView address_tv; // 公司的地址
	private TextView zizhi_tv; // 公司的资质
	private TextView introduction_tv; // 公司的简介
	private TextView business_tv; // 公司的主营业务
	private TextView audit_pass_ll;
	private TextView audit_notpass_ll;
	/**
	 * Set once in onCreate from the Intent extra; both click handlers check it and send nothing
	 * when it is null or empty.
	 */
	private String regionCheckId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		regionCheckId = getIntent().getStringExtra("regionCheckId"); // 待审核记录的ID

		setContentView(R.layout.entmember_go_audit);
		findView();
		// Without a network the details are never requested, so the text views keep whatever the
		// layout gives them.
		if (!NetUtils.hasNetwork(EntmemberGoauditActivity.this)) {
			Toast.makeText(cta, "请检查网络状态是否正常", 0).show();
		} else {
			if (!TextUtils.isEmpty(regionCheckId)) {
				loadDatas(regionCheckId);
			}
		}
	}

	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		// Clears the inherited title bar views first, so the bar ends up holding only the back
		// button added below.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView myTextView = (TextView) findViewById(R.id.title_maintitle);
		myTextView.setText("申请审核");
		Button left_button1 = addLeftButton();
		left_button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EntmemberGoauditActivity.this.finish();
			}
		});
	}

	private void findView() {
		ent_name_tv = (TextView) findViewById(R.id.ent_name_tv);
		ent_people_tv = (TextView) findViewById(R.id.ent_people_tv);
		ent_tel_tv = (TextView) findViewById(R.id.ent_tel_tv);
		fax_tv = (TextView) findViewById(R.id.fax_tv);
		youbian_tv = (TextView) findViewById(R.id.youbian_tv);
		address_tv = (TextView) findViewById(R.id.address_tv);
		zizhi_tv = (TextView) findViewById(R.id.zizhi_tv);
		introduction_tv = (TextView) findViewById(R.id.introduction_tv);
		business_tv = (TextView) findViewById(R.id.business_tv);
		audit_pass_ll = (TextView) findViewById(R.id.audit_pass_ll);
		audit_notpass_ll = (TextView) findViewById(R.id.audit_notpass_ll);

		// 不通过
		audit_notpass_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final NewEditDialog editDialog = new NewEditDialog(
						EntmemberGoauditActivity.this);
				// Input is capped at 50 characters; the dialog itself is given the toast text used
				// for an empty reason.
				editDialog.setMaxInputLenth(50);
				editDialog.setTitle("提示");
				editDialog.setToastText("原因不能为空！");
				editDialog.setHint("请输入审核不通过原因");
				editDialog.setRightListener(new NewEditDialog.RightListener() {
					@Override
					public void OnRightClickListener(String content) {
						// Every space is removed, not just leading and trailing ones, so "  a b "
						// becomes "ab"; a reason made only of spaces becomes empty and no request
						// is sent.
						String reason = editDialog.getEditContent().trim()
								.replace(" ", "");
						if (!TextUtils.isEmpty(reason)
								&& !TextUtils.isEmpty(regionCheckId)) {
							// Rejection sends flag "0" with the reason; approval below sends flag
							// "2" with an empty reason.
							checkMember(regionCheckId, "0", reason);
						}
					}
				});
				editDialog.show();
			}
		});
		// 通过
		audit_pass_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(regionCheckId)) {
					checkMember(regionCheckId, "2", "");
				}
			}
		});
	}

	/**
	 * 加载详情数据
	 */
	public void loadDatas(final String regionCheckId) {
		PhoneState ps = new PhoneState(this);
		if (ps.isConnectedToInternet()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						// If the device id is null or blank, a fresh GUID is used, so the token
						// can differ from one request to the next.
						String tel = tm.getDeviceId();
						if (tel == null || tel.trim().equals("")) {
							tel = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "regionCheckService");
						paramJson.put("service_Method",
								"getRegionCheckDetail");
						paramJson.put("deviceToken", tel);
						paramJson.put("deviceType", "4");
						paramJson.put("regionCheckId", regionCheckId);

						String result = ReqServer._postJson("http://203.0.113.10:12555",
								paramJson);
						// A reply that is not valid JSON throws here and is reported through the
						// catch as message 1 with no object attached.
						JSONObject jo = new JSONObject(result);
						// View updates happen in handler_load rather than on this worker thread,
						// because only the thread that owns the views may touch them.
						handler_load.sendMessage(handler_load.obtainMessage(2,
								jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_load.sendEmptyMessage(1);
					}
				}
			}).start();
		} else {
			Toast.makeText(EntmemberGoauditActivity.this, "请检查网络连接状况！",
					1500).show();
		}
	}

	// 会员审核通过/不通过
	public void checkMember(final String regionCheckId, final String flag,
			final String reason) {
		PhoneState ps = new PhoneState(this);
		if (ps.isConnectedToInternet()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						String tel = tm.getDeviceId();
						if (tel == null || tel.trim().equals("")) {
							tel = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "regionCheckService");
						paramJson.put("service_Method",
								"doApproveRegionCheck");
						paramJson.put("deviceToken", tel);
						paramJson.put("deviceType", "4");
						paramJson.put("regionCheckId", regionCheckId);
						paramJson.put("flag", flag);
						paramJson.put("reason", reason);

						String result = ReqServer._postJson("http://203.0.113.10:12555",
								paramJson);
						JSONObject jo = new JSONObject(result);
						// Only a "result" of exactly "0" counts as success; for example, a reply
						// {"result":"5"} is sent as message 1, and the toast shows ErrorCode:5.
						handler_check.sendMessage(handler_check.obtainMessage(
								"0".equals(jo.optString("result")) ? 2 : 1, jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_check.sendEmptyMessage(1);
					}
				}
			}).start();
		} else {
			Toast.makeText(EntmemberGoauditActivity.this, "请检查网络连接状况！",
					1500).show();
		}
	}

	/**
	 * Created during field initialisation, so it is bound to the Looper of the thread that
	 * constructs the activity, and handleMessage runs there.
	 */
	private Handler handler_load = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject result = (JSONObject) msg.obj;
			switch (msg.what) {
			case 1:
				String errorCode;
				try {
					// 请求异常时消息不带数据
					errorCode = result == null ? "" : result.getString("result");
					Toast.makeText(EntmemberGoauditActivity.this,
							"获取数据异常,ErrorCode:" + errorCode, 1500).show();
				} catch (JSONException e1) {
				}
				break;
			case 2:
				try {
					// getString throws JSONException when a key is absent. id and logoId are read
					// but their values are discarded, so a reply missing any of these nine keys
					// skips all of the setText calls below.
					result.getString("id");
					String name = result.getString("name");
					String people = result.getString("people");
					String phone = result.getString("phone");
					String email = result.getString("email");
					String fax = result.getString("fax");
					String address = result.getString("address");
					result.getString("logoId");
					String description = result.getString("description");

					ent_name_tv.setText(name);
					ent_people_tv.setText(people);
					ent_tel_tv.setText(phone);
					youbian_tv.setText(email);
					fax_tv.setText(fax);
					address_tv.setText(address);
					introduction_tv.setText(description);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	private Handler handler_check = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject result = (JSONObject) msg.obj;
			switch (msg.what) {
			case 1:
				String errorCode;
				try {
					// 请求异常时消息不带数据，审核被拒时带服务器的结果
					errorCode = result == null ? "" : result.getString("result");
					Toast.makeText(EntmemberGoauditActivity.this,
							"审核失败,ErrorCode:" + errorCode, 1500).show();
				} catch (JSONException e1) {
				}
				break;
			case 2:
				// Success closes the activity without a toast, and nothing is passed back to the
				// caller.
				finish();
				break;
			}
		}
	};

}
