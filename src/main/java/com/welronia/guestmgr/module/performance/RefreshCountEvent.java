/*
 * Carries an int count and an int position as public, mutable fields.
 */
package com.welronia.guestmgr.module.performance;

public class RefreshCountEvent {
	public int count;
	public int position;

	public RefreshCountEvent(int count, int position) {
		this.count = count;
		this.position = position;
	}
}
