package com.mobile.theoneplus.utils;

/**
 * Asks the web screen to hide the chat.
 */
public class HideChatEvent {
}
