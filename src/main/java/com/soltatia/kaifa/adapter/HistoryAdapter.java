/*
 * Shows a list of plain strings, one per adapter_history_list row, setting each string as the text
 * of tv_name; clicks are reported through BaseModelRVAdapter's OnItemClickListener.
 */
package com.soltatia.kaifa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.theoneplus.R;

import java.util.List;

public class HistoryAdapter extends BaseModelRVAdapter<String, HistoryAdapter.VH> {

    public HistoryAdapter(Context context, List<String> listData) {
        super(context, listData);
    }

    @Override
    public VH onCreateCustomViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.adapter_history_list, parent, false));
    }

    @Override
    public void onBindCustomViewHolder(VH holder, int position) {
        String model = listData.get(position);
        holder.tvName.setText(model);
    }

    class VH extends RecyclerView.ViewHolder {

        TextView tvName;

        public VH(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
