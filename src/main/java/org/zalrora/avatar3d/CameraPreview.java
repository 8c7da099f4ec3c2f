/*
 * Shows a live camera preview on a SurfaceView and reconfigures the camera whenever the surface is
 * created or resized. The owner builds the view with an opened Camera, or swaps one in later
 * through setCamera. surfaceCreated attaches the preview display and starts it. surfaceChanged
 * stops the preview, picks preview and picture sizes, focus and flash modes, applies them and
 * restarts. Size selection runs in three steps: deleteUnsupportedPreviewSizes keeps preview sizes
 * whose aspect ratio some picture size shares, determinePreviewSize picks the one closest to the
 * surface ratio, and determinePictureSize picks the picture size closest to that preview.
 */
package org.zalrora.avatar3d;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
    /**
     * Smallest longer side, in pixels, that a size must have to win a tie on aspect ratio in the
     * two determine*Size methods; it never filters out a size whose ratio is strictly closer.
     */
    protected static final int                      MIN_PHOTO_SIZE = 800;

    private SurfaceHolder mHolder;
    private Camera mCamera;

    /**
     * Preview sizes reported by the camera, replaced in surfaceChanged by the list narrowed to
     * ratios that some picture size shares.
     */
    List<Camera.Size>                               mSupportedPreviewSizes;
    /**
     * Preview size chosen by the last surfaceChanged that found both preview and picture sizes;
     * null until then.
     */
    private Camera.Size                             mPreviewSize;

    public CameraPreview(Context context, Camera camera)
    {
        super(context);

        Log.i("TAGG", "CameraPreview::constructor");

        // Inicializar:
        mCamera = camera;

        // Install a SurfaceHolder.Callback so we get notified when the underlying surface is created and destroyed.
        mHolder = getHolder();
        // Registers this view for surfaceCreated, surfaceChanged and surfaceDestroyed, which do
        // all of the camera work.
        mHolder.addCallback(this);

        // deprecated setting
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Swaps the camera used by later surface callbacks and requests a layout pass when it is
     * non-null; returns 0, or -1 only if that throws. The preview is not restarted here, so the
     * new camera is bound and configured by the next surface callback.
     */
    public int setCamera(Camera camera)
    {
        Log.i("TAGG", "CameraPreview::setCamera");

        int resultado = -1;

        try
        {
            mCamera = camera;
            if (mCamera != null)
            {
                requestLayout();
            }
            resultado = 0;
        }
        catch (Exception ex)
        {
            // NOT AN ELSE FOR THE PREVIOUS IF!!
        }
        return(resultado);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        Log.i("TAGG", "CameraPreview::surfaceCreated");

        // The Surface has been created, now tell the camera where to draw the preview.
        try
        {
            // The preview has to be bound to this holder before startPreview; only IOException is
            // caught, so mCamera must already be set when the surface appears.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        }
        catch (IOException e)
        {
            Log.i("TAGG", "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        Log.i("TAGG", "CameraPreview::surfaceDestroyed::Empty");
        // Take care of releasing the Camera preview in your activity.
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        Log.i("TAGG", "CameraPreview::surfaceChanged");

        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.

        if (mHolder.getSurface() == null)
        {
            Log.i("TAGG", "CameraPreview::surfaceChanged::NULL");
            // Without a surface there is nothing to draw into, so the camera is left as it is.
            return;
        }

        // stop preview before making changes
        try
        {
            // Parameters are changed only while the preview is stopped; the exception from
            // stopping a preview that never started is ignored.
            mCamera.stopPreview();
        }
        catch (Exception e)
        {
            // ignore: tried to stop a non-existent preview
        }

        // set preview size and make any resize, rotate or reformatting changes here start preview with new settings
        Camera.Parameters params = mCamera.getParameters();

        // Preview size:
        if (params != null)
        {
            // Sizes, focus and flash are applied only when the camera reports at least one preview
            // size; otherwise no parameters are written and the preview restarts with its current
            // settings.
            mSupportedPreviewSizes = params.getSupportedPreviewSizes();
            if ((mSupportedPreviewSizes != null) && (mSupportedPreviewSizes.size() > 0))
            {
                // Picture size
                List<Camera.Size> mSupportedPictureSizes = params.getSupportedPictureSizes();
                if ((mSupportedPictureSizes != null) && (mSupportedPictureSizes.size() > 0))
                {
                    // deleteUnsupportedPreviewSizes returns the original list when no ratio
                    // matches, so the list passed on here stays non-empty.
                    mSupportedPreviewSizes = deleteUnsupportedPreviewSizes(mSupportedPreviewSizes, mSupportedPictureSizes);
                    // portrait is passed as true, so the surface width and height are swapped
                    // before the ratios are compared; a 1080x1920 surface is matched against a
                    // 1920/1080 ratio.
                    mPreviewSize = determinePreviewSize(true, w, h, mSupportedPreviewSizes);
                    // The picture size is matched to the chosen preview's aspect ratio, not to the
                    // surface.
                    Camera.Size pictureSize = determinePictureSize(mPreviewSize, mSupportedPictureSizes);

                    params.setPictureSize(pictureSize.width, pictureSize.height);
                    params.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
                }

                // Modalidad de focus
                List<String> mSupportedFocusModes = params.getSupportedFocusModes();
                if ((mSupportedFocusModes != null) && (mSupportedFocusModes.size() > 0))
                {
                    // Continuous-picture focus is used whenever the camera lists it.
                    if (mSupportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                    {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    }
                    else if (mSupportedFocusModes.contains(Camera.Parameters.FLASH_MODE_AUTO))
                    {
                        params.setFocusMode(Camera.Parameters.FLASH_MODE_AUTO);
                    }

                    // Modalidad de flash
                    if (params.getFlashMode() != null)
                    {
                        // Flash is changed only when the camera reports a current flash mode. The
                        // order of preference is flash on (if the app flag allows it), then torch
                        // (if its flag allows it), then auto; flMadeIt stops a later step from
                        // overriding an earlier one.
                        Boolean flMadeIt = false;
                        List<String> mSupportedFlashModes = params.getSupportedFlashModes();
                        if ((mSupportedFlashModes != null) && (mSupportedFlashModes.size() > 0))
                        {
                            // Both flags come from the shared Evolutivo singleton and are read
                            // again on each surface change.
                            boolean flagKUseFlash = Evolutivo.sharedInstance().flagkUseFlash();
                            boolean flagKUseTorch = Evolutivo.sharedInstance().flagkUseTorch();

                            if ((mSupportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON)) && (flagKUseFlash == true))
                            {
                                params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                                flMadeIt = true;
                            }
                            if ((!flMadeIt) && ((mSupportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) && (flagKUseTorch == true)))
                            {
                                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                flMadeIt = true;
                            }
                            if ((!flMadeIt) && (mSupportedFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)))
                            {
                                params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                            }
                        } // (mSupportedFlashModes != null) && (mSupportedFlashModes.size() > 0)
                    } // params.getFlashMode() != null
                } // mSupportedFocusModes != null) && (mSupportedFocusModes.size() > 0)

                // All changes are applied in a single call, after sizes, focus and flash have been
                // set on the same Parameters object.
                mCamera.setParameters(params);
            }
        }

        try
        {
            // The preview is rebound and restarted whether or not new parameters were applied;
            // failures are only logged.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            Log.i("TAGG", "CameraPreview::surfaceChanged::with_new_settings");
        }
        catch (Exception e)
        {
            Log.i("TAGG", "Error starting camera preview: " + e.getMessage());
        }

        // Asks for a new layout pass, since the preview size may have changed.
        requestLayout();
    }

    // Logicas de determinar los tama os:
    protected Camera.Size determinePreviewSize(boolean portrait, int reqWidth, int reqHeight, List<Camera.Size> mPreviewSizeList)
    {
        // Returns the size from the list whose width/height ratio is closest to the requested one.
        // Exact ties go to the smaller longer side, as long as that side is at least
        // MIN_PHOTO_SIZE. An empty list gives null.
        Log.i("TAGG", "CameraPreview::determinePreviewSize");

        // Resultado:
        Camera.Size retSize = null;

        // Orientacion:
        int reqPreviewWidth; // Desired width of preview
        int reqPreviewHeight; // Desired height of preview
        if (portrait)
        {
            reqPreviewWidth = reqHeight;
            reqPreviewHeight = reqWidth;
        }
        else
        {
            reqPreviewWidth = reqWidth;
            reqPreviewHeight = reqHeight;
        }

        // Encontrar:
        float reqRatio = ((float) reqPreviewWidth) / reqPreviewHeight;
        float deltaRatioMin = Float.MAX_VALUE;
        int sizeiMant = Integer.MAX_VALUE;
        for (Camera.Size size : mPreviewSizeList)
        {
            float curRatio = ((float) size.width) / size.height;
            float deltaRatio = Math.abs(reqRatio - curRatio);
            int sizeIm = Math.max(size.width, size.height);
            // Worked example for a 1920x1080 request. 1920x1080 is taken first (delta 0, longer
            // side 1920). 1280x720 then replaces it on the equal delta, because 1280 < 1920 and
            // 1280 >= 800. 640x480 (ratio 1.333) is skipped for its larger delta, so the result is
            // 1280x720. A strictly closer ratio always wins, even below MIN_PHOTO_SIZE.
            if (((deltaRatio < deltaRatioMin)) || ((deltaRatio == deltaRatioMin) && (sizeIm < sizeiMant) && (sizeIm >= MIN_PHOTO_SIZE)))
            {
                deltaRatioMin = deltaRatio;
                sizeiMant = sizeIm;
                retSize = size;
            }
        }

        return retSize;
    }

    /**
     * Same selection rule as determinePreviewSize, using the preview's own ratio with no
     * orientation swap; previewSize must be non-null. For a 1280x720 preview and pictures
     * [3840x2160, 1920x1080, 640x360], 3840x2160 is taken first, 1920x1080 replaces it, and
     * 640x360 is refused as under 800, giving 1920x1080.
     */
    protected Camera.Size determinePictureSize(Camera.Size previewSize, List<Camera.Size> mPictureSizeList)
    {
        Camera.Size retSize = null;

        float reqRatio = ((float) previewSize.width) / previewSize.height;
        float deltaRatioMin = Float.MAX_VALUE;
        int sizeiMant = Integer.MAX_VALUE;
        for (Camera.Size size : mPictureSizeList)
        {
            float curRatio = ((float) size.width) / size.height;
            float deltaRatio = Math.abs(reqRatio - curRatio);
            int sizeIm = Math.max(size.width, size.height);
            if (((deltaRatio < deltaRatioMin)) || ((deltaRatio == deltaRatioMin) && (sizeIm < sizeiMant) && (sizeIm >= MIN_PHOTO_SIZE)))
            {
                deltaRatioMin = deltaRatio;
                sizeiMant = sizeIm;
                retSize = size;
            }
        }

        return retSize;
    }

    /**
     * Keeps only the preview sizes whose exact width/height ratio also occurs among the picture
     * sizes; if none match, the original preview list is returned unchanged. Ratios are compared
     * as exact doubles, so 1280x720 matches a 1920x1080 picture (both 16/9), while a ratio that is
     * merely close does not.
     */
    protected List<Camera.Size> deleteUnsupportedPreviewSizes(List<Camera.Size> previewSizes, List<Camera.Size> pictureSizes)
    {
        List<Camera.Size> resultado = new ArrayList<Camera.Size>();
        List<Double> ratios = new ArrayList<Double>();

        double ratio;
        // Collects the distinct ratios of all picture sizes; contains compares Double values with
        // equals, so duplicates are skipped.
        for (Camera.Size unPictureSize : pictureSizes)
        {
            ratio = ((double) unPictureSize.width) / ((double) unPictureSize.height);
            if (!ratios.contains(ratio))
            {
                ratios.add(ratio);
            }
        }

        for (Camera.Size unPreviewSize : previewSizes)
        {
            ratio = ((double) unPreviewSize.width) / ((double) unPreviewSize.height);
            if (ratios.contains(ratio))
            {
                resultado.add(unPreviewSize);
            }
        }

        if (resultado.size() == 0)
        {
            resultado = previewSizes;
        }

        return (resultado);
    }
}
