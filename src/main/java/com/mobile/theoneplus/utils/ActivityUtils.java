/*
 * Helpers for starting activities with an optional transition and for swapping the fragment shown
 * in the content frame. toSimpleActivity starts the intent first and then, only when the context
 * is an Activity, applies the animation pair chosen by type. addFragment builds one transaction
 * that replaces whatever sits in R.id.content_frame, tagged by the fragment's class name.
 */
package com.mobile.theoneplus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mobile.theoneplus.R;

public class ActivityUtils {

    /**
     * @param intent     携带Class的Intent
     * @param type       跳转的动画 类型 -1 原地没有动画  1:右侧出现  2:上方出现 3:底部出现
     */

    public static void toSimpleActivity(Context context, Intent intent, int type) {
        // A non-Activity context, such as an Application or Service, has no task to join, so
        // startActivity needs FLAG_ACTIVITY_NEW_TASK or it throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The transition is set right after startActivity so that it applies to this launch.
        appendAnimation(context, type);
    }


    /**
     * Types 1, 2 and 3 each pick an enter and exit animation pair. Any other value, such as -1,
     * keeps the system default. Non-Activity contexts are skipped because only an Activity can
     * override its transition.
     */
    private static void appendAnimation(Context context, int type) {
        if (!(context instanceof Activity)) {
            return;
        }
        switch (type) {
            case 1://右侧出现
                ((Activity) context).overridePendingTransition(R.anim.animate_left_in, R.anim.animate_right_out);
                break;
            case 2://上方出现
                ((Activity) context).overridePendingTransition(R.anim.animate_top_in, R.anim.animate_bottom_out);
                break;
            case 3://底部出现
                ((Activity) context).overridePendingTransition(R.anim.animate_bottom_in, R.anim.animate_top_out);
                break;
            default:
                break;
        }
    }


    /**
     * add Fragment
     */
    public static void addFragmentWithAnimateAndStack(FragmentManager fragmentManager, Fragment fragment) {
        // Animated replace that Back can undo.
        addFragment(fragmentManager, fragment, true, true);
    }

    /**
     * add Fragment
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, boolean animate, boolean addStack) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (animate) {
            // The animations are enter, exit, popEnter and popExit, in that order; the last two
            // run when this back stack entry is popped.
            fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
        }
        // replace removes every fragment now in content_frame. The class name tag lets
        // findFragmentByTag locate the new fragment, so two instances of one class share a tag.
        fragmentTransaction.replace(R.id.content_frame, fragment, fragment.getClass().getName());
        if (addStack) {
            fragmentTransaction.addToBackStack(fragment.getClass().getName());
        }
        // commitAllowingStateLoss does not throw after onSaveInstanceState, as commit would, but
        // this change may be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

}
