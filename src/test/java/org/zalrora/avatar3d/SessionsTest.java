/*
 * Checks the session history screen and the resume prompt against records written to codigos.db
 * and reconstructions sent through FeetApi before home opens. freshDatabase() drops the database
 * before each test, and toHome() runs the setup between the permissions screen and home. The
 * helpers then tap, long-press and answer dialogs on the home activity. rows() reads every adapter
 * row, while tap() and longPress() reach only the children list() waited for.
 */
package org.zalrora.avatar3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zalrora.avatar3d.activity.ActivityKernel;
import org.zalrora.avatar3d.apinetworking.FeetApi;
import org.zalrora.avatar3d.apinetworking.JSONStart3DOutput;

/** Session history, open, rename/delete, recover and resume. */
@RunWith(RobolectricTestRunner.class)
public class SessionsTest {
    /**
     * The activity reached by toHome(); every helper reads its views and fragments from it.
     */
    private ActivityKernel home;
    /**
     * Set by FeetApi's delegate; reconstruct() waits until it is not null.
     */
    private String reply;

    @Before
    public void freshDatabase() {
        // Each test is a new install: no helper kept from the last test, no database file.
        MyFeet.sharedInstance().dbHelper = null;
        // codigos.db is the database the record() calls below write to.
        RuntimeEnvironment.getApplication().deleteDatabase("codigos.db");
    }

    // ---- sessions made as the capture and reconstruction screens make them ----

    /** Sends three stored photos of one foot through FeetApi, as FragmentMedio/FinalProceso do; returns the request code. */
    private String reconstruct(String code, int foot) {
        // Rebuilds one foot's request: sheet model 1, the foot type and gravity x and z for the
        // 40, 15 and 40 degree photos; no y values are set.
        MyFeet f = MyFeet.sharedInstance();
        f.reconstruction_total_init();
        f.recons_set_sheet_model(1);
        f.recons_set_foot_type(foot);
        f.recons_set_inner_gx(6.3); f.recons_set_inner_gz(7.5);   // 40 degrees
        f.recons_set_top_gx(2.5); f.recons_set_top_gz(9.5);       // 15 degrees
        f.recons_set_outer_gx(6.3); f.recons_set_outer_gz(7.5);
        // With a code the request joins that session; without one the code in the reply is the new
        // session's.
        if (code != null) f.recons_set_request_code(code);
        for (int i = 1; i <= 3; i++) {
            // Photo contents are short texts, distinct per photo and foot, saved as photos 1 to 3
            // and each loaded into the request right after saving.
            MyPictures30.sharedInstance().g_bufferPhoto = ("jpeg " + i + " of foot " + foot).getBytes();
            MyPictures30.sharedInstance().savePHOTO(i, "photo" + i + ".jpg");
            f.recons_set_files_input234_contentfile(i);
        }
        // input1 is set once, after all three photos.
        f.recons_set_files_input1_contentfile();
        reply = null;
        // The delegate keeps the reply JSON; the wait allows 10000 ms, and the code is parsed from
        // the_req_code.
        FeetApi.sharedInstance().setApiDelegateClient((d, json, e) -> reply = json);
        FeetApi.sharedInstance().request_forRECONSTRUCTION(foot);
        AppDriver.runUntil(() -> reply != null, 10000);
        return new Gson().fromJson(reply, JSONStart3DOutput.class).the_req_code;
    }

    /** Stores a session record as update_records_space does; a finished one is then unchecked. */
    private void record(String code, int estado, int initialFoot, boolean unfinished) {
        // The name New and date 01-02-2025 are what the rows show; estado and initialFoot decide
        // where history and resume lead.
        Codigo c = new Codigo(code);
        c.setNombre("New");
        c.setFecha("01-02-2025");
        c.setEstado(estado);
        c.setInitialfoot(initialFoot);
        CodigosDataSource ds = new CodigosDataSource(RuntimeEnvironment.getApplication());
        ds.open();
        ds.actualNewRecord(c);
        // Records left unfinished are the ones the resume tests expect Start to ask about.
        if (!unfinished) ds.actualUncheck();
        ds.close();
    }

    /** Logs in; the sessions are made before home opens, as earlier runs of the app made them. */
    private void toHome(Runnable sessions) throws Exception {
        MyChainKey.sharedInstance().logintra_setStamps(AppDriver.newAccount());
        // Stops at the permissions screen, so the sessions exist before home first reads the
        // database.
        Activity permissions = AppDriver.startUntilNextScreen(new Activity[1]);
        sessions.run();
        AppDriver.advance(3100);
        home = (ActivityKernel) AppDriver.follow(permissions);
    }

    // ---- the user's hands ----

    private ListView list(int id) {
        // Waits up to 3000 ms for the list to exist and lay out at least one child, since taps go
        // to laid-out children.
        AppDriver.runUntil(() -> home.findViewById(id) != null && ((ListView) home.findViewById(id)).getChildCount() > 0, 3000);
        return home.findViewById(id);
    }

    private void menu(int position) {
        ListView menu = list(R.id.list_view_exos);
        // Position 0 is Start and 1 the history, as these tests use them.
        menu.performItemClick(menu.getChildAt(position), position, position);
    }

    private void history() {
        menu(1);
        // After the ActivityExplorer fragment appears, a condition that never holds lets another
        // 100 ms pass so its list can fill.
        AppDriver.runUntil(() -> "ActivityExplorer".equals(top()), 8000);
        AppDriver.runUntil(() -> false, 100);
    }

    private void tap(int row) {
        ListView sessions = list(R.id.list_view_sessions);
        sessions.performItemClick(sessions.getChildAt(row), row, row);
    }

    private void longPress(int row) {
        list(R.id.list_view_sessions).getChildAt(row).performLongClick();
    }

    /**
     * Presses a button of the dialog on screen and lets 100 ms pass for it to act.
     */
    private void press(int which) {
        AppDriver.press(which);
        AppDriver.runUntil(() -> false, 100);
    }

    private void type(int id, String text) {
        ((EditText) AppDriver.dialog().findViewById(id)).setText(text);
    }

    private String top() {
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.kernel_container);
        // Simple class name of the fragment in the container, or null when it is empty.
        return f == null ? null : f.getClass().getSimpleName();
    }

    /** The texts of every row the list's adapter shows, scrolled into view or not. */
    private List<String> rows() {
        ListView sessions = home.findViewById(R.id.list_view_sessions);
        List<String> out = new ArrayList<>();
        // Each row comes from the adapter, so rows off screen count; a row gives name, code and
        // date, and an empty name adds no text.
        for (int i = 0; i < sessions.getAdapter().getCount(); i++) {
            out.addAll(AppDriver.texts(sessions.getAdapter().getView(i, null, sessions)));
        }
        return out;
    }

    private Codigo stored(String code) {
        CodigosDataSource ds = new CodigosDataSource(home);
        ds.open();
        Codigo c = ds.getCodigo(code);
        ds.close();
        return c;
    }

    // ---- jobs ----

    @Test
    public void historyRefreshesAnExpiredTokenAndListsFinishedSessionsNewestFirst() throws Exception {
        toHome(() -> {
            // S1 to S7 take estados 1 to 7, all finished.
            for (int estado = 1; estado <= 7; estado++) record("S" + estado, estado, 1, false);
        });
        AppDriver.scanService().expireTokens();
        history();
        // Only estados 7, 5, 4 and 2 are listed, last recorded first; estados 1, 3 and 6 are left
        // out.
        assertEquals(Arrays.asList("New", "S7", "01-02-2025", "New", "S5", "01-02-2025",
                "New", "S4", "01-02-2025", "New", "S2", "01-02-2025"), rows());
    }

    @Test
    public void openFetchesBothFeetAndShowsThemInVer3D() throws Exception {
        String[] code = new String[1];
        toHome(() -> {
            // The right foot (2) gets a new code, then the left foot (1) joins it; the record is
            // estado 4 with initial foot 1.
            code[0] = reconstruct(null, 2);
            reconstruct(code[0], 1);
            record(code[0], 4, 1, false);
        });
        MyPictures30.sharedInstance().g_bufferLEFT = new byte[]{0}; // a new process holds no model yet
        MyPictures30.sharedInstance().g_bufferRIGHT = new byte[]{0};
        history();
        tap(0);
        AppDriver.runUntil(() -> "FragmentVer3D".equals(top()), 8000);
        // The code shows in Ver3D, each avatar file names its own foot type, and FL has both
        // values.
        assertTrue(AppDriver.screen(home), AppDriver.texts(home.getWindow().getDecorView()).contains(code[0]));
        assertTrue(new String(Files.readAllBytes(Paths.get(MyPictures30.sharedInstance().pathLEFTavatar()))).contains("foot_type 1"));
        assertTrue(new String(Files.readAllBytes(Paths.get(MyPictures30.sharedInstance().pathRIGHTavatar()))).contains("foot_type 2"));
        MedidaItem fl = MyFeet.sharedInstance().getMedidas().getValor("FL");
        assertNotNull(fl.getLeftValue());
        assertNotNull(fl.getRightValue());
    }

    @Test
    public void openingASessionTheServiceDoesNotKnowSaysNotAvailable() throws Exception {
        toHome(() -> record("UNKNOWN1", 4, 1, false));
        history();
        tap(0);
        // An id the service never saw gives FEET_UNAVAILABLE, and after OK the history stays on
        // top.
        AppDriver.runUntil(() -> AppDriver.dialog() != null, 8000);
        assertTrue(AppDriver.dialogTexts().toString(), AppDriver.dialogTexts().contains(home.getString(R.string.FEET_UNAVAILABLE)));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("ActivityExplorer", top());
    }

    @Test
    public void longPressRenamesOrDeletesASession() throws Exception {
        toHome(() -> {
            // GONE1 is recorded last, so it is row 0 and KEEP1 row 1.
            record("KEEP1", 2, -1, false);
            record("GONE1", 4, 1, false);
        });
        history();
        longPress(1);
        // The rename dialog starts with the current name.
        assertEquals("New", ((EditText) AppDriver.dialog().findViewById(R.id.codename01indialog)).getText().toString());
        type(R.id.codename01indialog, "Ana");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("New", "GONE1", "01-02-2025", "Ana", "KEEP1", "01-02-2025"), rows());
        longPress(1);
        // An empty name drops the name text from the row but keeps the record.
        type(R.id.codename01indialog, "");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("New", "GONE1", "01-02-2025", "KEEP1", "01-02-2025"), rows());
        assertEquals("", stored("KEEP1").getNombre()); // an empty name is kept as it is
        longPress(0);
        // The negative button of a long press deletes the record from the list and the database.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("KEEP1", "01-02-2025"), rows());
        assertNull(stored("GONE1"));
    }

    @Test
    public void recoverAddsASessionByCodeAndOpeningItFetchesItsFeet() throws Exception {
        String[] code = new String[1];
        toHome(() -> code[0] = reconstruct(null, 2)); // right foot only, its record lost
        history();
        home.findViewById(R.id.actionbarevo_right_img).performClick();
        // A description without a code adds no row.
        type(R.id.recoverdesc01indialog, "No code");
        press(DialogInterface.BUTTON_POSITIVE); // nothing is added without a code
        assertTrue(rows().isEmpty());
        home.findViewById(R.id.actionbarevo_right_img).performClick();
        // The code is typed in lower case; the row then shows it as the service returned it, after
        // the new description.
        type(R.id.recoverid01indialog, code[0].toLowerCase());
        type(R.id.recoverdesc01indialog, "Ana");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Ana", code[0]), rows().subList(0, 2));
        // A recovered record starts at estado 5; opening it leaves estado 2 with real initial foot
        // -1 and marks the missing left foot empty.
        assertEquals(5, stored(code[0]).getEstado());
        tap(0);
        AppDriver.runUntil(() -> "FragmentVer3D".equals(top()), 8000);
        assertEquals(-1, stored(code[0]).getRealInitialFoot());
        assertEquals(2, stored(code[0]).getEstado());
        assertTrue(MyFeet.sharedInstance().flagEMPTYleft);
    }

    @Test
    public void resumeYesGoesToTheStepOfItsStateAndInitialFoot() throws Exception {
        toHome(() -> record("HALF1", 2, 1, true)); // right foot done, left to capture
        menu(0);
        AppDriver.runUntil(() -> AppDriver.dialog() != null, 2000);
        // Start with an unfinished record asks Str29; yes follows estado 2 and initial foot 1 to
        // the left foot's first info screen, as the trace tags show.
        assertTrue(AppDriver.dialogTexts().contains(home.getString(R.string.Str29)));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("+ActivityExplorerExos+FragmentInfoCapturarL", MyFeet.sharedInstance().getTraceTags());
        assertEquals(1, MyFeet.sharedInstance().getRealInitialFoot());
    }

    @Test
    public void resumeYesOfAFailedFirstLeftFootSendsItAgain() throws Exception {
        toHome(() -> record(reconstruct(null, 1), 3, 2, true)); // left first; its reconstruction to redo
        menu(0);
        AppDriver.runUntil(() -> AppDriver.dialog() != null, 2000);
        press(DialogInterface.BUTTON_POSITIVE);
        // Estado 3 with initial foot 2 sends the foot again through MedioProceso and must reach
        // the preview within 8000 ms.
        AppDriver.runUntil(() -> "FragmentVerPieD".equals(top()), 8000);
        assertEquals("+ActivityExplorerExos+FragmentMedioProceso+FragmentVerPieD", MyFeet.sharedInstance().getTraceTags());
    }

    @Test
    public void resumeNoDeletesTheSessionAndStartsANewOne() throws Exception {
        toHome(() -> record("HALF2", 4, 2, true));
        menu(0);
        AppDriver.runUntil(() -> AppDriver.dialog() != null, 2000);
        // No deletes the unfinished record and goes on to the foot selection question of a new
        // session.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(stored("HALF2"));
        assertTrue(AppDriver.dialogTexts().contains(home.getString(R.string.pregunta_seleccion_pie_inicio)));
    }
}
