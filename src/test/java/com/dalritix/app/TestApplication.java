package com.dalritix.app;

/**
 * The manifest's MyApplication for the tests: Robolectric calls onTerminate after each test, and
 * MyApplication's exit path there would end the test JVM with System.exit.
 */
public class TestApplication extends MyApplication {
    @Override
    public void onTerminate() {
        // super.onTerminate is not called, so only closeAll runs.
        closeAll();
    }
}
