/*
 * Backs the font list screen. Each row is inflated from the fontlistview layout, bound to the
 * FontItem at the same position, and labelled from the matching map in the owning FontListView's
 * fonts list. The item's state (0, 1 or 2) picks the button label and whether the progress bar
 * shows. The FontItem keeps references to the row's views, so later progress and completion
 * callbacks update that row directly.
 */
package com.example.led.fontLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.led.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FontAdapter extends BaseAdapter
{
	  private Context context;
	  private LayoutInflater inflater;
	  final FontListView list;
	  List items;

	  public FontAdapter(FontListView paramFontListView, Context paramContext)
	  {
	    list = paramFontListView;
	    context = paramContext;
	    inflater = LayoutInflater.from(paramContext);
	    // items must stay index-aligned with list.fonts, because getView reads both with the same
	    // position.
	    items = new ArrayList();
	  }

	  public final void addItem(FontItem paramFontItem)
	  {
	    items.add(paramFontItem);
	  }

	  @Override
	  public final int getCount()
	  {
	    return items.size();
	  }

	  @Override
	  public final Object getItem(int paramInt)
	  {
	    return items.get(paramInt);
	  }

	  @Override
	  public final long getItemId(int paramInt)
	  {
	    return paramInt;
	  }

	  @Override
	  public final View getView(final int position, View paramView, ViewGroup paramViewGroup)
	  {
	    // The passed-in paramView is not reused, so every call inflates a new row and the
	    // FontItem's view references move to the newest row.
	    paramView = LayoutInflater.from(context).inflate(R.layout.fontlistview, null);
	    final FontItem fontItem = (FontItem)items.get(position);
	    fontItem.button = ((Button)paramView.findViewById(R.id.btn));
	    fontItem.progressBar = ((ProgressBar)paramView.findViewById(R.id.downLoad));
	    fontItem.nameView = ((TextView)paramView.findViewById(R.id.fontName));
	    switch (fontItem.state)
	    {
    	    case 0:
    	      // State 0 shows the stored buttonName, which onCreate chose from whether the font
    	      // was already installed.
    	      fontItem.button.setText((String)((Map)list.fonts.get(position)).get("buttonName"));
    	      fontItem.progressBar.setVisibility(View.GONE);
    	      fontItem.nameView.setText((String)((Map)list.fonts.get(position)).get("showName"));
    	      break;
    	    case 1:
    	      // Same label that startDownload sets, so a row rebound mid-download looks unchanged.
    	      fontItem.button.setText("下载中");
    	      fontItem.progressBar.setVisibility(View.VISIBLE);
    	      fontItem.nameView.setText((String)((Map)list.fonts.get(position)).get("showName"));
    	      break;
    	    case 2:
    	      fontItem.button.setText("完成");
    	      fontItem.progressBar.setVisibility(View.GONE);
    	      fontItem.nameView.setText((String)((Map)list.fonts.get(position)).get("showName"));
    	     break;
    	    default:
    	      break;
	    }
	    // A new listener on each bind captures this position, which fixes the entry onClick will
	    // download.
	    fontItem.button.setOnClickListener(new ItemClickListener(this, fontItem, position));
	    return paramView;
	  }
}
