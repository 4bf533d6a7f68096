/*
 * Feeds a list of SpinnerItem objects to a spinner, one inflated custom_spinner row per item. Each
 * row shows the item's label and, when the item has a bitmap, that bitmap in a 120-pixel-wide
 * image view. Item ids are simply positions. After clear(), getCount reports 0 and getItem returns
 * null.
 */
package com.example.led;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public final class SpinnerAdapter extends BaseAdapter {
    final LedConfig owner;
	private Context context;
    private List items;

    public SpinnerAdapter(LedConfig config, Context ctx, List arrayList) {
    	this.owner=config;
        this.context = ctx;
        // Keeps the caller's list itself, not a copy, so later changes to that list show in the
        // spinner.
        this.items = arrayList;
    }

    public final void clear() {
        // Empties the very list passed to the constructor, so the caller sees it emptied too.
        this.items.removeAll(this.items);
        this.items = null;
    }

    @Override
    public final int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public final Object getItem(int i) {
        // An index outside the list throws from List.get.
        return this.items != null ? this.items.get(i) : null;
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call; the view argument is not reused.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.custom_spinner, null);
        if (inflate != null) {
            TextView textView = (TextView) inflate.findViewById(R.id.label1);
            // 16 is Gravity.CENTER_VERTICAL.
            textView.setGravity(16);
            // Every element must be a SpinnerItem; any other type throws ClassCastException here.
            textView.setText(((SpinnerItem) this.items.get(i)).getLabel());
            ImageView imageView = (ImageView) inflate.findViewById(R.id.image1);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // Zero width hides the image view, so the label takes the row unless the item has a
            // bitmap.
            layoutParams.width = 0;
            imageView.setLayoutParams(layoutParams);
            imageView.setRight(0);
            imageView.setBottom(0);
            if (((SpinnerItem) this.items.get(i)).getImage() != null){
                layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // Widens the image view to 120 pixels only for items with a bitmap.
                layoutParams.width = 120;
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(((SpinnerItem) this.items.get(i)).getImage());
            }
        }

        return inflate;
    }
}
