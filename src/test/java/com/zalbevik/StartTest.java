/*
 * Checks under Robolectric that launching MainActivity starts OnBoardingActivity, whose screen
 * then shows the text "Get started".
 */
package com.zalbevik;

import com.zalbevik.ui.MainActivity;
import com.zalbevik.ui.OnBoardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartOpensOnboardingStartScreen() {
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OnBoardingActivity onBoarding = TestSupport.follow(main, OnBoardingActivity.class);
        // waitFor keeps running the main looper until the text appears, failing after 15 seconds.
        TestSupport.waitFor(() -> TestSupport.texts(onBoarding).contains("Get started"));
    }
}
