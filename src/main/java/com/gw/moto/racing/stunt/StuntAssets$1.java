package com.gw.moto.racing.stunt;

import com.gamekit.ui.dialog.Dialog;

/**
 * Listener for a dialog; confirming it records that the game has been rated.
 */
public final class StuntAssets$1 implements Dialog.Listener {
    /**
     * Kept for the listener but not read in onConfirm.
     */
    final StuntAssets assets;

    public StuntAssets$1(StuntAssets stuntAssets) {
        this.assets = stuntAssets;
    }

    @Override
    public final void onConfirm() {
        GameData.setRated();
    }
}
