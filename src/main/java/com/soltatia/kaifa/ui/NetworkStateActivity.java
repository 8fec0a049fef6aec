/*
 * An empty FragmentActivity subclass that adds no fields, methods or behaviour.
 */
package com.soltatia.kaifa.ui;

import android.support.v4.app.FragmentActivity;

public class NetworkStateActivity extends FragmentActivity {
}
