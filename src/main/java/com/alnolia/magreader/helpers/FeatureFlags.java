package com.alnolia.magreader.helpers;

/**
 * All flags start false and are plain mutable statics, changeable from anywhere at run time.
 */
public class FeatureFlags {

    public static boolean enabledA = false;

    public static boolean enabledB = false;

    public static boolean enabledC = false;
}
