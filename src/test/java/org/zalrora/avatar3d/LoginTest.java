/*
 * Exercises start-up login under Robolectric against the scan service reached through AppDriver.
 * It covers the refusal shown when no account values are stored, the five-values dialog with its
 * required-field check and its buttons, the customization returned for an account, logout from the
 * home menu and the two hint screens. Two tests call FeetApi and MyChainKey directly: one checks
 * the FeetError codes a delegate receives for a refused login and an HTTP failure, the other
 * checks the built-in values and what is stored. Screens are followed with AppDriver.follow, which
 * opens each started activity and stops the one that started it.
 */
package org.zalrora.avatar3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.zalrora.avatar3d.activity.ActivityHint1;
import org.zalrora.avatar3d.activity.ActivityHint2;
import org.zalrora.avatar3d.activity.ActivityKernel;
import org.zalrora.avatar3d.activity.ActivityPermissions;
import org.zalrora.avatar3d.apinetworking.FeetApi;
import org.zalrora.avatar3d.apinetworking.FeetError;

/** Start-up login, the five-values dialog, customization, logout and the hint screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The dialog text expected each time login is refused; 212 is also the FeetError code checked
     * in feetApiMapsRefusalsAndBodilessHttpErrors.
     */
    private static final String REFUSED = "Login refused by the scan service (error 212). Check the account values.";

    /** Launches with nothing stored and waits for the refusal; returns ActivityLogos. */
    private static Activity firstStartRefused() throws Exception {
        // The service has to be running before the app's login request goes out.
        AppDriver.scanService();
        Activity logos = AppDriver.launch();
        AppDriver.allowPermissions(logos);
        // With nothing stored the login is expected to fail, so the test waits up to 15 s for a
        // dialog and requires REFUSED among its texts.
        assertTrue(AppDriver.runUntil(() -> AppDriver.dialog() != null, 15000));
        assertTrue(AppDriver.dialogTexts().contains(REFUSED));
        return logos;
    }

    private static boolean started(Activity from) {
        // Peeks without taking the intent, so follow can still take it afterwards.
        return shadowOf(from).peekNextStartedActivity() != null;
    }

    @Test
    public void firstStartAsksForValuesUntilAllFiveOfAnAccountAreApplied() throws Exception {
        Activity logos = firstStartRefused();
        // OK on the refusal opens the five-values dialog that typeValues fills.
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);
        StampsJSON account = AppDriver.newAccount();
        StampsJSON missingOne = AppDriver.newAccount();
        // missingOne has its fourth value cleared, which checks the required-field message before
        // the complete account is applied.
        missingOne.stamp04 = null;
        AppDriver.typeValues(missingOne);
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppDriver.dialogTexts().contains("All five values are required."));
        // OK on that message returns to the values dialog, which is filled again with the complete
        // account.
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);
        AppDriver.typeValues(account);
        // A typo mended with the keyboard's delete key.
        EditText licence = AppDriver.dialog().findViewById(R.id.stamp05indialog);
        licence.setText(account.stamp05 + "x");
        // The cursor goes to the end, so the delete key removes the extra x and leaves the exact
        // licence value.
        licence.setSelection(licence.length());
        licence.requestFocus();
        AppDriver.dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        AppDriver.dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);
        // No customization for this account (839): start-up goes on.
        assertTrue(AppDriver.runUntil(() -> started(logos), 15000));
        // After a successful login ActivityLogos starts ActivityPermissions, which opens
        // ActivityKernel once the clock has moved 3100 ms.
        Activity permissions = AppDriver.follow(logos);
        assertEquals(ActivityPermissions.class, permissions.getClass());
        AppDriver.advance(3100);
        assertEquals(ActivityKernel.class, AppDriver.follow(permissions).getClass());
        // The applied values are the ones stored, so the stored user is this account's.
        assertEquals(account.stamp03, MyChainKey.sharedInstance().logintra_getStamps().stamp03);
    }

    @Test
    public void storedValuesLogInAskNothingAndApplyTheCustomization() throws Exception {
        StampsJSON account = AppDriver.newAccount();
        AppDriver.scanService().setCustomization(account.stamp03, "{\"title_bar_color\":\"336699\","
                + "\"title_letter_color\":\"FFFF00\",\"title_bar_text\":\"Shop Feet\","
                + "\"background_color\":\"EEEEEE\",\"home_letter_color\":\"112233\"}");
        MyChainKey.sharedInstance().logintra_setStamps(account);
        Activity permissions = AppDriver.startUntilNextScreen(new Activity[1]);
        // With values stored, no dialog asks for them.
        assertNull(AppDriver.dialog());
        AppDriver.advance(3100);
        Activity home = AppDriver.follow(permissions);
        TextView title = MyFeet.sharedInstance().theToolbar.findViewById(R.id.actionbarevo_title_txt);
        assertEquals("Shop Feet", title.getText().toString());
        // parseColor gives six-digit hex full alpha, so the JSON's FFFF00 equals #FFFFFF00 here.
        assertEquals(Color.parseColor("#FFFFFF00"), title.getCurrentTextColor());
        assertEquals(Color.parseColor("#FF336699"), ((ColorDrawable) MyFeet.sharedInstance().theToolbar.getBackground()).getColor());
        assertTrue(AppDriver.screen(home).contains("Shop Feet"));
    }

    @Test
    public void backOnTheStartScreenClosesTheAppWithoutOpeningHome() throws Exception {
        MyChainKey.sharedInstance().logintra_setStamps(AppDriver.newAccount());
        Activity permissions = AppDriver.startUntilNextScreen(new Activity[1]);
        // Back on ActivityPermissions finishes it; moving the clock past the delay then shows that
        // no next activity was started.
        permissions.onBackPressed();
        assertTrue(AppDriver.runUntil(permissions::isFinishing, 5000));
        AppDriver.advance(3100);
        assertFalse(started(permissions));
    }

    @Test
    public void logoutShowsTheValuesDialogAndCancelOrApplyReturnHome() throws Exception {
        StampsJSON account = AppDriver.newAccount();
        MyChainKey.sharedInstance().logintra_setStamps(account);
        Activity permissions = AppDriver.startUntilNextScreen(new Activity[1]);
        AppDriver.advance(3100);
        Activity home = AppDriver.follow(permissions);
        ListView menu = home.findViewById(R.id.list_view_exos);
        // Row 3, the fourth item, is Logout; clicking it finishes the kernel.
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        assertTrue(home.isFinishing());
        // returnTo restarts and resumes ActivityPermissions as Android would once the kernel is
        // gone; the values dialog is then expected on screen.
        AppDriver.returnTo(permissions);
        assertTrue(AppDriver.dialogTexts().contains("Enter the client id, client secret, user, password and licence code."));
        // The neutral button dismisses the dialog and leads on to ActivityKernel without a new
        // login.
        AppDriver.press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(ActivityKernel.class, AppDriver.follow(permissions).getClass());

        // With the flag set, the next resume of ActivityPermissions shows the values dialog again,
        // this time to test Apply.
        MyFeet.sharedInstance().flagShowAlertForValues = true;
        AppDriver.returnTo(permissions);
        AppDriver.typeValues(account);
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);
        // Apply logs in again, so ActivityKernel starts only after the reply, hence the wait.
        assertTrue(AppDriver.runUntil(() -> started(permissions), 15000));
        assertEquals(ActivityKernel.class, AppDriver.follow(permissions).getClass());
    }

    @Test
    public void restoreSendsTheBuiltInValuesAndIsRefused() throws Exception {
        firstStartRefused();
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);
        // OK on the refusal opens the values dialog; its negative button sends the built-in
        // values, which are refused in turn.
        AppDriver.press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(AppDriver.runUntil(() -> AppDriver.dialogTexts().contains(REFUSED), 15000));
    }

    @Test
    public void hintScreensLogInAndCloseByTheirButtons() throws Exception {
        StampsJSON account = AppDriver.newAccount();
        // ActivityHint1 is built on its own, outside start-up; its text2 view opens the values
        // dialog.
        Activity hint1 = org.robolectric.Robolectric.buildActivity(ActivityHint1.class).setup().get();
        hint1.findViewById(R.id.text2).performClick();
        AppDriver.typeValues(account);
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);
        // Logged in; the account has no customization, which this screen reports before going on.
        assertTrue(AppDriver.runUntil(() -> AppDriver.dialog() != null, 15000));
        // OK on that report starts ActivityHint2, and its text2 view finishes it.
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);
        Activity hint2 = AppDriver.follow(hint1);
        assertEquals(ActivityHint2.class, hint2.getClass());
        hint2.findViewById(R.id.text2).performClick();
        assertTrue(hint2.isFinishing());
    }

    @Test
    public void feetApiMapsRefusalsAndBodilessHttpErrors() throws Exception {
        FeetError[] last = new FeetError[1];
        // The delegate keeps the error of each reply; the one-element array lets the lambda write
        // to it.
        FeetApi.sharedInstance().setApiDelegateClient((domain, json, error) -> last[0] = error);
        StampsJSON unknown = AppDriver.newAccount();
        // A known account with a wrong fourth value is refused with code 212.
        unknown.stamp04 = "wrong";
        MyChainKey.sharedInstance().logintra_setStamps(unknown);
        // Null arguments are passed as they are; only the error the delegate receives is checked.
        FeetApi.sharedInstance().request_withJSONAuthentication(null, null);
        assertTrue(AppDriver.runUntil(() -> last[0] != null, 15000));
        assertEquals(212, last[0].code);

        last[0] = null;
        // The service is told to fail its next request with status 503, which the test expects as
        // code 109.
        AppDriver.scanService().failNext(503);
        FeetApi.sharedInstance().request_withJSONAuthentication(null, null);
        assertTrue(AppDriver.runUntil(() -> last[0] != null, 15000));
        assertEquals(109, last[0].code);
    }

    @Test
    public void chainKeyStartsWithBuiltInValuesAndKeepsWhatIsStored() throws Exception {
        StampsJSON first = MyChainKey.sharedInstance().logintra_getStamps();
        // Before anything is stored, the values are the built-in ones: an empty user and a demo
        // flag of "1".
        assertEquals("", first.stamp03);
        assertEquals("1", first.stamp06);
        StampsJSON account = AppDriver.newAccount();
        assertTrue(MyChainKey.sharedInstance().logintra_setStamps(account));
        StampsJSON read = MyChainKey.sharedInstance().logintra_getStamps();
        // Joining all six values compares them in one assertion; stamp06 comes back as "0", as
        // newAccount set it.
        assertEquals(account.stamp01 + account.stamp02 + account.stamp03 + account.stamp04 + account.stamp05 + "0",
                read.stamp01 + read.stamp02 + read.stamp03 + read.stamp04 + read.stamp05 + read.stamp06);
        // A null is refused with false, and reading afterwards still gives a value.
        assertFalse(MyChainKey.sharedInstance().logintra_setStamps(null));
        assertNotNull(MyChainKey.sharedInstance().logintra_getStamps());
    }
}
