package com.mobile.theoneplus;

/**
 * 改变下载渠道，切换H5
 */
public class H5ChangeEvent {
}
