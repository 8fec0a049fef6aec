/*
 * Event carrying a type string when the network status changes.
 */
package com.mobile.theoneplus;

/**
 * 网络状态改变
 */
public class LinkNetChangeEvent {
    public String type;

    public LinkNetChangeEvent(String type) {
        this.type = type;
    }
}
