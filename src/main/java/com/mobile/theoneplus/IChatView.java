/*
 * Operations the chat screen offers for adding messages and customer replies, closing the chat,
 * disabling input for expired orders, and showing or hiding the order button.
 */
package com.mobile.theoneplus;

import com.theoneplus.chatuikit.enity.MessageInfo;

public interface IChatView {

    void addMessageAndScrollTo(MessageInfo messageInfo);

    /**
     * 关闭聊天界面
     */
    void hideChat();

    /**
     * 订单过期，关闭输入聊天内容
     */
    void setOrderExpire();

    /**
     * 是否显示对接按钮
     */
    void changeOrderStatus(int recepStatus);

    /**
     * 稍后接待不显示对接按钮
     */
    void hideOldOrderOrderBtn();

    /**
     * 添加客服回复
     */
    void addCustomerReplay(MessageInfo info);
}
