/*
 * Mutable holder for one chat message, created empty and filled through setters. ChatAdapter reads
 * type to choose the row side; content, header, imageUrl and filepath to decide which parts are
 * shown; and conversation_status to set the order button. EmotionInputDetector builds one with
 * type 2 and the typed text.
 */
package com.theoneplus.chatuikit.enity;

/**
 * One chat message. type 1 is the service (left), 2 the user (right). conversation_status is the
 * order button's state: 0 none, 1 open, 2 confirmed, 3 expired.
 */
public class MessageInfo {

    /**
     * Defaults to 0, and ChatAdapter treats every value except 2 as a left-hand row, so a message
     * whose type was never set shows on the left.
     */
    private int type;
    private String content;
    /**
     * The avatar source, which ChatAdapter hands to Glide with a placeholder image.
     */
    private String header;
    private String imageUrl;
    /**
     * A non-empty value makes ChatAdapter show the voice icon.
     */
    private String filepath;
    private long sendTime;
    private int sendState;
    /**
     * Defaults to 0, so a message whose status was never set shows no order button.
     */
    private int conversation_status;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getConversation_status() {
        return conversation_status;
    }

    public void setConversation_status(int conversation_status) {
        this.conversation_status = conversation_status;
    }
}
