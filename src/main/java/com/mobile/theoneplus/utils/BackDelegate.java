/*
 * Lets an object answer a back press through onBack's boolean result.
 */
package com.mobile.theoneplus.utils;

public interface BackDelegate {

    boolean onBack();

}
