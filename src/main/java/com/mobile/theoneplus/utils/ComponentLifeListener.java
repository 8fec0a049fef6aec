/*
 * Hooks a component calls when it resumes and when it is destroyed.
 */
package com.mobile.theoneplus.utils;

public interface ComponentLifeListener {

    void resume();

    void onDeStory();
}
