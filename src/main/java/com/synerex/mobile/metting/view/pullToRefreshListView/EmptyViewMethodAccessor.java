/*
 * Declares a public and an internal way to attach a list's empty-state view.
 */
package com.synerex.mobile.metting.view.pullToRefreshListView;

import android.view.View;

public abstract interface EmptyViewMethodAccessor
{
  public abstract void setEmptyView(View emptyView);

  public abstract void setEmptyViewInternal(View emptyView);
}
