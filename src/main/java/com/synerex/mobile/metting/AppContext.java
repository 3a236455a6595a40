/*
 * Sets up process-wide state when the app process starts and holds it for the rest of the app.
 * onCreate publishes this instance as the static context and singleton, starts the map SDK, resets
 * shared Util fields, registers a push callback in the main process only, creates the social SDK
 * handles and configures the image loader. An ordered list of live activities lets the app finish
 * them all together, or keep only the login screen when it is added. The user name is read lazily
 * from default preferences and cached. The cache is updated only after a successful write.
 */
package com.synerex.mobile.metting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.baidu.mapapi.SDKInitializer;
import com.synerex.mobile.metting.adapter.DataBaseAdapter;
import com.synerex.mobile.metting.util.Util;
import com.synerex.mobile.metting.util.WebUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AppContext extends Application {
    public static boolean isRefreshPositively = false;
    public Tencent mTencent;
    public QQAuth mQQAuth;
    // IWXAPI 是第三方app和微信通信的openapi接口
    public IWXAPI wxapi;
    public static SQLiteDatabase db;
    public static Context applicationContext;  //这是个全局的Context，Toast可以使用
    /**
     * Assigned in onCreate, so getInstance returns the running Application rather than building a
     * new one once startup has happened.
     */
    public static AppContext singleton;
    /**
     * Opened in onCreate as the private file named by LOGIN_USER_INFORMATION; it is null until
     * then.
     */
    public SharedPreferences sharedPreferences;
    public final String LOGIN_USER_INFORMATION = "USER_INFORMATION";
    public String LOGIN_USER_INTERNETID = "LOGIN_USER_INTERNETID";
    public String LOGIN_USER_INTERNETPASS = "LOGIN_USER_INTERNETPASS";
    public String LOGIN_USER_USERNAME = "LOGIN_USER_USERNAME";
    public String LOGIN_USER_ID = "LOGIN_USER_ID";
    private DataBaseAdapter dataBaseAdapter;
    
    //用户名
    public final String PREF_USERNAME = "username";
    /**
     * Cache for the preference value; it stays null while nothing is stored, so each getUserName
     * call then re-reads preferences.
     */
    private String userName = null;

    /**
     * Insertion order matters: addActivity puts the login activity at index 0, and
     * finishSingleActivity keeps only that slot.
     */
    private List<Activity> activityList= new LinkedList<Activity>();
	private boolean login=false;
    
	public AppContext() {

	}
	/**
	 * 判断当前进程是否为主进程
	 * 
	 * @return true代表当前进程是主进程
	 */
    public boolean isMainProcess() {
        // The main process is the one whose name equals the package name; any secondary process
        // has a different name, so it gets false.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
	/**
	 * 初始化ImageLoader
	 */
    private void initImageLoader(Context context) {
    	// Priority NORM_PRIORITY - 2 (5 - 2 = 3) keeps decoding below the UI thread; LIFO loads
    	// the most recently requested images first, such as rows just scrolled into view; disk
    	// cache files are named by the MD5 of the URL.
    	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
    
    public List<Activity> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<Activity> activityList) {
		this.activityList = activityList;
	}

	/**
	 * Depends on applicationContext, so it must not run before onCreate.
	 */
	public String getUserName(){
    	if (userName == null) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(applicationContext);
			userName = settings.getString(PREF_USERNAME, null);
		}
    	return userName;
    }

    /**
     * Double-checked creation runs only if onCreate has not yet set the field.
     */
    public static AppContext getInstance() {
    	if(singleton==null){
    		synchronized (AppContext.class) {
    			if(singleton==null)
    				singleton= new AppContext();
			}
    	}
		return singleton;
	}

	/**
	 * 添加到Activity容器中
	 */
    public void addActivity(Activity activity) {
		Iterator<Activity> it=activityList.iterator();
		// getLocalClassName is relative to the package, so this matches the login activity in the
		// ui subpackage. For example, [A, B] plus Login becomes [Login, A, B], then A and B are
		// finished and removed, leaving [Login].
		if("ui.LoginActivity".equals(activity.getLocalClassName())){
			activityList.add(0, activity);
			finishSingleActivity();
		}else{
			activityList.add(activity);
		}
	}

	/**
	 * 结束指定的Activity并从容器中移除
	 */
	public void finishOneActivity(Activity activity) {
		// finish does not touch the list, so the entry is removed explicitly.
		activity.finish();
		removeActivity(activity);
	}
	/**
	 * 遍历所有Activity并finish
	 */
	public void exit() {
		// Only finishes; entries leave the list through removeActivity.
		if(activityList != null && !activityList.isEmpty()){
			for (Activity activity : activityList) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束topactivity以下的所有activity
	 */
	private void finishSingleActivity() {
		// Starts at 1 so the activity at index 0 (the login screen) stays open.
		for (int i = 1; i < activityList.size(); i++) {
			Activity activity = activityList.get(i);
			activity.finish();
		}
		// 从后往前移除，避免移除后下标错位
		for (int i = activityList.size() - 1; i >= 1; i--) {
			Activity activity = activityList.get(i);
			removeActivity(activity);
		}
	}
	
	

	/**
	 * 从list中移除Activity
	 */
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate() {
		super.onCreate();
		// Set before anything else because getUserName and setUserName read applicationContext.
		applicationContext = this;
		singleton = this;
		SDKInitializer.initialize(this);
		// Creates the map only when none exists, keeping any entries already present.
		if(Util.groupNativeImageMap == null)
			Util.groupNativeImageMap = new ConcurrentHashMap<>();
		int pid = android.os.Process.myPid();
        // A null name here means no running process has this pid with a resolvable application
        // info.
        String processAppName = getAppName(pid);
        // 如果APP启用了远程的service，此application:onCreate会被调用2次
        // 查不到当前进程名时直接返回
        if (processAppName == null || processAppName.equals("")) { 
            return;
        }
        //只在主进程中设置信鸽推送通知回调
        if(isMainProcess()) {
            XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {
                @Override
                public void handleNotify(XGNotifaction xGNotifaction) {
                    String title = xGNotifaction.getTitle();
                    String content = xGNotifaction.getContent();
                    String customContent = xGNotifaction.getCustomContent();
                    xGNotifaction.doNotify();
                }
            });
		}
		// Per-process Util state: log start time, a web helper bound to this context, a yyyyMMdd
		// date format and a cleared monitor flag.
		Util.logStartDate = new Date();
		Util.webUtil = new WebUtil(AppContext.this);
		Util.sdf = new SimpleDateFormat("yyyyMMdd");
		Util.monitorMsgThreadRunning = false;
		sharedPreferences = getSharedPreferences(
				LOGIN_USER_INFORMATION, Context.MODE_PRIVATE);
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		
		//通过WXAPIFactory工厂获取IWXAPI的实例
	    wxapi = WXAPIFactory.createWXAPI(AppContext.this, "YOUR_WECHAT_APP_ID");
	    //将应用的appid注册到微信
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
		// Create global configuration and initialize ImageLoader with this configuration
		initImageLoader(getApplicationContext());
	}
    /**
     * Confirm calls exit, which finishes every tracked activity; cancel only dismisses. The given
     * activity hosts the dialog.
     */
    public void showExitDialog(final Activity activity){
		AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		builder.setTitle("提示").setMessage("确定退出库塔思？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppContext.this.exit();
				
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
			
		}).create().show();
		
	}
	
	public DataBaseAdapter getDataBaseAdapter() {
		
		return dataBaseAdapter;
	}
	
	public boolean isLogin() {
		return login;
	}
	/**
	 * 获取版本信息
	 * 
	 * @return
	 */
	public String getVer() {
		// Stays null if the package lookup throws, so callers can get null.
		String ver = null;
		String pName = getPackageName();

		try {
			PackageInfo pinfo = this.getPackageManager().getPackageInfo(pName,

			PackageManager.GET_CONFIGURATIONS);

			ver = pinfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();

		}

		return ver;

	}
	/**
	 * 获取VersionCode
	 * @param context
	 * @return
	 */
    public int getVersionCode(Context context)
    {
         // Falls back to 0 if the lookup fails; the package looked up is the one of the context
         // passed in.
         int versionCode = 0;
         try {
              //获取软件版本号，对应AndroidManifest.xml下android:versionCode
              versionCode =context.getPackageManager().
                   getPackageInfo(context.getPackageName(), 0).versionCode;
         } catch (PackageManager.NameNotFoundException e) {
              e.printStackTrace();
         }
         return versionCode;
    }
	/**
	 * 保存登录信息
	 */
	public void setUserName(String username) {
		// Null is ignored. The cache changes only when commit reports success, so it never holds a
		// value that failed to save.
		if (username != null) {
			SharedPreferences setUserName = PreferenceManager.getDefaultSharedPreferences(applicationContext);
			if (setUserName.edit().putString(PREF_USERNAME, username).commit()) {
				userName = username;
			}
		}
	}
	// 获得指定进程名的代码：
	private String getAppName(int pID) {
        // Scans running processes for pID. getApplicationInfo takes the process name as a package
        // name, so a process such as "pkg:remote" throws, is skipped by the catch, and the method
        // returns null, which makes onCreate stop early there.
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
          ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
          try {
              if (info.pid == pID) {
                CharSequence c = pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                processName = info.processName;
                return processName;
              }
          } catch (Exception e) {
              // 取不到应用信息时跳过该进程
          }
        }
        return processName;
      }
}
