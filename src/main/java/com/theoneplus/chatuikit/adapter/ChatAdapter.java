/*
 * Keeps chat messages in an in-memory list and binds each one to a left or right row layout,
 * picked by getItemViewType from the message type. onBindViewHolder shows only the parts a message
 * has (text, image or voice) and sets the order button from conversation_status. Taps are reported
 * by adapter position to the one listener set through addItemClickListener; every tap checks that
 * listener for null first.
 */
package com.theoneplus.chatuikit.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.theoneplus.R;
import com.theoneplus.chatuikit.enity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat rows: type 2 (the user) on the right, any other type (the service) on the left, each with
 * its avatar, text, image or voice, and the order button of its conversation_status.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    /**
     * Callbacks get a position, not a MessageInfo, so a receiver looks the message up with
     * getItem.
     */
    public interface onItemClickListener {
        void onOrderConfirm(int position);

        void onImageClick(View view, int position);

        void onVoiceClick(ImageView imageView, int position);

        void onHeaderClick(int position);
    }

    /** Runs row work later; cleared while the list scrolls. */
    public Handler handler = new Handler();
    private final Context context;
    /**
     * Only add and addAll change the list; no method here removes or replaces a message.
     */
    private final List<MessageInfo> items = new ArrayList<>();
    private onItemClickListener listener;

    public ChatAdapter(Context context) {
        this.context = context;
    }

    public void add(MessageInfo info) {
        items.add(info);
        // Only the appended row is announced, so the rows already shown are not rebound.
        notifyItemInserted(items.size() - 1);
    }

    public void addAll(List<MessageInfo> infos) {
        items.addAll(infos);
        // The whole data set is announced, so every visible row is rebound, even though only rows
        // at the end were added.
        notifyDataSetChanged();
    }

    public MessageInfo getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the same value as getItemCount.
     */
    public int getCount() {
        return items.size();
    }

    public void addItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 2 maps to 1. For example, type 0 or 3 gives 1, so the message is
        // drawn with item_chat_left.
        return items.get(position).getType() == 2 ? 2 : 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 2 ? R.layout.item_chat_right : R.layout.item_chat_left;
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the row its layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessageInfo info = items.get(position);
        Glide.with(context).load(info.getHeader()).placeholder(R.drawable.image_default).into(holder.header);
        // setText runs even when the text is hidden, so a recycled row does not keep the previous
        // message's text.
        holder.text.setVisibility(TextUtils.isEmpty(info.getContent()) ? View.GONE : View.VISIBLE);
        holder.text.setText(info.getContent());
        holder.image.setVisibility(TextUtils.isEmpty(info.getImageUrl()) ? View.GONE : View.VISIBLE);
        // An image is loaded only when a URL exists; otherwise the view is just hidden.
        if (!TextUtils.isEmpty(info.getImageUrl())) {
            Glide.with(context).load(info.getImageUrl()).placeholder(R.drawable.image_default).into(holder.image);
        }
        // Only the voice icon's visibility depends on filepath; playback is left to the
        // onVoiceClick listener.
        holder.voice.setVisibility(TextUtils.isEmpty(info.getFilepath()) ? View.GONE : View.VISIBLE);
        // Every branch sets the button's visibility, so a recycled row never shows a stale button.
        // Status 1 gives an enabled button, 2 and 3 a disabled one, and 0 or any other value hides
        // it.
        switch (info.getConversation_status()) {
            case 1:
                showOrder(holder.order, "确认下单", true);
                break;
            case 2:
                showOrder(holder.order, "已确认", false);
                break;
            case 3:
                showOrder(holder.order, "已过期", false);
                break;
            default:
                holder.order.setVisibility(View.GONE);
                break;
        }
        // The position is read at tap time with getAdapterPosition, not captured at bind time, so
        // it stays correct after rows are inserted above.
        holder.header.setOnClickListener(v -> {
            if (listener != null) listener.onHeaderClick(holder.getAdapterPosition());
        });
        holder.image.setOnClickListener(v -> {
            if (listener != null) listener.onImageClick(v, holder.getAdapterPosition());
        });
        holder.voice.setOnClickListener(v -> {
            if (listener != null) listener.onVoiceClick(holder.voice, holder.getAdapterPosition());
        });
        holder.order.setOnClickListener(v -> {
            if (listener != null) listener.onOrderConfirm(holder.getAdapterPosition());
        });
    }

    /**
     * Shared by statuses 1 to 3; only the label and the enabled flag differ between them.
     */
    private static void showOrder(Button order, String text, boolean enabled) {
        order.setVisibility(View.VISIBLE);
        order.setText(text);
        order.setEnabled(enabled);
    }

    /**
     * Views are looked up once per inflated row, so item_chat_left and item_chat_right must both
     * define all five ids.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView header;
        final TextView text;
        final ImageView image;
        final ImageView voice;
        final Button order;

        ViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.chat_item_header);
            text = itemView.findViewById(R.id.chat_item_content_text);
            image = itemView.findViewById(R.id.chat_item_content_image);
            voice = itemView.findViewById(R.id.chat_item_voice);
            order = itemView.findViewById(R.id.chat_item_order);
        }
    }
}
