package com.bralefen.sdk.hjdata.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a feed list.
 */
public class FocusData {
    /** where the next page starts; empty on the last page */
    public String offset;
    public List<FocusInfo> feeds = new ArrayList<>();
}
