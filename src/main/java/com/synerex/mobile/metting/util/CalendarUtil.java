/*
 * Date helpers built on Calendar and SimpleDateFormat, all in the device's default time zone and
 * locale. Each method creates a fresh Calendar or formatter per call, so nothing is shared and
 * getInstance just returns a new empty object. Week logic in getMondayPlus and DateToWeek numbers
 * Monday as 1 through Sunday as 7. The String overloads of getHour, DateToWeek, getMonthofDate and
 * getdayofMonth parse first; on a parse failure they print the stack trace and return 0 instead of
 * throwing.
 */
package com.synerex.mobile.metting.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarUtil {

	/**
	 * dateFormat(Date) uses its own identical literal and does not read this field, so reassigning
	 * the field does not change that method.
	 */
	public static String defaultDateFormat="yyyy-MM-dd HH:mm:ss";
	private CalendarUtil(){}
	
	public  static CalendarUtil getInstance(){
		return new CalendarUtil();
	}
	
	/**
	 * 获取本周指定星期的日期
	 * @param day
	 * @return
	 */
	public String getDayOfCurrentWeek(int day){
		//获取减去星期一的时间
		int mondayPlus = getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		// day = 1 lands on this week's Monday and 7 on Sunday; e.g. on a Wednesday mondayPlus is
		// -2, and day 5 adds -2 - 1 + 5 = 2 days, giving Friday.
		currentDate.add(GregorianCalendar.DATE ,mondayPlus-1+day);
		Date monday = currentDate.getTime();
		return dateFormat(monday,"yyyy-MM-dd");
	}
	
	/**
	 * 返回格式为 yyyy-MM-dd HH:mm:ss 的时间
	 * @param date
	 * @return
	 */
	public String dateFormat(Date date){
		// SimpleDateFormat is not thread-safe; creating one per call keeps concurrent callers
		// independent.
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		return sdf.format(date);
	}
	
	/**
	 * 返回指定格式的时间
	 * @param date
	 * @param dataFormat
	 * @return
	 */
	public String dateFormat(Date date,String dataFormat){
		SimpleDateFormat sdf = new SimpleDateFormat( dataFormat );
		return sdf.format(date);
	}
	
	/**
	 * 解析时间戳
	 * @param dt
	 * @param format
	 * @return
	 * @throws ParseException
	 */
	public  static Date parse(String dt,String format) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat( format );
		// Throws ParseException when dt does not match format; because parsing is lenient by
		// default, out-of-range fields such as month 13 roll over instead of failing.
		return sdf.parse(dt);
	}
	/**
	 * 获取当前日期为第几年
	 * @return
	 */
	public int getYear(){
		return Calendar.getInstance().get(Calendar.YEAR);
	}
	
	
	/**
	 * 转换时间格式
	 * @param dt
	 * @param oldStrFormat
	 * @param newStrFormat
	 * @return
	 * @throws ParseException
	 */
	public  String transFormat(String dt,String oldStrFormat,String newStrFormat) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat( oldStrFormat );
		// Fields missing from oldStrFormat take their epoch defaults before being reformatted with
		// newStrFormat.
		Date oldFormatDt = sdf.parse(dt);
		SimpleDateFormat sdf2 = new SimpleDateFormat( newStrFormat );
		return sdf2.format(oldFormatDt);
	}
	
	
	private int getMondayPlus(){
		//获得今天是一周的第几天，星期日是第一天，星期一是第二天......
		Calendar cd = Calendar.getInstance();
		// Converts DAY_OF_WEEK so Monday is 1 and Sunday 7.
		int  currentDay = (cd.get(Calendar.DAY_OF_WEEK)+5)%7+1 ;
		// Sunday converts to (1 + 5) % 7 + 1 = 7 and returns -6, so Sunday looks back to the
		// preceding Monday and each week runs Monday to Sunday; Monday returns 0.
		if(currentDay == 1){
			return 0;
		}
		else{
			return 1 - currentDay;
		}
	}

	
	/**
	 * 获取当前日期为第次年第几周
	 * @return
	 */
	public int getWeekOfYeas(){
		return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
	}
	
	
	/**
	 * 今天是本周的第几天
	 * @return
	 */
	public int getDayOfWeek(){
		// This is Calendar's raw numbering, where Sunday is 1, unlike DateToWeek.
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}
	/**
	 * date1 -  date2 相差的小时数
	 * @param date1
	 * @param date2
	 * @return
	 */
	
	public int compDate(Date date1,Date date2)
	{	
		Calendar  ca1;
		Calendar  ca2;
		ca1=Calendar.getInstance();
		ca2=Calendar.getInstance();
		ca1.setTime(date1);
		ca2.setTime(date2);
		int day1 = ca1.get(Calendar.DATE);
		int year1 = ca1.get(Calendar.YEAR);
		int month1 = ca1.get(Calendar.MONTH);
		
		int day2 = ca2.get(Calendar.DATE);
		int year2 = ca2.get(Calendar.YEAR);
		int month2 = ca2.get(Calendar.MONTH);
		
		// Setting year, month and day again leaves hour, minute and second as read from each date,
		// so the result is the full elapsed hours truncated toward zero: 90 minutes later gives 1,
		// and 90 minutes earlier gives -1.
		ca1.set(year1, month1, day1);
		ca2.set(year2, month2, day2);
		int distanceMin=(int) ((ca1.getTimeInMillis()-ca2.getTimeInMillis())/(60*60*1000));
		return distanceMin;
	}

	/**
	 * date1 -  date2 相差的小时数
	 * @param date1
	 * @param date2
	 * @return
	 */
	
	public int compDate(long date1,long date2)
	{	
		Calendar  ca1;
		Calendar  ca2;
		ca1=Calendar.getInstance();
		ca2=Calendar.getInstance();
		// Same computation as compDate(Date, Date), taking epoch milliseconds.
		ca1.setTime(new Date(date1));
		ca2.setTime(new Date(date2));
		int day1 = ca1.get(Calendar.DATE);
		int year1 = ca1.get(Calendar.YEAR);
		int month1 = ca1.get(Calendar.MONTH);
		
		int day2 = ca2.get(Calendar.DATE);
		int year2 = ca2.get(Calendar.YEAR);
		int month2 = ca2.get(Calendar.MONTH);
		
		ca1.set(year1, month1, day1);
		ca2.set(year2, month2, day2);
		int distanceMin=(int) ((ca1.getTimeInMillis()-ca2.getTimeInMillis())/(60*60*1000));
		return distanceMin;
	}
	
	public Date getPreviousDay(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// add, not roll, so stepping back from the first day of a month or year lands in the
		// previous month or year.
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		return calendar.getTime();
	}
	

	public Date getNextDay(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// add carries over, so the last day of a month or year advances into the next one.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		return calendar.getTime();
	}
	
	
	
	public static int getHour(String time){
		if(time==null){
			return 0;
		}
		Date dt=null;
		try {
			// DateFormat.parse reads from the start and ignores trailing text such as minutes; on
			// a failure dt stays null and the result is 0, the same value as midnight.
			dt = parse(time,"yyyy-MM-dd HH");
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		return getHour(dt);
		
	}
	
	public static int getHour(Date date){
		if(date==null){
			return 0;
		}
		
		Calendar ca=Calendar.getInstance();
		ca.setTime(date);
		return ca.get(Calendar.HOUR_OF_DAY);
	}
	
	@SuppressLint("SimpleDateFormat")
	public int getCalDayByYearAndMonth(String data){
		
		SimpleDateFormat simpleDate=  new SimpleDateFormat("yyyy-MM");
		
		Calendar  rightNow = Calendar.getInstance();
		try{
			// If parsing fails, rightNow stays at the current moment and the current month's
			// length is returned; a leap-year February gives 29.
			rightNow.setTime(simpleDate.parse(data));
		 }catch (ParseException e) {
			 e.printStackTrace();
		 }
		
		return rightNow.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
	
	public static int DateToWeek(Date date){
		  
		if(date==null){
			return 0;
		}
		  
	    // Index w - 1 turns Calendar's Sunday-first numbering into Monday = 1 through Sunday = 7,
	    // matching getMondayPlus.
	    int [] WEEK={7,1,2,3,4,5,6};
	  	
	    Calendar cal=Calendar.getInstance(); //获得一个日历
	    
	    cal.setTime(date);//设置当前时间,月份是从0月开始计算
	   
	    int w = cal.get(Calendar.DAY_OF_WEEK);//获得私有变量week的当前的值,返回的是“1~7”，其中1代表是星期天
	   
	   if(w<1||w>7){
		   return 0;
	   }else{
	    return (WEEK[w-1]);//注意week[]数组的角标从0~6表示,因此将当前的w作为该数组的角标得到对应的星期
	   }
		
	}
	
	public static int DateToWeek(String date){
		Date dt=null;
		try {
			// parse is static, so getInstance() here only makes a discarded object; a string that
			// does not match leaves dt null and yields 0.
			dt = getInstance().parse(date, "yyyy-MM-dd");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return DateToWeek(dt);
	}
	

	public static int getMonthofDate(Date date){
		if(date==null){
			return 0;
		}
		Calendar cal=Calendar.getInstance(); //获得一个日历
		cal.setTime(date);//设置当前时间,月份是从0月开始计算
		// Returns 1 to 12; 0 only ever means a null date.
		return cal.get(Calendar.MONTH)+1;
	}
	

	public static int getMonthofDate(String date){
		Date dt=null;
		try {
			dt = getInstance().parse(date, "yyyy-MM-dd");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return getMonthofDate(dt);
	}
	
	public static int getdayofMonth(Date date){
		if(date==null){
			return 0;
		}
		Calendar cal=Calendar.getInstance(); //获得一个日历
		cal.setTime(date);//设置当前时间,月份是从0月开始计算
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	public static int getdayofMonth(String date){
		Date dt=null;
		try {
			dt = getInstance().parse(date, "yyyy-MM-dd");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return getdayofMonth(dt);
	}
	
	public static int getWeekofYear(Date date){
		Calendar cal=Calendar.getInstance(); //获得一个日历
	    // Week numbering follows the default locale's first-day and minimal-days rules, whereas
	    // getMondayDate forces Monday first.
	    cal.setTime(date);
	    return cal.get(Calendar.WEEK_OF_YEAR);
	}
	
	public static String getMondayDate(int week){
		Calendar calendar= Calendar.getInstance();
		calendar.clear();
		// clear() is undone by setTime(now) below, so the week number is applied within the
		// current year.
		calendar.setFirstDayOfWeek(Calendar.MONDAY); // 设置每周的开始为周一
		calendar.setTime(new Date());
		calendar.set(Calendar.WEEK_OF_YEAR, week); // 设置为指定的周
		Date date = calendar.getTime(); // 使已设置的字段生效
		// With Monday set as the first day, this selects the first day of the chosen week.
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); 
		date = calendar.getTime();            //时间格式化
		// The output carries only month and day, without the year.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
				
		return sdf.format(date);
	}
	
	public static String getSundayDate(int week){
		Calendar calendar= Calendar.getInstance();  
		calendar.clear();
		calendar.setFirstDayOfWeek(Calendar.MONDAY); // 设置每周的开始为周一
		calendar.setTime(new Date());
		calendar.set(Calendar.WEEK_OF_YEAR, week); // 设置为指定的周
		
		Date date = calendar.getTime(); // 使已设置的字段生效
		
		//设置星期几
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		
		date = calendar.getTime();            //时间格式化
				
		// Weeks start on Monday here, so Sunday is the last day of the same week, six days after
		// getMondayDate for the same number.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		return sdf.format(date);
	}

}
