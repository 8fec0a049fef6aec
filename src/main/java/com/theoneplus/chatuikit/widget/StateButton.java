/*
 * Builds its background in code, replacing any background that the XML attributes set during the
 * super constructor, and makes its text white.
 */
package com.theoneplus.chatuikit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button whose colour tells its states apart: normal, pressed and disabled.
 */
public class StateButton extends AppCompatButton {

    /**
     * There is only the XML constructor, so the button is meant to be inflated from a layout.
     */
    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match. Disabled is listed first and
        // pressed next, and the empty set, which matches every state, comes last; moved earlier,
        // it would hide the other two entries.
        background.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(Color.parseColor("#BDBDBD")));
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#C77C00")));
        background.addState(new int[]{}, new ColorDrawable(Color.parseColor("#F5A623")));
        setBackground(background);
        setTextColor(Color.WHITE);
    }
}
