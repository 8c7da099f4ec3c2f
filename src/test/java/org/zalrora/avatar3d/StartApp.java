package org.zalrora.avatar3d;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zalrora.scanservice.ScanService;

/**
 * The README's start command: launches ActivityLogos under Robolectric as Android does, allows the
 * permissions when asked, lets the main looper run and prints what the screen shows. The scan
 * service stand-in runs with no account, as on a first start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ScanService service = new ScanService().start(443);
        try {
            Activity logos = AppDriver.launch();
            AppDriver.runUntil(() -> false, 1000);
            AppDriver.allowPermissions(logos);
            AppDriver.runUntil(() -> AppDriver.dialog() != null, 15000);
            System.out.println(AppDriver.screen(logos));
        } finally {
            service.stop();
        }
    }
}
