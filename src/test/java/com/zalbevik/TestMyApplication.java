package com.zalbevik;

/**
 * Robolectric's test application: the stand-in server is up and the app pointed at it before the
 * app builds anything.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        TestSupport.server();
        super.onCreate();
    }
}
