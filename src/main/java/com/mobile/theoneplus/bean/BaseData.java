/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.mobile.theoneplus.bean;

public class BaseData {
}
