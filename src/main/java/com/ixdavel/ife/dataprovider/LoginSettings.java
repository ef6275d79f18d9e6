package com.ixdavel.ife.dataprovider;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixdavel.ife.model.Eula;

/**
 * Sign-in settings kept on the device: the checksum of the EULA the passenger accepted.
 */
public class LoginSettings {

    /** Constant names are the stored keys. */
    public enum Key {
        AcceptedChecksum
    }

    private final Context context;

    /** The preferences are opened on first use, so this may be built before the context is ready. */
    public LoginSettings(Context context) {
        this.context = context;
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("LOGIN_PREF_FILE", Context.MODE_PRIVATE);
    }

    /**
     * True when the given EULA checksum is the accepted one, or when there is no EULA to accept.
     */
    public boolean matchesEulaChecksum(String checksum) {
        return Eula.NO_EULA.getChecksum().equals(checksum)
                || TextUtils.equals(getPreferences().getString(Key.AcceptedChecksum.name(), null), checksum);
    }

    public boolean isChecksumAccepted(String checksum) {
        return matchesEulaChecksum(checksum);
    }
}
