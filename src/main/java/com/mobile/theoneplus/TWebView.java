/*
 * A BridgeWebView that blocks horizontal scrolling and, outside edit mode, holds a hidden helper
 * EditText. scrollTo always forces x to 0, and overScrollBy always returns false without calling
 * super. onMeasure invalidates before measuring.
 */
package com.mobile.theoneplus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class TWebView extends BridgeWebView {
    public EditText mFocusDistraction;
    public Context mContext;

    public TWebView(Context context) {
        super(context);
        init(context);
    }

    public TWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // adds an invisible 1x1 EditText inside the web view
    public void init(Context context) {
        // In layout-editor previews the helper is not created, so mFocusDistraction and mContext
        // stay null there.
        if (isInEditMode()) {
            return;
        }

        this.mContext = context;

        mFocusDistraction = new EditText(context);
        mFocusDistraction.setBackgroundResource(android.R.color.transparent);

        addView(mFocusDistraction);

        // The size is set after addView because getLayoutParams is non-null only once the view has
        // been added with the parent's default params.
        mFocusDistraction.getLayoutParams().width = 1;
        mFocusDistraction.getLayoutParams().height = 1;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY,
                                int scrollX, int scrollY,
                                int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY,
                                boolean isTouchEvent) {
        // The base implementation, which would compute the new scroll and call onOverScrolled, is
        // skipped, and false reports that nothing was clamped.
        return false;
    }

    // horizontal scrolling is suppressed
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, y);
    }




}
