/*
 * Base RecyclerView adapter that holds a context, a data list and a LayoutInflater for subclasses,
 * which choose the ViewHolder type and implement onCreateCustomViewHolder and
 * onBindCustomViewHolder. Each non-null holder has its itemView tagged with the holder itself and
 * given one shared click listener. On a click, that listener reads the holder back from the tag.
 * It then passes the holder's adapter position and item id to the OnItemClickListener, if one has
 * been set.
 */
package com.soltatia.kaifa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseModelRVAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {

    /** 适配器上下文 */
    protected Context context;
    /** 适配器数据集合 */
    protected List<T> listData;
    /** 适配器加载器实例 */
    protected LayoutInflater inflater;

    public BaseModelRVAdapter(Context context, List<T> listData) {
        this.context = context;
        this.listData = listData;
        this.inflater = LayoutInflater.from(context);
        // The listener built here reads onItemClickListener only when a click happens, so
        // setOnItemClickListener can be called before or after construction.
        initListener();
    }

    private OnClickListener onClickListener;

    private void initListener() {
        onClickListener = new OnClickListener() {
            @Override
            public void onClick(int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, id);
                }
            }
        };
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        K viewHolder = onCreateCustomViewHolder(parent, viewType);
        if (viewHolder != null) {
            // The tag is how the single shared listener finds which holder's view was clicked.
            viewHolder.itemView.setTag(viewHolder);
            // 设置点击事件
            viewHolder.itemView.setOnClickListener(onClickListener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder == null) {
            return;
        }
        onBindCustomViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, long id);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public abstract K onCreateCustomViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCustomViewHolder(K holder, int position);

    public static abstract class OnClickListener implements View.OnClickListener {

        public abstract void onClick(int position, long id);

        @Override
        public void onClick(View v) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
            // The position can be RecyclerView.NO_POSITION if the item was removed or the data set
            // changed before the next layout. The id is RecyclerView.NO_ID unless the adapter uses
            // stable ids.
            onClick(holder.getAdapterPosition(), holder.getItemId());
        }
    }
}
