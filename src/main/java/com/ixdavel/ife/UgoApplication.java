/*
 * Calls AppBootstrap.init with this application when the process starts.
 */
package com.ixdavel.ife;

public class UgoApplication extends android.support.multidex.MultiDexApplication {

  @Override public void onCreate() {
    super.onCreate();
    AppBootstrap.init(this);
  }
}
