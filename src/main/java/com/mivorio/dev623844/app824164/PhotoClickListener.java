/*
 * Callback for a tap on a grid item, given the item's adapter position.
 */
package com.mivorio.dev623844.app824164;

public interface PhotoClickListener {
    void onItemClick(int position);
}
