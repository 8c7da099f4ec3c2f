/*
 * Runs the camera screen for one of six foot photos. captura_inicializar must run first: it picks
 * the overlay drawables, the orientation flags and the gravity or accelerometer sensor.
 * captura_onResume then opens the default camera, registers the sensor listener and starts a
 * repeating check task. onSensorChanged and runTaskCheckPosition pass readings through the shared
 * MyFeet flag_computingSensorChanged: the listener stores a reading and sets the flag, and the
 * task turns it into tilt angles, moves the guide overlay, shows the capture button when in range,
 * and clears the flag. photoCallback scales the shot, may rotate it, and stores it in
 * MyPictures30; captura_buttonUsar_onClick saves it and hands the gravity values from the shutter
 * moment to MyFeet.
 */
package org.zalrora.avatar3d.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.MyPictures30;

// ----------------------------------------------------------------------
// ORIENTATION_LANDSCAPE_90  = 1
// ORIENTATION_REVERSE_LANDSCAPE_270    = 3
// ----------------------------------------------------------------------

public class EvoFragmentCapturar extends EvoFragment implements SensorEventListener {


    // -----------------------------------------------------------------------------------------------
    // MEASURES --------------------------------------------------------------------------------------
    // -----------------------------------------------------------------------------------------------
    public static final float DEFAULT_ANCHO = 800.0f;
    /**
     * resizeImage uses these two sizes: a landscape shot is scaled to a height of DEFAULT_ALTO,
     * and any other shot to a width of DEFAULT_ANCHO.
     */
    public static final float DEFAULT_ALTO = 600.0f;

    // -----------------------------------------------------------------------------------------------
    // INNER VIEWS -----------------------------------------------------------------------------------
    // -----------------------------------------------------------------------------------------------
    protected FrameLayout captura_layout;

    /**
     * These views are assigned outside this file. They must be set before captura_inicializar,
     * because inicializar_drawables_for puts images on captura_cameraPreview and
     * captura_cameraGuide. captura_view gives the Context for CameraPreview, and
     * captura_frame_preview holds that preview as a child.
     */
    protected View captura_view;
    protected FrameLayout captura_frame_preview;
    /**
     * Shows the gray overlay. Its width and height drive the guide position math and the pivot of
     * the rotation animations.
     */
    protected ImageView captura_cameraPreview;
    /**
     * Shows the red or green overlay. runTaskCheckPosition moves it with setLeft and setTop to
     * point toward the target tilt.
     */
    protected ImageView captura_cameraGuide;
    protected ImageButton captura_btnCaptura;
    protected Button captura_buttonUse;
    protected Button captura_btnRepetir;
    protected TextView captura_txtComprobarFoto;

    /**
     * Loaded by inicializar_drawables_for for the current photo. A name with no matching resource
     * keeps whatever value the field held before.
     */
    private Drawable captura_drawableGray = null;
    private Drawable captura_drawableRed = null;
    private Drawable captura_drawableGreen = null;

    // -----------------------------------------------------------------------------------------------
    // ORIENTATION -----------------------------------------------------------------------------------
    // -----------------------------------------------------------------------------------------------
    private int mOrientation = -1;
    /**
     * mOrientation starts at -1. With silhouette rotation, the first accepted sensor reading turns
     * -1 into ORIENTATION_LANDSCAPE_270. ORIENTATION_LANDSCAPE_INICIAL matches neither rotation
     * case, so captura_changeRotation() only logs while it is set.
     */
    private static final int ORIENTATION_LANDSCAPE_270 = 3;
    private static final int ORIENTATION_LANDSCAPE_90 = 1;
    private static final int ORIENTATION_LANDSCAPE_INICIAL = 5;

    // -----------------------------------------------------------------------------------------------
    // GRAPPHIC VARIABLES ----------------------------------------------------------------------------
    // -----------------------------------------------------------------------------------------------

    private Handler g_handlerCheckPosition;
    /**
     * Delay in milliseconds between runs of runTaskCheckPosition. captura_onResume sets it again
     * to 50.
     */
    private long g_timeout_repeat_handler = 50;

    /**
     * Taken from MyFeet.getNavManager() in captura_inicializar. It serves as the Context for
     * system services, resources, the window manager and the package manager. Every exit from the
     * screen goes through its salirProcesoCaptura.
     */
    private ActivityKernel internal_screenManager;

    /**
     * Holds the gravity sensor if the device has one, otherwise the accelerometer. It stays null
     * if neither exists.
     */
    Sensor mGravitySensor;
    SensorManager mSensorManager;

    private int the_id_photo;
    private CameraPreview the_preview;

    /**
     * captura_refreshCamera resets both to zero and to a fresh ten-slot array.
     */
    int contAngulos = 0;
    double[] vAngulos;

    /**
     * captura_inicializar sets these. By default the silhouette rotates with the device. When
     * camera 0 is mounted at 270 degrees, the orientation is instead fixed to the left. Nothing in
     * captura_inicializar sets flag_kOrientacionDerecha to true.
     */
    boolean flag_kRotacionSilueta;
    boolean flag_kOrientacionIzquierda;
    boolean flag_kOrientacionDerecha;

    /**
     * girar gates every rotation call. The capture click clears it just before takePicture, and
     * captura_inicializar and reiniciarCaptura_onClick set it back to true.
     */
    boolean girar = true;
    /**
     * Records which guide drawable is showing (true means green), so the drawable is swapped only
     * when the state changes.
     */
    boolean enPosicion = false;

    /**
     * Passed to checkAngles as the sign mode. captura_inicializar gives 2 for silhouette rotation
     * and 0 for the fixed left case; 1 applies only if both flags are false.
     */
    private int the_ori;

    Camera the_camera;

    /**
     * sensorValues is the last accepted reading. photoSensorValues is a copy taken at the shutter,
     * and captura_buttonUsar_onClick later reports it.
     */
    float[] sensorValues;
    float[] photoSensorValues;


    /**
     * Set in captura_inicializar and in both rotation methods. In the non-left case, photoCallback
     * reads it to choose whether to flip the image 180 degrees.
     */
    private Boolean imageRotada;

    // Periodic position check
    private Runnable runTaskCheckPosition = new Runnable () {

        // Each run reposts itself with g_timeout_repeat_handler on g_handlerCheckPosition. The
        // first two early returns do not repost, so the loop ends there until captura_onResume
        // posts it again.
        @Override
        public void run() {

            // Set by captura_onPause. The task stops while the screen is in the background.
            if (MyFeet.sharedInstance().flag_noForeground) {
                Log.i("TAGG", "runTaskCheckPosition::flag_noForeground");
                return;
            }
            
            // While a taken photo is being previewed, the task stops and the Use and Repeat
            // buttons stay in place.
            if (MyFeet.sharedInstance().getPrevisualizandoFoto()) {
                Log.i("TAGG", "runTaskCheckPosition::previsualizandoFoto=true");
                return;
            }

            // No new reading has been handed off by onSensorChanged yet, so the task only polls
            // again.
            if (!MyFeet.sharedInstance().flag_computingSensorChanged) {
                g_handlerCheckPosition.postDelayed(runTaskCheckPosition, g_timeout_repeat_handler);
                return;
            }

            // sensorValues holds the reading onSensorChanged stored just before it set the flag,
            // so it is consistent for this pass.
            CheckAnglesCaptura checkAngles = checkAngles(the_id_photo, sensorValues[0], sensorValues[1], sensorValues[2], the_ori);

            // *******************************************************************************************
            // READY TO SHOW THE CAPTURE BUTTON **********************************************************
            // *******************************************************************************************
            if (checkAngles.result) {
                captura_btnCaptura.setVisibility(View.VISIBLE);
            } else {
                captura_btnCaptura.setVisibility(View.INVISIBLE);
            }

            // *******************************************************************************************
            // USE OVERLAYS ******************************************************************************
            // *******************************************************************************************
            double previewWidth = (double) captura_cameraPreview.getWidth();
            // direccion mirrors the horizontal offset when the device is held at
            // ORIENTATION_LANDSCAPE_270.
            double previewHeight = (double) captura_cameraPreview.getHeight();
            int direccion = 1;
            if (mOrientation == ORIENTATION_LANDSCAPE_270)
                direccion = -1;

            // Local copies, so the sign changes below do not touch the CheckAnglesCaptura result.
            double checkAnglesX = checkAngles.angleX;
            double minAnglesX = checkAngles.minAngleX;
            double maxAnglesX = checkAngles.maxAngleX;
            double checkAnglesY = checkAngles.angleY;
            double minAnglesY = checkAngles.minAngleY;
            double maxAnglesY = checkAngles.maxAngleY;

            // With silhouette rotation, magnitudes are compared, so either tilt direction is
            // tested the same way. For example, angleX -40 with bounds -30 and -50 becomes 40
            // within 30..50.
            if (flag_kRotacionSilueta) {
                checkAnglesX = Math.abs(checkAngles.angleX);
                minAnglesX = Math.abs(checkAngles.minAngleX);
                maxAnglesX = Math.abs(checkAngles.maxAngleX);
            }

            if (flag_kOrientacionDerecha) {
                checkAnglesX = -checkAngles.angleX;
                minAnglesX = -checkAngles.minAngleX;
                maxAnglesX = -checkAngles.maxAngleX;
            }

            // *******************************************************************************************
            // EJE X *************************************************************************************
            // *******************************************************************************************
            boolean enX = (checkAnglesX < minAnglesX) || (checkAnglesX > maxAnglesX);

            // Outside the range, the angle is clamped to 20 degrees past the bounds and measured
            // from the nearer bound. Each degree moves the guide by half the preview width / 20.
            // Example with width 1000 and bounds 30..50: angle 60 gives diff 10 and position
            // 500+250=750, so left=250. Angle 80 clamps to 70, gives diff 20, position 1000,
            // left=500. Angle 20 gives diff -10, position 250, left=-250. Half the preview width,
            // not the guide width, is subtracted.
            if (enX) {
                if (enPosicion) {
                    Log.i("TAGG", "SensorChangedTaskAsync::enX=true:overlay=RED");
                    captura_cameraGuide.setImageDrawable(captura_drawableRed);
                    enPosicion = false;
                }

                // Los angulos se limitan a [minimas-20, maximas+20]
                double var1 = Math.max(minAnglesX-20, checkAnglesX);
                double varA = Math.min(maxAnglesX+20, var1);

                // anguloTeoricoX tiene el angulo de referencia (minimas o maximas)
                double anguloTeoricoX = maxAnglesX;
                if (varA < minAnglesX) {
                    anguloTeoricoX = minAnglesX;
                }

                // Compensamos el angulo medido con el ideal para descubrir la correcion entre [-20,20]
                double difangulos = varA - anguloTeoricoX;

                // Punto del medio de la pantalla
                double var2 = previewWidth / 2.0;

                // Compensamos el punto del medio de la pantalla con la correción
                double var3 = (previewWidth / 2.0) / 20.0 * difangulos;

                // direccion invierte la correccion en ORIENTATION_LANDSCAPE_270
                double variable4 = direccion;
                double posicionPreviewX = var2 + var3 * variable4;

                // posicionPreviewX es el lugar de destino para situar la imagen pequeña del check de posición
                captura_cameraGuide.setLeft((int) (posicionPreviewX - captura_cameraPreview.getWidth() / 2));
            }else{
                // Inside the X range, the guide's left edge is set to half of the preview's own
                // left edge.
                captura_cameraGuide.setLeft(captura_cameraPreview.getLeft() / 2);
            }

            // *******************************************************************************************
            // EJE Y *************************************************************************************
            // *******************************************************************************************

            boolean enY = (Math.abs(checkAnglesY) < minAnglesY) || (Math.abs(checkAnglesY) > maxAnglesY);

            // minAnglesY is -10, so the first comparison can't hold; enY is true just when
            // |angleY| exceeds 10. The clamp below uses the signed angle. With height 600, angle
            // 15 gives diff 5 and var4b=300-75=225, so the guide moves up. Angle -15 is measured
            // from -10, gives diff -5 and var4b=375, so the guide moves down.
            if (enY) {
                if (enPosicion) {
                    Log.i("TAGG", "SensorChangedTaskAsync::enY=true:overlay=RED");
                    captura_cameraGuide.setImageDrawable(captura_drawableRed);
                    enPosicion = false;
                }

                // Los angulos se limitan a [minimas-20, maximas+20]
                double var3 = Math.max(minAnglesY-20.0, checkAnglesY);
                double RecalculatedAngles = Math.min(maxAnglesY+20.0, var3);

                // anguloTeoricoY tiene el angulo de referencia (minimas o maximas)
                double anguloTeoricoY = maxAnglesY;
                if (RecalculatedAngles < minAnglesY) {
                    anguloTeoricoY = minAnglesY;
                }

                // Compensamos el angulo medido con el ideal para descubrir la correcion entre [-20,20]
                double difangulos3 = RecalculatedAngles - anguloTeoricoY;
                // Punto del medio de la pantalla
                double var3b = previewHeight / 2.0;
                // Compensamos el punto del medio de la pantalla con la correción
                double var4b = var3b - (previewHeight / 2) / 20 * difangulos3;

                // var4b es el lugar de destino para situar la imagen pequeña del check de posición
                captura_cameraGuide.setTop((int) (var4b - captura_cameraGuide.getHeight() / 2));
            }else{
                // Inside the Y range, the guide's top edge is set to half of the preview's top
                // edge.
                captura_cameraGuide.setTop(captura_cameraPreview.getTop() / 2);
            }

            // Both views are brought to the front on every in-range pass, so the button and the
            // green guide stay above the preview surface.
            if (checkAngles.result) {
                if (!enPosicion) {
                    Log.i("TAGG", "SensorChangedTaskAsync::onPostExecute::overlay=GREEN");
                    captura_cameraGuide.setImageDrawable(captura_drawableGreen);
                    enPosicion = true;
                }
                captura_btnCaptura.bringToFront();
                captura_cameraGuide.bringToFront();
            }

            // Clearing the flag lets onSensorChanged store the next reading. Reposting keeps the
            // loop going.
            MyFeet.sharedInstance().flag_computingSensorChanged = false;
            g_handlerCheckPosition.postDelayed(runTaskCheckPosition, g_timeout_repeat_handler);
        }
    };

    // ------------------------------------------------------------------------------------
    // EVENTOS CALLBACK CAMARA ------------------------------------------------------------
    // ------------------------------------------------------------------------------------

    private Camera.ShutterCallback mShutter = new Camera.ShutterCallback() {

        // ////////////////////////////////////////////////////////////////////
        // SHUTTER: keep the sensor values at capture time
        // ////////////////////////////////////////////////////////////////////
        public void onShutter() {
            // Copies the three axes rather than the array reference, so later sensor events can't
            // change the values captured with the photo.
            photoSensorValues = null;
            photoSensorValues = new float[3];
            photoSensorValues[0] = sensorValues[0];
            photoSensorValues[1] = sensorValues[1];
            photoSensorValues[2] = sensorValues[2];
        }
    };

    // ////////////////////////////////////////////////////////////////////
    // PICTURE CALLBACK
    // ////////////////////////////////////////////////////////////////////
    Camera.PictureCallback photoCallback = new Camera.PictureCallback() {
        // Called by the camera with the JPEG bytes. The preview is stopped first, then
        // captura_onPauseLite stops the check loop and the sensor before the image work. The
        // stored buffer is the resized JPEG, flipped 180 degrees as follows. Fixed left, or
        // imageRotada true: no flip when the display orientation is 180 or more, flip otherwise.
        // imageRotada false: the reverse.
        public void onPictureTaken(byte[] data, Camera camera) {

            // If camera is null, unexpected errors
            camera.stopPreview();
            // The camera stays open here; only the loop and the listener stop.
            // reiniciarCaptura_onClick reopens everything through captura_onResume.
            captura_onPauseLite();

            if (flag_kOrientacionIzquierda) {
                MyPictures30.sharedInstance().g_bufferPhoto = null;
                MyPictures30.sharedInstance().g_bufferPhoto = new byte[]{0};
                if (getCorrectCameraDisplayOrientation() >= 180)
                    MyPictures30.sharedInstance().g_bufferPhoto = resizeImage(data);
                else
                    MyPictures30.sharedInstance().g_bufferPhoto = rotateImage(resizeImage(data), 180);
            } else {
                MyPictures30.sharedInstance().g_bufferPhoto = null;
                MyPictures30.sharedInstance().g_bufferPhoto = new byte[]{0};
                if (imageRotada) {
                    if (getCorrectCameraDisplayOrientation() >= 180) {
                        MyPictures30.sharedInstance().g_bufferPhoto = resizeImage(data);
                    } else {
                        MyPictures30.sharedInstance().g_bufferPhoto = rotateImage(resizeImage(data), 180);
                    }
                } else {
                    if (getCorrectCameraDisplayOrientation() >= 180) {
                        MyPictures30.sharedInstance().g_bufferPhoto = rotateImage(resizeImage(data), 180);
                    } else {
                        MyPictures30.sharedInstance().g_bufferPhoto = resizeImage(data);
                    }
                }
            }

            // Return response
            Log.i("TAGG", "EvoFragmentCapturar::CapturarSavePhotoTask::onPostExecute");

            // The capture button is enabled again but hidden, so it can't be pressed while the
            // shot is shown. Use and Repeat replace it.
            captura_btnCaptura.setEnabled(true);
            captura_btnCaptura.setVisibility(View.GONE);

            //
            // Enseñamos los botones de confirmación y repetición
            //
            captura_buttonUse.setVisibility(View.VISIBLE);
            captura_btnRepetir.setVisibility(View.VISIBLE);

            captura_txtComprobarFoto.setVisibility(View.VISIBLE);
            captura_txtComprobarFoto.bringToFront();

        }
    };

    // ------------------------------------------------------------------------------------
    // CONSTRUCTOR ------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------

    public EvoFragmentCapturar() {
        // Sets the inherited fragment type field to 1 for this screen.
        gEvoFragmentType = 1;
    }

    // ------------------------------------------------------------------------------------
    // INICIAR CAPTURA ACTIVITY -----------------------------------------------------------
    // ------------------------------------------------------------------------------------

    public void captura_inicializar(int id_photo) {
        // Must run before captura_onResume, because internal_screenManager and mSensorManager are
        // first set here and onResume uses both.
        captura_setGirar(true);
        MyFeet.sharedInstance().setPrevisualizandoFoto(false);
        this.the_id_photo = id_photo;

        internal_screenManager = MyFeet.sharedInstance().getNavManager();

        int abs_initialFoot = MyFeet.sharedInstance().getAbsInitialFoot();

        // Any id outside 1..6 loads no drawables, so the overlay fields and views keep their
        // earlier images.
        if (the_id_photo == 1) {
            inicializar1(abs_initialFoot);
        } else if (the_id_photo == 2) {
            inicializar2(abs_initialFoot);
        } else if (the_id_photo == 3) {
            inicializar3(abs_initialFoot);
        } else if (the_id_photo == 4) {
            inicializar4(abs_initialFoot);
        } else if (the_id_photo == 5) {
            inicializar5(abs_initialFoot);
        } else if (the_id_photo == 6) {
            inicializar6(abs_initialFoot);
        }

        flag_kOrientacionIzquierda = false;
        flag_kOrientacionDerecha = false;
        flag_kRotacionSilueta = true;
        // If camera 0 is mounted at 270 degrees, silhouette rotation is turned off and the
        // orientation is fixed to the left (ORIENTATION_LANDSCAPE_90).
        if (isNexus5xNexus6p()) {
            flag_kRotacionSilueta = false;
            flag_kOrientacionIzquierda = true;
            flag_kOrientacionDerecha = false;
        }

        // Default ORIENTATION_LANDSCAPE_INICIAL
        mOrientation = ORIENTATION_LANDSCAPE_INICIAL;
        if (flag_kOrientacionDerecha)
            mOrientation = ORIENTATION_LANDSCAPE_270;
        if (flag_kOrientacionIzquierda)
            mOrientation = ORIENTATION_LANDSCAPE_90;

        // ****************************************************************
        // DEFAULT_ORIENTATION **********+**********************************+
        // ****************************************************************
        if (getCorrectCameraDisplayOrientation() >= 180)
            imageRotada = true;
        else
            imageRotada = false;

        // imageRotada was set just above from the current display orientation. the_ori is then
        // chosen in order, so fixed left (0) wins over silhouette rotation (2).
        the_ori = 1;
        if (flag_kRotacionSilueta)
            the_ori = 2;
        if (flag_kOrientacionIzquierda)
            the_ori = 0;

        // Picks the sensor only. It is registered later, in captura_onResume.
        gravity_init();
    }

    private void orientation_default_init() {
        Log.i("TAGG", "EvoFragmentCapturar::orientation_default_init");
    }

    private void gravity_init() {
        // /////////////////////////////////////////////////////////////////////////////////////////////////
        // INIT GRAVITY ENVIRONMENT
        // /////////////////////////////////////////////////////////////////////////////////////////////////
        Log.i("TAGG", "EvoFragmentCapturar::gravity_init");

        // TYPE_GRAVITY is preferred, with TYPE_ACCELEROMETER as the fallback. Both report m/s²
        // along the device axes, which is what checkAngles divides by 9.8.
        mSensorManager = (SensorManager)internal_screenManager.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null) {
            Log.i("TAGG", "EvoFragmentCapturar::captura_inicializar::TYPE_GRAVITY");
            mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        } else if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            Log.i("TAGG", "EvoFragmentCapturar::captura_inicializar::TYPE_ACCELEROMETER");
            mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        } else {
            // Ni sensor de gravedad ni acelerometro disponibles
            Log.i("TAGG", "EvoFragmentCapturar::captura_inicializar::NON_GRAVITY,NON_ACCELEROMETER");
        }
    }

    /**
     * Each inicializarN loads the overlay trio for photo N when abs_initialFoot isn't 2. When it
     * is 2, photos 1..3 use trios 4..6 and photos 4..6 use trios 1..3.
     */
    private void inicializar1(int abs_initialFoot) {
        Log.i("TAGG", "EvoFragmentCapturar::inicializar1");

        String snameGray = "";
        String snameRed = "";
        String snameGreen = "";

        if (abs_initialFoot == 2) {
            snameGray = "overlay4_gray";
            snameRed = "overlay4_red";
            snameGreen = "overlay4_green";
        } else {
            // Por defecto, foto1 izquierdo
            snameGray = "overlay1_gray";
            snameRed = "overlay1_red";
            snameGreen = "overlay1_green";
        }

        inicializar_drawables_for(snameGray, snameRed, snameGreen);
    }

    private void inicializar2(int abs_initialFoot) {
        Log.i("TAGG", "EvoFragmentCapturar::inicializar2");

        String snameGray = "";
        String snameRed = "";
        String snameGreen = "";

        if (abs_initialFoot == 2) {
            snameGray = "overlay5_gray";
            snameRed = "overlay5_red";
            snameGreen = "overlay5_green";
        } else {
            // Por defecto, foto2 izquierdo
            snameGray = "overlay2_gray";
            snameRed = "overlay2_red";
            snameGreen = "overlay2_green";
        }

        inicializar_drawables_for(snameGray, snameRed, snameGreen);
    }

    private void inicializar3(int abs_initialFoot) {
        Log.i("TAGG", "EvoFragmentCapturar::inicializar3");

        String snameGray = "";
        String snameRed = "";
        String snameGreen = "";

        if (abs_initialFoot == 2) {
            snameGray = "overlay6_gray";
            snameRed = "overlay6_red";
            snameGreen = "overlay6_green";
        } else {
            // Por defecto, foto3 izquierdo
            snameGray = "overlay3_gray";
            snameRed = "overlay3_red";
            snameGreen = "overlay3_green";
        }

        inicializar_drawables_for(snameGray, snameRed, snameGreen);
    }

    /**
     * Mirror of inicializar1: photo 4 normally uses trio 4, and trio 1 when abs_initialFoot is 2.
     */
    private void inicializar4(int abs_initialFoot) {
        Log.i("TAGG", "EvoFragmentCapturar::inicializar4");

        String snameGray = "";
        String snameRed = "";
        String snameGreen = "";

        if (abs_initialFoot == 2) {
            snameGray = "overlay1_gray";
            snameRed = "overlay1_red";
            snameGreen = "overlay1_green";
        } else {
            // Por defecto, foto4 izquierdo
            snameGray = "overlay4_gray";
            snameRed = "overlay4_red";
            snameGreen = "overlay4_green";
        }

        inicializar_drawables_for(snameGray, snameRed, snameGreen);
    }

    private void inicializar5(int abs_initialFoot) {
        Log.i("TAGG", "EvoFragmentCapturar::inicializar5");

        String snameGray = "";
        String snameRed = "";
        String snameGreen = "";

        if (abs_initialFoot == 2) {
            snameGray = "overlay2_gray";
            snameRed = "overlay2_red";
            snameGreen = "overlay2_green";
        } else {
            // Por defecto, foto5 izquierdo
            snameGray = "overlay5_gray";
            snameRed = "overlay5_red";
            snameGreen = "overlay5_green";
        }

        inicializar_drawables_for(snameGray, snameRed, snameGreen);
    }

    private void inicializar6(int abs_initialFoot) {
        Log.i("TAGG", "EvoFragmentCapturar::inicializar6");

        String snameGray = "";
        String snameRed = "";
        String snameGreen = "";

        if (abs_initialFoot == 2) {
            snameGray = "overlay3_gray";
            snameRed = "overlay3_red";
            snameGreen = "overlay3_green";
        } else {
            // Por defecto, foto6 izquierdo
            snameGray = "overlay6_gray";
            snameRed = "overlay6_red";
            snameGreen = "overlay6_green";
        }

        inicializar_drawables_for(snameGray, snameRed, snameGreen);
    }

    /**
     * Resources are looked up by name at run time. getIdentifier returns 0 for an unknown name, so
     * the matching field is left as it was. The gray drawable goes on the preview view and the red
     * one on the guide, so each photo starts out of position.
     */
    private void inicializar_drawables_for(String snameGray, String snameRed, String snameGreen) {
        String packName = internal_screenManager.getApplicationContext().getPackageName();

        // DRAWABLE
        int resId1 = internal_screenManager.getResources().getIdentifier(snameGray, "drawable", packName);
        if (resId1 > 0) {
            captura_drawableGray = ContextCompat.getDrawable(internal_screenManager.getApplicationContext(), resId1);
        }

        // DRAWABLE
        int resId2 = internal_screenManager.getResources().getIdentifier(snameRed, "drawable", packName);
        if (resId2 > 0) {
            captura_drawableRed = ContextCompat.getDrawable(internal_screenManager.getApplicationContext(), resId2);
        }

        // DRAWABLE
        int resId3 = internal_screenManager.getResources().getIdentifier(snameGreen, "drawable", packName);
        if (resId3 > 0) {
            captura_drawableGreen = ContextCompat.getDrawable(internal_screenManager.getApplicationContext(), resId3);
        }

        // Init gray draw
        captura_cameraPreview.setImageDrawable(captura_drawableGray);
        // Init red draw
        captura_cameraGuide.setImageDrawable(captura_drawableRed);
    }

    // ------------------------------------------------------------------------------------
    // PLANT CAMERA INTO VIEW -------------------------------------------------------------
    // ------------------------------------------------------------------------------------

    public String captura_refreshCamera() {
        // Returns an empty string on success, otherwise a message that the caller shows while
        // leaving the screen. Before the camera opens, it resets the angle arrays and both sensor
        // arrays to zeros. Those zeros are what photoCallback and Use would see before the first
        // accepted reading.
        Log.i("TAGG", "captura_refreshCamera");
        // Procedemos a crear los parametros precisos para medir el
        // angulo

        // PARAMETROS
        contAngulos = 0;
        vAngulos = null;
        vAngulos = new double[10];

        sensorValues = null;
        sensorValues = new float[3];

        photoSensorValues = null;
        photoSensorValues = new float[3];

        // Init camera object
        try {
            // The display orientation is set before the preview is attached, so the preview
            // appears upright for the current screen rotation. An exception thrown anywhere in
            // this block is returned as its message by the catch below.
            the_camera = getCameraInstance();
            the_camera.setDisplayOrientation(getCorrectCameraDisplayOrientation());
            the_preview = new CameraPreview(captura_view.getContext(), the_camera);
            the_preview.setKeepScreenOn(true);
            captura_frame_preview.addView(the_preview);
            // A non-zero code from CameraPreview.setCamera ends setup with a fixed message instead
            // of applying camera parameters.
            int resultCode = the_preview.setCamera(the_camera);
            if (resultCode != 0) {
                String message = new String("Unable to use the camera. Check the battery level");
                return message;
            }

            // Auto scene mode is requested only when the camera lists it as supported.
            Camera.Parameters parameters = the_camera.getParameters();

            if (parameters != null) {

                List<String> scenes = parameters.getSupportedSceneModes();
                if (scenes != null && scenes.size() > 0) {
                    if (parameters.getSupportedSceneModes().contains(Camera.Parameters.SCENE_MODE_AUTO)) {
                        parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
                        the_camera.setParameters(parameters);
                        Log.i("TAGG", "************CAPTURAR::SCENE_MODE_AUTO*********+");
                    }
                }
            }

        } catch (Exception e) {
            String message = e.getMessage();
            return message;
        }
        return "";
    }

    /**
     * The order is stop preview, detach the camera from the preview, release, then remove the
     * view. The null check makes repeat calls do nothing, which captura_onResume depends on
     * because it always releases before reopening.
     */
    public void captura_releaseCamera() {

        if (the_camera != null) {
            Log.i("TAGG", "captura_releaseCamera");

            the_camera.stopPreview();

            the_preview.setCamera(null);

            the_camera.release();
            the_camera = null;

            captura_frame_preview.removeView(the_preview);

            the_preview = null;
        }

    }

    /**
     * Camera.open() opens the first back-facing camera. Any failure is logged, and null is
     * returned.
     */
    public static Camera getCameraInstance() {
        Camera c = null;

        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            Log.i("TAGG", "Camera is not available (in use or does not exist)");
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Combines camera 0's mounting angle with the display rotation: (mount - degrees + 360) % 360.
     * A mount of 90 at ROTATION_90 gives 0. A mount of 270 at ROTATION_90 gives 180. A mount of 90
     * at ROTATION_0 gives 90. The result sets the preview orientation and decides imageRotada and
     * the photo flip.
     */
    private int getCorrectCameraDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int rotation = internal_screenManager.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result = ((info.orientation - degrees) + 360) % 360;
        return result;
    }

    /**
     * True only when camera 0 reports a mounting orientation of exactly 270 degrees.
     */
    private boolean isNexus5xNexus6p() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        if (info.orientation == 270)
            return true;

        return false;
    }

    // ------------------------------------------------------------------------------------
    // ROTATE WHEN WINDOW FOCUS CHANGED ---------------------------------------------------
    // ------------------------------------------------------------------------------------
    public void captura_setGirar(boolean aBool) {
        girar = aBool;
    }

    /**
     * Rotates the overlays to match the current mOrientation. It does nothing in the background,
     * while girar is false, or while mOrientation is still the initial value.
     */
    protected void captura_changeRotation() {
        Log.i("TAGG", "EvoFragmentCapturar::captura_changeRotation");
        if (MyFeet.sharedInstance().flag_noForeground) {
            Log.i("TAGG", "EvoFragmentCapturar::captura_changeRotation::return by flag_noForeground");
            return;
        }
        // ****************************************************************
        // INTERDICCION POR PROCEDIMIENTO
        // ****************************************************************
        if (!girar) {
            Log.i("TAGG", "EvoFragmentCapturar::captura_changeRotation::return by girar=false");
            return;
        }

        switch (mOrientation) {
            case ORIENTATION_LANDSCAPE_90:
                Log.i("TAGG", "EvoFragmentCapturar::captura_changeRotation::ORIENTATION_LANDSCAPE_90");
                changeRotationLandscape90();
                break;
            case ORIENTATION_LANDSCAPE_270:
                Log.i("TAGG", "EvoFragmentCapturar::captura_changeRotation::ORIENTATION_LANDSCAPE_270");
                changeRotationLandscape270();
                break;
            default:
                Log.i("TAGG", "EvoFragmentCapturar::captura_changeRotation::default");
                break;
        }
    }

    /**
     * Rotates toward an explicit orientation. Any other value falls back to the current
     * mOrientation, and if that is neither landscape value nothing happens.
     */
    protected void captura_changeRotation(int iOrientation) {
        Log.i("TAGG", "EvoFragmentCapturar::captura_changeRotationToOrientation");
        if (MyFeet.sharedInstance().flag_noForeground) {
            Log.i("TAGG", "EvoFragmentCapturar::captura_changeRotationToOrientation::return by flag_noForeground");
            return;
        }
        // ****************************************************************
        // INTERDICCION POR PROCEDIMIENTO
        // ****************************************************************
        if (!girar) {
            Log.i("TAGG", "EvoFragmentCapturar::captura_changeRotationToOrientation::return by girar=false");
            return;
        }

        if (iOrientation == ORIENTATION_LANDSCAPE_270)
            changeRotationLandscape270();
        else if (iOrientation == ORIENTATION_LANDSCAPE_90)
            changeRotationLandscape90();
        else {
            Log.i("TAGG", "EvoFragmentCapturar::captura_changeRotationToOrientation::ORIENTATION_LANDSCAPE_INICIAL");
            if (mOrientation == ORIENTATION_LANDSCAPE_270) {
                Log.i("TAGG", "mOrientation == ORIENTATION_LANDSCAPE_270");
                changeRotationLandscape270();
            } else if (mOrientation == ORIENTATION_LANDSCAPE_90) {
                Log.i("TAGG", "mOrientation == ORIENTATION_LANDSCAPE_90");
                changeRotationLandscape90();
            }
        }
    }

    /**
     * Turns both overlay views from 0 to -180 degrees around the preview centre over 700 ms.
     * setFillAfter keeps them turned after the animation ends. imageRotada is set by comparing
     * mOrientation with the display orientation, and photoCallback reads it for the next shot.
     */
    private void changeRotationLandscape270() {
        Log.i("TAGG", "EvoFragmentCapturar::changeRotationLandscape270");
        if (MyFeet.sharedInstance().flag_noForeground || !girar) {
            Log.i("TAGG", "EvoFragmentCapturar::changeRotationLandscape270:return");
            return;
        }

        RotateAnimation anim = new RotateAnimation(0, -180, captura_cameraPreview.getWidth() / 2, captura_cameraPreview.getHeight() / 2);
        anim.setDuration(700);
        anim.setFillAfter(true);

        captura_cameraPreview.startAnimation(anim);
        captura_cameraGuide.startAnimation(anim);

        if (mOrientation == getCorrectCameraDisplayOrientation()) {
            imageRotada = true;
        } else {
            imageRotada = false;
        }
    }

    private void changeRotationLandscape90() {
        Log.i("TAGG", "EvoFragmentCapturar::changeRotationLandscape90");
        if (MyFeet.sharedInstance().flag_noForeground || !girar) {
            Log.i("TAGG", "EvoFragmentCapturar::changeRotationLandscape90:return");
            return;
        }

        // Turns the overlays back from -180 to 0. imageRotada uses the opposite rule from
        // changeRotationLandscape270.
        RotateAnimation anim = new RotateAnimation(-180, 0, captura_cameraPreview.getWidth() / 2, captura_cameraPreview.getHeight() / 2);
        anim.setDuration(700);
        anim.setFillAfter(true);

        captura_cameraPreview.startAnimation(anim);
        captura_cameraGuide.startAnimation(anim);

        if (mOrientation == getCorrectCameraDisplayOrientation()) {
            imageRotada = false;
        } else {
            imageRotada = true;
        }
    }

    // ------------------------------------------------------------------------------------
    // RESUME AFTER PAUSE() OR AND ON DEMAND ----------------------------------------------
    // ------------------------------------------------------------------------------------
    public String captura_onResume() {
        // Returns an empty string or the camera error from captura_refreshCamera. Both MyFeet
        // flags are cleared first, so the loop and the listener run again. The camera is released
        // and reopened before the listener is registered, so readings only arrive once a preview
        // exists.
        Log.i("TAGG", "EvoFragmentCapturar::captura_onResume");
        String result = "";

        MyFeet.sharedInstance().flag_noForeground = false;
        MyFeet.sharedInstance().flag_computingSensorChanged = false;

        captura_releaseCamera();
        result = captura_refreshCamera();
        if (!result.isEmpty())
            return result;
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.i("TAGG", "EvoFragmentCapturar::registerListener::SENSOR_DELAY_GAME");
            mSensorManager.registerListener(this, mGravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            g_timeout_repeat_handler = 50;
        }else {
            Log.i("TAGG", "EvoFragmentCapturar::registerListener::SENSOR_DELAY_NORMAL");
            mSensorManager.registerListener(this, mGravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            g_timeout_repeat_handler = 50;
        }

        // Removes any earlier loop first, so only one runTaskCheckPosition chain runs. new
        // Handler() binds to the calling thread's Looper.
        remove_handlerCheckPosition();
        g_handlerCheckPosition = new Handler();
        g_handlerCheckPosition.post(runTaskCheckPosition);

        return "";
    }

    // ------------------------------------------------------------------------------------
    // ROTATE WHEN WINDOW FOCUS CHANGED ---------------------------------------------------
    // ------------------------------------------------------------------------------------
    public void captura_onWindowFocusChanged() {
        // Reapplies the overlay rotation when the window regains focus.
        Log.i("TAGG", "EvoFragmentCapturar::captura_onWindowFocusChanged");
        captura_changeRotation();
    }

    // ------------------------------------------------------------------------------------
    // ON PAUSE ---------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    public void captura_onPause() {
        // Stops the loop before setting the flags. flag_noForeground makes later loop runs and
        // rotation calls return early. flag_computingSensorChanged=true makes onSensorChanged drop
        // readings until captura_onResume clears it.
        Log.i("TAGG", "EvoFragmentCapturar::captura_onPause");

        remove_handlerCheckPosition();
        MyFeet.sharedInstance().flag_noForeground = true;
        MyFeet.sharedInstance().flag_computingSensorChanged = true;

        mSensorManager.unregisterListener(this);

        // Exit camera
        captura_releaseCamera();
    }

    // ------------------------------------------------------------------------------------
    // ON PAUSE LITE ----------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    public void captura_onPauseLite() {
        // Unlike captura_onPause, this keeps the camera open and leaves flag_noForeground
        // unchanged. Only the loop and the sensor stop.
        Log.i("TAGG", "EvoFragmentCapturar::captura_onPauseLite");

        remove_handlerCheckPosition();

        MyFeet.sharedInstance().flag_computingSensorChanged = true;
        mSensorManager.unregisterListener(this);
    }

    // ------------------------------------------------------------------------------------
    // DESTROY ----------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    public boolean captura_onStop() {
        Log.i("TAGG", "EvoFragmentCapturar::captura_onStop");
        return true;
    }

    /**
     * Drops the overlay drawables and detaches the whole layout tree, then requests garbage
     * collection.
     */
    public void captura_onDestroy() {
        Log.i("TAGG", "EvoFragmentCapturar::captura_onDestroy");
        captura_drawableGray = null;
        captura_drawableRed = null;
        captura_drawableGreen = null;

        unbindDrawables(captura_layout);

        try {
            System.gc();
        } catch (Exception e) {
            Log.i("TAGG", "Exception from Garbage-Collector");
        }
    }

    /**
     * Recurses depth-first, clearing each background's callback. Each group's children are removed
     * only after its children have been processed.
     */
    public static void unbindDrawables(View view) {
        Log.i("TAGG", "EvoFragmentCapturar::unbindDrawables");
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    // ******************************************************************************************
    // SensorEventListener ********************************************************************
    // ******************************************************************************************
    // ------------------------------------------------------------------------------------
    // SENSOR CHANGED ---------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    public void onSensorChanged(SensorEvent event) {

        // The flag is true when the loop hasn't consumed the previous reading yet, or when the
        // screen is paused. In both cases the new reading is dropped.
        if (MyFeet.sharedInstance().flag_computingSensorChanged) {
            return;
        }

        // *****************************************************************+
        // DESCARTE DE LECTURAS POR ENCIMA DE LA GRAVEDAD
        // *****************************************************************+
        float var1x = Math.abs(event.values[0]);
        float var2y = Math.abs(event.values[1]);
        float var3z = Math.abs(event.values[2]);
        // A reading with any axis above 9.81 m/s² in magnitude is dropped, since it includes
        // motion beyond gravity. For example, a shake giving x=10.5 is ignored.
        if (var1x > 9.81) {
            Log.i("TAGG", "Capturar::onSensorChanged::ANOMALIA");
            return;
        }
        if (var2y > 9.81) {
            Log.i("TAGG", "Capturar::onSensorChanged::ANOMALIA");
            return;
        }
        if (var3z > 9.81) {
            Log.i("TAGG", "Capturar::onSensorChanged::ANOMALIA");
            return;
        }

        // *****************************************************************+
        // NORMAL AVATAR
        // *****************************************************************+
        sensorValues = event.values.clone();

        // A dead band of ±1 m/s² on x prevents flicker. x=1.5 selects 270, x=-1.5 selects 90, and
        // x=0.5 keeps the last orientation. The initial -1 always becomes 270. The overlays rotate
        // only when the value actually changes.
        if (flag_kRotacionSilueta) {
            int previousOrientation = mOrientation;

            if ((sensorValues[0] > 1) || (mOrientation == -1))
                mOrientation = ORIENTATION_LANDSCAPE_270;

            if (sensorValues[0] < -1)
                mOrientation = ORIENTATION_LANDSCAPE_90;

            if (previousOrientation != mOrientation) {
                Log.i("TAGG", "Capturar::onSensorChanged::changeRotation");
                captura_changeRotation();
            }
        }

        // While a photo is previewed, the reading is stored but not handed to the loop.
        if (MyFeet.sharedInstance().getPrevisualizandoFoto()) {
            return;
        }
        // Hands the reading to runTaskCheckPosition. Until the loop clears this flag, further
        // readings are dropped.
        MyFeet.sharedInstance().flag_computingSensorChanged = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    private void remove_handlerCheckPosition() {
        if (g_handlerCheckPosition != null) {
            g_handlerCheckPosition.removeCallbacks(runTaskCheckPosition);
            g_handlerCheckPosition = null;
        }
    }

    /**
     * Converts the gravity components to tilt in degrees as asin(-g/9.8). For example, x=-4.9
     * gives asin(0.5)=30 degrees, and y=2.0 gives about -11.8 degrees. z is passed in but not used
     * in the math.
     */
    private CheckAnglesCaptura checkAngles(int id_photo, double x, double y, double z, int the_ori) {

        double var1 = -x / 9.8;
        double rad8x = Math.asin(var1);
        double angulo8x = ((rad8x * 180) / Math.PI);

        double var2 = -x / 9.8;
        double rad = Math.asin(var2);
        double angulo = ((rad * 180) / Math.PI);

        double var2b = -y / 9.8;
        double Rad3 = Math.asin(var2b);
        double angulo3 = ((Rad3 * 180) / Math.PI);

        // Nuevo checkAngles
        CheckAnglesCaptura checkAngles = new CheckAnglesCaptura();
        checkAngles.angleX = angulo;
        checkAngles.angleY = angulo3;
        checkAngles.result = false;

        double myangulo = angulo;

        // the_ori 2 tests the magnitude, so either side passes. the_ori 1 tests the negated angle.
        // the_ori 0 tests the raw signed angle.
        if (the_ori == 2)
            myangulo = Math.abs(angulo);
        if (the_ori == 1)
            myangulo = -angulo;

        // Fotos 2 y 5: rango [10,20]; resto: rango [30,50]
        if (id_photo == 2 || id_photo == 5) {
            // Photos 2 and 5 need a tilt of 10..20 degrees; the others need 30..50. The bounds are
            // made negative for the_ori 1, or for the_ori 2 when the tilt is negative, so the
            // guide math stays on the angle's side. Example: the_ori 2, photo 1, x=4.9 gives angle
            // -30, test value 30 and result true, with bounds -30 and -50.
            checkAngles.result = (myangulo >= 10 && myangulo <= 20);
            checkAngles.maxAngleX = 20;
            checkAngles.minAngleX = 10;
            if (the_ori == 1) {
                checkAngles.maxAngleX = -20;
                checkAngles.minAngleX = -10;
            }
            if (the_ori == 2 && angulo8x < 0) {
                checkAngles.maxAngleX = -20;
                checkAngles.minAngleX = -10;
            }
        } else {
            checkAngles.result = (myangulo >= 30 && myangulo <= 50);
            checkAngles.maxAngleX = 50;
            checkAngles.minAngleX = 30;
            if (the_ori == 1) {
                checkAngles.maxAngleX = -50;
                checkAngles.minAngleX = -30;
            }
            if (the_ori == 2 && angulo8x < 0) {
                checkAngles.maxAngleX = -50;
                checkAngles.minAngleX = -30;
            }
        }

        // Sideways tilt must stay within ±10 degrees for any photo. A y of 2.0 (about -11.8
        // degrees) makes the result false even when the X tilt is in range.
        checkAngles.minAngleY = -10;
        checkAngles.maxAngleY = 10;
        if (Math.abs(angulo3) > 10) {
            checkAngles.result = false;
        }

        return checkAngles;
    }

    // ------------------------------------------------------------------------------------------------
    // OPERATIONS WITH CAPTURED IMAGE
    // ------------------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------------------
    /** Shows the previewed photo's Use and Repeat again, as after the capture, when Use does not go on. */
    protected void captura_restoreChoices() {
        // Setting the preview flag makes runTaskCheckPosition and onSensorChanged stop acting on
        // readings while the choices are shown.
        MyFeet.sharedInstance().setPrevisualizandoFoto(true);
        captura_btnRepetir.setVisibility(View.VISIBLE);
        captura_buttonUse.setVisibility(View.VISIBLE);
    }

    /**
     * Restarts the whole capture: camera, sensor and loop. On success the preview controls come
     * back. On failure the screen exits through salirProcesoCaptura with code 123 and the error
     * text.
     */
    protected void reiniciarCaptura_onClick() {
        Log.i("TAGG", "EvoFragmentCapturar::reiniciarCaptura_onClick");
        captura_setGirar(true);
        String result = captura_onResume();

        if (result.isEmpty()) {

            captura_btnRepetir.setVisibility(View.GONE);
            captura_buttonUse.setVisibility(View.GONE);

            captura_txtComprobarFoto.setVisibility(View.INVISIBLE);

            captura_btnCaptura.setVisibility(View.VISIBLE);
        } else
            internal_screenManager.salirProcesoCaptura(123, result, false, true, 0);
    }

    /**
     * Converts through the float's shortest decimal text, so 9.7f becomes 9.7 instead of
     * 9.699999809265137, which a direct cast would give.
     */
    private double getDoubleFromFloat(float grad) {

        Float floatGrad1 = Float.valueOf(grad);
        String stringGrad = floatGrad1.toString();
        double value = Double.valueOf(stringGrad).doubleValue();

        return value;
    }

    /**
     * Saves the buffered photo as "foto" plus the id, for example "foto3" for photo 3. If
     * savePHOTO returns false, the screen exits with an error and no gravity values are stored.
     */
    protected void captura_buttonUsar_onClick() {
        Log.i("TAGG", "EvoFragmentCapturar::captura_buttonUsar_onClick");

        String prefix = "foto";
        String fileName = prefix + String.valueOf(the_id_photo);

        // SOBREESCRIBIMOS LA FOTO
        if (!MyPictures30.sharedInstance().savePHOTO(the_id_photo, fileName)) {
            internal_screenManager.salirProcesoCaptura(123, "The picture could not be saved", false, true, 0);
            return;
        }

        // These are the values copied at the shutter. If no shutter callback ran, they are the
        // zeros set by captura_refreshCamera.
        double valor8X = getDoubleFromFloat(this.photoSensorValues[0]);
        double valor8Y = getDoubleFromFloat(this.photoSensorValues[1]);
        double valor8Z = getDoubleFromFloat(this.photoSensorValues[2]);

        // The six photos form three pairs (1/4, 2/5, 3/6), and each pair writes the same MyFeet
        // gravity slot.
        switch (the_id_photo) {
            case 1:
            case 4:
                Log.i("TAGG", "EvoFragmentCapturar::captura_buttonUsar_onClick::ACCEL-INNER");
                MyFeet.sharedInstance().recons_set_inner_gx(valor8X);
                MyFeet.sharedInstance().recons_set_inner_gy(valor8Y);
                MyFeet.sharedInstance().recons_set_inner_gz(valor8Z);
                break;
            case 2:
            case 5:
                Log.i("TAGG", "EvoFragmentCapturar::captura_buttonUsar_onClick::ACCEL-TOP");
                MyFeet.sharedInstance().recons_set_top_gx(valor8X);
                MyFeet.sharedInstance().recons_set_top_gy(valor8Y);
                MyFeet.sharedInstance().recons_set_top_gz(valor8Z);
                break;
            case 3:
            case 6:
                Log.i("TAGG", "EvoFragmentCapturar::captura_buttonUsar_onClick::ACCEL-OUTER");
                MyFeet.sharedInstance().recons_set_outer_gx(valor8X);
                MyFeet.sharedInstance().recons_set_outer_gy(valor8Y);
                MyFeet.sharedInstance().recons_set_outer_gz(valor8Z);
                break;
            default:
                break;
        }

        // On success, the screen exits with no message and passes the photo id.
        internal_screenManager.salirProcesoCaptura(123, null, false, false, this.the_id_photo);
    }

    /**
     * girar is cleared before takePicture, so no overlay rotation runs during the shot.
     * Continuous-picture focus shoots at once. Otherwise an autofocus pass runs first, and the
     * picture is taken whether or not focus succeeded. Exceptions are only logged, so the screen
     * stays as it was.
     */
    protected void captura_buttonCaptura_onClick() {
        Log.i("TAGG", "EvoFragmentCapturar::captura_buttonCaptura_onClick");
        try {
            if (internal_screenManager.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
                Log.i("TAGG", "***********CAPTURAR::FEATURE_CAMERA_AUTOFOCUS************+");
                Camera.Parameters params = the_camera.getParameters();
                if (params.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    Log.i("TAGG", "***********CAPTURAR::FEATURE_CAMERA_AUTOFOCUS::FOCUS_MODE_CONTINUOUS_PICTURE=YES");
                    girar = false;
                    the_camera.takePicture(mShutter, null, photoCallback);
                } else {
                    Log.i("TAGG", "***********CAPTURAR::FEATURE_CAMERA_AUTOFOCUS::FOCUS_MODE_CONTINUOUS_PICTURE=NON");
                    the_camera.autoFocus(new Camera.AutoFocusCallback() {
                        public void onAutoFocus(boolean success, Camera camera) {
                            girar = false;
                            the_camera.takePicture(mShutter, null, photoCallback);
                        }
                    });
                }
            } else {
                Log.i("TAGG", "***********CAPTURAR::FEATURE_CAMERA_AUTOFOCUS=NON************+");
                girar = false;
                the_camera.takePicture(mShutter, null, photoCallback);
            }
        } catch (Exception e) {
            Log.i("TAGG", "EvoFragmentCapturar::super_buttonCaptura_onClick::Exception");
        }
    }

    /**
     * aspectRatio is height/width. For a 4000x3000 shot it is 0.75, so the height becomes 600 and
     * the width 600/3000*4000=800. A portrait 3000x4000 shot gets width 800 and height about 1066.
     * The output is JPEG at quality 100, and the decoded original is recycled once compressed.
     */
    private byte[] resizeImage(byte[] imageBytes) {
        Bitmap originalImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        float aspectRatio = originalImage.getHeight() / (float) originalImage.getWidth();
        float bitmapHeight, bitmapWidth;
        if (aspectRatio < 1) {
            bitmapHeight = DEFAULT_ALTO;
            bitmapWidth = (bitmapHeight / originalImage.getHeight()) * originalImage.getWidth();
        } else {
            bitmapWidth = DEFAULT_ANCHO;
            bitmapHeight = (bitmapWidth / originalImage.getWidth()) * originalImage.getHeight();
        }

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalImage, (int) bitmapWidth, (int) bitmapHeight, true);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        originalImage.recycle();
        return baos.toByteArray();
    }

    /**
     * Decodes the bytes, rotates them by alpha degrees with a Matrix and re-encodes as JPEG at
     * quality 100. For 180 degrees, the width and height stay the same.
     */
    private byte[] rotateImage(byte[] imageBytes, int alpha) {
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);

        Bitmap convertedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        // crear un nuevo mapa de bits de la imagen original rotada
        Bitmap rotatedBitmap = Bitmap.createBitmap(convertedImage, 0, 0, convertedImage.getWidth(), convertedImage.getHeight(), matrix, false);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

}
