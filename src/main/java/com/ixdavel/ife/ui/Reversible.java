/*
 * Contract for objects whose item order can be flipped and queried.
 */
package com.ixdavel.ife.ui;

public interface Reversible {

    void setReversed(boolean reversed);
    boolean isReversed();

}
