/*
 * Decides what tapping a pack button does. A fully flagged pack opens the upgrade dialog; any
 * other pack opens level selection with the pack's index passed as an extra.
 */
package com.syletra.plunk.Screens.PackSelect;

import android.content.Intent;
import android.view.View;

import com.syletra.plunk.Screens.LevelSelect.LevelSelectActivity;

final class PackButtonClickListener implements View.OnClickListener {
    final PackButton button;

    PackButtonClickListener(PackButton button) {
        this.button = button;
    }

    public final void onClick(View v) {
        int packID = button.pack != null ? button.pack.getIndex() : 0;
        if(button.pack.isAllFlagged()) {
            // Dialog id 12 is the only id that PackSelectActivity.onCreateDialog builds, which
            // makes it the upgrade dialog.
            button.activity.showDialog(12);
        } else {
            Intent intent = new Intent(button.activity, LevelSelectActivity.class);
            intent.putExtra("PUZZLE_PACK_SELECTED_EXTRA_STRING", packID);
            button.activity.startActivity(intent);
        }
    }
}
