package com.ixdavel.ife;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.ui.ActivityThemer;

/**
 * Screen shown while the app resets. AppResetReceiver starts it, waits until it is resumed, then
 * finishes every other activity and starts InitActivity from it.
 */
public class RebootActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityThemer.applyTheme(this, ActivityThemer.ThemeMode.Normal);
        setContentView(R.layout.activity_reboot);
        ((TextView) findViewById(R.id.message)).setText(ServerDataProvider.getInstance(this).translate("common_app_reboot_message"));
    }

    /**
     * The reset cannot be interrupted.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Once InitActivity covers it, the reset is over and this screen closes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}
