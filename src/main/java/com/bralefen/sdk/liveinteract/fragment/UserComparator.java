/*
 * Orders audience members for sorting.
 */
package com.bralefen.sdk.liveinteract.fragment;

import com.bralefen.sdk.hjdata.bean.AuthorBean;

import java.util.Comparator;

/**
 * Audience order: signed-in users before visitors, higher rich-user medal first; equal users keep
 * their order (the sort is stable).
 */
class UserComparator implements Comparator<AuthorBean> {

    @Override
    public int compare(AuthorBean a, AuthorBean b) {
        if (a == b) {
            return 0;
        }
        if (a == null || b == null) {
            // Nulls sort after every user.
            return a == null ? 1 : -1;
        }
        if (a.isYouke != b.isYouke) {
            return a.isYouke ? 1 : -1;
        }
        // The arguments are swapped for descending medal order: medals 3 and 5 give compare(5, 3)
        // = 1, so the user with 3 comes second.
        return Integer.compare(b.getTuHaoMedal(), a.getTuHaoMedal());
    }
}
