package com.ixdavel.ife.init;

/**
 * Told when the passenger accepts the EULA shown by an EulaView.
 */
public interface OnEulaAcceptedListener {

    /**
     * @param checksum the checksum of the accepted EULA
     */
    void onEulaAccepted(String checksum);
}
