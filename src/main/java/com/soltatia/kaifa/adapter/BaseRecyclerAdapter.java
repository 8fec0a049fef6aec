/*
 * Base RecyclerView adapter over a generic data list, with plain RecyclerView.ViewHolder instances
 * that subclasses create and bind. Each non-null holder's itemView is tagged with the holder and
 * shares one click listener. That listener reports the clicked holder's adapter position and item
 * id to the OnItemClickListener set by the caller. The list can be read, swapped or edited in
 * place through the helper methods, none of which notify the RecyclerView, so refresh has to be
 * called to redraw. BasePageAdapter also uses the nested OnClickListener and OnItemClickListener.
 */
package com.soltatia.kaifa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 适配器上下文 */
    protected Context context;
    /** 适配器数据集合 */
    protected List<T> listData;
    /** 适配器加载器实例 */
    protected LayoutInflater inflater;

    /**
     * This returns the live list, so changes made through it appear on screen only after refresh.
     */
    public List<T> getListData() {
        return listData;
    }

    public void setListData(List<T> listData) {
        // Only the reference is replaced: getItemCount reads the new list at once, but the view is
        // not told until refresh, and a null list counts as 0 items.
        this.listData = listData;
    }

    public BaseRecyclerAdapter(Context context, List<T> listData) {
        this.context = context;
        this.listData = listData;
        inflater = LayoutInflater.from(context);
        initListener();
    }

    private OnClickListener onClickListener;

    private void initListener() {
        // onItemClickListener is read when a click happens, so a listener set after construction
        // is still used.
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = onCreateCustomViewHolder(parent, viewType);
        if (viewHolder != null) {
            // The tag lets the shared listener map a clicked view back to its holder.
            viewHolder.itemView.setTag(viewHolder);
            // 设置点击事件
            viewHolder.itemView.setOnClickListener(onClickListener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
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

    /**
     * 替换item数据，保证列表中只有一个元素
     * 
     * @param item
     */
    public void replaceItem(T item) {
        if (listData != null) {
            // The list is cleared and then refilled, so it holds only item; nothing happens when
            // listData is null.
            listData.clear();
            listData.add(item);
        }
    }

    /**
     * 以给定集合替换item数据
     * 
     * @param items
     */
    public void replaceItem(List<T> items) {
        if (listData != null) {
            listData.clear();
            listData.addAll(items);
        }
    }

    /**
     * 添加item信息
     * 
     * @param item
     */
    public void addItem(T item) {
        if (listData != null) {
            listData.add(item);
        }
    }

    /**
     * 添加item信息集合
     * 
     * @param items
     */
    public void addItem(List<T> items) {
        if (listData != null) {
            listData.addAll(items);
        }
    }

    /**
     * 以下标删除item
     * 
     * @param position
     */
    public void deleteItem(int position) {
        // A bad index throws from remove().
        if (listData != null) {
            listData.remove(position);
        }
    }

    /**
     * 以引用删除item
     * 
     * @param item
     */
    public void deleteItem(T item) {
        if (listData != null) {
            // List.remove(Object) drops only the first element equal to item and does nothing if
            // none matches.
            listData.remove(item);
        }
    }

    /**
     * 清空item
     */
    public void clearItem() {
        if (listData != null) {
            listData.clear();
        }
    }

    public void refresh() {
        // The methods above insert, remove and clear, so the whole list is redrawn.
        this.notifyDataSetChanged();
    }

    public abstract RecyclerView.ViewHolder onCreateCustomViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCustomViewHolder(RecyclerView.ViewHolder holder, int position);

    public static abstract class OnClickListener implements View.OnClickListener {

        public abstract void onClick(int position, long id);

        @Override
        public void onClick(View v) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
            // The position can be RecyclerView.NO_POSITION if the item was removed before the
            // click was handled. The id is RecyclerView.NO_ID unless stable ids are enabled.
            onClick(holder.getAdapterPosition(), holder.getItemId());
        }
    }
}
