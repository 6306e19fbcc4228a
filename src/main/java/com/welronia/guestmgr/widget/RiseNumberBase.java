/*
 * Declares chainable setters for duration and an int or float number, an end callback, and start.
 */
package com.welronia.guestmgr.widget;

public interface RiseNumberBase {
    public RiseNumberTextView setDuration(long duration);

    public void setOnEnd(RiseNumberTextView.EndListener callback);

    public RiseNumberTextView withNumber(int number);

    public RiseNumberTextView withNumber(float number);

    public void start();
}
