/*
 * Package-private holder of four enterprise row text views, each null until an adapter in this
 * package assigns it.
 */
package com.synerex.mobile.metting.adapter;

import android.widget.TextView;

class ViewHolder {
	public TextView enterprise_name_tv = null;
	public TextView enterprise_industry_tv = null;
	public TextView enterprise_category_tv = null;
	public TextView enterprise_focus_number_tv = null;
}
