/*
 * Runs each foot's reconstruction from photos and gravity values put straight onto the MyFeet and
 * MyPictures30 instances, without the capture screens. It then checks the scan service's models,
 * the stored Codigo records, the measures, the preview and the 3D view. home() logs in and resets
 * the shared foot state, capture() prepares one foot, firstFoot() sends it through
 * gotoCapturarMedioProceso and keeps the session code, and bothFeet() adds the second foot through
 * gotoCapturarFinalProceso. assertLoaded() needs surfaceCreated() to run first on the same view.
 */
package org.zalrora.avatar3d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.galvono.KiwiViewer.KiwiGLSurfaceViewLeft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.zalrora.avatar3d.activity.ActivityExplorerExos;
import org.zalrora.avatar3d.activity.ActivityKernel;
import org.zalrora.avatar3d.activity.FragmentInfoCapturarL;
import org.zalrora.avatar3d.activity.FragmentVer3D;
import org.zalrora.avatar3d.activity.FragmentVerPieD;

/** Reconstruction of each foot, its preview, the 3D view and measures. */
@RunWith(RobolectricTestRunner.class)
public class ReconstructionTest {
    // Gravity (x, y, z) per photo: inner, top, outer tilts of 40, 15 and 40 degrees, in the capture ranges.
    private static final double[] GOOD = {6.3, 0, 7.5, 2.5, 0, 9.5, 6.3, 0, 7.5};
    private ActivityKernel kernel;
    /**
     * Session id read after the first foot; empty when the request left no current session.
     */
    private String code;

    /**
     * Runs the tasks queued on the main looper, so clicks and fragment changes finish before the
     * next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment top() {
        idle();
        return kernel.getSupportFragmentManager().findFragmentById(R.id.kernel_container);
    }

    private String screen() {
        return AppDriver.screen(kernel);
    }

    private void click(int id) {
        kernel.findViewById(id).performClick();
        idle();
    }

    /**
     * Reads one Codigo by id through a data source opened and closed for this lookup alone.
     */
    private Codigo record(String id) {
        CodigosDataSource data = new CodigosDataSource(kernel);
        data.open();
        Codigo c = data.getCodigo(id);
        data.close();
        return c;
    }

    /** Home, then what the start path leaves for a new session with the right foot first (ActivityKernel.paso_iniciar_sesion_nueva, paso1b). */
    private void home() throws Exception {
        kernel = (ActivityKernel) AppDriver.loginToHome();
        MyFeet f = MyFeet.sharedInstance();
        // Flags, malformed statuses and measures are cleared on the shared instance so each test
        // starts from the same foot state.
        f.flagEMPTYleft = f.flagEMPTYright = false;
        f.statusMalformed3D = f.statusMalformed3Dleft = f.statusMalformed3Dright = 0;
        f.setMedidas(null);
        f.setInitialFoot(1);
        f.appPreferencesHandler.saveStringSheet("isoA4");
    }

    /** What gotoCapturarR1 / gotoCapturarL1 prepare, then "Use" on the foot's three capture screens (photos firstPhoto..+2). */
    private static void capture(int footType, int firstPhoto, double[] g) {
        MyFeet f = MyFeet.sharedInstance();
        // Starts a fresh reconstruction, then sets the sheet model saved by home() and the foot
        // type before the photos and gravity values.
        f.reconstruction_total_init();
        f.recons_set_sheet_model(f.appPreferencesHandler.getSheetModel());
        f.recons_set_foot_type(footType);
        for (int i = 0; i < 3; i++) {
            // Each photo is a 16x12 JPEG of its own colour (red 0, 40, 80), so the three files
            // differ; savePHOTO takes g_bufferPhoto and must report success.
            Bitmap b = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.rgb(40 * i, 90, 200));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            MyPictures30.sharedInstance().g_bufferPhoto = out.toByteArray();
            assertTrue(MyPictures30.sharedInstance().savePHOTO(firstPhoto + i, "foto" + (firstPhoto + i)));
        }
        // g is read in triples: inner x, y, z, then top, then outer.
        f.recons_set_inner_gx(g[0]); f.recons_set_inner_gy(g[1]); f.recons_set_inner_gz(g[2]);
        f.recons_set_top_gx(g[3]); f.recons_set_top_gy(g[4]); f.recons_set_top_gz(g[5]);
        f.recons_set_outer_gx(g[6]); f.recons_set_outer_gy(g[7]); f.recons_set_outer_gz(g[8]);
    }

    /** First foot sent from the last capture screen's "Use" (gotoCapturarMedioProceso) until the preview or a dialog. */
    private void firstFoot(double[] g) {
        // Foot type 2 with photos 1 to 3.
        capture(2, 1, g);
        kernel.gotoCapturarMedioProceso();
        // Waits up to 15000 ms for a dialog or the preview, so failure cases also get past this
        // line.
        assertTrue(AppDriver.runUntil(() -> AppDriver.dialog() != null || top() instanceof FragmentVerPieD, 15000));
        // Read after the wait; after a bare HTTP failure it is empty.
        code = new CodigosDataSource(kernel).actualGetId();
    }

    /** Second foot: Continue on the preview, then the capture and FinalProceso, until Ver3D. */
    private void bothFeet() throws Exception {
        home();
        firstFoot(GOOD);
        click(R.id.actionbarevo_right_txt); // Continue
        assertTrue(top() instanceof FragmentInfoCapturarL);
        // Foot type 1 with photos 4 to 6; an inner x of 5.62 is 9.8 times sin 35 degrees, and z
        // 8.03 completes 1 g.
        capture(1, 4, new double[] {5.62, 0, 8.03, 2.5, 0, 9.5, 6.3, 0, 7.5}); // inner tilt 35
        kernel.gotoCapturarFinalProceso();
        assertTrue(AppDriver.runUntil(() -> AppDriver.dialog() != null || top() instanceof FragmentVer3D, 15000));
    }

    /** Plays the GL thread's part, which Robolectric never runs: the surface exists, so the view's queued calls reach the renderer. */
    private static KiwiGLSurfaceViewLeft surfaceCreated(View kiwi) {
        // mRenderer is GLSurfaceView's private field, read by reflection; null GL and config are
        // passed because the test has no GL context.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(kiwi, "mRenderer");
        renderer.onSurfaceCreated(null, null);
        return (KiwiGLSurfaceViewLeft) kiwi;
    }

    private static void assertLoaded(String path, KiwiGLSurfaceViewLeft view) {
        // The load is shown by a TAGG log line naming the exact path, and the camera position must
        // match the three values exactly (delta 0).
        assertTrue(ShadowLog.getLogsForTag("TAGG").stream().anyMatch(l -> l.msg.equals("KiwiNativeVtk::loaddatasetobj = " + path)));
        assertArrayEquals(new float[] {141.68727f, -0.15409088f, 1018.3667f}, view.getCameraPosition(), 0f); // resetCamera's
    }

    @Test
    public void firstFootIsReconstructedAndPreviewed() throws Exception {
        home();
        firstFoot(GOOD);
        assertTrue(screen(), top() instanceof FragmentVerPieD);
        // The service must hold a foot_type 2 model under the code, the record must be at estado 2
        // and named New, and the model file at pathMIDDLEavatar must start with the expected
        // header.
        assertTrue(AppDriver.scanService().hasModel(code, 2));
        Codigo c = record(code);
        assertEquals(2, c.getEstado());
        assertEquals("New", c.getNombre());
        String path = MyPictures30.sharedInstance().pathMIDDLEavatar();
        assertTrue(new String(Files.readAllBytes(Paths.get(path))).startsWith("# scan service stand-in, foot_type 2"));
        // Only the first foot is measured so far: FL has a right value and no left one.
        MedidaItem fl = MyFeet.sharedInstance().getMedidas().getValor("FL");
        assertNull(fl.getLeftValue());
        assertNotNull(fl.getRightValue());
        assertTrue(screen(), AppDriver.texts(top().getView()).containsAll(java.util.Arrays.asList(code, "OK")));
        assertLoaded(path, surfaceCreated(top().getView().findViewById(R.id.kiwiGLSurfaceView)));
    }

    @Test
    public void finishOnPreviewClosesSessionAndOpensVer3D() throws Exception {
        home();
        firstFoot(GOOD);
        click(R.id.actionbarevo_left_txt); // Finish
        assertTrue(screen(), top() instanceof FragmentVer3D);
        // Finish closes the session: no current id, the record's real initial foot is -1, and
        // Ver3D hides the left-foot button and shows the right view.
        assertEquals("", new CodigosDataSource(kernel).actualGetId());
        assertEquals(-1, record(code).getRealInitialFoot());
        assertEquals(View.GONE, kernel.findViewById(R.id.btnPieIzquierdo).getVisibility());
        assertEquals(View.VISIBLE, kernel.findViewById(R.id.glSurfaceViewRight).getVisibility());
        assertTrue(screen(), AppDriver.texts(top().getView()).contains(code));
    }

    @Test
    public void secondFootIsReconstructedWithTheSessionCode() throws Exception {
        bothFeet();
        assertTrue(screen(), top() instanceof FragmentVer3D);
        // The left foot's model is stored under the same code, the record reaches estado 4 and
        // both FL values are set.
        assertTrue(AppDriver.scanService().hasModel(code, 1));
        assertEquals(4, record(code).getEstado());
        assertEquals("", new CodigosDataSource(kernel).actualGetId());
        MedidaItem fl = MyFeet.sharedInstance().getMedidas().getValor("FL");
        assertNotNull(fl.getLeftValue());
        assertNotNull(fl.getRightValue());
    }

    @Test
    public void ver3DShowsBothFeetAndHelp() throws Exception {
        bothFeet();
        View left = kernel.findViewById(R.id.glSurfaceViewLeft), right = kernel.findViewById(R.id.glSurfaceViewRight);
        assertEquals(View.VISIBLE, left.getVisibility());
        // The left view shows first; each foot button makes its own view VISIBLE and the other
        // INVISIBLE, and each view loads its own avatar path.
        assertLoaded(MyPictures30.sharedInstance().pathLEFTavatar(), surfaceCreated(left));
        click(R.id.btnPieDerecho);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertLoaded(MyPictures30.sharedInstance().pathRIGHTavatar(), surfaceCreated(right));
        click(R.id.btnPieIzquierdo);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.INVISIBLE, right.getVisibility());
        click(R.id.actionbarevo_right_txt); // Help
        assertTrue(AppDriver.dialogTexts().contains("FL - BW - BG - IG"));
    }

    @Test
    public void measuresListBothFeetAndOpenTheirPopup() throws Exception {
        bothFeet();
        click(R.id.btnMedidas);
        ListView list = kernel.findViewById(R.id.list_measures);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, kernel.findViewById(R.id.glSurfaceViewLeft).getVisibility());
        // Twenty-three measure rows; the TA row is found by the TA# prefix of its adapter item and
        // shows the short label, then the left value, then the right.
        assertEquals(23, list.getAdapter().getCount());
        int ta = 0;
        while (!((String) list.getAdapter().getItem(ta)).startsWith("TA#")) ta++;
        View row = list.getAdapter().getView(ta, null, list);
        // The stand-in's toe angle is the inner photo's tilt: 35 degrees sent for the left foot, 40 for the right.
        assertEquals(java.util.Arrays.asList(kernel.getString(R.string.TA_short), "35.0", "40.0"), AppDriver.texts(row));
        // Clicking the row opens a dialog with the code TA, the long name and Ok.
        list.performItemClick(row, ta, ta);
        assertEquals(java.util.Arrays.asList("TA", kernel.getString(R.string.TA_long), "Ok"), AppDriver.dialogTexts());
    }

    @Test
    public void refusedRequestsShowTheErrorAndGoHome() throws Exception {
        home();
        // A bare HTTP failure carries no session code: no record is kept.
        AppDriver.scanService().failNext(503);
        firstFoot(GOOD);
        // Index 1 of the dialog texts holds the message, and BUTTON_POSITIVE returns home.
        assertEquals(kernel.getString(R.string.ERRMSG_109), AppDriver.dialogTexts().get(1));
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen(), top() instanceof ActivityExplorerExos);
        assertEquals("", new CodigosDataSource(kernel).actualGetId());
        // A refusal of the second foot (token expired, 517) keeps the session at state 3, which resumes at FinalProceso.
        firstFoot(GOOD);
        click(R.id.actionbarevo_right_txt); // Continue
        capture(1, 4, GOOD);
        // Tokens expire only after Continue, so the second foot's request alone meets the 517
        // refusal and the session code stays current.
        AppDriver.scanService().expireTokens();
        kernel.gotoCapturarFinalProceso();
        assertTrue(AppDriver.runUntil(() -> AppDriver.dialog() != null, 15000));
        assertEquals(kernel.getString(R.string.ERRMSG_517), AppDriver.dialogTexts().get(1));
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen(), top() instanceof ActivityExplorerExos);
        assertEquals(code, new CodigosDataSource(kernel).actualGetId());
        assertEquals(3, record(code).getEstado());
    }

    @Test
    public void replyQualityGivesPreviewMessageOrFailure() throws Exception {
        home();
        // Upright photos: quality 42, info -1, no model. The failure message; state 1 resumes at MedioProceso.
        firstFoot(new double[] {9.8, 0, 0, 9.8, 0, 0, 9.8, 0, 0});
        assertEquals(kernel.getString(R.string.MSG_MALFORMED_STATUS_33), AppDriver.dialogTexts().get(1));
        // No model is stored for foot 2 even though the record exists at estado 1.
        assertFalse(AppDriver.scanService().hasModel(code, 2));
        assertEquals(1, record(code).getEstado());
        AppDriver.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen(), top() instanceof ActivityExplorerExos);
        // Upright side photos, good top one: quality 67, info 1. The preview shows "not optimal".
        firstFoot(new double[] {9.8, 0, 0, 2.5, 0, 9.5, 9.8, 0, 0});
        assertTrue(screen(), top() instanceof FragmentVerPieD);
        assertTrue(screen(), AppDriver.texts(top().getView()).contains(kernel.getString(R.string.MSG_MALFORMED_STATUS_35)));
        // A previewed reply sets estado 2 even when its message reads not optimal.
        assertEquals(2, record(code).getEstado());
    }
}
