/*
 * Holds one point of the line graph: an integer value, which sets the point's height, and the
 * label drawn under the x axis.
 */
package com.welronia.guestmgr.widget.chart;

/**
 * 折线图的一个点: the value and its label on the x axis.
 */
public class ChartUnit {

    private final int value;
    private final String label;

    public ChartUnit(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
