package com.ixdavel.ife;

import android.app.Application;

/**
 * Start-up work of the main process that needs AppBootstrap's instance: AppBootstrap.init starts
 * it once that instance is assigned. It runs on the calling (main) thread, where the connectivity
 * listeners are kept.
 */
final class AppInitializer {
    private final Application application;

    AppInitializer(final Application application) {
        this.application = application;
    }

    /**
     * Registers the AppResetReceiver for the whole life of the process. Registering applies the
     * current connectivity at once, which posts to AppBootstrap's handler.
     */
    final void start() {
        new AppResetReceiver(application).register();
    }
}
