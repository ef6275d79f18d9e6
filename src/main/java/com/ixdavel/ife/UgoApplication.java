package com.ixdavel.ife;

public class UgoApplication extends android.support.d.b_2 {

  @Override public void onCreate() {
    super.onCreate();
    // AppBootstrap.init runs only after super.onCreate() has returned.
    AppBootstrap.init(this);
  }
}
