/*
 * Shows a list of Uris as image cards in a RecyclerView, one card per Uri in list order. The
 * inflater is created lazily from the first parent and then reused, and each bind loads the Uri at
 * that position into the card's cover image.
 */
package com.soltatia.kaifa.ui;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.theoneplus.R;

import java.util.Arrays;
import java.util.List;

public class StackAdapter extends RecyclerView.Adapter<StackAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<Uri> datas;
    private Context context;
    private boolean vertical;
    private List<Integer> imageUrls = Arrays.asList(
            R.drawable.bg_circle_gary,
            R.drawable.bg_circle_gary,
            R.drawable.bg_circle_gary,
            R.drawable.bg_circle_gary,
            R.drawable.bg_circle_gary,
            R.drawable.bg_circle_gary,
            R.drawable.bg_circle_gary,
            R.drawable.bg_circle_gary,
            R.drawable.bg_circle_gary
    );

    public StackAdapter(List<Uri> datas) {
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the first call sets up the inflater and context, and later calls reuse them even if
        // a different parent is passed.
        if (inflater == null) {
            context = parent.getContext();
            inflater = LayoutInflater.from(parent.getContext());
        }
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new ViewHolder(inflater.inflate(R.layout.vertical_item_card, parent, false));
    }

    /**
     * Sets the flag and returns this so the call can be chained, e.g. new
     * StackAdapter(uris).vertical().
     */
    public StackAdapter vertical() {
        vertical = true;
        return this;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.cover.setImageURI(datas.get(position));
        holder.cover.setOnClickListener(v -> {

        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind is asked for.
        return datas == null ? 0 : datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView index;
        ImageView cover;
        public ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            itemView.setOnClickListener(v -> {

            });
        }
    }


}
