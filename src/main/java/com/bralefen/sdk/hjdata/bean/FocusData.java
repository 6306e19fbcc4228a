/*
 * One page of feeds as parsed from the server, together with the key of the next page.
 */
package com.bralefen.sdk.hjdata.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a feed list.
 */
public class FocusData {
    /** where the next page starts (the app keeps the last one it got when this is empty) */
    public String offset;
    /**
     * Starts as an empty list rather than null.
     */
    public List<FocusInfo> feeds = new ArrayList<>();
}
