/*
 * Static load flags and two lists of package name strings, shared process-wide through the class.
 */
package com.telmebex.iconchanger.appicon;

import java.util.ArrayList;

public class Java_Grid_Utils {
    public static boolean load;
    public static ArrayList<String> packArr;

    public static ArrayList<String> packArr2;
    public static boolean packageisLoad;
    public static boolean packageisLoad2;

}
