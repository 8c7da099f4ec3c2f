/*
 * Drives ActivityKernel's home screen under Robolectric after a login with stored values. It
 * checks the menu's rows, icons and colours, the sheet settings screen and what it saves in
 * preferences, the demo-only About page and its measurement limit, and the back key. Each test
 * reaches home through home, which registers a new account with the scan service, sets its
 * customization and demo flag, then follows ActivityLogos and ActivityPermissions to the kernel.
 * The current screen is read as the name of the newest support fragment back stack entry, through
 * top. After each test, defaultLook reapplies the default look to MyFeet.
 */
package org.zalrora.avatar3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home menu, sheet settings, About and exit, from home in ActivityKernel. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    /** Logs in as a previous login with these values would have stored, with the given customization. */
    private static Activity home(String demoFlag, String customization) throws Exception {
        StampsJSON values = AppDriver.newAccount();
        // stamp06 carries the demo flag: with "1" the tests expect a fifth About row and the
        // demo's measurement limit, with "0" the four normal rows.
        values.stamp06 = demoFlag;
        // The customization is keyed by the user value, stamp03; a null JSON is passed on as it is
        // for tests that keep the default look.
        AppDriver.scanService().setCustomization(values.stamp03, customization);
        // Storing the values first makes start-up log in without asking for them, as after a
        // previous login.
        MyChainKey.sharedInstance().logintra_setStamps(values);
        Activity permissions = AppDriver.startUntilNextScreen(new Activity[1]);
        // Moving the looper clock on 3100 ms lets ActivityPermissions' delayed posts run, the
        // start of ActivityKernel among them, which follow then opens.
        AppDriver.advance(3100);
        return AppDriver.follow(permissions);
    }

    private static void idle() {
        // Runs the work posted to the main looper, such as a fragment added by a click, so the
        // next assertion sees its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView menu(Activity home) {
        return home.findViewById(R.id.list_view_exos);
    }

    private static void tapItem(Activity home, String text) {
        ListView list = menu(home);
        // Matches rows by their visible texts, not by position, and clicks the first match; only
        // rows the ListView has laid out as children are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        // The failure message lists the screen's texts, showing what the menu held instead.
        throw new AssertionError(text + " not in " + AppDriver.screen(home));
    }

    private static void tap(Activity home, int id) {
        home.findViewById(id).performClick();
        idle();
    }

    /** The system back key, pressed and released. */
    private static void back(Activity home) {
        // A full press, down then up; idle then lets any posted toast or dialog appear.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static String top(Activity home) {
        FragmentManager fm = ((AppCompatActivity) home).getSupportFragmentManager();
        // The newest entry is at index count - 1; with an empty back stack that index is -1 and
        // the call throws.
        return fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
    }

    private static int shown(Activity home, int imageId) {
        // Compares images by the drawable resource the shadow records, so a selected state shows
        // as, e.g., R.drawable.a4_sel rather than R.drawable.a4.
        return shadowOf(((ImageView) home.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    @After
    public void defaultLook() {
        // Puts the default colours and title back on MyFeet, so a customized look set by one test
        // does not reach the next.
        MyFeet.sharedInstance().applyCustomizationFromApi("7AA69B", "000000", "3D-Avatar-Feet", "FFFFFF", "7AA69B");
    }

    @Test
    public void homeMenuShowsFourItemsWithIconsInCustomColours() throws Exception {
        // The colours are sent as lower-case hex; title_letter_color "abcdef" is expected back as
        // #ABCDEF, so the lower-case form has to be accepted.
        Activity home = home("0", "{\"title_bar_text\":\"Shoe Shop\",\"title_bar_color\":\"123456\","
                + "\"title_letter_color\":\"abcdef\",\"background_color\":\"ffffff\",\"home_letter_color\":\"654321\"}");
        ListView list = menu(home);
        List<String> items = new ArrayList<>();
        List<Integer> icons = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.exo_alias);
            items.add(text.getText().toString());
            // Every row's text takes home_letter_color, 654321.
            assertEquals(Color.parseColor("#654321"), text.getCurrentTextColor());
            // Each row's icon is read as the drawable resource it was created from.
            icons.add(shadowOf(((ImageView) list.getChildAt(i).findViewById(R.id.icon_exo)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(Arrays.asList("Start", "History", "Settings", "Logout"), items);
        assertEquals(Arrays.asList(R.drawable.menustart, R.drawable.menumes, R.drawable.menusettings, R.drawable.ic_menu_user), icons);
        View bar = home.findViewById(R.id.the_toolbar);
        assertEquals(Color.parseColor("#123456"), ((ColorDrawable) bar.getBackground()).getColor());
        TextView title = home.findViewById(R.id.actionbarevo_title_txt);
        assertEquals("Shoe Shop", title.getText().toString());
        assertEquals(Color.parseColor("#ABCDEF"), title.getCurrentTextColor());
    }

    @Test
    public void settingsSheetSavesChoiceAndCancelKeepsIt() throws Exception {
        Activity home = home("0", null);
        tapItem(home, "Settings");
        assertEquals("ActivitySettingsSheet", top(home));
        // With nothing stored yet, both sheet images show their unselected drawables.
        assertEquals(R.drawable.a4, shown(home, R.id.ivA4));
        assertEquals(R.drawable.us_letter, shown(home, R.id.ivUSLetter));
        tap(home, R.id.actionbarevo_right_txt);                  // Accept with nothing chosen
        // The screen's texts double as the assertion message, so a failure shows what was on
        // screen.
        assertTrue(AppDriver.screen(home), AppDriver.screen(home).contains("Select a sheet size first."));
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);

        tap(home, R.id.ivUSLetter);
        assertEquals(R.drawable.us_letter_sel, shown(home, R.id.ivUSLetter));
        tap(home, R.id.actionbarevo_right_txt);
        // The US choice is stored as the string "NorthAmerican", and Accept returns to the home
        // list.
        assertEquals("NorthAmerican", MyFeet.sharedInstance().appPreferencesHandler.retrieveStringSheet());
        assertEquals("ActivityExplorerExos", top(home));

        tapItem(home, "Settings");
        assertEquals(R.drawable.us_letter_sel, shown(home, R.id.ivUSLetter));
        tap(home, R.id.ivA4);
        assertEquals(R.drawable.a4_sel, shown(home, R.id.ivA4));
        tap(home, R.id.actionbarevo_left_txt);                   // Cancel
        assertEquals("ActivityExplorerExos", top(home));
        // The A4 tap before Cancel is not saved: getSheetModel still gives 2, the value stored for
        // US above, while A4 gives 1 in the next test.
        assertEquals(2, MyFeet.sharedInstance().appPreferencesHandler.getSheetModel());
    }

    @Test
    public void startWithNoSheetGoesThroughSheetToFirstInfoScreen() throws Exception {
        Activity home = home("0", null);
        tapItem(home, "Start");
        // With no sheet stored, Start first shows a dialog whose texts include Right foot; OK on
        // it opens the sheet settings.
        assertTrue(AppDriver.screen(home), AppDriver.screen(home).contains("Right foot"));
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("ActivitySettingsSheet", top(home));
        tap(home, R.id.ivA4);
        tap(home, R.id.actionbarevo_right_txt);
        assertEquals(1, MyFeet.sharedInstance().appPreferencesHandler.getSheetModel());
        // After the sheet is accepted the flow goes on to FragmentInfoHerramientas instead of back
        // to the home list.
        assertEquals("FragmentInfoHerramientas", top(home));
    }

    @Test
    public void demoHomeOffersAboutPageAndKeepsItsLimit() throws Exception {
        Activity home = home("1", null);
        ListView list = menu(home);
        // The demo flag adds a fifth row, About, after the four rows of a normal account.
        assertEquals(5, list.getChildCount());
        View about = list.getChildAt(4);
        assertEquals("About", ((TextView) about.findViewById(R.id.exo_alias)).getText().toString());
        ImageView icon = about.findViewById(R.id.icon_exo);
        assertEquals(R.drawable.menuibvabout, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The About row's icon takes the click directly, not the row.
        icon.performClick();
        idle();
        assertEquals("ActivityIbvAbout", top(home));
        WebView page = home.findViewById(R.id.fragmentevotuto_webview);
        // The page is loaded as data with a base URL, so its HTML is read from the shadow's last
        // such call.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h2>3D Avatar Feet</h2>"));

        tap(home, R.id.actionbarevo_right_txt);                  // More info
        assertTrue(AppDriver.screen(home).contains("Do you want to open the web page"));
        // The dialog puts its Yes on the negative button; the result is checked as an ACTION_VIEW
        // intent for the web_anthropometry string.
        AppDriver.press(AlertDialog.BUTTON_NEGATIVE);               // Yes
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(home.getString(R.string.web_anthropometry), web.getDataString());

        tap(home, R.id.actionbarevo_left_img);
        assertEquals("ActivityExplorerExos", top(home));

        // Setting reconstructions_made to 50 makes the next Start hit the demo's limit: the
        // message names 50 and the screen stays on the home list.
        MyFeet.sharedInstance().appPreferencesHandler.saveIntValue("reconstructions_made", 50);
        tapItem(home, "Start");                                  // the demo's limit stays in force
        assertTrue(AppDriver.screen(home).contains("The demo allows at most 50 measurements."));
        assertEquals("ActivityExplorerExos", top(home));
    }

    @Test
    public void backAsksBeforeExitAndIsRefusedDeeper() throws Exception {
        Activity home = home("0", null);
        // A three-byte photo 1 is saved so that exit can be seen to delete its file.
        MyPictures30.sharedInstance().g_bufferPhoto = new byte[] {1, 2, 3};
        assertTrue(MyPictures30.sharedInstance().savePHOTO(1, "photo1"));
        File photo = new File(MyPictures30.sharedInstance().pathPHOTO(1));
        // reconstruction_total_init is called so the test can later see that exit leaves
        // reconstructionRequest null.
        MyFeet.sharedInstance().reconstruction_total_init();

        tapItem(home, "Settings");
        // On the sheet settings, back is refused with a toast and the screen stays; Cancel then
        // returns to the home list.
        back(home);
        assertEquals("Back is disabled on this screen.", ShadowToast.getTextOfLatestToast());
        assertEquals("ActivitySettingsSheet", top(home));
        tap(home, R.id.actionbarevo_left_txt);

        // Back on the home list asks before exit; Cancel only closes the dialog, so the activity
        // and the photo remain.
        back(home);
        assertTrue(AppDriver.screen(home).contains("Do you want to exit the app?"));
        AppDriver.press(AlertDialog.BUTTON_NEGATIVE);               // Cancel
        assertNull(AppDriver.dialog());
        assertFalse(home.isFinishing());
        assertTrue(photo.exists());

        back(home);
        // OK finishes the activity and clears photo 1's file, its stored path and the
        // reconstruction request.
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);               // OK
        assertTrue(home.isFinishing());
        assertFalse(photo.exists());
        assertNull(MyPictures30.sharedInstance().pathPHOTO(1));
        assertNull(MyFeet.sharedInstance().reconstructionRequest);
    }
}
