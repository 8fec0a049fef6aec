package com.soltatia.kaifa.ui.stackview;

/**
 * Where a stack's cards line up.
 */
public enum Align {
}
