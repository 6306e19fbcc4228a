/*
 * Forwards a tap on a row's lower cell to ItemAdapter.onItemClick with the item index fixed at
 * bind time, e.g. row 2 gives 5.
 */
package com.bralefen.sdk.live.ui.fair.faceu;

import android.view.View;

class SecondColumnClickListener implements View.OnClickListener {
    final FaceuLayout.ItemAdapter adapter;
    final int position;

    SecondColumnClickListener(FaceuLayout.ItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClick(position);
    }
}
