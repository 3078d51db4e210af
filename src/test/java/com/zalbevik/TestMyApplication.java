package com.zalbevik;

/**
 * Robolectric's test application: the stand-in server is up and the app pointed at it before the
 * app builds anything, and Retrofit hands its callbacks to the main thread as it does on a device
 * (it tells a device by the VM's name).
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        TestSupport.server();
        super.onCreate();
    }
}
