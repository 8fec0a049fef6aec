/*
 * Lists NewsModel items in adapter_news_list rows, showing the post title and a small picture
 * loaded by Glide, with image_default used when there is no picture. BaseModelRVAdapter creates
 * the rows and handles clicks.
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
import com.soltatia.kaifa.model.NewsModel;
import com.soltatia.kaifa.utils.StringUtil;
import com.mobile.theoneplus.R;

import java.util.List;

public class NewsAdapter extends BaseModelRVAdapter<NewsModel, NewsAdapter.VH> {

    public NewsAdapter(Context context, List<NewsModel> listData) {
        super(context, listData);
    }

    @Override
    public VH onCreateCustomViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.adapter_news_list, parent, false));
    }

    @Override
    public void onBindCustomViewHolder(VH holder, int position) {
        NewsModel model = listData.get(position);
        holder.tvName.setText(model.getPost_title());
        // When a picture URL is present, image_default serves as the placeholder while loading and
        // as the fallback on error. The else branch sets it directly because a recycled row would
        // otherwise keep showing the previous item's picture.
        if (StringUtil.notEmpty(model.getItem_small_pic())) {
            Glide.with(context).load(model.getItem_small_pic()).error(R.drawable.image_default).placeholder(R.drawable.image_default).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.ivIcon);
        } else {
            holder.ivIcon.setImageResource(R.drawable.image_default);
        }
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
