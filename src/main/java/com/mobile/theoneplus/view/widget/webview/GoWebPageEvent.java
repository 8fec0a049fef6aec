package com.mobile.theoneplus.view.widget.webview;

/**
 * Asks the page to go to another page; data is the JSON the page's toSpecifyPage handler gets.
 */
public class GoWebPageEvent {
    public String data;

    public GoWebPageEvent(String data) {
        this.data = data;
    }
}
