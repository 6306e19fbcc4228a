/*
 * Empty marker interface; declares no methods for implementers.
 */
package com.welronia.guestmgr.widget.allen.expandablelistview;

public interface Swipable {
}
