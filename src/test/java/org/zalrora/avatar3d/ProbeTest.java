package org.zalrora.avatar3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import org.zalrora.avatar3d.activity.ActivityKernel;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    ActivityKernel kernel;

    Fragment top() {
        AppDriver.advance(10);
        return kernel.getSupportFragmentManager().findFragmentById(R.id.kernel_container);
    }

    void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text + " in " + AppDriver.texts(root));
        v.performClick();
        AppDriver.advance(10);
    }

    View find(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    void sensor(float x, float y) {
        SensorManager sm = (SensorManager) kernel.getSystemService(Context.SENSOR_SERVICE);
        float z = (float) Math.sqrt(9.8 * 9.8 - x * x - y * y);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(Sensor.TYPE_GRAVITY)).setValues(new float[]{x, y, z}).build());
        AppDriver.advance(60);
    }

    void swipe(float from, float to) {
        long t = android.os.SystemClock.uptimeMillis();
        kernel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from, 200, 0));
        kernel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, (from + to) / 2, 200, 0));
        kernel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, to, 200, 0));
        AppDriver.advance(10);
    }

    @Test
    public void probe() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        SensorManager sm = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        kernel = (ActivityKernel) AppDriver.loginToHome();
        MyFeet.sharedInstance().appPreferencesHandler.saveStringSheet("isoA4");
        ListView lv = kernel.findViewById(R.id.list_view_exos);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        AppDriver.advance(10);
        System.out.println(AppDriver.screen(kernel));
        click(AppDriver.dialog().getWindow().getDecorView(), "Left foot");
        for (int i = 0; i < 4; i++) {
            Fragment f = top();
            System.out.println("TOP " + f.getClass().getSimpleName() + " " + shadowOf((android.webkit.WebView) f.getView().findViewById(R.id.webViewInstr)).getLastLoadData().data);
            kernel.findViewById(R.id.actionbarevo_right_img).performClick();
        }
        System.out.println("TOP " + top());
        Fragment f = top();
        android.widget.ImageView iv = f.getView().findViewById(R.id.imageInstr);
        android.graphics.drawable.Drawable d = iv.getDrawable();
        System.out.println("IMG " + d + " " + shadowOf(((android.graphics.drawable.BitmapDrawable) d).getBitmap()).getCreatedFromResId() + " want " + R.drawable.instapp4alzado + " / " + R.drawable.instapp1alzado);
        swipe(300, 20);
        System.out.println("after swipe left TOP " + top());
        swipe(20, 300);
        System.out.println("after swipe right TOP " + top());
        kernel.findViewById(R.id.actionbarevo_left_img).performClick();
        System.out.println("after back TOP " + top());
    }
}
