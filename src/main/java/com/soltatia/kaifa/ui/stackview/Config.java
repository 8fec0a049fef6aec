/*
 * Holds stack layout settings as public mutable fields with defaults: spacing 60, at most 3
 * stacked items, parallax 1. The range annotations are lint hints only.
 */
package com.soltatia.kaifa.ui.stackview;

import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;

public class Config {
    @IntRange(from = 2)
    public int space = 60;
    public int maxStackCount = 3;
    public int initialStackCount = 0;
    @FloatRange(from = 1.0f, to = 2.0f)
    public float parallex = 1;
    @FloatRange(from = 0, to = 1)
    public float scaleRatio;
    @FloatRange(from = 0, to = 1)
    public float secondaryScale;

    Align align;
}
