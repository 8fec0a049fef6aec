/*
 * ListView-style BaseAdapter that shows one image per Uri in the given list, inflating
 * adapter_stackview and setting its cell_img from the Uri. Recycled views carry their ViewHolder
 * in the tag, so findViewById runs only when a view is first inflated.
 */
package com.soltatia.kaifa.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.theoneplus.R;

import java.util.List;

public class MyStackAdapter extends BaseAdapter {

    private Context mContext = null;

    List<Uri> mImageIds = null;

    private LayoutInflater mInflater;

    public MyStackAdapter(Context context, List<Uri> imageIds) {
        mContext = context;
        mImageIds = imageIds;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mImageIds.size();
    }

    public Object getItem(int position) {
        // This returns the position itself, boxed as an Integer, rather than the Uri at that
        // position; getItemId likewise uses the position as the id.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_stackview, parent, false);

            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.cell_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This runs for both new and reused views, so a recycled view always shows the image for
        // its new position.
        holder.imageView.setImageURI(mImageIds.get(position));
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
    }
}
