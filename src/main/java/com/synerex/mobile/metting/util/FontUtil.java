/*
 * Static helpers that style a whole string with strikethrough or underline, group numbers by
 * thousands, and cut long text to a length with a ".." suffix; the TextView variants replace the
 * view's text in place.
 */
package com.synerex.mobile.metting.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.text.DecimalFormat;

public class FontUtil {
	
	public static CharSequence strikeText(String str){
		 // The span covers the text from 0 to its full length with exclusive edges, so text later
		 // inserted at either end stays unstyled.
		 SpannableString msp = new SpannableString(str);
	     msp.setSpan(new StrikethroughSpan(), 0,str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}
	
	public static void toStrikeText(TextView txtInfo) {
		// Going through a String drops any spans the view already had, leaving only the
		// strikethrough.
		String str = txtInfo.getText().toString();
        SpannableString msp = new SpannableString(str);
        msp.setSpan(new StrikethroughSpan(), 0,str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtInfo.setText(msp);
	}

	//下划线
	public static void toUnderLineText(TextView txtInfo) {
		String str = txtInfo.getText().toString();
        SpannableString msp = new SpannableString(str);
        msp.setSpan(new UnderlineSpan(),0,str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtInfo.setText(msp);
	}

	public static float formatJIFEN(float jifen) {

		return 0;
	}

	/*
	 * 转换成金额方式显示
	 * */
	public static String toNormalMoneySplit(int money) {

		 // 1234567 gives "1,234,567"; 0 gives "0".
		 DecimalFormat df = new DecimalFormat( "###,##0" );
		return df.format(money);
	}
	
	public static String toBaojieMoneySplit(float money){
		 DecimalFormat df = new DecimalFormat( "###,##0.0" );
		return df.format(money);
	}
	
	public static String toShortText(String tx){
		String pname="";
	   if(tx!=null){
		   // A 20-character input yields its first 16 characters plus "..", 18 in all; null yields
		   // the empty string.
		   if(tx.length()>16){
			   pname=tx.substring(0,16)+"..";
		   }else{
			   pname=tx;
		   }
	   }
	   return pname;
	}
	
	public static String toShortText(String tx, int maxSize){
		String pname="";
	   if(tx!=null){
		   if(tx.length()>maxSize){
			   pname=tx.substring(0,maxSize)+"..";
		   }else{
			   pname=tx;
		   }
	   }
	   return pname;
	}
}
