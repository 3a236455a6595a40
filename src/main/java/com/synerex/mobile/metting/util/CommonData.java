package com.synerex.mobile.metting.util;

/**
 * 
 * 此类用于完成存储常量数据
 * 存储公共资源数据
 * 
 * */
public class CommonData {
	
	/**
	 * HANDLER 处理msg.what
	 * */
	public static final int HANDLER_WHAT = 1;
	
	/**
	 * Handler 延迟执行 200毫秒
	 * */
	public static final int MESSAGE_DELAY = 200;
	
	/**
	 * 保存新动态信息 SharePrencesKey
	 * */
	public static String SAVE_NEW_DYNAMIC = "save_new_dynamic";
	
	/**
	 * 保存联系人基本信息
	 * */
	public static String SAVE_COMM_CONTACTS = "save_comm_contacts";
	
	/**
	 * 保存登录用户的基本信息
	 * */
	public static String SAVE_LOGIN_USER_DATA = "save_login_user";
	
	/**
	 * 保存天气情况
	 * */
	public static String SAVE_WEATHER = "location_weather_contion";

	/**
	 * 保存动态的最后时间
	 * */
	public static String SAVE_DYNAMICS_LASTDATE = "dynamic_last_date";
	
}
