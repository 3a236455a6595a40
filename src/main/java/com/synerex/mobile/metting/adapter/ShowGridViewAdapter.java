/*
 * Fills a grid whose cells each show a code and an info text over a background chosen at random
 * from the given styles. Cell views are recycled through a Holder tag. A tap is reported on
 * release through the optional OnItemClickedListener1 with the cell's position. The three arrays
 * are used in parallel, and the cell count follows codes.
 */
package com.synerex.mobile.metting.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.view.MFrameLayout;

public class ShowGridViewAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Drawable resource ids. The array must be non-empty for the random pick.
	 */
	private Integer[] styles;
	private String[] codes;
	/**
	 * Indexed by the same position as codes, so it must be at least as long as codes.
	 */
	private String[] infos;
	public ShowGridViewAdapter(Context context,Integer[] styles, String[] codes, String[] infos){
		super();
		this.context=context;
		this.styles = styles;
		this.codes = codes;
		this.infos = infos;
	}
	
	 @Override
	    public int getCount() {
	        // The cell count follows codes alone. getItem returns the matching entry from infos.
	        return codes.length;
	    }
	 
	    @Override
	    public Object getItem(int position) {
	        return infos[position];
	    }
	 
	    @Override
	    public long getItemId(int id) {
	        return id;
	    }

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView==null){
				holder=new Holder();
				convertView=LayoutInflater.from(context).inflate(R.layout.trade_show_gridview_item, null);
				holder.code=(TextView)convertView.findViewById(R.id.gridview_show_code_tv);
				holder.text=(TextView)convertView.findViewById(R.id.gridview_show_company_name);
				holder.gridview_show_ll=(LinearLayout) convertView.findViewById(R.id.gridview_show_ll);
				holder.grid_item=(MFrameLayout)convertView.findViewById(R.id.grid_show_item);
				// Measures the screen width, but the returned value is not used here.
				getScreenWidth();
				holder.content_rl=(RelativeLayout) convertView.findViewById(R.id.show_content_rl);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			// A position outside codes hides the cell rather than reading past the arrays.
			if(position>=codes.length){
				holder.grid_item.setVisibility(View.GONE);
			}else{
				
				holder.grid_item.setVisibility(View.VISIBLE);
				// random background style index in 1..styles.length
				int idx = (int) (1+ Math.random()*(styles.length-1+1));
			
			// For example, with 4 styles and a random value of 0.7, 1 + 2.8 gives 3, so styles[2]
			// is used. The pick is repeated on every bind, so a cell's colour may change when it
			// scrolls back into view.
			holder.gridview_show_ll.setBackgroundResource(styles[idx-1]);
			holder.code.setText(codes[position]);
			holder.text.setText(infos[position]);
			// The final position is captured so the release callback reports this cell. Nothing
			// happens on press.
			holder.grid_item.setOnClickListener(new MFrameLayout.OnClickListener() {
				@Override
				public void onClickUp(MFrameLayout MFrameLayout) {
					if(listener1!=null){
						listener1.onclickGirdView(position);
					}
				}
				@Override
				public void onClickDown(MFrameLayout MFrameLayout) {
				}
			});
			}
			return convertView;
		}
		
		private class Holder{
			TextView text;
			TextView code;
			LinearLayout gridview_show_ll;
			MFrameLayout grid_item;
			RelativeLayout content_rl;
		}
		
		 /**
		  * The context must be an Activity for this cast to succeed.
		  */
		 private int getScreenWidth() {
	            WindowManager wm = (WindowManager)((Activity)context).getWindowManager();
	            Display display = wm.getDefaultDisplay();
	            int screenWidth = display.getWidth();
	            return screenWidth;
	    }
		 
		/**
		 * Optional. While it is null, taps are ignored.
		 */
		private OnItemClickedListener1 listener1;
	    public interface OnItemClickedListener1{
	        void onclickGirdView(int position);
	    }
	    public void setOnItemclickedListener1(OnItemClickedListener1 listener){
	    	this.listener1=listener;
	    }
}
