/*
 * View holder that gives swipe handling its container and button views.
 */
package com.soltatia.kaifa.widget.recyclerview.swipe;

import android.view.View;

public interface ISwipeHolder {
	View getContainer();

	View getButton();

}
