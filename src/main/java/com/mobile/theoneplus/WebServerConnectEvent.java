/*
 * Empty marker event; MainActivity's subscriber for it does nothing.
 */
package com.mobile.theoneplus;

public class WebServerConnectEvent {
    public WebServerConnectEvent(){
    }
}
