/*
 * When a row's checkbox is clicked, it flips the choice flag of the one entity bound to that
 * checkbox and has the fragment recompute the select-all box. It does not notify the adapter,
 * since the clicked checkbox already shows its own toggled state.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;

import com.jalnerel.mobilecare.model.BlockHistoryEntity;

class ChoiceToggleListener implements View.OnClickListener {
    final BlockHistoryAdapter adapter;
    final BlockHistoryEntity entity;

    ChoiceToggleListener(BlockHistoryAdapter blockHistoryAdapter, BlockHistoryEntity entity) {
        this.adapter = blockHistoryAdapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View view) {
        entity.setChoice(!entity.isChoice());
        adapter.fragment.updateSelectAll();
    }
}
