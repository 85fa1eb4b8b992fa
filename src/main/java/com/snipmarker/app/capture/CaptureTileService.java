package com.snipmarker.app.capture;

import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

/**
 * The quick-settings tile: a press asks for screen-capture consent.
 */
public class CaptureTileService extends TileService {
    /** The state the tile shows; StreamUtils.updateCaptureTile sets it. */
    public static int TILE_STATE = Tile.STATE_INACTIVE;

    @Override
    public void onStartListening() {
        Tile tile = getQsTile();
        if (tile != null) {
            tile.setState(TILE_STATE);
            tile.updateTile();
        }
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(this, CaptureConsentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityAndCollapse(intent);
    }
}
