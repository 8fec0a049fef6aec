/*
 * Adapter callback that removes the item at the swiped position.
 */
package com.soltatia.kaifa.widget.recyclerview.swipe;

public interface ISwipeAdapter {
	void onRemove(int position);
}
