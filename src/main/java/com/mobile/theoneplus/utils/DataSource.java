/*
 * Holds the current fragment's tag as a mutable static string, initially empty.
 */
package com.mobile.theoneplus.utils;

public class DataSource {

    public static String  currentFragmentTag="";



}
