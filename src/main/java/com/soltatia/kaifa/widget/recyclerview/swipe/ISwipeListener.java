/*
 * Receives a click on an item view together with its position.
 */
package com.soltatia.kaifa.widget.recyclerview.swipe;

import android.view.View;

public interface ISwipeListener {
	void onItemClick(View v, int position);
}
