package org.zalrora.avatar3d;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zalrora.scanservice.ScanService;

/**
 * The README's start command: launches ActivityLogos under Robolectric as Android does, allows the
 * permissions when asked, lets the main looper run and prints what the screen shows. The scan
 * service stand-in starts with no account, as on a first start, so the login is refused. With
 * -Daccount=clientId,clientSecret,user,password,licenceCode the try adds that account to the
 * stand-in, types its values into the app's dialog and goes on to the home menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ScanService service = AppDriver.scanService();
        Activity logos = AppDriver.launch();
        AppDriver.allowPermissions(logos);
        AppDriver.runUntil(() -> AppDriver.dialog() != null, 15000);
        System.out.println(AppDriver.screen(logos));
        String account = System.getProperty("account", "");
        if (account.isEmpty()) {
            return;
        }
        // A limit of -1 keeps trailing empty fields, so "a,b,c,d," still gives five values with an
        // empty licence code; fewer than five fields throws ArrayIndexOutOfBoundsException.
        String[] v = account.split(",", -1);
        service.addAccount(v[0], v[1], v[2], v[3], v[4]);
        StampsJSON values = new StampsJSON();
        values.stamp01 = v[0];
        values.stamp02 = v[1];
        values.stamp03 = v[2];
        values.stamp04 = v[3];
        values.stamp05 = v[4];
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);
        System.out.println(AppDriver.screen(logos));
        AppDriver.typeValues(values);
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);
        AppDriver.runUntil(() -> org.robolectric.Shadows.shadowOf(logos).peekNextStartedActivity() != null
                || AppDriver.dialog() != null, 15000);
        Activity next = AppDriver.follow(logos);
        // When nothing was started, the screen of ActivityLogos, with whatever dialog it shows, is
        // printed instead.
        System.out.println(AppDriver.screen(next == null ? logos : next));
        if (next != null) {
            AppDriver.advance(3100);
            System.out.println(AppDriver.screen(AppDriver.follow(next)));
        }
    }
}
