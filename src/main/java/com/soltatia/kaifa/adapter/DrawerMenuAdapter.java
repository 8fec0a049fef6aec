/*
 * Shows DrawerMenuModel entries as adapter_drawer_list rows, each with the model's title and an
 * icon loaded by Glide; click handling and the data list come from BaseModelRVAdapter.
 */
package com.soltatia.kaifa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.soltatia.kaifa.model.DrawerMenuModel;
import com.mobile.theoneplus.R;

import java.util.List;

public class DrawerMenuAdapter extends BaseModelRVAdapter<DrawerMenuModel, DrawerMenuAdapter.VH> {

    public DrawerMenuAdapter(Context context, List<DrawerMenuModel> listData) {
        super(context, listData);
    }

    @Override
    public VH onCreateCustomViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.adapter_drawer_list, parent, false));
    }

    @Override
    public void onBindCustomViewHolder(VH holder, int position) {
        DrawerMenuModel model = listData.get(position);
        holder.tvName.setText(model.getTitle());
        // String.replace turns every "https:" in the icon URL into "http:" before loading.
        // dontAnimate skips Glide's fade-in, and DiskCacheStrategy.RESULT keeps the decoded,
        // resized image on disk rather than the source.
        Glide.with(context).load(model.getIcon().replace("https:", "http:")).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.ivIcon);
    }

    class VH extends RecyclerView.ViewHolder {

        TextView tvName;

        ImageView ivIcon;

        public VH(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivIcon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
