package com.yd.em;

/**
 * Colours of the feed's tabs, e.g. "#2887FF".
 */
public class EmTabStyle {
    public String selectedTextColor;
    public String normalTextColor;
}
