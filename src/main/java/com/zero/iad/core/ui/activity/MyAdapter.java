/*
 * Feeds a list of strings to a list widget as one text row per string, reusing recycled row views
 * through a holder kept in each view's tag.
 */
package com.zero.iad.core.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zero.iad.core.R;

import java.util.List;

public class MyAdapter extends BaseAdapter {
    private List<String> items;
    private LayoutInflater inflater;

    public MyAdapter(Context context, List<String> items) {
        // The caller's list is kept by reference, so later changes to it show after the widget is
        // refreshed.
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row ID, so IDs shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; the holder then spares a view
        // lookup on every later bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ad_popup_window_item, null);
            holder.itemText = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.itemText.setText(items.get(position));
        return convertView;
    }

    private static class ViewHolder {
        TextView itemText;
    }

}
