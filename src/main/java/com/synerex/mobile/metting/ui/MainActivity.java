/*
 * Hosts the app's main screen: a ViewPager of tab pages with a bottom tab bar, a three-part title
 * bar, and on the home page a drop-down strip for area, time and type plus a title popup that
 * picks the trade kind. onCreate wires things in a fixed order: it binds the pager, starts two
 * background requests that fill the area and type lists, builds the time list and reads the cached
 * logged-in user. It then calls init to build the tabs and fragment list, and initTopMenu to build
 * the title bar. The cached user's category picks which second page and tab appear, and a null
 * user means visitor mode. Filter choices and the activity's tradeId are passed to the home
 * fragment's getDatas to reload it.
 */
package com.synerex.mobile.metting.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.DropPositionAdapter;
import com.synerex.mobile.metting.adapter.DropTextAdapter;
import com.synerex.mobile.metting.adapter.DropTimeAdapter;
import com.synerex.mobile.metting.adapter.FragmentAdapter;
import com.synerex.mobile.metting.entity.AreaEntity;
import com.synerex.mobile.metting.entity.ContactPeople;
import com.synerex.mobile.metting.entity.Industry;
import com.synerex.mobile.metting.entity.TimeType;
import com.synerex.mobile.metting.json.JsonRpcUtils;
import com.synerex.mobile.metting.json.ReqServer;
import com.synerex.mobile.metting.ui.fragments.JoinmeetingFragment;
import com.synerex.mobile.metting.ui.fragments.MytakepartFragment;
import com.synerex.mobile.metting.ui.fragments.NewIndexFragment;
import com.synerex.mobile.metting.ui.fragments.NewNewsFragment;
import com.synerex.mobile.metting.ui.fragments.NewPersionFragment;
import com.synerex.mobile.metting.ui.fragments.NewSigninFragment;
import com.synerex.mobile.metting.util.CommonData;
import com.synerex.mobile.metting.util.PhoneState;
import com.synerex.mobile.metting.util.RandomGUID;
import com.synerex.mobile.metting.util.Util;
import com.synerex.mobile.metting.view.ConfirmDialog;
import com.synerex.mobile.metting.view.TabButton;
import com.synerex.mobile.metting.view.TitlePopup;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most view fields below stay null until onCreate, init and initTopMenu have run, so the click
 * listeners and page callbacks assume onCreate has finished.
 */
@SuppressLint("CutPasteId")
public class MainActivity extends FragmentActivity {
	/**
	 * Pages in pager order: index 0 home, 1 the category-dependent page, 2 news, 3 personal. The
	 * bottom tab clicks and onPageSelected rely on these positions.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private FragmentAdapter mFragmentAdapter;
	private ViewPager mPageVp;
	private NewNewsFragment newsFg;
	/**
	 * init creates signinFg, joinmeetingFg and takepartFg, but at most one of them is added to the
	 * pager.
	 */
	private NewSigninFragment signinFg;
	private NewPersionFragment myFg;
	/**
	 * Created in init and handed to the three drop-down adapters and the title popup, so init must
	 * run before those are built.
	 */
	private NewIndexFragment indexFg;
	private JoinmeetingFragment joinmeetingFg;
	private MytakepartFragment takepartFg;
	/** 顶部布局文件 */
	protected LinearLayout title, body, bottom;
	/** 左边布局组件 */
	protected LinearLayout leftTitle;
	/** 中间布局组建 */
	protected LinearLayout centerTitle;
	/** 右边布局组建 */
	protected LinearLayout rightTitle;
	/** 底部tab按钮组 */
	private TabButton mainpage_down_index_iv, mainpage_down_sign_iv,
			mainpage_down_my_iv, mainpage_down_joinmeeting_iv,
			mainpage_down_mytakepart_iv, mainpage_down_message_iv;

	/**
	 * Clickable containers of the bottom tabs; their visibility decides which category tab the
	 * user sees.
	 */
	private RelativeLayout 
			mainpage_down_index_rl,mainpage_down_sign_rl,mainpage_down_message_rl
			,mainpage_down_my_rl,mainpage_down_joinmeeting_rl,mainpage_down_mytakepart_rl;

	/**
	 * All three are assigned the same ListView from the popup layout, so the strip tapped last
	 * decides which adapter is shown.
	 */
	private ListView listView_pos, listView_time, listView_type;
	private TextView drop_pos, drop_time, drop_type;
	private ImageView drop_pos_iv, drop_time_iv, drop_type_iv;
	private LinearLayout pos_ll, time_ll, type_ll, drop_menu_ll;
	// 以下顶部布局公用组建控件
	private ImageView title_maintitle_drop_iv;
	private TextView tv_finish, add_tv_finish;
	/**
	 * One popup is shared by the three filter strips; each strip rebinds the shared list to its
	 * own adapter before showing it.
	 */
	private PopupWindow mPopup;
	/**
	 * The cached logged-in user. Null means visitor mode, which changes the second page and tab
	 * and guards the personal page behind a login dialog.
	 */
	ContactPeople contact;
	/**
	 * Title text view; updateTitle looks it up again on each call and then sets its text.
	 */
	TextView  textView_all;
	private TitlePopup titlePopup;

	/**
	 * Filter ids default to "0", which the popup and page-selected code treat as 全部 (all). When
	 * this class reloads the home page, area, time and industry come from indexFg's getters, not
	 * from these fields.
	 */
	private String areaId = "0";
	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	/**
	 * Set to "0", "1" or "2" by the title popup, and read in onPageSelected to rebuild the title
	 * when the user returns to page 0.
	 */
	private String tradeId = "0";
	public String getTradeId() {
		return tradeId;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}


	private String timeId = "0";
	public String getTimeId() {
		return timeId;
	}

	public void setTimeId(String timeId) {
		this.timeId = timeId;
	}

	private String industryId = "0";
	public String getIndustryId() {
		return industryId;
	}

	public void setIndustryId(String industryId) {
		this.industryId = industryId;
	}

	// 获取屏幕宽度
	public int getScreenWidth() {
		// Width in pixels of the default display; onCreate uses it as the width of the filter
		// popup.
		WindowManager windowManager = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;

	}

	// 获取屏幕高度
	public int getScreenHeight() {
		// Height in pixels of the default display, read the same way as the width.
		WindowManager windowManager = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	// 获取屏幕密度
	public int getScreenDensity() {
		// densityDpi is the display's density bucket in dots per inch, e.g. 480 on an xxhdpi
		// screen.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int densityDpi = metric.densityDpi;
		return densityDpi;
	}

	/**
	 * Order matters here. findById must set mPageVp before init attaches the adapter, contact must
	 * be read before init because it picks the second page, and init must find tv_finish and the
	 * title arrow before initTopMenu calls updateTitle. The two data requests run on background
	 * threads, so their lists may still be empty when the adapters are built.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.findById(); // 首先初始化控件

		// Both calls return at once; results arrive later through the handlers, which refill
		// typeList and areaList in place.
		getRegionTypeDatas();
		
		getAreaDatas();

		// The time options are fixed locally, with ids "0" to "3" where "0" means all; this list
		// is passed to DropTimeAdapter.
		TimeType time0 = new TimeType("0", "全部");
		TimeType time1 = new TimeType("1", "最近一个月");
		TimeType time2 = new TimeType("2", "最近两个月");
		TimeType time3 = new TimeType("3", "最近三个月");
		timeList.add(time0);
		timeList.add(time1);
		timeList.add(time2);
		timeList.add(time3);

		// contact is set only when a cached user exists; otherwise it stays null and the screen
		// runs in visitor mode.
		if (Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {
			contact = (ContactPeople) Util.webUtil
					.readObject(CommonData.SAVE_LOGIN_USER_DATA);
		}

		this.init(); // 初始化控件事件
		initTopMenu();
		// The strip starts visible because page 0 is home; onPageSelected hides it on every other
		// page.
		drop_menu_ll = (LinearLayout) findViewById(R.id.drop_menu_ll);
		drop_menu_ll.setVisibility(View.VISIBLE);
		pos_ll = (LinearLayout) findViewById(R.id.pos_ll);
		time_ll = (LinearLayout) findViewById(R.id.time_ll);
		type_ll = (LinearLayout) findViewById(R.id.type_ll);

		drop_pos = (TextView) findViewById(R.id.drop_position_tv);
		drop_time = (TextView) findViewById(R.id.drop_time_tv);
		drop_type = (TextView) findViewById(R.id.drop_type_tv);

		drop_pos_iv = (ImageView) findViewById(R.id.drop_pos_iv);
		drop_time_iv = (ImageView) findViewById(R.id.drop_time_iv);
		drop_type_iv = (ImageView) findViewById(R.id.drop_type_iv);

			// Full-width popup whose item positions 0, 1 and 2 follow the order of the addAction
			// calls below.
			titlePopup = new TitlePopup(this, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			titlePopup.setTextColor(getResources().getColor(R.color.gray));
			titlePopup.addAction("全部");
			titlePopup.addAction("展览");
			titlePopup.addAction("会务");

			// When the popup closes, the arrow is reset to its collapsed image.
			titlePopup.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					title_maintitle_drop_iv.setImageDrawable(getResources().getDrawable(
							R.drawable.more_drop));
				}
			});
			// The position maps straight to tradeId: 0 to "0", 1 to "1", 2 to "2". The home
			// fragment reloads with a first argument of 0, the new tradeId and its own area, time
			// and industry ids. Positions 0 and 1 do nothing while textView_all is null, but
			// position 2 still sets the id and reloads.
			titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

				@Override
				public void onItemClick(String item,int position) {
					switch (position){
					case 0:
						if(textView_all!=null){
							textView_all.setText("全部");
							setTradeId("0");
							indexFg.getDatas(0,getTradeId(),indexFg.getAreaId(),indexFg.getTimeId(),indexFg.getIndustryId());
						}
						break;
					case 1:
						if(textView_all!=null){
							textView_all.setText("展览");
							setTradeId("1");
							indexFg.getDatas(0,getTradeId(),indexFg.getAreaId(),indexFg.getTimeId(),indexFg.getIndustryId());
						}						
						break;
					case 2:						
						if(textView_all!=null)
							textView_all.setText("会务");
						setTradeId("2");
						indexFg.getDatas(0,getTradeId(),indexFg.getAreaId(),indexFg.getTimeId(),indexFg.getIndustryId());
						break;
					}
				}
			});
		
		// 初始化默认弹窗视图
		View view = this.getLayoutInflater().inflate(R.layout.login_pop_listview, null);
		// The popup is screen width by 300 px. A background drawable is set because on older
		// Android releases a PopupWindow without one does not close on an outside touch.
		if (mPopup == null) {
			mPopup = new PopupWindow(view, this.getScreenWidth(), 300);
			mPopup.setBackgroundDrawable(new ColorDrawable(
					R.color.transparent));
			mPopup.setFocusable(true);
		}
		// The popup does not record which strip opened it, so closing resets all three arrows.
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				drop_pos_iv.setImageDrawable(getResources().getDrawable(
						R.drawable.option_down));
				drop_time_iv.setImageDrawable(getResources().getDrawable(
						R.drawable.option_down));
				drop_type_iv.setImageDrawable(getResources().getDrawable(
						R.drawable.option_down));
			}
		});

		// The same id is looked up three times, so all three fields hold one ListView.
		listView_pos = (ListView) view.findViewById(R.id.popupwindow_list);
		listView_time = (ListView) view.findViewById(R.id.popupwindow_list);
		listView_type = (ListView) view.findViewById(R.id.popupwindow_list);

		// The adapters are built once, each with the popup, the label and arrow it updates, and
		// indexFg. The lists they get are refilled later by the handlers.
		BaseAdapter adapter_pos = new DropPositionAdapter(this, areaList, mPopup,
				drop_pos, drop_pos_iv,indexFg);
		BaseAdapter adapter_time = new DropTimeAdapter(this, timeList, mPopup,
				drop_time, drop_time_iv,indexFg);
		BaseAdapter adapter_type = new DropTextAdapter(this, typeList, mPopup,
				drop_type, drop_type_iv,indexFg);

		// updateTitle has normally set this already through initTopMenu; this lookup only runs if
		// it has not.
		if(textView_all==null)
			textView_all = (TextView) findViewById(R.id.title_maintitle);
		// Rebinding the adapter on every tap is what lets one list serve all three strips; the
		// arrow flips up before the popup opens under its label.
		pos_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				listView_pos.setAdapter(adapter_pos);
				drop_pos_iv.setImageDrawable(getResources().getDrawable(
						R.drawable.option_up));
				mPopup.showAsDropDown(drop_pos);
			}
		});

		time_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listView_time.setAdapter(adapter_time);
				drop_time_iv.setImageDrawable(getResources().getDrawable(
						R.drawable.option_up));
				mPopup.showAsDropDown(drop_time);

			}
		});

		type_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listView_type.setAdapter(adapter_type);
				drop_type_iv.setImageDrawable(getResources().getDrawable(
						R.drawable.option_up));
				mPopup.showAsDropDown(drop_type);
			}
		});
		
		// The trade popup opens only on the home page (index 0); on other pages taps on the center
		// title are ignored.
		centerTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(mPageVp.getCurrentItem()==0){
					title_maintitle_drop_iv.setImageDrawable(getResources()
							.getDrawable(R.drawable.more_up));
					titlePopup.show(v);
				}	
			}
		});

		// 底部菜单初始化
		if (contact == null) {
			// Exactly one of the sign, take-part and join-meeting tabs is shown. Visitors and
			// category "7" get join-meeting, "3" gets take-part, and "2" or any other category
			// gets sign-in. For other categories, init has already started LoginActivity.
			mainpage_down_sign_rl.setVisibility(View.GONE);
			mainpage_down_mytakepart_rl.setVisibility(View.GONE);
			mainpage_down_joinmeeting_rl.setVisibility(View.VISIBLE);
			mainpage_down_joinmeeting_iv
					.setState(false, R.drawable.join_meeting);
		} else {
			if (!TextUtils.isEmpty(contact.getCategory())
					&& contact.getCategory().equals("3")) {
				mainpage_down_mytakepart_rl.setVisibility(View.VISIBLE);
				mainpage_down_sign_rl.setVisibility(View.GONE);
				mainpage_down_joinmeeting_rl.setVisibility(View.GONE);
				mainpage_down_mytakepart_iv.setState(false, R.drawable.takepart);
			} else if (!TextUtils.isEmpty(contact.getCategory())
					&& contact.getCategory().equals("2")) {
				mainpage_down_sign_rl.setVisibility(View.VISIBLE);
				mainpage_down_mytakepart_rl.setVisibility(View.GONE);
				mainpage_down_joinmeeting_rl.setVisibility(View.GONE);
				mainpage_down_sign_iv.setState(false, R.drawable.signin);
			} else if (!TextUtils.isEmpty(contact.getCategory())
					&& contact.getCategory().equals("7")) {
				mainpage_down_sign_rl.setVisibility(View.GONE);
				mainpage_down_mytakepart_rl.setVisibility(View.GONE);
				mainpage_down_joinmeeting_rl.setVisibility(View.VISIBLE);
				mainpage_down_joinmeeting_iv.setState(false,
						R.drawable.join_meeting);
			} else {
				mainpage_down_sign_rl.setVisibility(View.VISIBLE);
				mainpage_down_mytakepart_rl.setVisibility(View.GONE);
				mainpage_down_joinmeeting_rl.setVisibility(View.GONE);
				mainpage_down_sign_iv.setState(false, R.drawable.signin);
			}
		}
		// The visiter_real_login extra opens on page 3 (personal); otherwise page 0. Passing false
		// jumps without a scroll animation.
		if (mPageVp != null) {
			boolean isVisiter = getIntent().getBooleanExtra(
					"visiter_real_login", false);
			if (isVisiter) {
				mPageVp.setCurrentItem(3, false);
			} else {
				mPageVp.setCurrentItem(0, false);
			}
		}
		// The user cache is read again here. Push registration happens only when a user id is
		// present, using it as the push account. Both callbacks are empty, so success or failure
		// is not acted on.
		if (Util.webUtil.isExistDataCache(CommonData.SAVE_LOGIN_USER_DATA)) {
			ContactPeople cp_user = (ContactPeople) Util.webUtil
					.readObject(CommonData.SAVE_LOGIN_USER_DATA);
			if (cp_user.getUserId() != null) {
				XGPushManager.registerPush(getApplicationContext(),
						cp_user.getUserId(), new XGIOperateCallback() {
							@Override
							public void onSuccess(Object data, int flag) {
							}

							@Override
							public void onFail(Object data, int errCode, String msg) {
							}
						});
			}
		}
	}

	/**
	 * Adds nothing to the default resume behavior.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Right side for the home page: search and message buttons, plus a visible title arrow whose
	 * image shows whether the title popup is open. The click listeners are set again on each call,
	 * replacing the earlier ones.
	 */
	@SuppressWarnings("deprecation")
	private LinearLayout addRightUpdateButton() {
		title_maintitle_drop_iv.setVisibility(View.VISIBLE);
		if (titlePopup != null
				&& titlePopup.isShowing()) {
			title_maintitle_drop_iv.setImageDrawable(getResources()
					.getDrawable(R.drawable.more_up));
		} else {
			title_maintitle_drop_iv.setImageDrawable(getResources()
					.getDrawable(R.drawable.more_drop));
		}
		tv_finish.setVisibility(View.VISIBLE);
		add_tv_finish.setVisibility(View.VISIBLE);
		// The caller must have emptied rightTitle first; updateTitle does that with
		// removeAllViews.
		rightTitle.addView(tv_finish);
		rightTitle.addView(add_tv_finish);
		tv_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_main = new Intent(MainActivity.this,
						SearchmeetingActivity.class);
				startActivity(intent_main);
			}
		});
		add_tv_finish.setOnClickListener(new View.OnClickListener() {//消息
			@Override
			public void onClick(View v) {
				Intent intent_main = new Intent(MainActivity.this,
						MessageActivity.class);
				startActivity(intent_main);
			}
		});
		return rightTitle;
	}

	/**
	 * Right side for pages 1 to 3: only the message button, with the search button and title arrow
	 * hidden.
	 */
	private LinearLayout addRightButton() {
		title_maintitle_drop_iv.setVisibility(View.GONE);
		tv_finish.setVisibility(View.GONE);
		add_tv_finish.setVisibility(View.VISIBLE);
		rightTitle.addView(add_tv_finish);
		add_tv_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_main = new Intent(MainActivity.this,
						MessageActivity.class);
				startActivity(intent_main);
			}
		});
		return rightTitle;
	}

	// 初始化顶部布局
	@SuppressWarnings("deprecation")
	private void initTopMenu() {
		// Splits screen width 3:4:3 between left, center and right. For example, 720 px gives 216,
		// 288 and 216; the cast truncates any fraction.
		rightTitle = (LinearLayout) findViewById(R.id.baseright_title); // 获得右边布局组建
		centerTitle = (LinearLayout) findViewById(R.id.basecenter_title); // 获得中间布局组建
		leftTitle = (LinearLayout) findViewById(R.id.baseleft_title); // 获得左边布局组建

		DisplayMetrics displayMetrics = new DisplayMetrics();
		// 获取当前屏幕的宽度
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int filterWidth = displayMetrics.widthPixels;
		leftTitle.setLayoutParams(new LinearLayout.LayoutParams((int) (filterWidth * 3 / 10.0),
				LinearLayout.LayoutParams.FILL_PARENT)); // 设置左边部分布局的宽度
		centerTitle.setLayoutParams(new LinearLayout.LayoutParams((int) (filterWidth * 4 / 10.0),
				LinearLayout.LayoutParams.FILL_PARENT)); // 设置中间部分布局的宽度
		rightTitle.setLayoutParams(new LinearLayout.LayoutParams((int) (filterWidth * 3 / 10.0),
				LinearLayout.LayoutParams.FILL_PARENT)); // 设置右边部分布局的宽度
		// Starts with the home title and buttons, so init must already have found tv_finish,
		// add_tv_finish and the title arrow.
		updateTitle("全部", 0);
	}

	// 更新标题栏数据(如标题文字等)
	public void updateTitle(String titlename, int pageIndex) {
		// Both sides are cleared so the buttons re-added below are not added twice. pageIndex 0
		// adds search and message, 1 to 3 add message only, and any other value leaves the right
		// side empty.
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		// Looked up on each call, so textView_all is non-null after the first call.
		textView_all = (TextView) findViewById(R.id.title_maintitle);
		textView_all.setText(titlename);

		switch (pageIndex) {
		case 0:
			addRightUpdateButton();
			break;
		case 1:
			addRightButton();
			break;
		case 2:
			addRightButton();
			break;
		case 3:
			addRightButton();
			break;
		default:
			break;
		}
	}

	// 绑定控件
	private void findById() {
		// Must run before init, which attaches the adapter and page listener to mPageVp.
		mPageVp = (ViewPager) this.findViewById(R.id.id_page_vp);
	}

	/**
	 * Sizes the base layout, binds the title and tab views, wires tab clicks to pager positions
	 * and builds the fragment list from contact, so contact must already be read.
	 */
	private void init() {
		// 基类
		title = (LinearLayout) findViewById(R.id.basetitle);
		body = (LinearLayout) findViewById(R.id.basebody);
		bottom = (LinearLayout) findViewById(R.id.basebottom);

		bottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Weight 1 lets the body take whatever height the title and bottom leave.
		body.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1));
		// get the screen size
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The title bar is one thirteenth of screen height; for example, 1920 px gives 147 px,
		// since integer division drops the remainder.
		int height = dm.heightPixels;

		title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int) (height / 13), 0));

		// 顶部布局上控件
		tv_finish = (TextView) this.findViewById(R.id.baseright_title_tv);
		add_tv_finish = (TextView) this.findViewById(R.id.add_baseright_title_tv);
		title_maintitle_drop_iv = (ImageView) this
				.findViewById(R.id.title_maintitle_drop_iv);

		// 底部布局tab
		mainpage_down_index_iv = (TabButton) this
				.findViewById(R.id.mainpage_down_index_iv);
		// The home tab starts in its selected state because the pager starts on page 0.
		mainpage_down_index_iv.setState(R.drawable.index_icon_select);
		mainpage_down_sign_iv = (TabButton) this
				.findViewById(R.id.mainpage_down_sign_iv);
		mainpage_down_my_iv = (TabButton) this
				.findViewById(R.id.mainpage_down_my_iv);
		mainpage_down_message_iv = (TabButton) this
				.findViewById(R.id.mainpage_down_message_iv);
		mainpage_down_mytakepart_iv = (TabButton) this
				.findViewById(R.id.mainpage_down_mytakepart_iv);
		mainpage_down_joinmeeting_iv = (TabButton) this
				.findViewById(R.id.mainpage_down_joinmeeting_iv);

		
		mainpage_down_mytakepart_rl = (RelativeLayout) findViewById(R.id.mainpage_down_mytakepart_rl);
		mainpage_down_index_rl = (RelativeLayout) findViewById(R.id.mainpage_down_index_rl);
		mainpage_down_sign_rl = (RelativeLayout) findViewById(R.id.mainpage_down_sign_rl);
		mainpage_down_message_rl = (RelativeLayout) findViewById(R.id.mainpage_down_message_rl);
		mainpage_down_my_rl = (RelativeLayout) findViewById(R.id.mainpage_down_my_rl);
		mainpage_down_joinmeeting_rl = (RelativeLayout) findViewById(R.id.mainpage_down_joinmeeting_rl);
		mainpage_down_index_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPageVp.setCurrentItem(0, false);
			}
		});
		// Sign, join-meeting and take-part all go to page 1, because whichever of them is visible
		// owns that slot.
		mainpage_down_sign_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPageVp.setCurrentItem(1, false);
			}
		});
		mainpage_down_joinmeeting_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPageVp.setCurrentItem(1, false);
			}
		});
		mainpage_down_mytakepart_rl
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mPageVp.setCurrentItem(1, false);
					}
				});
		mainpage_down_message_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPageVp.setCurrentItem(2, false);
			}
		});
		// Visitors get a login prompt instead of the personal page.
		mainpage_down_my_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (contact == null) {
					// Confirm opens LoginActivity with the visiter flag in a fresh task and
					// finishes this activity. Cancel returns to the home page.
					final ConfirmDialog dialog = new ConfirmDialog(
							MainActivity.this, "提示", "当前为游客登录模式，请切换至账号登录！",
							"确定", "取消");
					dialog.show();
					dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

						@Override
						public void doConfirm() {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this,
									LoginActivity.class);
							// FLAG_ACTIVITY_CLEAR_TASK, paired with FLAG_ACTIVITY_NEW_TASK, clears the
							// task.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.putExtra("visiter", true);
							startActivity(intent);
							dialog.dismiss();
							finish();
						}

						@Override
						public void doCancel() {
							// Uses the one-argument overload, so this return to home scrolls with
							// animation, unlike the tab clicks.
							mPageVp.setCurrentItem(0);// 取消跳转至首页
							dialog.cancel();
						}

					});
				} else {
					mPageVp.setCurrentItem(3, false);
				}

			}
		});
		// All six fragments are created, but only four or fewer go into the list.
		takepartFg = new MytakepartFragment();
		indexFg = new NewIndexFragment();
		signinFg = new NewSigninFragment();
		joinmeetingFg = new JoinmeetingFragment();
		newsFg = new NewNewsFragment();
		myFg = new NewPersionFragment();
		mFragmentList.add(indexFg);
		// Slot 1 depends on the user: visitor or category "7" gets join-meeting, "3" take-part,
		// "2" sign-in. Any other category adds nothing, starts LoginActivity in a cleared task and
		// finishes this activity. The rest of onCreate still runs to its end.
		if (contact == null) {
			mFragmentList.add(joinmeetingFg);
		} else {
			if (!TextUtils.isEmpty(contact.getCategory())
					&& contact.getCategory().equals("3")) {
				mFragmentList.add(takepartFg);
			} else if (!TextUtils.isEmpty(contact.getCategory())
					&& contact.getCategory().equals("2")) {
				mFragmentList.add(signinFg);
			} else if (!TextUtils.isEmpty(contact.getCategory())
					&& contact.getCategory().equals("7")) {
				mFragmentList.add(joinmeetingFg);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("visiter", true);
				startActivity(intent);
				finish();
			}
		}
		// News and personal land at indexes 2 and 3 only when slot 1 was filled.
		mFragmentList.add(newsFg);
		mFragmentList.add(myFg);
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		// Each branch sets the strip's visibility, the title and the tab icons for the page that
		// was selected.
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 页面滚动事件
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {

			}

			// 页面选中
			@Override
			public void onPageSelected(int position) {
				// Home: the title is rebuilt from tradeId: "0" gives 全部, "1" gives 展会, "2" gives
				// 会务, and anything else 全部. updateTitle is skipped while textView_all is null.
				if (position == 0) {
					// 切换到首页
					drop_menu_ll.setVisibility(View.VISIBLE);
					String topName = "全部";
					if(getTradeId().equals("0"))
						topName = "全部";
					else if(getTradeId().equals("1"))
						topName = "展会";
					else if(getTradeId().equals("2"))
						topName = "会务";
					if(textView_all!=null)
						updateTitle(topName, 0);
					// Deselects whichever category tab is shown. A category other than 3, 2 or 7
					// resets the join-meeting icon.
					if (contact == null) {
						mainpage_down_joinmeeting_iv.setState(false,
								R.drawable.join_meeting);
					} else {
						if (!TextUtils.isEmpty(contact.getCategory())
								&& contact.getCategory().equals("3")) {
							mainpage_down_mytakepart_iv.setState(false,
									R.drawable.takepart);
						} else if (!TextUtils.isEmpty(contact.getCategory())
								&& contact.getCategory().equals("2")) {
							mainpage_down_sign_iv.setState(false,
									R.drawable.signin);
						} else if (!TextUtils.isEmpty(contact.getCategory())
								&& contact.getCategory().equals("7")) {
							mainpage_down_joinmeeting_iv.setState(false,
									R.drawable.join_meeting);
						} else {
							mainpage_down_joinmeeting_iv.setState(false,
									R.drawable.join_meeting);
						}
					}
					mainpage_down_index_iv.setState(true,
							R.drawable.index_icon_select);
					mainpage_down_message_iv.setState(false, R.drawable.news);
					mainpage_down_my_iv.setState(false, R.drawable.my_icon);
				} else if (position == 1) {
					// Page 1 takes its title and selected icon from the category. Visitors and
					// categories other than 3 and 2 get 企业入会.
					drop_menu_ll.setVisibility(View.GONE);
					if (contact == null) {
						mainpage_down_joinmeeting_iv.setState(true,
								R.drawable.join_meeting_select);
						updateTitle("企业入会", 1);
					} else {
						if (contact.getCategory().equals("3")) {
							mainpage_down_mytakepart_iv.setState(true,
									R.drawable.takepart_select);
							updateTitle("我参加的", 1);
						} else if (contact.getCategory().equals("2")) {
							mainpage_down_sign_iv.setState(true,
									R.drawable.signin_select);
							updateTitle("会员管理", 1);
						} else if (contact.getCategory().equals("7")) {
							mainpage_down_joinmeeting_iv.setState(true,
									R.drawable.join_meeting_select);
							updateTitle("企业入会", 1);
						} else {
							mainpage_down_joinmeeting_iv.setState(true,
									R.drawable.join_meeting_select);
							updateTitle("企业入会", 1);
						}
					}
					mainpage_down_index_iv.setState(false, R.drawable.index_icon);
					mainpage_down_message_iv.setState(false, R.drawable.news);
					mainpage_down_my_iv.setState(false, R.drawable.my_icon);
				} else if (position == 2) {

					// News page: title 行业资讯, news tab selected and the others deselected.
					drop_menu_ll.setVisibility(View.GONE);
					updateTitle("行业资讯", 2);
					mainpage_down_message_iv
							.setState(true, R.drawable.news_select);
					if (contact == null) {
						mainpage_down_joinmeeting_iv.setState(false,
								R.drawable.join_meeting);
					} else {
						if (contact.getCategory().equals("3")) {
							mainpage_down_mytakepart_iv.setState(false,
									R.drawable.takepart);
						} else if (contact.getCategory().equals("2")) {
							mainpage_down_sign_iv
									.setState(false, R.drawable.signin);
						} else if (contact.getCategory().equals("7")) {
							mainpage_down_joinmeeting_iv.setState(false,
									R.drawable.join_meeting);
						} else {
							mainpage_down_joinmeeting_iv.setState(false,
									R.drawable.join_meeting);
						}
					}
					mainpage_down_index_iv.setState(false, R.drawable.index_icon);
					mainpage_down_my_iv.setState(false, R.drawable.my_icon);
				} else {
					// Any position other than 0 to 2, i.e. the personal page. A visitor gets the
					// login dialog and no title update. A logged-in user has the other tabs
					// deselected and the title set to 个人中心.
					drop_menu_ll.setVisibility(View.GONE);
					mainpage_down_my_iv.setState(true,
							R.drawable.my_icon_select);
					if (contact == null) {
						final ConfirmDialog dialog = new ConfirmDialog(
								MainActivity.this, "提示",
								"当前为游客登录模式，请切换至账号登录！", "确定", "取消");
						dialog.show();
						dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

							@Override
							public void doConfirm() {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this,
										LoginActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.putExtra("visiter", true);
								startActivity(intent);
								dialog.dismiss();
								finish();
							}

							@Override
							public void doCancel() {
								mPageVp.setCurrentItem(0);// 取消跳转至首页
								dialog.cancel();
							}

						});
					} else {
						if (contact.getCategory().equals("3")) {
							mainpage_down_mytakepart_iv.setState(false,
									R.drawable.takepart);
						} else if (contact.getCategory().equals("2")) {
							mainpage_down_sign_iv
									.setState(false, R.drawable.signin);
						} else if (contact.getCategory().equals("7")) {
							mainpage_down_joinmeeting_iv.setState(false,
									R.drawable.join_meeting);
						} else {
							mainpage_down_joinmeeting_iv.setState(false,
									R.drawable.join_meeting);
						}
						mainpage_down_message_iv.setState(false, R.drawable.news);
						mainpage_down_index_iv
								.setState(false, R.drawable.index_icon);
						updateTitle("个人中心", 3);
					}
				}
			}

			// 页面滚动状态改变
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Runs only with a network connection. A worker thread posts a typesService/getTypesList
	 * request with a device token and deviceType "4". It then sends the parsed reply as message 2,
	 * or message 1 on any exception. Without a connection nothing is sent and typeList stays
	 * empty.
	 */
	public void getRegionTypeDatas() {
		PhoneState phoneState = new PhoneState(this); // 检查网络
		if (phoneState.isConnectedToInternet()) {
			new Thread(new Runnable() {

				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) MainActivity.this
								.getSystemService(MainActivity.this.TELEPHONY_SERVICE);
						// getDeviceId can return null or blank; a random GUID is used then, so
						// that token changes on every call.
						String deviceId = tm.getDeviceId();
						if (deviceId == null || deviceId.trim().equals("")) {
							deviceId = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "typesService");
						paramJson.put("service_Method", "getTypesList");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");
						String jsonResStr = ReqServer._postJson(
								"http://203.0.113.10:12555", paramJson);
						// The reply is parsed on the worker thread; a parse failure goes to the
						// catch and sends message 1.
						JSONObject jo = new JSONObject(jsonResStr);
						// 2: 请求成功, 1: 请求失败
						handler_regionType.sendMessage(handler_regionType
								.obtainMessage(2, jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_regionType
								.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}
	/**
	 * Lists shared with the drop-down adapters. The handlers clear and refill these same objects
	 * rather than replacing them, so the references the adapters were given stay in use.
	 */
	List<AreaEntity> areaList = new ArrayList<AreaEntity>();
	List<Industry> typeList = new ArrayList<Industry>();
	List<TimeType> timeList = new ArrayList<TimeType>();
	
	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, the main
	 * thread, so typeList is changed on the UI thread. Only code 2 is handled; failure code 1
	 * falls to default and leaves the list as it was.
	 */
	private Handler handler_regionType = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: // 请求成功
				JSONObject jo_SUCCESS = (JSONObject) msg.obj;
				JSONArray noteJsonArray;
				try {
					noteJsonArray = jo_SUCCESS.getJSONArray("typesList");
					List<JSONObject> jsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);
					// Cleared only after typesList was found; a reply without that key throws
					// first and keeps the old entries. An entry missing id or name stops the loop
					// and leaves a partial list.
					typeList.clear();
					if (jsonList != null && !jsonList.isEmpty()) {
						for (JSONObject jo : jsonList) {
							Industry industry = new Industry();
							String id = jo.getString("id");
							String name = jo.getString("name");
							industry.setId(id);
							industry.setName(name);
							typeList.add(industry);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Same flow as getRegionTypeDatas but for areaService/getAreaList, with results delivered
	 * through handler_AreaType.
	 */
	public void getAreaDatas() {
		PhoneState phoneState = new PhoneState(this); // 检查网络
		if (phoneState.isConnectedToInternet()) {
			new Thread(new Runnable() {

				public void run() {
					try {
						TelephonyManager tm = (TelephonyManager) MainActivity.this
								.getSystemService(MainActivity.this.TELEPHONY_SERVICE);
						String deviceId = tm.getDeviceId();
						if (deviceId == null || deviceId.trim().equals("")) {
							deviceId = RandomGUID.GUID();
						}
						JSONObject paramJson = new JSONObject();
						paramJson.put("service_Type", "areaService");
						paramJson.put("service_Method", "getAreaList");
						paramJson.put("deviceToken", deviceId);
						paramJson.put("deviceType", "4");
						String jsonResStr = ReqServer._postJson(
								"http://203.0.113.10:12555", paramJson);
						JSONObject jo = new JSONObject(jsonResStr);
						// 2: 请求成功, 1: 请求失败
						handler_AreaType.sendMessage(handler_AreaType
								.obtainMessage(2, jo));
					} catch (Exception e) {
						e.printStackTrace();
						handler_AreaType
								.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}
	
	/**
	 * Runs on the main thread like handler_regionType. Code 2 refills areaList, and code 1 is
	 * ignored.
	 */
	private Handler handler_AreaType = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: // 请求成功
				JSONObject jo_SUCCESS = (JSONObject) msg.obj;
				JSONArray noteJsonArray;
				try {
					noteJsonArray = jo_SUCCESS.getJSONArray("areaList");
					List<JSONObject> jsonList = JsonRpcUtils
							.resolveJsonArray(noteJsonArray);
					// Cleared only after areaList was read from the reply. A missing key keeps the
					// old areas, and an entry without id or name ends the loop partway.
					areaList.clear();
					if (jsonList != null && !jsonList.isEmpty()) {
						for (JSONObject jo : jsonList) {
							AreaEntity area = new AreaEntity();
							String id = jo.getString("id");
							String name = jo.getString("name");
							area.setId(id);
							area.setName(name);
							areaList.add(area);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
}
