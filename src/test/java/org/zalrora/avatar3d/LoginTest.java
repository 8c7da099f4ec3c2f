package org.zalrora.avatar3d;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.zalrora.avatar3d.activity.ActivityKernel;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void storedValuesLogInAndReachHome() throws Exception {
        Activity home = AppDriver.loginToHome();
        assertEquals(ActivityKernel.class, home.getClass());
        System.out.println(AppDriver.screen(home));
    }
}
