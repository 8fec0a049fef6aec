/*
 * Event value carrying whether the network state is bad, plus a message.
 */
package com.mobile.theoneplus;

public class NetworkStatusEvent {
    public boolean isBad = false;
    public String message = "";

    public NetworkStatusEvent(boolean isBad,String message){
        this.isBad = isBad;
        this.message = message;
    }
}
