package com.ixdavel.ife;

/** The app as each test starts it (robolectric.properties), without the previous test's singletons. */
public class TestUgoApplication extends UgoApplication {

    @Override
    public void onCreate() {
        try {
            StandIn.forgetApp();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
