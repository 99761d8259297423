/*
 * A callback that receives only a clicked cell's adapter position, not its view.
 */
package com.mivorio.dev746057.app1061770;

/**
 * Told of a click on a grid cell, by its adapter position.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
