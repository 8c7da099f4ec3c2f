/*
 * Drives the new-session flow on one ActivityKernel, from the home list's Start item through the
 * info screens and the three-photo capture of each foot. It checks images, HTML texts, camera
 * state, capture button visibility and the stored angles. The helpers share the kernel field:
 * start() logs in and answers the foot dialog, while bar(), swipe() and click() move between
 * screens. Each step advances the clock before top() reads the fragment in the kernel container.
 * On a capture screen, surface() must run before camera checks, and tilt() must run before
 * captureShown() or shoot(), since the last gravity reading decides whether the capture button
 * shows.
 */
package org.zalrora.avatar3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.zalrora.avatar3d.activity.ActivityExplorerExos;
import org.zalrora.avatar3d.activity.ActivityKernel;
import org.zalrora.avatar3d.activity.EvoFragmentCapturar;
import org.zalrora.avatar3d.activity.FragmentCapturarL1;
import org.zalrora.avatar3d.activity.FragmentCapturarL3;
import org.zalrora.avatar3d.activity.FragmentCapturarR1;
import org.zalrora.avatar3d.activity.FragmentFinalProceso;
import org.zalrora.avatar3d.activity.FragmentInfoCapturarL;
import org.zalrora.avatar3d.activity.FragmentInfoCapturarL1;
import org.zalrora.avatar3d.activity.FragmentInfoCapturarL2;
import org.zalrora.avatar3d.activity.FragmentInfoCapturarL3;
import org.zalrora.avatar3d.activity.FragmentInfoCapturarR1;
import org.zalrora.avatar3d.activity.FragmentInfoCapturarR2;
import org.zalrora.avatar3d.activity.FragmentInfoCapturarR3;
import org.zalrora.avatar3d.activity.FragmentInfoCapturarR;
import org.zalrora.avatar3d.activity.FragmentInfoFig1;
import org.zalrora.avatar3d.activity.FragmentInfoFig2;
import org.zalrora.avatar3d.activity.FragmentInfoHerramientas;
import org.zalrora.avatar3d.activity.FragmentMedioProceso;
import org.zalrora.avatar3d.activity.FragmentVer3D;
import org.zalrora.avatar3d.activity.FragmentVerPieD;

/** Home -> Start: info screens, capture of both feet (camera and gravity sensor from Robolectric's shadows). */
@RunWith(RobolectricTestRunner.class)
public class NewSessionTest {
    // The image each info slot (0..10) shows, for right-left and for left-right.
    private static final String[] RIGHT_LEFT = {"instapp0alzado", "instapp123alzado", "instfig1alzado", "instfig2alzado",
            "instapp1alzado", "instapp2alzado", "instapp3alzado", "instapp456alzado", "instapp4alzado", "instapp5alzado", "instapp6alzado"};
    /**
     * Same eleven slots for the left foot first: slot 1 and slots 4 to 10 take the other foot's
     * images from RIGHT_LEFT, and the figures in slots 2 and 3 use the left_ drawables.
     */
    private static final String[] LEFT_RIGHT = {"instapp0alzado", "instapp456alzado", "left_instfig1alzado", "left_instfig2alzado",
            "instapp4alzado", "instapp5alzado", "instapp6alzado", "instapp123alzado", "instapp1alzado", "instapp2alzado", "instapp3alzado"};
    // Gravity x for a tilt of 40 and of 15 degrees.
    private static final float X40 = -6.3f, X15 = -2.54f;

    /**
     * Set by the first start() of a test and reused by later calls, so a test that starts twice
     * stays on one activity.
     */
    private ActivityKernel kernel;

    @Before
    public void device() {
        // Camera 0 is registered with orientation 90 before every test; one test registers it
        // again at 270 midway.
        camera(90);
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Without this sensor the SensorManager has no gravity sensor to hand tilt() for its
        // events.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
    }

    /**
     * Registering id 0 again replaces the earlier info, which is how a test switches the mounting
     * from 90 to 270 degrees.
     */
    private static void camera(int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Logs in (once), saves a sheet as Settings does, taps Start and picks the first foot. */
    private void start(String foot) throws Exception {
        // JUnit makes a new instance for each test, so each test logs in once; a second start() in
        // the same test reuses the open kernel from the home screen it is on.
        if (kernel == null) kernel = (ActivityKernel) AppDriver.loginToHome();
        // The isoA4 sheet is saved before each Start, as Settings would save it.
        MyFeet.sharedInstance().appPreferencesHandler.saveStringSheet("isoA4");
        ListView home = kernel.findViewById(R.id.list_view_exos);
        int i = 0;
        while (!"Start".equals(((EvoItemHome) home.getAdapter().getItem(i)).texto)) i++;
        // After scanning the adapter for the item whose texto is Start, clicks a row view the
        // adapter builds for that position, passing the position as the id too.
        home.performItemClick(home.getAdapter().getView(i, null, home), i, i);
        AppDriver.advance(10);
        // Start must open the foot-order dialog; the foot text is then found among the dialog
        // window's views and clicked.
        assertTrue(AppDriver.dialogTexts().contains("Which foot do you want to capture first?"));
        click(AppDriver.dialog().getWindow().getDecorView(), foot);
    }

    /**
     * Advances 10 ms so posted work runs, then returns whatever fragment sits in the kernel
     * container; callers compare or cast its class.
     */
    private Fragment top() {
        AppDriver.advance(10);
        return kernel.getSupportFragmentManager().findFragmentById(R.id.kernel_container);
    }

    /**
     * When nothing matches, the failure message lists the visible texts under root, which shows
     * what screen was up instead.
     */
    private void click(View root, String text) {
        View v = find(root, text);
        assertTrue(text + " not in " + AppDriver.texts(root), v != null);
        v.performClick();
        AppDriver.advance(10);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly and which
     * is itself VISIBLE; only that view's own visibility is checked, not its parents'.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Clicks an action-bar arrow on the kernel; in these flows right_img moves forward and
     * left_img backward.
     */
    private void bar(int id) {
        kernel.findViewById(id).performClick();
        AppDriver.advance(10);
    }

    private void swipe(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down, a midway move and up share one down time, are 10 ms apart and stay at y 200;
        // swipe(300, 20) moves 280 px to the left.
        kernel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        kernel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        kernel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
        AppDriver.advance(10);
    }

    /**
     * Resolves a drawable name to its id, 0 when no such drawable exists, for comparison with the
     * id a bitmap was created from.
     */
    private int drawable(String name) {
        return kernel.getResources().getIdentifier(name, "drawable", kernel.getPackageName());
    }

    /** The top screen shows the image of its slot and the HTML text for that slot and foot. */
    private void assertInfo(Class<?> screen, int slot, String[] images, String side) {
        Fragment f = top();
        assertEquals(screen, f.getClass());
        ImageView image = f.getView().findViewById(R.id.imageInstr);
        // The image view's bitmap must come from the slot's drawable id; the image name is the
        // failure message.
        assertEquals(images[slot], drawable(images[slot]), shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId());
        // For slot 7 and side left the string looked up is info_html_7_left, and the WebView's
        // last loadDataWithBaseURL data must equal it.
        int text = kernel.getResources().getIdentifier("info_html_" + slot + "_" + side, "string", kernel.getPackageName());
        assertEquals(kernel.getString(text), shadowOf((WebView) f.getView().findViewById(R.id.webViewInstr)).getLastLoadDataWithBaseURL().data);
    }

    /** Sends one gravity reading (x, y; z makes up 1 g) and lets the position check run. */
    private void tilt(float x, float y) {
        SensorManager sm = (SensorManager) kernel.getSystemService(Context.SENSOR_SERVICE);
        // z fills up 1 g: for tilt(X40, 1.2f), 96.04 - 39.69 - 1.44 = 54.91, so z is about 7.41;
        // X40 is 9.8 times sin 40 degrees (6.30) and X15 is 9.8 times sin 15 degrees (2.54).
        float z = (float) Math.sqrt(9.8 * 9.8 - x * x - y * y);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_GRAVITY)).setValues(new float[]{x, y, z}).build());
        AppDriver.advance(60);
    }

    private View view(int id) {
        return top().getView().findViewById(id);
    }

    /**
     * The tests read a visible btnCaptura on the top fragment as the tilt being in range.
     */
    private boolean captureShown() {
        return view(R.id.btnCaptura).getVisibility() == View.VISIBLE;
    }

    /**
     * The guide overlay's resource id, compared with overlay1_red or overlay1_green.
     */
    private int guide() {
        return shadowOf(((ImageView) view(R.id.imgGuiaCamara)).getDrawable()).getCreatedFromResId();
    }

    /** In range: capture, then Use. */
    private void shoot(float x) {
        tilt(x, 1.2f);
        assertTrue(captureShown());
        view(R.id.btnCaptura).performClick();
        AppDriver.advance(10);
        click(top().getView(), "Use");
    }

    private void assertPhoto(int n) {
        // The file for photo n must hold more than 2 bytes; a missing file has length 0 and fails.
        assertTrue(new File(MyPictures30.sharedInstance().pathPHOTO(n)).length() > 2);
    }

    /** The system's surface comes up under the app's CameraPreview; returns the open camera. */
    private Camera surface() throws Exception {
        // Child 0 of the surfaceView container is taken as the preview's SurfaceView.
        SurfaceView preview = (SurfaceView) ((ViewGroup) view(R.id.surfaceView)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric creates no surface, so each callback the preview registered is told it
        // exists; after that the tests expect a previewing camera.
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        // The camera is read from the private field the_camera by reflection, so top() must be an
        // EvoFragmentCapturar at this point.
        Field camera = EvoFragmentCapturar.class.getDeclaredField("the_camera");
        camera.setAccessible(true);
        return (Camera) camera.get(top());
    }

    @Test
    public void infoScreensShowTheSlotOfEitherFootOrder() throws Exception {
        // Both orders run in one test on one kernel; the second pass starts from the home screen
        // the first pass ended on.
        for (String foot : new String[] {"Right foot", "Left foot"}) {
            boolean right = foot.startsWith("Right");
            String[] images = right ? RIGHT_LEFT : LEFT_RIGHT;
            String first = right ? "right" : "left", second = right ? "left" : "right";
            start(foot);
            // The same R classes are expected whichever foot comes first, only the images and the
            // text side change; five right arrows pass slots 0 to 4 and the fifth opens the
            // capture screen.
            Class<?>[] firstFoot = {FragmentInfoHerramientas.class, FragmentInfoCapturarR.class, FragmentInfoFig1.class,
                    FragmentInfoFig2.class, FragmentInfoCapturarR1.class};
            for (int slot = 0; slot < firstFoot.length; slot++) {
                assertInfo(firstFoot[slot], slot, images, first);
                bar(R.id.actionbarevo_right_img);
            }
            assertTrue(top() instanceof FragmentCapturarR1);
            // The preview's Continue (FragmentVerPieD.forward) opens the second foot's first info screen.
            kernel.gotoInfoCapturarL();
            // Slot 7 is the second foot's first info screen, so its text is taken for the second
            // side.
            assertInfo(FragmentInfoCapturarL.class, 7, images, second);
            bar(R.id.actionbarevo_right_img);
            assertInfo(FragmentInfoCapturarL1.class, 8, images, second);
            // Back from slot 8 returns to slot 7, and back from slot 7 leaves for
            // ActivityExplorerExos, not for the first foot's screens.
            bar(R.id.actionbarevo_left_img);
            assertTrue(top() instanceof FragmentInfoCapturarL);
            bar(R.id.actionbarevo_left_img);
            assertTrue(top() instanceof ActivityExplorerExos);
        }
    }

    @Test
    public void arrowsAndSwipesMoveAlongTheInfoScreens() throws Exception {
        start("Right foot");
        swipe(300, 20); // to the left: forward
        assertTrue(top() instanceof FragmentInfoCapturarR);
        swipe(300, 20);
        assertTrue(top() instanceof FragmentInfoFig1);
        swipe(20, 300); // to the right: backward
        assertTrue(top() instanceof FragmentInfoCapturarR);
        bar(R.id.actionbarevo_left_img);
        assertTrue(top() instanceof FragmentInfoHerramientas);
        bar(R.id.actionbarevo_left_img); // the first one goes home
        assertTrue(top() instanceof ActivityExplorerExos);
    }

    @Test
    public void firstFootCaptureStoresPhotosAndAnglesThenChecksToken() throws Exception {
        start("Right foot");
        // Five right arrows pass slots 0 to 4 and open the first capture screen.
        for (int i = 0; i < 5; i++) bar(R.id.actionbarevo_right_img);
        assertTrue(top() instanceof FragmentCapturarR1);
        Camera camera = surface();
        assertTrue(shadowOf(camera).isPreviewing());
        // 15 degrees is outside the first photo's band, so no capture button and the red guide; 40
        // degrees brings the button and the green guide.
        tilt(X15, 0);
        assertFalse(captureShown());
        assertEquals(drawable("overlay1_red"), guide());
        tilt(X40, 0);
        assertTrue(captureShown());
        assertEquals(drawable("overlay1_green"), guide());
        // Capturing stops the preview and shows Repeat, Use and the check-photo text.
        view(R.id.btnCaptura).performClick();
        AppDriver.advance(10);
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(AppDriver.texts(top().getView()).containsAll(Arrays.asList("Repeat", "Use", kernel.getString(R.string.capture_check_photo))));
        // Repeat hides Use and brings the capture button back; the old camera is released and a
        // new surface callback must give one that previews again.
        click(top().getView(), "Repeat");
        assertEquals(View.GONE, view(R.id.buttonUse).getVisibility());
        assertTrue(captureShown());
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(shadowOf(surface()).isPreviewing());
        // shoot() sends y 1.2, which must be stored as ac1_0 next to ac0_0 for photo 1.
        shoot(X40);
        assertPhoto(1);
        JSONreconstructionFileJsonCapture angles = MyFeet.sharedInstance().reconstructionCapture;
        assertEquals(X40, angles.ac0_0, 1e-6);
        assertEquals(1.2, angles.ac1_0, 1e-6);
        assertEquals(2, angles.foot_type); // right
        // Use after the first photo leads to slot 5; the next capture screen accepts 15 degrees
        // for the second photo.
        assertInfo(FragmentInfoCapturarR2.class, 5, RIGHT_LEFT, "right");
        bar(R.id.actionbarevo_right_img);
        shoot(X15);
        assertPhoto(2);
        assertEquals(X15, angles.ac0_1, 1e-6);
        assertInfo(FragmentInfoCapturarR3.class, 6, RIGHT_LEFT, "right");
        bar(R.id.actionbarevo_right_img);
        AppDriver.scanService().failNext(503); // the check fails: Use and Repeat come back
        shoot(X40);
        // Waits up to 10000 ms for Repeat to show again after the failed check.
        assertTrue(AppDriver.runUntil(() -> view(R.id.btnRepetir).getVisibility() == View.VISIBLE, 10000));
        AppDriver.scanService().expireTokens(); // refreshed before the photo is used
        click(top().getView(), "Use");
        // Either screen is accepted once the flow leaves the last capture; the third photo and its
        // angle ac0_2 must then be stored.
        assertTrue(AppDriver.runUntil(() -> top() instanceof FragmentMedioProceso || top() instanceof FragmentVerPieD, 10000));
        assertPhoto(3);
        assertEquals(X40, angles.ac0_2, 1e-6);
    }

    @Test
    public void secondFootCaptureChecksTokenThenFinalProcess() throws Exception {
        // With the left foot first the second foot is the right one, so slots 7 to 10 of
        // LEFT_RIGHT use the right side's texts.
        start("Left foot");
        kernel.gotoInfoCapturarL(); // as the first foot's preview Continue does
        assertInfo(FragmentInfoCapturarL.class, 7, LEFT_RIGHT, "right");
        bar(R.id.actionbarevo_right_img);
        // Slot 8, then the capture screen for the second foot's first photo.
        bar(R.id.actionbarevo_right_img);
        assertTrue(top() instanceof FragmentCapturarL1);
        tilt(X15, 0);
        assertFalse(captureShown());
        shoot(X40);
        // Second-foot photos take indices 4 to 6.
        assertPhoto(4);
        JSONreconstructionFileJsonCapture angles = MyFeet.sharedInstance().reconstructionCapture;
        assertEquals(X40, angles.ac0_0, 1e-6);
        assertEquals(2, angles.foot_type); // the second foot of left-right is the right one
        assertInfo(FragmentInfoCapturarL2.class, 9, LEFT_RIGHT, "right");
        bar(R.id.actionbarevo_right_img);
        // The second photo's band refuses 40 degrees; 15 is then sent and captured without
        // advancing the clock, and Repeat must hide btnRepetir again.
        tilt(X40, 0);
        assertFalse(captureShown());
        tilt(X15, 0);
        view(R.id.btnCaptura).performClick();
        click(top().getView(), "Repeat");
        assertEquals(View.GONE, view(R.id.btnRepetir).getVisibility());
        shoot(X15);
        assertPhoto(5);
        assertEquals(X15, angles.ac0_1, 1e-6);
        assertInfo(FragmentInfoCapturarL3.class, 10, LEFT_RIGHT, "right");
        bar(R.id.actionbarevo_right_img);
        // The third capture screen must be registered under the tag FragmentCapturarL3.
        assertTrue(kernel.getSupportFragmentManager().findFragmentByTag("FragmentCapturarL3") instanceof FragmentCapturarL3);
        AppDriver.scanService().failNext(503);
        shoot(X40);
        assertTrue(AppDriver.runUntil(() -> view(R.id.btnRepetir).getVisibility() == View.VISIBLE, 10000));
        click(top().getView(), "Use");
        // No token is expired in this test; Use after the failed check must still reach
        // FinalProceso or Ver3D within 10000 ms.
        assertTrue(AppDriver.runUntil(() -> top() instanceof FragmentFinalProceso || top() instanceof FragmentVer3D, 10000));
        assertPhoto(6);
        assertEquals(X40, angles.ac0_2, 1e-6);
    }

    @Test
    public void captureHomeButtonsStopCameraAndSensorAndGoHome() throws Exception {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // With the left foot first, n = 5 reaches the first foot's capture screen from its first
        // info screen, and n = 2 reaches the second foot's from FragmentInfoCapturarL.
        for (int n : new int[] {5, 2}) {
            start("Left foot");
            if (n == 2) kernel.gotoInfoCapturarL(); // to the second foot's capture (FragmentCapturarL1)
            AppDriver.advance(10);
            for (int i = 0; i < n; i++) bar(R.id.actionbarevo_right_img);
            EvoFragmentCapturar capture = (EvoFragmentCapturar) top();
            Camera camera = surface();
            // The capture fragment itself is the registered sensor listener; the left arrow must
            // release the camera, unregister the fragment and return to a home list showing Start.
            assertTrue(shadowOf(sm).hasListener(capture));
            bar(R.id.actionbarevo_left_img);
            assertTrue(shadowOf(camera).isReleased());
            assertFalse(shadowOf(sm).hasListener(capture));
            assertTrue(AppDriver.texts(top().getView()).contains("Start"));
        }
    }

    @Test
    public void sizeRuleTakesTheSmallestOfAtLeast800PixelsInTheScreensRatio() throws Exception {
        start("Right foot");
        for (int i = 0; i < 5; i++) bar(R.id.actionbarevo_right_img);
        Camera camera = surface();
        View preview = ((ViewGroup) view(R.id.surfaceView)).getChildAt(0);
        // Cameras list their sizes smallest first.
        List<Camera.Size> sizes = Arrays.asList(camera.new Size(320, 240), camera.new Size(640, 360),
                camera.new Size(1024, 768), camera.new Size(1280, 720), camera.new Size(1600, 1200));
        // determinePreviewSize is private and called by reflection: 720 by 960 is 4:3, the 4:3
        // sizes are 320x240, 1024x768 and 1600x1200, and the smallest at least 800 px wide is
        // 1024x768.
        Camera.Size shown = ReflectionHelpers.callInstanceMethod(preview, "determinePreviewSize", ClassParameter.from(boolean.class, true),
                ClassParameter.from(int.class, 720), ClassParameter.from(int.class, 960), ClassParameter.from(List.class, sizes));
        assertEquals(1024, shown.width);
        // For a 1280x720 preview (16:9) the matching sizes are 640x360 and 1280x720; only 1280
        // reaches 800, so the picture is 1280 wide.
        Camera.Size photo = ReflectionHelpers.callInstanceMethod(preview, "determinePictureSize",
                ClassParameter.from(Camera.Size.class, sizes.get(3)), ClassParameter.from(List.class, sizes));
        assertEquals(1280, photo.width);
    }

    @Test
    public void angleRuleTakesTheBandOfEachPhotoAndTheYLimit() throws Exception {
        start("Right foot");
        for (int i = 0; i < 5; i++) bar(R.id.actionbarevo_right_img);
        // y 1.8 is about 10.6 degrees (asin of 1.8 / 9.8) and y 1.6 about 9.4, on either side of
        // the 10 degree limit.
        tilt(X40, 0);
        assertTrue(captureShown());
        tilt(X40, -1.8f); // Y past 10 degrees
        assertFalse(captureShown());
        tilt(-X40, 1.6f); // the other side, Y under 10 degrees
        assertTrue(captureShown());
        tilt(-9.0f, 0); // 67 degrees
        assertFalse(captureShown());
        shoot(X40);
        // A back camera mounted at 270 degrees takes the tilt on one side only.
        camera(270);
        // After the camera info changes to 270, the next arrow opens the second photo's screen,
        // where only negative x at 15 degrees passes; its mirror and 40 degrees are refused.
        bar(R.id.actionbarevo_right_img);
        tilt(X15, 0);
        assertTrue(captureShown());
        tilt(-X15, 0);
        assertFalse(captureShown());
        tilt(X40, 0);
        assertFalse(captureShown());
    }
}
