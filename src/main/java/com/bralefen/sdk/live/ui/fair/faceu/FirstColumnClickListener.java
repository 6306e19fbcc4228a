/*
 * Forwards a tap on a row's upper cell to ItemAdapter.onItemClick with the item index fixed at
 * bind time, e.g. row 2 gives 4.
 */
package com.bralefen.sdk.live.ui.fair.faceu;

import android.view.View;

class FirstColumnClickListener implements View.OnClickListener {
    final FaceuLayout.ItemAdapter adapter;
    final int position;

    FirstColumnClickListener(FaceuLayout.ItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClick(position);
    }
}
