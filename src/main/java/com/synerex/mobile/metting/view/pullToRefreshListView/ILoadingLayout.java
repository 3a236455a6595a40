/*
 * Defines the setters for a loading layout: label text for the pull, release and refreshing
 * states, a last-updated label, a loading drawable, header and sub text colours, and the text
 * typeface.
 */
package com.synerex.mobile.metting.view.pullToRefreshListView;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public abstract interface ILoadingLayout
{
  public abstract void setHeaderTextColor(int color);

  public abstract void setLastUpdatedLabel(CharSequence label);

  public abstract void setLoadingDrawable(Drawable drawable);

  public abstract void setPullLabel(CharSequence label);

  public abstract void setRefreshingLabel(CharSequence label);

  public abstract void setReleaseLabel(CharSequence label);

  public abstract void setSubTextColor(int color);

  public abstract void setTextTypeface(Typeface typeface);
}
