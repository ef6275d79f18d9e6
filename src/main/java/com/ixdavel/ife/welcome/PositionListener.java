/*
 * Callback that receives the number of a position the user selected.
 */
package com.ixdavel.ife.welcome;

public interface PositionListener {

    void onPositionSelected(int positionNumber);
}
