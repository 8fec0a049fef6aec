/*
 * Lists CollectionModel items, inflating adapter_collection_list for each row and showing the
 * model's name in tv_name; BaseModelRVAdapter handles clicks.
 */
package com.soltatia.kaifa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltatia.kaifa.model.CollectionModel;
import com.mobile.theoneplus.R;

import java.util.List;

public class CollectionAdapter extends BaseModelRVAdapter<CollectionModel, CollectionAdapter.VH> {

    public CollectionAdapter(Context context, List<CollectionModel> listData) {
        super(context, listData);
    }

    @Override
    public VH onCreateCustomViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.adapter_collection_list, parent, false));
    }

    @Override
    public void onBindCustomViewHolder(VH holder, int position) {
        // RecyclerView binds only positions below getItemCount, which the base class takes from
        // listData.size(), so this get stays in range.
        CollectionModel model = listData.get(position);
        holder.tvName.setText(model.getName());
    }

    class VH extends RecyclerView.ViewHolder {

        TextView tvName;

        TextView tvDesc;

        public VH(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
