/*
 * Base adapter for a paged grid that pads the data list up to a whole number of pages of spanRow
 * by spanColumn cells and binds the padding cells as invisible placeholders. The first
 * onCreateViewHolder that sees a parent with a width works out the cell width once. Each bind then
 * widens the first and last column of a page by pageMargin and pads that cell on its outer side.
 * Subclasses create and bind the real cells, and clicks go through a
 * BaseRecyclerAdapter.OnClickListener to a BaseRecyclerAdapter.OnItemClickListener. The add,
 * replace, delete and clear methods only change the list, so refresh must follow them before the
 * grid shows the change.
 */
package com.soltatia.kaifa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BasePageAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {

    /** 适配器上下文 */
    protected Context context;
    /** 适配器数据集合 */
    protected List<T> listData;
    /** 适配器加载器实例 */
    protected LayoutInflater inflater;
    /** 页面行数 */
    private int spanRow = 1;
    /** 页面列数 */
    private int spanColumn = 7;
    /** item宽度 */
    private int itemWidth = 0;
    /** 页面个数 */
    private int itemCount = 0;
    /** 页面横向间隔 */
    private int pageMargin = 0;

    public BasePageAdapter(Context context, List<T> listData) {
        this.context = context;
        this.listData = listData;
        this.inflater = LayoutInflater.from(context);
        // The data padded up to whole pages; getItemCount keeps it current.
        this.itemCount = getItemCount();
        initListener();
    }

    private BaseRecyclerAdapter.OnClickListener onClickListener;

    private void initListener() {
        onClickListener = new BaseRecyclerAdapter.OnClickListener() {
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
        // 设置item宽度
        if (itemWidth <= 0) {
            // The width is computed once: a 1080-pixel parent with no margin and 7 columns gives
            // 1080 / 7 = 154, and integer division drops the remainder. If the parent has no width
            // yet the result is 0, and the next call tries again.
            itemWidth = (parent.getWidth() - pageMargin * 2) / spanColumn;
        }

        K viewHolder = onCreateCustomViewHolder(parent, viewType);
        if (viewHolder != null) {
            viewHolder.itemView.setTag(viewHolder);
            // 设置点击事件
            viewHolder.itemView.setOnClickListener(onClickListener);
        }

        // Measuring with 0, 0 (an UNSPECIFIED spec) yields the view's natural height, which is
        // then fixed in the layout params beside the computed width.
        viewHolder.itemView.measure(0, 0);
        // 设置宽高
        viewHolder.itemView.getLayoutParams().width = itemWidth;
        viewHolder.itemView.getLayoutParams().height = viewHolder.itemView.getMeasuredHeight();

        return viewHolder;
    }

    /**
     * Each cell is sized by its place in a page, using index = position % (spanRow * spanColumn).
     * The first spanRow indices of a page count as its first column, and indices from spanColumn *
     * spanRow - spanRow up count as its last. With 1 row and 7 columns, position 9 gives index 2,
     * a middle cell of width itemWidth. Position 13 gives index 6, a last-column cell of width
     * itemWidth + pageMargin with right padding. A single column gets both margins.
     */
    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder == null) {
            return;
        }

        // 判断页面行列
        if (spanColumn == 1) {
            // 设置宽高
            holder.itemView.getLayoutParams().width = itemWidth + pageMargin * 2;
            // 设置边距
            holder.itemView.setPadding(pageMargin, 0, pageMargin, 0);
        } else {
            // 在当前页中的下标
            int index = position % (spanRow * spanColumn);
            // 处于页面首列
            if (index < spanRow) {
                // 设置宽高
                holder.itemView.getLayoutParams().width = itemWidth + pageMargin;
                // 设置边距
                holder.itemView.setPadding(pageMargin, 0, 0, 0);
            }
            // 处于页面末列
            else if (index >= spanColumn * spanRow - spanRow) {
                // 设置宽高
                holder.itemView.getLayoutParams().width = itemWidth + pageMargin;
                // 设置边距
                holder.itemView.setPadding(0, 0, pageMargin, 0);
            }
            // 处于页面中间列
            else {
                // 设置宽高
                holder.itemView.getLayoutParams().width = itemWidth;
                // 设置边距
                holder.itemView.setPadding(0, 0, 0, 0);
            }
        }

        // Positions past the real data are the padding cells added by getItemCount. They stay
        // INVISIBLE, so they keep their space, and onBindCustomViewHolder is never called for
        // them.
        if (position < listData.size()) {
            // 设置显示item
            holder.itemView.setVisibility(View.VISIBLE);
            onBindCustomViewHolder(holder, position);
        } else {
            // 设置隐藏item
            holder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the padded count of cells, not a page count, despite the method's name.
     */
    public int getPageCount() {
        // The value is whatever the last getItemCount call stored, so it lags changes to listData
        // until getItemCount runs again.
        return itemCount;
    }

    @Override
    public int getItemCount() {
        // The data is padded up to whole pages; the padding cells are bound as invisible
        // placeholders. With 1 row and 7 columns, 10 items give 14.
        int pageSize = spanRow * spanColumn;
        // The count rounds up by integer division: 15 items on 7-cell pages give (15 + 6) / 7 * 7
        // = 21, and an empty or null list gives 0.
        itemCount = listData == null ? 0 : (listData.size() + pageSize - 1) / pageSize * pageSize;
        return itemCount;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, long id);
    }

    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 替换item数据，保证列表中只有一个元素
     * 
     * @param item
     */
    public void replaceItem(T item) {
        // Afterwards listData holds only item; nothing happens when listData is null.
        if (listData != null) {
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
        // The same list object is kept, so anyone holding a reference to listData sees the new
        // contents.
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
        // remove() throws IndexOutOfBoundsException for a bad position.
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

    public abstract K onCreateCustomViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCustomViewHolder(K holder, int position);

    public static abstract class OnClickListener implements View.OnClickListener {

        public abstract void onClick(int position, long id);

        @Override
        public void onClick(View v) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
            onClick(holder.getAdapterPosition(), holder.getItemId());
        }
    }
}
