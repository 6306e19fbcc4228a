/*
 * Keeps a process-wide set of uids the host has kicked, so other code can check a uid and hide
 * that user's entries and chat. The single shared instance wraps a synchronized set, so adds and
 * checks can come from any thread. Nothing is ever removed, and null uids are ignored on both add
 * and check.
 */
package com.bralefen.sdk.liveinteract.user;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Users the host kicked in this process; their entries and chat are no longer shown.
 */
public class KickUserListManager {
    private static final KickUserListManager instance = new KickUserListManager();

    private final Set<String> kicked = Collections.synchronizedSet(new HashSet<String>());

    public static KickUserListManager getInstance() {
        return instance;
    }

    /**
     * Adding the same uid twice has no further effect.
     */
    public void add(String uid) {
        if (uid != null) {
            kicked.add(uid);
        }
    }

    public boolean contains(String uid) {
        return uid != null && kicked.contains(uid);
    }
}
