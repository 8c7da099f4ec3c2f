/*
 * Drives one step of a six-photo capture sequence, from live camera preview to uploading the shot.
 * captura_inicializar picks the pose from the photo id and starting foot. The resume and refresh
 * methods open the camera and start listening to the gravity or accelerometer sensor. Each sensor
 * event can start a background angle check that moves and recolours the guide overlay and shows or
 * hides the capture button. A capture click stops rotation and takes the picture; the JPEG is
 * resized, possibly turned 180 degrees, and written to the external storage root as "foto<id>".
 * captura_sendPhoto then uploads it, first opening a session for photo 1 when no active code
 * exists. The shared flags flag_computingSensorChanged and flag_noForeground on the Evolutivo
 * singleton keep at most one angle check running and drop work while the screen is not in the
 * foreground.
 */
package org.zalrora.avatar3d;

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
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.zalrora.avatar3dkit.Avatar3DGlobal;
import org.zalrora.avatar3dkit.Avatar3DKit;

/**
 * The class is built on the android.hardware.Camera API, which is deprecated, so the warnings are
 * suppressed for the whole class.
 */
@SuppressWarnings("deprecation")
public class EvoFragmentCapturar extends EvoFragment implements SensorEventListener {

    /**
     * Accepted only by captura_changeRotation(int), which then animates according to the current
     * mOrientation instead of a given one.
     */
    protected static final int ORIENTATION_LANDSCAPE_INICIAL = 5;
    /**
     * mOrientation is set to this value when the sensor's x component exceeds 1, and it is also
     * the default chosen in captura_inicializar.
     */
    private static final int ORIENTATION_LANDSCAPE_270 = 3;
    /**
     * mOrientation is set to this value when the sensor's x component falls below -1, or at
     * start-up when the left-orientation flag is set.
     */
    private static final int ORIENTATION_LANDSCAPE_90 = 1;

    /**
     * The pose passed to checkAngles on every sensor task; inicializar1 to inicializar6 set it
     * from the photo id and the starting foot.
     */
    protected Avatar3DKit.Avatar3DPhoto captura_fotoPie;
    /**
     * Supplies the context and the preview state; while getPrevisualizandoFoto is true, no angle
     * checks are started.
     */
    protected GlobalData captura_global;
    /**
     * The views below are dereferenced by the sensor task, the save task and the rotation code, so
     * they must be assigned before captura_onResume registers the sensor listener.
     */
    protected CameraPreview captura_preview;
    protected ImageView captura_cameraPreview, captura_cameraGuide;
    protected ImageButton captura_buttonCaptura;
    protected Button captura_buttonUsar, captura_buttonRepetir;
    protected TextView captura_txtOrientativa, captura_txtComprobarFoto;
	protected View captura_view;
    /**
     * idFoto runs from 1 to 6 and selects both the pose and the overlay image; nombreFoto is the
     * file name under the external storage root, e.g. id 3 gives "foto3".
     */
    int idFoto; String nombreFoto;
    /**
     * A value of 2 selects the left-first pose mapping and the swapped overlay set; any other
     * value selects the right-first mapping.
     */
    private int g_absInitialFoot;
    /**
     * Stays -1 until captura_inicializar runs; onSensorChanged treats -1 the same as the 270
     * landscape case.
     */
    private int mOrientation = -1;
    /**
     * Passed to CapturarSavePhotoTask, where it helps decide whether the saved JPEG is turned by
     * 180 degrees.
     */
    private boolean imageRotada;
    int contAngulos = 0; double vAngulos[];
    /**
     * girar is set to false just before takePicture so that no rotation animation runs during
     * capture, and captura_setGirar(true) turns it back on after a failed send. enPosicion records
     * whether the overlay currently shows green, so its image is only swapped when the state
     * actually changes.
     */
    boolean girar = true, enPosicion = false;
    /**
     * viewContext is stored on each capture click and later handed to the save task, which uses it
     * for its error toast.
     */
    Camera camera; Context viewContext;
    protected Drawable captura_drawableGray = null;
    protected Drawable captura_drawableRed = null;
    protected Drawable captura_drawableGreen = null;

    SensorManager mSensorManager;
    /**
     * sensorValues holds the latest x, y and z from the sensor; photoSensorValues is the copy
     * taken at the shutter moment and sent with the photo.
     */
    Sensor mGravitySensor; float[] sensorValues, photoSensorValues;
    protected RelativeLayout captura_waiting = null;
    /**
     * Needed inside the anonymous camera callbacks, where a bare this would refer to the callback
     * instead of this listener.
     */
    private EvoFragmentCapturar mThis;

    public EvoFragmentCapturar() {
        // Sets the fragment type field inherited from EvoFragment.
        gEvoFragmentType = 1;
    }

    public static int captura_getImageId(Context context, String imageName) {
        // Resolves a drawable resource id by its name; Resources.getIdentifier returns 0 when no
        // such drawable exists.
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    /**
     * Camera.open() with no argument opens the first back-facing camera. Any exception, such as
     * the camera already being in use, is swallowed, so the caller gets null, and the catch in
     * captura_refreshCamera turns the resulting failure into its returned message.
     */
    public static Camera getCameraInstance(){
        Camera c = null;
        try {
            c = Camera.open();
        }
        catch (Exception e){
        }
        return c;
    }

    /**
     * Must run before captura_onResume, because it creates the sensor manager, picks the sensor
     * and allocates both sensor arrays. An id outside 1 to 6 leaves captura_fotoPie unchanged.
     */
    public void captura_inicializar(int id, int absInitialFoot) {
	    mThis = this;
        Log.i("TAGG", "EvoFragmentCapturar::captura_inicializar");
        idFoto = id; g_absInitialFoot = absInitialFoot; nombreFoto = "foto" + String.valueOf(id);
        contAngulos = 0; vAngulos = new double[10];
        if( id == 1 ) { inicializar1(absInitialFoot); }
        else if( id == 2 ) { inicializar2(absInitialFoot); }
        else if( id == 3 ) { inicializar3(absInitialFoot); }
        else if( id == 4 ) { inicializar4(absInitialFoot); }
        else if( id == 5 ) { inicializar5(absInitialFoot); }
        else if( id == 6 ) { inicializar6(absInitialFoot); }

        // Starts from the 270 case; the left flag is checked last, so it wins if both orientation
        // flags are set.
        mOrientation = ORIENTATION_LANDSCAPE_270;
        // True when camera 0 reports a sensor orientation of 270. The save task then ignores
        // imageRotada and rotates only by the display orientation.
        Evolutivo.sharedInstance().bugImageRotada = isNexus5xNexus6p();
        if ( Evolutivo.sharedInstance().flagkOrientacionDerecha() ) mOrientation = ORIENTATION_LANDSCAPE_270;
        if ( Evolutivo.sharedInstance().flagkOrientacionIzquierda() ) mOrientation = ORIENTATION_LANDSCAPE_90;
        // For example, with a sensor orientation of 90 and a display rotation of ROTATION_270,
        // getCorrectCameraDisplayOrientation gives (90-270+360)%360 = 180, so imageRotada starts
        // as true; with ROTATION_90 it gives 0, so it starts as false.
        if ( getCorrectCameraDisplayOrientation() >= 180 ) imageRotada = true;
        else imageRotada = false;

        mSensorManager = (SensorManager) Evolutivo.sharedInstance().getNavManager().getSystemService(Context.SENSOR_SERVICE);
        sensorValues = new float[3];
        photoSensorValues = new float[3];
        // Sensor de gravedad si existe, si no acelerometro
        if ( mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null ) {
            mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        }
        else if ( mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null ) {
            mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    /**
     * Photos 1 to 3 use the first foot: starting foot 2 maps to the apLeft poses and any other
     * value to apRight. Photos 4 to 6 in inicializar4 to inicializar6 mirror this for the other
     * foot.
     */
    private void inicializar1(int abs_initialFoot) {
        Log.i("TAGG", "EvoFragmentCapturar::inicializar1");
        if( abs_initialFoot == 2) { captura_fotoPie = Avatar3DKit.Avatar3DPhoto.apLeft1; }
        else { captura_fotoPie = Avatar3DKit.Avatar3DPhoto.apRight1; }
    }

    private void inicializar2(int abs_initialFoot) {
        Log.i("TAGG", "EvoFragmentCapturar::inicializar2");
        if( abs_initialFoot == 2) { captura_fotoPie = Avatar3DKit.Avatar3DPhoto.apLeft2; }
        else { captura_fotoPie = Avatar3DKit.Avatar3DPhoto.apRight2; }
    }

    private void inicializar3(int abs_initialFoot) {
        Log.i("TAGG", "EvoFragmentCapturar::inicializar3");
        if( abs_initialFoot == 2) { captura_fotoPie = Avatar3DKit.Avatar3DPhoto.apLeft3; }
        else { captura_fotoPie = Avatar3DKit.Avatar3DPhoto.apRight3; }
    }

    /**
     * Mirror of inicializar1: starting foot 2 gives apRight1 here, because photos 4 to 6 show the
     * second foot.
     */
    private void inicializar4(int abs_initialFoot) {
        Log.i("TAGG", "EvoFragmentCapturar::inicializar4");
        if( abs_initialFoot == 2) { captura_fotoPie = Avatar3DKit.Avatar3DPhoto.apRight1; }
        else { captura_fotoPie = Avatar3DKit.Avatar3DPhoto.apLeft1; }
    }

    private void inicializar5(int abs_initialFoot) {
        Log.i("TAGG", "EvoFragmentCapturar::inicializar5");
        if( abs_initialFoot == 2) { captura_fotoPie = Avatar3DKit.Avatar3DPhoto.apRight2; }
        else { captura_fotoPie = Avatar3DKit.Avatar3DPhoto.apLeft2; }
    }

    private void inicializar6(int abs_initialFoot) {
        Log.i("TAGG", "EvoFragmentCapturar::inicializar6");
        if( abs_initialFoot == 2) { captura_fotoPie = Avatar3DKit.Avatar3DPhoto.apRight3; }
        else { captura_fotoPie = Avatar3DKit.Avatar3DPhoto.apLeft3; }
    }

	/**
	 * Not used
	 */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    /**
     * Events are dropped while flag_computingSensorChanged is set. The flag is set before each
     * SensorChangedTaskAsync starts and cleared at the end of its onPostExecute, so at most one
     * angle check runs at a time. Pause, photo taken and captura_stopJustSensorListener also set
     * the flag.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if( !Evolutivo.sharedInstance().flag_computingSensorChanged ){
            Log.i("TAGG", "Capturar::onSensorChanged::Go");

            // Cloned so that the background task and the shutter snapshot read a stable array of
            // their own rather than the event's values array.
            sensorValues = event.values.clone();
			
			if ( Evolutivo.sharedInstance().flagkRotacionSilueta() ) {
				int lastOrientation = mOrientation;
				// Values between -1 and 1 leave the orientation unchanged, which avoids flicker
				// near flat. For example, x = 0.5 keeps the current state and x = -2 switches to
				// the 90 case.
				if (sensorValues[0] > 1f || mOrientation == -1) mOrientation = ORIENTATION_LANDSCAPE_270;
				if (sensorValues[0] < -1f) mOrientation = ORIENTATION_LANDSCAPE_90;
				// The views are animated only when the orientation has really changed, not on
				// every event.
				if (lastOrientation != mOrientation) {
					captura_changeRotation();
				}
			}
	
			boolean flagInclinometer = Evolutivo.sharedInstance().flagkInclinometro();
			// The flag is raised before execute, so events that arrive while the check is running
			// are ignored instead of queuing more tasks.
			if ( flagInclinometer && !captura_global.getPrevisualizandoFoto() ) {
				Evolutivo.sharedInstance().flag_computingSensorChanged = true;
				new SensorChangedTaskAsync().execute();
			}
        }
    }
	
	/**
	 * Taking the array reference is enough, because onSensorChanged always assigns a fresh clone
	 * to sensorValues and never writes into the old array.
	 */
	private Camera.ShutterCallback mShutter = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
			photoSensorValues = sensorValues;
		}
	};
	
    /**
     * Stops the preview, blocks further sensor tasks and unregisters the listener, then saves the
     * JPEG off the UI thread. captura_onResume later clears the flag and registers the listener
     * again.
     */
    Camera.PictureCallback photoCallback = new Camera.PictureCallback() {
    
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            camera.stopPreview();
            Evolutivo.sharedInstance().flag_computingSensorChanged = true;
            mSensorManager.unregisterListener(mThis);
            new CapturarSavePhotoTask(viewContext, nombreFoto, imageRotada).execute(data);
        }
    };
    
    /**
     * Reapplies the rotation animation for the current mOrientation once the window gains focus.
     */
    public void captura_onWindowFocusChanged() {
        Log.i("TAGG", "EvoFragmentCapturar::captura_onWindowFocusChanged");
        captura_changeRotation();
    }

    /**
     * Clears both flags and registers the sensor listener again. It releases any open camera
     * before reopening it, so the camera is not opened twice and no second preview view is added.
     * It returns "" on success or an error text otherwise.
     */
    public String captura_onResume() {
        Log.i("TAGG", "EvoFragmentCapturar::captura_onResume");
        Evolutivo.sharedInstance().flag_noForeground = false;
        Evolutivo.sharedInstance().flag_computingSensorChanged = false;
        // Se registra de nuevo el listener
        mSensorManager.registerListener(this, mGravitySensor, SensorManager.SENSOR_DELAY_NORMAL);

        captura_releaseCamera();

        String sFallo = captura_refreshCamera();
        return sFallo;
    }

    /**
     * Opens the camera, sets its display orientation, adds a new CameraPreview to the surfaceView
     * frame and turns on the auto scene mode when it is supported. Every call adds a preview view,
     * which captura_releaseCamera removes again. Exceptions are caught and their message is
     * returned.
     */
    public String captura_refreshCamera(){
        Log.i("TAGG", "Capturar::refreshCamera");
        String sResultado;
        try {
            camera = getCameraInstance();
            camera.setDisplayOrientation(getCorrectCameraDisplayOrientation());
            captura_preview = new CameraPreview(captura_view.getContext(), camera);
            captura_preview.setKeepScreenOn(true);
            FrameLayout frame_preview = (FrameLayout) captura_view.findViewById(R.id.surfaceView);
            frame_preview.addView(captura_preview);
            captura_txtOrientativa = (TextView)captura_view.findViewById(R.id.txtImgOrientativa);
            captura_txtOrientativa.requestLayout();
            // Any result from setCamera other than Surface.ROTATION_0 is reported as the
            // msg_avatar_49 string, and the camera parameters are then left as they are.
            if (captura_preview.setCamera(camera) != Surface.ROTATION_0) {
                sResultado = captura_global.getContext().getString(R.string.msg_avatar_49);
            }
            else {
                Camera.Parameters cameraParameters = camera.getParameters();
                // Each level guards against a device that returns null or an empty list of scene
                // modes.
                if( cameraParameters != null ) {
                    List<String> listaModosEscena = cameraParameters.getSupportedSceneModes();
                    if ( listaModosEscena != null ) {
                        if ( listaModosEscena.size() > 0 ) {
                            if ( cameraParameters.getSupportedSceneModes().contains(Camera.Parameters.SCENE_MODE_AUTO) ) {
                                cameraParameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
                                camera.setParameters(cameraParameters);
                            }
                        }
                    }
                }
                sResultado = "";
            }
        }
        catch(Exception e) {
            sResultado = e.getMessage();
        }
        return sResultado;
    }

    /**
     * Does nothing when no camera is open, so a second call has no effect. The order is: stop the
     * preview, detach the camera from the preview, release the camera, then remove the preview
     * view from its frame.
     */
    public void captura_releaseCamera(){
        if(camera != null) {
            Log.i("TAGG", "EvoFragmentCapturar::releaseCamera");
            camera.stopPreview();
            captura_preview.setCamera(null);
            camera.release();
            camera = null;
            FrameLayout frame_preview = (FrameLayout)captura_view.findViewById(R.id.surfaceView);
            frame_preview.removeView(captura_preview);
            captura_preview = null;
        }
    }

    /**
     * Raising both flags stops new angle checks from starting and makes a check already in flight
     * return from onPostExecute without touching the views.
     */
    public void captura_onPause() {
        Log.i("TAGG", "EvoFragmentCapturar::captura_onPause");
        Evolutivo.sharedInstance().flag_noForeground = true;
        Evolutivo.sharedInstance().flag_computingSensorChanged = true;
        mSensorManager.unregisterListener(this);
        captura_releaseCamera();
    }

    /**
     * Deletes any photo file that was not sent. It returns true only when the application is still
     * in front and the screen is on.
     */
    public boolean captura_onStop() {
        boolean result = false;
        Log.i("TAGG", "EvoFragmentCapturar::captura_onStop");
        File photo = new File(Environment.getExternalStorageDirectory(), nombreFoto);
        if ( photo.exists() ) photo.delete();
        PowerManager pm = (PowerManager) Evolutivo.sharedInstance().getNavManager().getSystemService(Context.POWER_SERVICE);
        if ( !Utils.isApplicationSentToBackground(captura_global.getContext()) && pm.isScreenOn()) result = true;
        return result;
    }

    /**
     * Drops the drawable references and unbinds the layout's drawables before asking for a garbage
     * collection.
     */
    public void captura_onDestroy() {
        Log.i("TAGG", "EvoFragmentCapturar::captura_onDestroy");
        captura_drawableGray = null;
        captura_drawableRed = null;
        captura_drawableGreen = null;
        Utils.unbindDrawables(captura_view.findViewById(R.id.layout));
        System.gc();
    }

    /**
     * Reads the fixed sensor orientation of camera 0 and does not depend on the current display
     * rotation.
     */
    private boolean isNexus5xNexus6p() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        return (info.orientation == 270);
    }

    /**
     * Obtenemos orientacion de la imagen segun la camara
     * y de la orientacion de giro de pantalla
     * @return : Orientacion de imagen
     */
    private int getCorrectCameraDisplayOrientation() {
        int result;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);

        int rotation = Evolutivo.sharedInstance().getNavManager().getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch(rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        // Adding 360 keeps the value non-negative before the modulo. For example, a sensor
        // orientation of 90 with ROTATION_270 gives (90-270+360)%360 = 180, and with ROTATION_0 it
        // gives 90. Camera 0 is always queried.
        result = (info.orientation - degrees + 360) % 360;

        return result;
    }

    /**
     * A landscape image gets a height of 600 and a portrait or square image gets a width of 800,
     * with the aspect ratio kept. For example, 3264x2448 has a ratio of 1.33, which is above 1, so
     * the scale is 600/2448 and the result is 800x600; 2448x3264 becomes 800x1066 after the int
     * cast; and 1000x1000 has a ratio of exactly 1, so it becomes 800x800.
     */
    private byte[] resizeImage(byte[] img){
        byte[] retorno;
        Bitmap photo = BitmapFactory.decodeByteArray(img, 0, img.length);
        float altoOri = photo.getHeight(), anchoOri = photo.getWidth();
        float altoDes = 600, anchoDes = 800, altoRes, anchoRes, ratioOri, ratioRes;
        ratioOri = anchoOri/altoOri;
        if ( ratioOri > 1 ) {
            ratioRes = altoDes/altoOri; altoRes = altoDes; anchoRes = ratioRes*anchoOri;
        }
        else {
            ratioRes = anchoDes/anchoOri; anchoRes = anchoDes; altoRes = ratioRes*altoOri;
        }
        Bitmap resizeBitmap = Bitmap.createScaledBitmap(photo, (int)anchoRes, (int)altoRes, true);
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        // Re-encoded as JPEG at quality 100; the decoded original is recycled once its bytes have
        // been taken.
        resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, blob);
        retorno = blob.toByteArray();
        photo.recycle();
        return retorno;
    }

    /**
     * Decodes the JPEG, rotates the whole bitmap with the matrix and re-encodes it at quality 100.
     * For the 180 degrees used here, the width and height stay the same.
     */
    private byte[] rotateImage(byte[] input, int degrees){
        byte[] retorno;
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);

        Bitmap original = BitmapFactory.decodeByteArray(input, 0, input.length);
        Bitmap rotatedBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, false);
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, blob);
        retorno = blob.toByteArray();

        return retorno;
    }

    /**
     * Does nothing when not in the foreground or while girar is false. Passing
     * ORIENTATION_LANDSCAPE_INICIAL clears the hint text and animates according to the current
     * mOrientation; if that is still -1, nothing happens.
     */
    protected void captura_changeRotation(int iOrientation){
        Log.i("TAGG", "EvoFragmentCapturar::captura_changeRotationToOrientation");
        if( Evolutivo.sharedInstance().flag_noForeground ) return;
        if( !girar ) return;

        //iOrientation = ORIENTATION_LANDSCAPE_90, ORIENTATION_LANDSCAPE_270 o ORIENTATION_LANDSCAPE_INICIAL
        if( iOrientation == ORIENTATION_LANDSCAPE_270 ){
            changeRotationLandscape270();
        }
        else if( iOrientation == ORIENTATION_LANDSCAPE_90 ){
            changeRotationLandscape90();
        }
        else { // ORIENTATION_LANDSCAPE_INICIAL
            Log.i("TAGG", "EvoFragmentCapturar::captura_changeRotationToOrientation::ORIENTATION_LANDSCAPE_INICIAL");
            if( mOrientation == ORIENTATION_LANDSCAPE_270){
                Log.i("TAGG", "mOrientation == ORIENTATION_LANDSCAPE_270");
                captura_txtOrientativa.setText("");
                changeRotationLandscape270();
            }
            else if( mOrientation == ORIENTATION_LANDSCAPE_90 ){
                Log.i("TAGG", "mOrientation == ORIENTATION_LANDSCAPE_90");
                captura_txtOrientativa.setText("");
                changeRotationLandscape90();
            }
        }

    }

    /**
     * Turns the preview image from 0 to -180 degrees and the hint text from -90 to 90 degrees,
     * each about its own centre. setFillAfter keeps the final angle once the 700 ms animation
     * ends. The guide overlay turns with the preview only when the inclinometer flag is set.
     */
    private void changeRotationLandscape270(){
        Log.i("TAGG", "EvoFragmentCapturar::changeRotationLandscape270");
        if ( Evolutivo.sharedInstance().flag_noForeground || !girar ) {
            Log.i("TAGG", "EvoFragmentCapturar::changeRotationLandscape270:return");
            return;
        }
        RotateAnimation anim1 = new RotateAnimation(0.0f, -180.0f, captura_cameraPreview.getWidth() / 2, captura_cameraPreview.getHeight() / 2);
        anim1.setDuration(700); anim1.setFillAfter(true);
        RotateAnimation anim2 = new RotateAnimation(-90f, 90.0f, captura_txtOrientativa.getWidth() / 2, captura_txtOrientativa.getHeight() / 2);
        anim2.setDuration(700); anim2.setFillAfter(true);
        captura_cameraPreview.startAnimation(anim1);
        if (Evolutivo.sharedInstance().flagkInclinometro()) {
            captura_cameraGuide.startAnimation(anim1);
        }
        captura_txtOrientativa.startAnimation(anim2);
        if( mOrientation == getCorrectCameraDisplayOrientation() ) imageRotada = true;
        else imageRotada = false;
    }

    /**
     * The reverse of the 270 case: the preview goes from -180 back to 0 degrees and the text from
     * 90 to -90, so switching between the two cases swings the views back and forth.
     */
    private void changeRotationLandscape90(){
        Log.i("TAGG", "EvoFragmentCapturar::changeRotationLandscape90");
        if ( Evolutivo.sharedInstance().flag_noForeground || !girar ) {
            Log.i("TAGG", "EvoFragmentCapturar::changeRotationLandscape90:return");
            return;
        }
        RotateAnimation anim1 = new RotateAnimation(-180.0f, 0.0f, captura_cameraPreview.getWidth()/2, captura_cameraPreview.getHeight()/2);
        anim1.setDuration(700); anim1.setFillAfter(true);
        RotateAnimation anim2 = new RotateAnimation(90f, -90.0f, captura_txtOrientativa.getWidth()/2, captura_txtOrientativa.getHeight()/2);
        anim2.setDuration(700); anim2.setFillAfter(true);
        captura_cameraPreview.startAnimation(anim1);
        if (Evolutivo.sharedInstance().flagkInclinometro()) {
            captura_cameraGuide.startAnimation(anim1);
        }
        captura_txtOrientativa.startAnimation(anim2);
        if( mOrientation == getCorrectCameraDisplayOrientation() ) imageRotada = false;
        else imageRotada = true;
    }

    /**
     * Animacion de las vistas segun la orientacion actual
     */
    protected void captura_changeRotation(){
        Log.i("TAGG", "EvoFragmentCapturar::captura_changeRotation");
        if( Evolutivo.sharedInstance().flag_noForeground ) {
            Log.i("TAGG", "EvoFragmentCapturar::captura_changeRotation::flag_noForeground");
            return;
        }
        if( !girar ) {
            Log.i("TAGG", "EvoFragmentCapturar::captura_changeRotation::return");
            return;
        }

        switch( mOrientation ) {
            case ORIENTATION_LANDSCAPE_270: {
                Log.i("TAGG", "EvoFragmentCapturar::captura_changeRotation::ORIENTATION_LANDSCAPE_270");
                changeRotationLandscape270();
                break;
            }
            case ORIENTATION_LANDSCAPE_90: {
                Log.i("TAGG", "EvoFragmentCapturar::captura_changeRotation::ORIENTATION_LANDSCAPE_90");
                changeRotationLandscape90();
                break;
            }
            default: {Log.i("TAGG", "EvoFragmentCapturar::captura_changeRotation::default");}
        }
    }

    /**
     * Called with true after a failed upload, so rotation animations work again on the capture
     * screen.
     */
    public void captura_setGirar(boolean aBool){
        this.girar = aBool;
    }

    /**
     * Photo 1 with no stored code, or with a code whose state is 0, first opens a session; that
     * task's onPostExecute then starts the upload. Any other photo is uploaded directly.
     * photoSensorValues holds zeros if no shutter callback has run since captura_inicializar.
     */
    public void captura_sendPhoto(Context appContext) {
        Log.i("TAGG", "EvoFragmentCapturar::captura_sendPhoto");
        CodigosDataSource datasource = new CodigosDataSource(appContext);
        datasource.open();
        Codigo actual = datasource.actualGetRecord();
        datasource.close();
        if (idFoto == 1 && (actual == null || actual.getEstado() == 0)) {
            new CapturarInitSessionTask(captura_global, nombreFoto, photoSensorValues[0], photoSensorValues[1], photoSensorValues[2]).execute();
        } else {
            // executeOnExecutor with THREAD_POOL_EXECUTOR lets uploads run in parallel instead of
            // waiting on AsyncTask's default serial executor.
            new CapturarSendPhotoTask(captura_global, idFoto, nombreFoto, photoSensorValues[0], photoSensorValues[1], photoSensorValues[2]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

		// In async mode, navigation continues at once without waiting for the upload; otherwise
		// CapturarSendPhotoTask.onPostExecute continues only on success.
		if ( Evolutivo.sharedInstance().flagkAsyncSendPhotos() ) {
			Log.i( "TAGG", "EvoFragmentCapturar::captura_sendPhoto::flagkAsyncSendPhotos=true");
			Evolutivo.sharedInstance().getNavManager().continuarProcesoCapturaFrom(idFoto);
		}
		else {
			Log.i( "TAGG", "EvoFragmentCapturar::captura_sendPhoto::flagkAsyncSendPhotos=false");
		}
    }

    /**
     * With continuous-picture focus the picture is taken at once; otherwise autofocus runs first
     * and the picture is taken whether focusing succeeded or not. Devices without autofocus shoot
     * straight away. girar is cleared before each takePicture, and any exception is only logged.
     */
    public void captura_buttonCaptura_onClick(Context a_viewContext) {
        Log.i("TAGG", "EvoFragmentCapturar::captura_buttonCaptura_onClick");
        viewContext = a_viewContext;

        try {
			if (a_viewContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
				Camera.Parameters params = camera.getParameters();
				if (params.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					girar = false;
					camera.takePicture(mShutter, null, photoCallback);
				} else {
					camera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera cam) {
							girar = false;
							camera.takePicture(mShutter, null, photoCallback);
						}
					});
				}
			}
			else {
				girar = false;
				camera.takePicture(mShutter, null, photoCallback);
			}
     	}
		catch(Exception e) {
			Log.i("TAGG", "EvoFragmentCapturar::super_buttonCaptura_onClick::Exception");
  		}
	}

    /**
     * Stops sensor updates and blocks new angle checks without releasing the camera.
     */
    public void captura_stopJustSensorListener() {
		Log.i("TAGG", "EvoFragmentCapturar::captura_stopJustSensorListener");
        Evolutivo.sharedInstance().flag_computingSensorChanged = true;
        mSensorManager.unregisterListener(mThis);
    }
    
    /**
     * Opens a server session for the first photo, stores the returned code locally and then chains
     * the upload. The sensor values are copied into the task's own array when the task is built.
     */
    private class CapturarInitSessionTask extends AsyncTask<Void, Void, Avatar3DKit.Avatar3DErrors> {

        private GlobalData the_globaldata;
        private Context the_context;
        private String the_nombre_foto;
        private float[] the_photoSensorValues;

        public CapturarInitSessionTask(GlobalData aGlobalData, String aNombreFoto, float aPhotoSensor0, float aPhotoSensor1, float aPhotoSensor2) {
            this.the_globaldata = aGlobalData;
            this.the_context = aGlobalData.getContext();
            this.the_nombre_foto = aNombreFoto;
            this.the_photoSensorValues = new float[3];
            this.the_photoSensorValues[0] = aPhotoSensor0;
            this.the_photoSensorValues[1] = aPhotoSensor1;
            this.the_photoSensorValues[2] = aPhotoSensor2;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Avatar3DKit.Avatar3DErrors doInBackground(Void... params) {
            Log.i("TAGG", "EvoFragmentCapturar::CapturarInitSessionTask::doInBackground");
            Avatar3DKit framework = Avatar3DGlobal.sharedInstance(the_context);
            int sh = the_globaldata.getSheetModel();
            Avatar3DKit.Avatar3DSheets sheet_a;
            // Any sheet model value other than US Letter falls back to A4.
            if ( sh == Avatar3DKit.Avatar3DSheets.asUSLetter.getValue() ) sheet_a = Avatar3DKit.Avatar3DSheets.asUSLetter;
            else sheet_a = Avatar3DKit.Avatar3DSheets.asA4;
            String s_server = Evolutivo.sharedInstance().getUrlServidor();
            String s_devicetoken = Evolutivo.sharedInstance().getTokenDispositivo();
            StringBuilder sb_parametro = new StringBuilder( "" );
			String s_erp = Evolutivo.sharedInstance().tagERP();
            // The ERP tag is added only when it is non-empty, so the parameter may be an empty
            // string.
            if ( s_erp.length() > 0 ) {
				sb_parametro.append(s_erp);
			}
            boolean flag_isTEST = Evolutivo.sharedInstance().sonSesionesEnModoTest();
            Avatar3DKit.Avatar3DErrors error = framework.initSession2(sheet_a, flag_isTEST, sb_parametro.toString(), s_server, s_devicetoken);
            // Only a successful session creates the local Codigo record, marked with the real
            // starting foot; a failure is written to the log file and returned.
            if ( error == Avatar3DKit.Avatar3DErrors.aeNoError ) {
                String id_code = framework.getCode();
                Codigo auxCodigo = new Codigo(id_code);
                int iRealInitialFoot = the_globaldata.getRealInitialFoot();
                auxCodigo.setInitialfoot(iRealInitialFoot);
                CodigosDataSource datasource = new CodigosDataSource(the_context);
                datasource.open();
                boolean bOK = datasource.actualNewRecord(auxCodigo);
                if ( !bOK ) Log.i("TAGG","Error datasource.actualNewRecord");
                datasource.close();
            }
            else {
                Utils.saveLog("Capturar InitSession " + error);
            }
            return error;
        }

        @Override
        protected void onPostExecute(Avatar3DKit.Avatar3DErrors res) {
            Log.i("TAGG", "EvoFragmentCapturar::CapturarInitSessionTask::onPostExecute");

            if (res == Avatar3DKit.Avatar3DErrors.aeNoError) {
                // Uploads as photo 1 with the same file name and the sensor values captured at the
                // shutter.
                new CapturarSendPhotoTask(the_globaldata, 1, the_nombre_foto, the_photoSensorValues[0], the_photoSensorValues[1], the_photoSensorValues[2]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else {
				// In sync mode, a failed session puts the screen back into capture state and shows
				// msg_avatar_26. In async mode, navigation has already moved on, so nothing is
				// shown here.
				if ( !Evolutivo.sharedInstance().flagkAsyncSendPhotos() ) {
						captura_setGirar(true);
						the_globaldata.setPrevisualizandoFoto(false);
						// Reopens the camera and registers the sensor listener again, since
						// photoCallback stopped the preview and unregistered it.
						captura_onResume();
						captura_buttonRepetir.setVisibility(View.GONE);
						captura_buttonUsar.setVisibility(View.GONE);
						captura_txtComprobarFoto.setVisibility(View.INVISIBLE);
						String sTexto07 = the_context.getString(R.string.msg_avatar_7);
						captura_txtOrientativa.setText(sTexto07);
						captura_buttonCaptura.setVisibility(View.VISIBLE);
					String sTexto26 = the_context.getString(R.string.msg_avatar_26);
					Toast.makeText(the_context, sTexto26, Toast.LENGTH_LONG).show();
				}			
            }
        }
    }

    /**
     * Uploads a saved photo and records its status in the global data. The status is 0 while
     * pending, 1 on success and -1 on a failed send; it stays 0 if the file is missing. The
     * waiting overlay is shown for the duration of the upload.
     */
    private class CapturarSendPhotoTask extends AsyncTask<Void, Void, Avatar3DKit.Avatar3DErrors> {

        private GlobalData the_globaldata;
        private Context the_context;
        private int the_id_photo;
        private String the_nombre_foto;
        private float[] the_photoSensorValues;

        public CapturarSendPhotoTask(GlobalData aGlobalData, int aIdPhoto, String aNombreFoto, float aPhotoSensor0, float aPhotoSensor1, float aPhotoSensor2) {
            this.the_globaldata = aGlobalData;
            this.the_context = aGlobalData.getContext();
            this.the_id_photo = aIdPhoto;
            this.the_nombre_foto = aNombreFoto;

            this.the_photoSensorValues = new float[3];
            this.the_photoSensorValues[0] = aPhotoSensor0;
            this.the_photoSensorValues[1] = aPhotoSensor1;
            this.the_photoSensorValues[2] = aPhotoSensor2;
           
        }

        @Override
		protected void onPreExecute() {
            Log.i("TAGG", "EvoFragmentCapturar::CapturarSendPhotoTask::onPreExecute");
            captura_waiting.setVisibility(View.VISIBLE);
        }

        @Override
        protected Avatar3DKit.Avatar3DErrors doInBackground(Void... params) {
            Log.i("TAGG", "EvoFragmentCapturar::CapturarSendPhotoTask::doInBackground");
            // The default result, which is returned unchanged when no file exists for this photo.
            Avatar3DKit.Avatar3DErrors error = Avatar3DKit.Avatar3DErrors.aeInvalidPhoto;
            the_globaldata.setFoto(the_id_photo, 0);
            Avatar3DKit framework = Avatar3DGlobal.sharedInstance(the_context);
            File photo = new File(Environment.getExternalStorageDirectory(), the_nombre_foto);
            if ( photo.exists() ) {
                Bitmap image = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + the_nombre_foto);
                Avatar3DKit.Avatar3DPhoto foto = Avatar3DKit.Avatar3DPhoto.apRight1;
                int iAbsInitialFoot = the_globaldata.getAbsInitialFoot();
                // The same id and starting-foot mapping as inicializar1 to inicializar6, but read
                // from the global data rather than from this fragment's fields.
                if ( the_id_photo == 1 ) {
                    if ( iAbsInitialFoot == 2) { foto = Avatar3DKit.Avatar3DPhoto.apLeft1; }
                    else { foto = Avatar3DKit.Avatar3DPhoto.apRight1; }
                }
                else if ( the_id_photo == 2 ) {
                    if ( iAbsInitialFoot == 2) { foto = Avatar3DKit.Avatar3DPhoto.apLeft2; }
                    else { foto = Avatar3DKit.Avatar3DPhoto.apRight2; }
                }
                else if ( the_id_photo == 3 ) {
                    if ( iAbsInitialFoot == 2) { foto = Avatar3DKit.Avatar3DPhoto.apLeft3; }
                    else { foto = Avatar3DKit.Avatar3DPhoto.apRight3; }
                }
                else if ( the_id_photo == 4 ) {
                    if ( iAbsInitialFoot == 2) { foto = Avatar3DKit.Avatar3DPhoto.apRight1; }
                    else { foto = Avatar3DKit.Avatar3DPhoto.apLeft1; }
                }
                else if ( the_id_photo == 5 ) {
                    if ( iAbsInitialFoot == 2) { foto = Avatar3DKit.Avatar3DPhoto.apRight2; }
                    else { foto = Avatar3DKit.Avatar3DPhoto.apLeft2; }
                }
                else if ( the_id_photo == 6 ) {
                    if ( iAbsInitialFoot == 2) { foto = Avatar3DKit.Avatar3DPhoto.apRight3; }
                    else { foto = Avatar3DKit.Avatar3DPhoto.apLeft3; }
                }
				// Right is the default. The silhouette-rotation flag selects both sides, and the
				// left flag overrides either of them because it is checked last.
				Avatar3DKit.Avatar3DOrientation ori = Avatar3DKit.Avatar3DOrientation.aoRight;
				if( Evolutivo.sharedInstance().flagkRotacionSilueta() ) ori = Avatar3DKit.Avatar3DOrientation.aoBoth;
				if( Evolutivo.sharedInstance().flagkOrientacionIzquierda() ) ori = Avatar3DKit.Avatar3DOrientation.aoLeft;
				String sServidor = Evolutivo.sharedInstance().getUrlServidor();
				String sDevicetoken = Evolutivo.sharedInstance().getTokenDispositivo();
                error = framework.sendPhoto2(image, foto, the_photoSensorValues[0], the_photoSensorValues[1], the_photoSensorValues[2], ori, sServidor, sDevicetoken);
                if ( error == Avatar3DKit.Avatar3DErrors.aeNoError ) the_globaldata.setFoto(the_id_photo, 1);
                else {
                    the_globaldata.setFoto(the_id_photo, -1);
                    Utils.saveLog("Capturar SendPhoto " + error);
                }
                // The file is deleted after any send attempt, whether it succeeded or not.
                photo.delete();
            }
            else {
                Log.i("TAGG", "EvoFragmentCapturar::CapturarSendPhotoTask::doInBackground::step-10");
            }
            return error;
        }

        @Override
        protected void onPostExecute(Avatar3DKit.Avatar3DErrors res) {
            Log.i("TAGG", "EvoFragmentCapturar::CapturarSendPhotoTask::onPostExecute");
            captura_waiting.setVisibility(View.GONE);

			// In sync mode, success moves on to the next step. A failure puts the screen back into
			// capture state and shows a toast chosen by the error: msg_avatar_26 for an invalid
			// photo, msg_avatar_57 for an invalid accelerometer reading and msg_avatar_50
			// otherwise.
			if ( !Evolutivo.sharedInstance().flagkAsyncSendPhotos() ) {
				if ( res == Avatar3DKit.Avatar3DErrors.aeNoError ) {
					Evolutivo.sharedInstance().getNavManager().continuarProcesoCapturaFrom(the_id_photo);
				}
				else {
					captura_setGirar(true);
					the_globaldata.setPrevisualizandoFoto(false);
					captura_onResume();
					captura_buttonRepetir.setVisibility(View.GONE);
					captura_buttonUsar.setVisibility(View.GONE);
					captura_txtComprobarFoto.setVisibility(View.INVISIBLE);
					String sTexto07 = the_context.getString(R.string.msg_avatar_7);
					captura_txtOrientativa.setText(sTexto07);
					captura_buttonCaptura.setVisibility(View.VISIBLE);
					if ( res == Avatar3DKit.Avatar3DErrors.aeInvalidPhoto ) {
						String sTexto26 = the_context.getString(R.string.msg_avatar_26);
						Toast.makeText(the_context, sTexto26, Toast.LENGTH_LONG).show();
					}
					else if ( res == Avatar3DKit.Avatar3DErrors.aeInvalidAccelerometer ) {
						String sTexto57 = the_context.getString(R.string.msg_avatar_57);
						Toast.makeText(the_context, sTexto57, Toast.LENGTH_LONG).show();
					}
					else {
						String sTexto50 = the_context.getString(R.string.msg_avatar_50);
						Toast.makeText(the_context, sTexto50, Toast.LENGTH_LONG).show();
					}			
				}
			}
        }
    }

    /**
     * Writes the captured JPEG to the photo file, resized and possibly rotated, then switches the
     * screen to the review state. The result is 0 on success and -1 on an IOException.
     */
    private class CapturarSavePhotoTask extends AsyncTask<byte[], Void, Integer> {
        private Context the_context;
        private String the_nombre_foto;
        private boolean the_flag_imgRotada;

        public CapturarSavePhotoTask(Context aContext, String aNombreFoto, boolean aFlagRotada) {
            the_context = aContext;
            the_nombre_foto = aNombreFoto;
            the_flag_imgRotada = aFlagRotada;
        }

        @Override
        protected void onPreExecute() { }

        @Override
        protected Integer doInBackground(byte[]... jpeg) {
            Log.i("TAGG", "EvoFragmentCapturar::CapturarSavePhotoTask::doInBackground");
            Integer resultInteger;
            File photo = new File(Environment.getExternalStorageDirectory(), the_nombre_foto);
            // Any previous file with the same name is removed first, so only one version exists.
            if (photo.exists()) photo.delete();

            try {
                FileOutputStream fos = new FileOutputStream(photo.getPath());

                // The display orientation is read again at save time. With bugImageRotada, or with
                // the rotated flag set, the image is turned by 180 degrees when the orientation is
                // below 180. Without either, it is turned when the orientation is 180 or more.
                if ( Evolutivo.sharedInstance().bugImageRotada ) {
                    if( getCorrectCameraDisplayOrientation() >= 180 ) fos.write(resizeImage(jpeg[0]));
                    else fos.write(rotateImage(resizeImage(jpeg[0]),180));
                }
                else {
                    if( the_flag_imgRotada ) {
                        Log.i("TAGG", "THE_FLAG_IMGROTADA = YES");
                        if( getCorrectCameraDisplayOrientation() >= 180 ) fos.write(resizeImage(jpeg[0]));
                        else fos.write(rotateImage(resizeImage(jpeg[0]),180));
                    }
                    else {
                        Log.i("TAGG", "THE_FLAG_IMGROTADA = NON");
                        if( getCorrectCameraDisplayOrientation() >= 180 ) fos.write(rotateImage(resizeImage(jpeg[0]),180));
                        else fos.write(resizeImage(jpeg[0]));
                    }
                }
                fos.close();
                resultInteger = 0;
            }
            catch (IOException e) {
                resultInteger = -1;
            }
            return resultInteger;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.i("TAGG", "EvoFragmentCapturar::CapturarSavePhotoTask::onPostExecute");
            // Hides the capture button and shows Use and Repeat with the review text, whether or
            // not the save succeeded; msg_avatar_50 is shown as a toast when it failed.
            captura_buttonCaptura.setEnabled(true);
            captura_buttonCaptura.setVisibility(View.GONE);
            captura_buttonUsar.setVisibility(View.VISIBLE);
            captura_buttonRepetir.setVisibility(View.VISIBLE);
            captura_txtComprobarFoto.setVisibility(View.VISIBLE);
            captura_txtComprobarFoto.bringToFront();
            captura_txtOrientativa.setText("");

            if ( result == null || result < 0 ) {
				Toast.makeText(the_context, the_context.getString(R.string.msg_avatar_50), Toast.LENGTH_LONG).show();
			}
        }
    }

    /**
     * Checks the latest sensor values against the allowed angles for the current pose on a
     * background thread, then updates the capture button and the guide overlay.
     */
    private class SensorChangedTaskAsync extends AsyncTask<Void, Void, Avatar3DKit.Avatar3DCheckAnglesResponse> {

        @Override
        protected Avatar3DKit.Avatar3DCheckAnglesResponse doInBackground(Void... params) {
            Log.i("TAGG", "SensorChangedTaskAsync::doInBackground");
			Avatar3DKit.Avatar3DOrientation ori = Avatar3DKit.Avatar3DOrientation.aoRight;
			if( Evolutivo.sharedInstance().flagkRotacionSilueta() ) ori = Avatar3DKit.Avatar3DOrientation.aoBoth;
			if( Evolutivo.sharedInstance().flagkOrientacionIzquierda() ) ori = Avatar3DKit.Avatar3DOrientation.aoLeft;
            Avatar3DKit framework = Avatar3DGlobal.sharedInstance(captura_global.getContext());
            // Reads the shared sensorValues field at run time, so it uses whatever clone is
            // current when the task starts.
            Avatar3DKit.Avatar3DCheckAnglesResponse resp = framework.checkAngles(captura_fotoPie , sensorValues[0], sensorValues[1], sensorValues[2], ori);
            return resp;
        }

        @Override
        protected void onPostExecute(Avatar3DKit.Avatar3DCheckAnglesResponse a_resp) {
            Log.i("TAGG", "SensorChangedTaskAsync::onPostExecute");
            // Returning early leaves flag_computingSensorChanged set; captura_onResume clears it
            // again.
            if( Evolutivo.sharedInstance().flag_noForeground ) {
                Log.i("TAGG", "SensorChangedTaskAsync::onPostExecute::flag_noForeground");
                return;
            }
            if(a_resp.result) {
                captura_buttonCaptura.setVisibility(View.VISIBLE);
            }
            else {
                captura_buttonCaptura.setVisibility(View.INVISIBLE);
            }

            double screenWidth = captura_cameraPreview.getWidth();
            double screenHeight = captura_cameraPreview.getHeight();
            double posicion;
            int signo = 1;
            // In the 270 case the horizontal offset is mirrored, so the guide moves the opposite
            // way on screen.
            if( mOrientation == ORIENTATION_LANDSCAPE_270 ) signo = -1;

            double angulo = a_resp.angleX;
            double minX = a_resp.minAngleX;
            double maxX = a_resp.maxAngleX;
			// The silhouette-rotation flag compares absolute angles. The right-orientation flag
			// negates the raw values and, being applied second, overrides the absolute values when
			// both flags are set.
			if ( Evolutivo.sharedInstance().flagkRotacionSilueta() ) {
				angulo = Math.abs(a_resp.angleX);
				minX = Math.abs(a_resp.minAngleX);
				maxX = Math.abs(a_resp.maxAngleX);
			}
			if ( Evolutivo.sharedInstance().flagkOrientacionDerecha() ) {
				angulo = -a_resp.angleX;
				minX = -a_resp.minAngleX;
				maxX = -a_resp.maxAngleX;
			}
            // True when the X angle lies outside [minX, maxX].
            boolean enX = (angulo < minX) || (angulo > maxX);
            if (enX) {
                if (enPosicion) {
                    Log.i("TAGG", "SensorChangedTaskAsync::enX=true:overlay=RED");
                    // For starting foot 2, photos 1 to 3 use overlays 4 to 6 and photos 4 to 6 use
                    // overlays 1 to 3; otherwise the overlay number equals the photo id. The red
                    // image is set only when the state leaves the green position.
                    if( idFoto == 1 && g_absInitialFoot == 2) { captura_cameraGuide.setImageResource(R.drawable.overlay4_red); }
                    else if( idFoto == 1 ) { captura_cameraGuide.setImageResource(R.drawable.overlay1_red); }
                    else if( idFoto == 2 && g_absInitialFoot == 2) { captura_cameraGuide.setImageResource(R.drawable.overlay5_red); }
                    else if( idFoto == 2 ) { captura_cameraGuide.setImageResource(R.drawable.overlay2_red); }
                    else if( idFoto == 3 && g_absInitialFoot == 2) { captura_cameraGuide.setImageResource(R.drawable.overlay6_red); }
                    else if( idFoto == 3 ) { captura_cameraGuide.setImageResource(R.drawable.overlay3_red); }
                    else if( idFoto == 4 && g_absInitialFoot == 2) { captura_cameraGuide.setImageResource(R.drawable.overlay1_red); }
                    else if( idFoto == 4 ) { captura_cameraGuide.setImageResource(R.drawable.overlay4_red); }
                    else if( idFoto == 5 && g_absInitialFoot == 2) { captura_cameraGuide.setImageResource(R.drawable.overlay2_red); }
                    else if( idFoto == 5 ) { captura_cameraGuide.setImageResource(R.drawable.overlay5_red); }
                    else if( idFoto == 6 && g_absInitialFoot == 2) { captura_cameraGuide.setImageResource(R.drawable.overlay3_red); }
                    else if( idFoto == 6 ) { captura_cameraGuide.setImageResource(R.drawable.overlay6_red); }
                    enPosicion = false;
                }
                // Clamps the angle to within 20 of the range and keeps only the excess. For
                // example, with minX 10, maxX 30 and angle 45, the excess is 15. With a preview
                // width of 1000 and signo 1, the position is 500 + 25*15 = 875, and the left edge
                // becomes 875 - 500 = 375. An excess of 20 shifts the guide by half the width.
                angulo = Math.max((minX - 20), Math.min((maxX + 20), angulo));
                if( angulo < minX ) angulo = angulo - minX;
                else angulo = angulo - maxX;
                posicion = screenWidth/2 + ((screenWidth/2)/20) * angulo * signo;
                captura_cameraGuide.setLeft((int)(posicion - (captura_cameraPreview.getWidth())/2 ));
            }
            else {
                // Inside the range, the left edge is set to half of the preview's own left edge.
                captura_cameraGuide.setLeft(captura_cameraPreview.getLeft()/2);
            }

            // The Y test compares the absolute angleY with its range and reuses the same boolean.
            enX = (Math.abs(a_resp.angleY) < a_resp.minAngleY) || (Math.abs(a_resp.angleY) > a_resp.maxAngleY);
            if (enX) {
                if (enPosicion) {
                    Log.i("TAGG", "SensorChangedTaskAsync::enY=true:overlay=RED");
                    if( idFoto == 1 && g_absInitialFoot == 2) { captura_cameraGuide.setImageResource(R.drawable.overlay4_red); }
                    else if( idFoto == 1 ) { captura_cameraGuide.setImageResource(R.drawable.overlay1_red); }
                    else if( idFoto == 2 && g_absInitialFoot == 2) {captura_cameraGuide.setImageResource(R.drawable.overlay5_red); }
                    else if( idFoto == 2 ) { captura_cameraGuide.setImageResource(R.drawable.overlay2_red); }
                    else if( idFoto == 3 && g_absInitialFoot == 2) { captura_cameraGuide.setImageResource(R.drawable.overlay6_red); }
                    else if( idFoto == 3 ) { captura_cameraGuide.setImageResource(R.drawable.overlay3_red); }
                    else if( idFoto == 4 && g_absInitialFoot == 2) { captura_cameraGuide.setImageResource(R.drawable.overlay1_red); }
                    else if( idFoto == 4 ) { captura_cameraGuide.setImageResource(R.drawable.overlay4_red); }
                    else if( idFoto == 5 && g_absInitialFoot == 2) { captura_cameraGuide.setImageResource(R.drawable.overlay2_red); }
                    else if( idFoto == 5 ) { captura_cameraGuide.setImageResource(R.drawable.overlay5_red); }
                    else if( idFoto == 6 && g_absInitialFoot == 2) { captura_cameraGuide.setImageResource(R.drawable.overlay3_red); }
                    else if( idFoto == 6 ) { captura_cameraGuide.setImageResource(R.drawable.overlay6_red); }
                    enPosicion = false;
                }
                // The clamp uses the signed angleY, while the range test above uses its absolute
                // value.
                angulo = Math.max((a_resp.minAngleY - 20), Math.min(a_resp.maxAngleY + 20, a_resp.angleY));
                if( angulo < a_resp.minAngleY ) angulo = angulo - a_resp.minAngleY;
                else angulo = angulo - a_resp.maxAngleY;
                // A positive excess moves the guide up. For example, with a height of 600 and an
                // excess of 10, the position is 300 - 15*10 = 150, and the top becomes 150 minus
                // half the guide's height.
                posicion = screenHeight / 2 - ((screenHeight / 2) / 20) * angulo;
                captura_cameraGuide.setTop((int)(posicion - (captura_cameraGuide.getHeight()/2)));
            }
            else {
                captura_cameraGuide.setTop(captura_cameraPreview.getTop()/2);
            }

            // The green image is set only when the state enters the green position. The capture
            // button and the guide are brought to the front on every passing check.
            if ( a_resp.result ) {
                if (!enPosicion) {
                    Log.i("TAGG", "SensorChangedTaskAsync::onPostExecute::overlay=GREEN");
                    if( idFoto == 1 && g_absInitialFoot == 2) { captura_cameraGuide.setImageResource(R.drawable.overlay4_green); }
                    else if( idFoto == 1 ) { captura_cameraGuide.setImageResource(R.drawable.overlay1_green); }
                    else if( idFoto == 2 && g_absInitialFoot == 2) { captura_cameraGuide.setImageResource(R.drawable.overlay5_green); }
                    else if( idFoto == 2 ) { captura_cameraGuide.setImageResource(R.drawable.overlay2_green); }
                    else if( idFoto == 3 && g_absInitialFoot == 2) { captura_cameraGuide.setImageResource(R.drawable.overlay6_green); }
                    else if( idFoto == 3 ) { captura_cameraGuide.setImageResource(R.drawable.overlay3_green); }
                    else if( idFoto == 4 && g_absInitialFoot == 2) { captura_cameraGuide.setImageResource(R.drawable.overlay1_green); }
                    else if( idFoto == 4 ) { captura_cameraGuide.setImageResource(R.drawable.overlay4_green); }
                    else if( idFoto == 5 && g_absInitialFoot == 2) { captura_cameraGuide.setImageResource(R.drawable.overlay2_green); }
                    else if( idFoto == 5 ) { captura_cameraGuide.setImageResource(R.drawable.overlay5_green); }
                    else if( idFoto == 6 && g_absInitialFoot == 2) { captura_cameraGuide.setImageResource(R.drawable.overlay3_green); }
                    else if( idFoto == 6 ) { captura_cameraGuide.setImageResource(R.drawable.overlay6_green); }
                    enPosicion = true;
                }
                Log.i("TAGG", "SensorChangedTaskAsync::onPostExecute::buttonCaptura=VISIBLE");
                captura_buttonCaptura.bringToFront();
                captura_cameraGuide.bringToFront();
            }
            else {
                Log.i("TAGG", "SensorChangedTaskAsync::onPostExecute::buttonCaptura=INVISIBLE");
            }
            // Cleared last, so the next sensor event can start a new check only after all view
            // updates are done.
            Evolutivo.sharedInstance().flag_computingSensorChanged = false;
        }
    }

}
