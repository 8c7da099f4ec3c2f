package org.zalrora.avatar3d.activity;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A basic Camera preview class */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Preview sizes left after filtering by picture ratio, filled in by surfaceChanged.
     */
    List<Camera.Size> mSupportedPreviewSizes;
    /**
     * On ties in ratio, the size chosen is the smallest whose larger side is at least this many
     * pixels.
     */
    protected static final int MIN_PHOTO_SIZE = 800;

    private SurfaceHolder mHolder;
    private Camera mCamera;

    private Camera.Size mPreviewSize;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    /**
     * Returns 0, or -1 if an exception is caught. The preview restarts only when surfaceChanged
     * runs again.
     */
    public int setCamera(Camera camera) {
        int result = 0;
        try {
            mCamera = camera;
            if (mCamera != null) {
                requestLayout();
            }
        } catch (Exception ex) {
            result = -1;
        }

        return result;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("TAGG", "CameraPreview::surfaceCreated");
        // The Surface has been created, now tell the camera where to draw the preview.
        try {
            // Throws NullPointerException if no camera was given. Only IOException is caught here.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.i("TAGG", "Error setting camera preview: " + e.getMessage());
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("TAGG", "CameraPreview::surfaceDestroyed::Empty");
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int swidth, int sheight) {
        Log.i("TAGG", "CameraPreview::surfaceChanged");

        if (mHolder.getSurface() == null) {
            // preview surface does not exist
            Log.i("TAGG", "CameraPreview::surfaceChanged::NULL");
            return;
        }

        // stop preview before making changes
        try {
            // stopPreview must come before parameter changes. It throws when no preview is
            // running, which is expected on the first call.
            mCamera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters != null) {
            mSupportedPreviewSizes = parameters.getSupportedPreviewSizes();
            if (mSupportedPreviewSizes != null && mSupportedPreviewSizes.size() > 0) {
                List<Camera.Size> mSupportedPictureSizes = parameters.getSupportedPictureSizes();
                if (mSupportedPictureSizes != null && mSupportedPictureSizes.size() > 0) {
                    // remove those preview sizes from the list whose ratio
                    // matches no supported picture size
                    mSupportedPreviewSizes = deleteUnsupportedPreviewSizes(mSupportedPreviewSizes, mSupportedPictureSizes);

                    mPreviewSize = determinePreviewSize(true, swidth, sheight, mSupportedPreviewSizes);
                    Camera.Size mPictureSize = determinePictureSize(mPreviewSize, mSupportedPictureSizes);

                    // This block runs only when both size lists are non-empty, so the chosen sizes
                    // are never null here.
                    parameters.setPictureSize(mPictureSize.width, mPictureSize.height);
                    parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
                }

                // FOCUS
                List<String> listFocus = parameters.getSupportedFocusModes();
                if (listFocus != null && listFocus.size() > 0) {
                    if (listFocus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        Log.i("TAGG", "***********PREVIEW::FOCUS_MODE_CONTINUOUS_PICTURE************+");
                    } else if (listFocus.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        Log.i("TAGG", "***********PREVIEW::FOCUS_MODE_AUTO************+");
                    } else {
                        Log.i("TAGG", "***********PREVIEW::FOCUS_MODE_UNKNOWN************+");
                    }

                    // FLASH: first supported of on, torch, auto
                    String gflash = parameters.getFlashMode();
                    // A null flash mode means the camera has no flash, so flash setup is skipped.
                    if (gflash != null) {
                        Boolean gfmode = false;
                        List<String> listFlash = parameters.getSupportedFlashModes();
                        if (listFlash != null && listFlash.size() > 0) {
                            // Order of preference is on, then torch, then auto. gfmode stops later
                            // modes from overriding an earlier one.
                            if (listFlash.contains(Camera.Parameters.FLASH_MODE_ON)) {
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                                Log.i("TAGG", "***********PREVIEW::FLASH_MODE_ON************+");
                                gfmode = true;
                            }

                            if (!gfmode && listFlash.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                Log.i("TAGG", "************PREVIEW::FLASH_MODE_TORCH*********+");
                                gfmode = true;
                            }

                            if (!gfmode && listFlash.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                                Log.i("TAGG", "**********PREVIEW::FLASH_MODE_AUTO********+");
                            }
                        }
                    }
                }
            }
            // Any unsupported value makes setParameters throw a RuntimeException, and that throw
            // is not caught here.
            mCamera.setParameters(parameters);
        }

        // Enable the changes of size, rotate and re-start previews here
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            Log.i("TAGG", "CameraPreview::surfaceChanged::with_new_settings");
        } catch (Exception e) {
            Log.i("TAGG", "Error starting camera preview: " + e.getMessage());
        }

        // Asks for a layout pass so the view can fit the new preview size.
        requestLayout();
    }

    /**
     * Keeps only the preview sizes whose aspect ratio matches a supported
     * picture size; returns the original list when none match.
     */
    protected List<Camera.Size> deleteUnsupportedPreviewSizes(List<Camera.Size> psl, List<Camera.Size> ppl){
        List<Camera.Size> ret = new ArrayList<>();
        List<Double> supportedPictureRatios = new ArrayList<>();
        for(Camera.Size s : ppl) {
            // Ratios are compared as exact doubles. For example, 1920x1080 and 1280x720 both give
            // 1.777…, but a size whose ratio differs only in rounding would not match.
            double ratio = (double)s.width / (double)s.height;
            if (!supportedPictureRatios.contains(ratio)) {
                supportedPictureRatios.add(ratio);
            }
        }

        for(Camera.Size s : psl) {
            if (supportedPictureRatios.contains((double)s.width / (double)s.height)) {
                ret.add(s);
            }
        }

        if (ret.size() != 0) {
            return ret;
        }

        // Falling back to the full list means a preview size is always chosen, even when no ratio
        // matches.
        return psl;
    }

    /* Determine preview size
     * - closest ratio to the requested dimensions
     * - on equal ratio, the smaller larger-dimension that is at least 800px
     */
    protected Camera.Size determinePreviewSize(boolean portrait, int reqWidth, int reqHeight, List<Camera.Size> mPreviewSizeList) {
        Log.i("TAGG", "CameraPreview::determinePreviewSize");
        // Meaning of width and height is switched for preview when portrait,
        // while it is the same as user's view for surface and metrics.
        int reqPreviewWidth;  // requested width in terms of camera hardware
        int reqPreviewHeight; // requested height in terms of camera hardware
        // In portrait the camera sensor is landscape. For example, a 1080x1920 surface asks for a
        // 1920x1080 preview, ratio 1.78.
        if (portrait) {
            reqPreviewWidth = reqHeight;
            reqPreviewHeight = reqWidth;
        } else {
            reqPreviewWidth = reqWidth;
            reqPreviewHeight = reqHeight;
        }

        float reqRatio = ((float) reqPreviewWidth) / reqPreviewHeight;
        float curRatio, deltaRatio;
        float deltaRatioMin = Float.MAX_VALUE;
        int resultMaxDimension = Integer.MAX_VALUE;
        Camera.Size retSize = null;
        for (Camera.Size size : mPreviewSizeList) {
            curRatio = ((float) size.width) / size.height;
            deltaRatio = Math.abs(reqRatio - curRatio);
            int maxDimension = Math.max(size.width, size.height);

            // A strictly closer ratio wins even when its size is below MIN_PHOTO_SIZE. The 800px
            // floor only breaks ties.
            if (deltaRatio < deltaRatioMin) {
                resultMaxDimension =  maxDimension;
                deltaRatioMin = deltaRatio;
                retSize = size;
            }
            else if (deltaRatio == deltaRatioMin) {
                // ratio equals ratio of previously found size:
                // prefer the smaller size that still reaches MIN_PHOTO_SIZE
                if (maxDimension >= MIN_PHOTO_SIZE && (maxDimension < resultMaxDimension || resultMaxDimension < MIN_PHOTO_SIZE)) {
                    resultMaxDimension = maxDimension;
                    retSize = size;
                }
            }
        }

        // Null only if the list is empty; the caller's checks prevent that.
        return retSize;
    }

    // picture size with the ratio closest to the preview
    protected Camera.Size determinePictureSize(Camera.Size mPreviewSize, List<Camera.Size> mPictureSizeList) {
        // The ratio is measured in camera orientation, the same as the preview size, so no swap is
        // needed here.
        float reqRatio = ((float) mPreviewSize.width) / mPreviewSize.height;
        float curRatio, deltaRatio;
        float deltaRatioMin = Float.MAX_VALUE;
        int resultMaxDimension = Integer.MAX_VALUE;
        Camera.Size retSize = null;
        for (Camera.Size size : mPictureSizeList) {
            curRatio = ((float) size.width) / size.height;
            deltaRatio = Math.abs(reqRatio - curRatio);
            int maxDimension = Math.max(size.width, size.height);
            if (deltaRatio < deltaRatioMin) {
                resultMaxDimension = maxDimension;
                deltaRatioMin = deltaRatio;
                retSize = size;
            }
            else if (deltaRatio == deltaRatioMin) {
                // ratio equals ratio of previously found size:
                // prefer the smaller size that still reaches MIN_PHOTO_SIZE
                if (maxDimension >= MIN_PHOTO_SIZE && (maxDimension < resultMaxDimension || resultMaxDimension < MIN_PHOTO_SIZE)) {
                    resultMaxDimension = maxDimension;
                    retSize = size;
                }
            }
        }

        return retSize;
    }

}
