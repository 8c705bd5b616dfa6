/*
 * Holds the views of one search result row, looked up once when the row is inflated, so
 * SearchResultAdapter can refill recycled rows without new lookups.
 */
package com.belrebex.txl.search;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ResultViewHolder
{
  public TextView nameView;
  public TextView contentView;
  public TextView extraView;
  public TextView phoneView;
  public ImageView avatarView;
  public CheckBox checkBox;
  final SearchResultAdapter adapter;
  
  public ResultViewHolder(SearchResultAdapter adapter)
  {
    this.adapter = adapter;
  }
}
