/*
 * Hosts an OpenGL ES 2.0 surface that is drawn by a MyRendererLeft and whose scene is driven
 * through KiwiNativeVtk calls keyed by the renderer's vtk_idStructUserData. Construction tries to
 * keep the EGL context across pauses, installs a context factory that asks for client version 2
 * and a config chooser that needs an exact RGBA match, then starts the renderer in on-demand mode.
 * Commands such as loading, camera and background changes are wrapped in Runnables and sent
 * through the overridden queueEvent. That override runs them on the GL thread once the renderer
 * reports isInitialized, and otherwise hands them to the renderer for later. The camera getters
 * instead call the native code directly on the caller's thread.
 */
package com.galvono.KiwiViewer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class KiwiGLSurfaceViewLeft extends GLSurfaceView {
	
	/**
	 * Format codes accepted by loadDataset; any other value is ignored there.
	 */
	public static final int AVATAR3DFORMAT_ATVTK = 0;
	public static final int AVATAR3DFORMAT_ATSTL = 1;
	public static final int AVATAR3DFORMAT_ATPLY = 2;
	public static final int AVATAR3DFORMAT_ATOBJ = 3;
	private static final boolean DEBUG = false;
	/**
	 * Set on the GL thread only after a native load returns without exception; once true,
	 * loadDataset refuses further files. It is not set when a load is merely queued, so calls made
	 * before the first queued load runs each queue their own load.
	 */
	private boolean mFootLoaded; 
	private static String TAG = "KiwiViewerLeft";
	/**
	 * Created in initEGL and linked back to this view through parentView. It is read by
	 * queueEvent, so it must exist before anything is queued; both constructors ensure that
	 * through init.
	 */
	private MyRendererLeft mRenderer;
	
	//***************************************************************************************************
	
	private static class ContextFactory implements GLSurfaceView.EGLContextFactory 
	{
		/**
		 * Key of the client-version attribute; paired with 2 below, it makes eglCreateContext
		 * build an ES 2.0 context instead of the ES 1.x default.
		 */
		private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
		public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) 
		{
			Log.w(TAG, "creating OpenGL ES 2.0 context");
			// Drains errors left by earlier EGL calls so that the check after creation reports
			// only errors from eglCreateContext itself.
			checkEglError("Before eglCreateContext", egl);
			
			// android OpenGL ES 2.0
			int[] attrib_list = { EGL_CONTEXT_CLIENT_VERSION, 2, 
					EGL10.EGL_NONE };
			// OpenGL ES 2.0
			EGLContext context = egl.eglCreateContext(display, eglConfig, 
					EGL10.EGL_NO_CONTEXT, attrib_list);
			checkEglError("After eglCreateContext", egl);
			// Errors are only logged, never thrown, so a failed creation is passed on as whatever
			// eglCreateContext returned.
			return context;
		}
		
		public void destroyContext(EGL10 egl, EGLDisplay display,EGLContext context) 
		{
			egl.eglDestroyContext(display, context);
		}
	}
	
	//***************************************************************************************************
	
	private static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
		
		/**
		 * Requested channel sizes: red, green, blue and alpha must match a config exactly, while
		 * depth and stencil are minimums.
		 */
		protected int mRedSize;
		protected int mGreenSize;
		protected int mBlueSize;
		protected int mAlphaSize;
		protected int mDepthSize;
		protected int mStencilSize;
		
		private static int EGL_OPENGL_ES2_BIT = 4;
		/**
		 * First-pass filter: at least 4 bits per colour channel and ES 2.0 renderable; alpha,
		 * depth and stencil are left to the second pass.
		 */
		private static int[] s_configAttribs2 =	{
			EGL10.EGL_RED_SIZE, 4,
			EGL10.EGL_GREEN_SIZE, 4,
			EGL10.EGL_BLUE_SIZE, 4,
			EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
			EGL10.EGL_NONE 
		};
		
		/**
		 * Scratch out-parameter shared by every findConfigAttrib call on this instance.
		 */
		private int[] mValue = new int[1];
		
		public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
			mRedSize = r;
			mGreenSize = g;
			mBlueSize = b;
			mAlphaSize = a;
			mDepthSize = depth;
			mStencilSize = stencil;
		}
		
		/**
		 * Calls eglChooseConfig twice: first with a null array only to learn how many configs pass
		 * s_configAttribs2, then with an array of that size to fetch them.
		 */
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) 
		{
			int[] num_config = new int[1];
			egl.eglChooseConfig(display, s_configAttribs2, null, 0,num_config);
			int numConfigs = num_config[0];
			// Zero matches abort with an exception rather than passing an empty array on.
			if (numConfigs <= 0) {
				throw new IllegalArgumentException("No configs match configSpec");
			}
			EGLConfig[] configs = new EGLConfig[numConfigs];
			egl.eglChooseConfig(display, s_configAttribs2, configs, numConfigs,num_config);
			return chooseConfig(egl, display, configs);
		}
		
		/**
		 * Returns the first config, in EGL's order, whose depth and stencil reach the requested
		 * minimums and whose red, green, blue and alpha equal the request exactly, else null. With
		 * the translucent request (8,8,8,8,8,0), a config with 8-bit RGBA and 24 depth bits
		 * passes, while a 5-6-5 config or an 8-8-8 config with no alpha is skipped.
		 */
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display,EGLConfig[] configs) 
		{
			for (EGLConfig config : configs) {
				// Attributes that cannot be read count as 0, so such a config passes the depth
				// test only when zero depth was requested.
				int d = findConfigAttrib(egl, display, config,EGL10.EGL_DEPTH_SIZE, 0);
				int s = findConfigAttrib(egl, display, config,EGL10.EGL_STENCIL_SIZE, 0);
				if ((d >= mDepthSize) && (s >= mStencilSize)) {
					int r = findConfigAttrib(egl, display, config,EGL10.EGL_RED_SIZE, 0);
					int g = findConfigAttrib(egl, display, config,EGL10.EGL_GREEN_SIZE, 0);
					int b = findConfigAttrib(egl, display, config,EGL10.EGL_BLUE_SIZE, 0);
					int a = findConfigAttrib(egl, display, config,EGL10.EGL_ALPHA_SIZE, 0);
					if ((r == mRedSize) && (g == mGreenSize) && (b == mBlueSize) && (a == mAlphaSize)) {
						// Logs every attribute of the chosen config at warning level before
						// returning it.
						printConfig(egl,display, config);
						return config;
					}
				}
			}
			return null;
		}
		
		/**
		 * Returns the value EGL reports for one attribute of config, or defaultValue when
		 * eglGetConfigAttrib fails.
		 */
		private int findConfigAttrib(EGL10 egl, EGLDisplay display,EGLConfig config, int attribute, int defaultValue) {
			if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
				return mValue[0];
			}
			return defaultValue;
		}
		
		private void printConfigs(EGL10 egl, EGLDisplay display,EGLConfig[] configs) {
			int numConfigs = configs.length;
			Log.w(TAG, String.format("%d configurations", numConfigs));
			for (int i = 0; i < numConfigs; i++) {
				Log.w(TAG, String.format("Configuration %d:\n", i));
				printConfig(egl, display, configs[i]);
			}
		}
		
		private void printConfig(EGL10 egl, EGLDisplay display,EGLConfig config) {
			// Parallel to names below: entry i is logged under names[i], so both arrays must keep
			// the same length and order. The raw hex entries are attribute keys that have no EGL10
			// constant.
			int[] attributes = {
				EGL10.EGL_BUFFER_SIZE,
				EGL10.EGL_ALPHA_SIZE,
				EGL10.EGL_BLUE_SIZE,
				EGL10.EGL_GREEN_SIZE,
				EGL10.EGL_RED_SIZE,
				EGL10.EGL_DEPTH_SIZE,
				EGL10.EGL_STENCIL_SIZE,
				EGL10.EGL_CONFIG_CAVEAT,
				EGL10.EGL_CONFIG_ID,
				EGL10.EGL_LEVEL,
				EGL10.EGL_MAX_PBUFFER_HEIGHT,
				EGL10.EGL_MAX_PBUFFER_PIXELS,
				EGL10.EGL_MAX_PBUFFER_WIDTH,
				EGL10.EGL_NATIVE_RENDERABLE,
				EGL10.EGL_NATIVE_VISUAL_ID,
				EGL10.EGL_NATIVE_VISUAL_TYPE,
				0x3030, // EGL_PRESERVED_RESOURCES
				EGL10.EGL_SAMPLES,
				EGL10.EGL_SAMPLE_BUFFERS,
				EGL10.EGL_SURFACE_TYPE,
				EGL10.EGL_TRANSPARENT_TYPE,
				EGL10.EGL_TRANSPARENT_RED_VALUE,
				EGL10.EGL_TRANSPARENT_GREEN_VALUE,
				EGL10.EGL_TRANSPARENT_BLUE_VALUE,
				0x3039, // EGL_BIND_TO_TEXTURE_RGB
				0x303A, // EGL_BIND_TO_TEXTURE_RGBA
				0x303B, // EGL_MIN_SWAP_INTERVAL
				0x303C, // EGL_MAX_SWAP_INTERVAL
				EGL10.EGL_LUMINANCE_SIZE,
				EGL10.EGL_ALPHA_MASK_SIZE,
				EGL10.EGL_COLOR_BUFFER_TYPE,
				EGL10.EGL_RENDERABLE_TYPE,
				0x3042, // EGL_CONFORMANT
			};
			String[] names = {
				"EGL_BUFFER_SIZE","EGL_ALPHA_SIZE","EGL_BLUE_SIZE","EGL_GREEN_SIZE",
				"EGL_RED_SIZE","EGL_DEPTH_SIZE","EGL_STENCIL_SIZE",
				"EGL_CONFIG_CAVEAT","EGL_CONFIG_ID","EGL_LEVEL","EGL_MAX_PBUFFER_HEIGHT",
				"EGL_MAX_PBUFFER_PIXELS","EGL_MAX_PBUFFER_WIDTH",
				"EGL_NATIVE_RENDERABLE","EGL_NATIVE_VISUAL_ID",
				"EGL_NATIVE_VISUAL_TYPE",
				"EGL_PRESERVED_RESOURCES","EGL_SAMPLES","EGL_SAMPLE_BUFFERS",
				"EGL_SURFACE_TYPE","EGL_TRANSPARENT_TYPE",
				"EGL_TRANSPARENT_RED_VALUE","EGL_TRANSPARENT_GREEN_VALUE","EGL_TRANSPARENT_BLUE_VALUE",
				"EGL_BIND_TO_TEXTURE_RGB","EGL_BIND_TO_TEXTURE_RGBA",
				"EGL_MIN_SWAP_INTERVAL","EGL_MAX_SWAP_INTERVAL",
				"EGL_LUMINANCE_SIZE","EGL_ALPHA_MASK_SIZE",
				"EGL_COLOR_BUFFER_TYPE","EGL_RENDERABLE_TYPE",
				"EGL_CONFORMANT",
			};
			int[] value = new int[1];
			for (int i = 0; i < attributes.length; i++) {
				int attribute = attributes[i];
				String name = names[i];
				if ( egl.eglGetConfigAttrib(display, config, attribute, value)) {
					Log.w(TAG, String.format("  %s: %d\n", name, value[0]));
				} else {
					while (egl.eglGetError() != EGL10.EGL_SUCCESS);
				}
			}
		}
	}
	
	//***************************************************************************************************
	
	private void tryPreserveEGLContext() // to avoid CONTEXT_LOST
    {
    	// setPreserveEGLContextOnPause is looked up by reflection so the view still runs on
    	// platform levels whose GLSurfaceView lacks it; any failure is only logged, and the
    	// default pause behaviour then applies.
    	try {
			Method method = KiwiGLSurfaceViewLeft.class.getMethod("setPreserveEGLContextOnPause", boolean.class);
			try {
				method.invoke(this, true);
			} catch (InvocationTargetException e) {
				Log.i(TAG, String.format("exception invoking setPreserveEGLContextOnPause()"));
			} catch (IllegalAccessException e) {
				Log.i(TAG, String.format("exception accessing setPreserveEGLContextOnPause()"));
			}
		} 
    	catch (NoSuchMethodException e) {
			Log.i(TAG, String.format("api does not have setPreserveEGLContextOnPause()"));
		}
    }
	
	/**
	 * Must run before the GL thread starts, because GLSurfaceView accepts the context factory and
	 * config chooser only before setRenderer.
	 */
	private void initEGL(boolean esTranslucent, int EGLColorDepth, int EGLStencilDepth)
	{
		Log.i("TAGG", "KiwiGLSurfaceViewLeft::initEGL");
		if(esTranslucent) {
			Log.i("TAGG", "KiwiGLSurfaceView::initEGL::SI_translucent");
			// A translucent surface needs the holder's pixel format to carry alpha, matching the
			// 8-bit alpha config requested below.
			this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		else {
			Log.i("TAGG", "KiwiGLSurfaceView::initEGL::NO_translucent");
		}
		setEGLContextFactory(new ContextFactory());
		if(esTranslucent) {
			Log.i("TAGG", "KiwiGLSurfaceView::initEGL::EStranslucentBIS");
			setEGLConfigChooser(new ConfigChooser(8, 8, 8, 8, 8, 0));
		}
		else {
			// The opaque path asks for an exact 5-6-5 colour layout with no alpha, plus at least 8
			// depth bits.
			setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 8, 0));
		}
		
		mRenderer = new MyRendererLeft();
		mRenderer.parentView = this;
		setRenderer(mRenderer);
		
		// On-demand mode: frames are drawn only after requestRender, which is why each queued
		// command below ends by calling it.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		requestRender();
	}
	
	private void init(Context context) 
	{
		// Cleared before initEGL so that a new view accepts its first dataset.
		mFootLoaded = false;
		tryPreserveEGLContext();
		// Always takes the translucent branch, so the surface asks for an 8-8-8-8 colour config.
		initEGL(true, 8, 0);
	}
    
	public KiwiGLSurfaceViewLeft(Context context) {
		super(context);
		init(context);
	}
	
	public KiwiGLSurfaceViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	//***************************************************************************************************
	
	private static void checkEglError(String prompt, EGL10 egl) {
		// Pops EGL errors until EGL_SUCCESS and logs each in hex, so one call reports and clears
		// every pending error.
		int error;
		while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
			Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
		}
	}
	
	//***************************************************************************************************
	
	public void resetSurface()
    {
		Log.i("TAGG", "KiwiGLSurfaceViewLeft::resetSurface"); 
		// Forwarded only after the renderer reports it is set up; earlier calls do nothing.
		if(mRenderer != null && mRenderer.isInitialized == true) {
			mRenderer.resetSurface();
		}
    }
	
	@Override
	public void onPause() {
	    // Queues the switch to on-demand rendering before the base class pauses the GL thread.
	    stopRendering();
	    super.onPause();
	  }
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) 
	{
		// A copy of the event object is handed to the GL thread. Exceptions from the
		// renderer are logged and swallowed, and the touch is always reported as consumed.
		final MotionEvent eventCopy = MotionEvent.obtain(event);
		queueEvent(new Runnable(){
            public void run() { 
            	try{ mRenderer.onMotionEvent(eventCopy); } 
                catch(Exception e) {
                	Log.i("TAGG", "MyGestureDetector::onTouchEvent::Exception");
                }
            	// Recycled outside the try, so the copy goes back to the pool even when the
            	// renderer throws.
            	eventCopy.recycle();
            } });
		return true;
	}
	
	@Override
    public void queueEvent(Runnable r) {
        // Before initialization, the runnable is parked in the renderer to run later. Every queued
        // runnable in this class, touch and key input included, passes through here.
        if (mRenderer.isInitialized) {
            super.queueEvent(r);
        } else {
            mRenderer.queuePostInitEvent(r);
        }

    }
	
	//***************************************************************************************************
	//*                                 VTK CALLS		                                              *
	//***************************************************************************************************
    
	public void loadDataset(final String filename, final int format3d)
    {
    	// Once a dataset has loaded, later calls return without queuing anything. The four known
    	// format codes reach the same loader, and any other value is dropped without notice.
    	if(this.mFootLoaded == true) return;
    	if(format3d == AVATAR3DFORMAT_ATVTK) loadDatasetBis(filename, format3d); 
    	else if(format3d == AVATAR3DFORMAT_ATSTL) loadDatasetBis(filename, format3d);
    	else if(format3d == AVATAR3DFORMAT_ATOBJ) loadDatasetBis(filename, format3d);
    	else if(format3d == AVATAR3DFORMAT_ATPLY) loadDatasetBis(filename, format3d);
    }
    
	private void loadDatasetBis(final String filename, final int formato3d)
    {
    	queueEvent(new Runnable(){
            public void run() {
                try {
                	// Picks the native loader by format code; code 0 falls through to the generic
                	// loaddataset.
                	if(formato3d == AVATAR3DFORMAT_ATOBJ) KiwiNativeVtk.loaddatasetobj(mRenderer.vtk_idStructUserData, filename);
                	else if(formato3d == AVATAR3DFORMAT_ATSTL) KiwiNativeVtk.loaddatasetstl(mRenderer.vtk_idStructUserData, filename);
                	else if(formato3d == AVATAR3DFORMAT_ATPLY) KiwiNativeVtk.loaddatasetply(mRenderer.vtk_idStructUserData, filename);
                	else KiwiNativeVtk.loaddataset(mRenderer.vtk_idStructUserData, filename);
                	// Reached only when the native call returned normally, so a failed load leaves
                	// further loads allowed.
                	mFootLoaded = true;
                	requestRender();
                }
                catch(Exception e) {
                	Log.i("TAGG", "KiwiGLSurfaceViewLeft::loadDataset::Exception");
                }
            }
        });
    }
	
	public void resetClippingRange()
	{
		queueEvent(new Runnable(){
			public void run() { 
				try {
					KiwiNativeVtk.resetClippingRange(mRenderer.vtk_idStructUserData);
					requestRender(); 
				} 
				catch(Exception e) {
					Log.i("TAGG", "KiwiGLSurfaceViewLeft::resetClippingRange::Exception");
				}
			} });
	}
	
	public void resetCamera()
	{
		queueEvent(new Runnable(){
			public void run() {
				try {
					KiwiNativeVtk.resetCamera(mRenderer.vtk_idStructUserData);
					double x, y, z;
					// Fixed camera values applied after the native reset. Position and focal point
					// share x and y and differ only in z (1018.3667 against 55.692947, about
					// 962.67 apart), with view-up along +y.
					x = Double.valueOf(Float.valueOf(141.68727f).doubleValue()); 
					y = Double.valueOf(Float.valueOf(-0.15409088f).doubleValue()); 
					z = Double.valueOf(Float.valueOf(1018.3667f).doubleValue());
					KiwiNativeVtk.setCameraPosition(mRenderer.vtk_idStructUserData, x, y, z);
					x = Double.valueOf(Float.valueOf(0.0f).doubleValue()); 
					y = Double.valueOf(Float.valueOf(1.0f).doubleValue()); 
					z = Double.valueOf(Float.valueOf(0.0f).doubleValue());
					KiwiNativeVtk.setCameraViewUp(mRenderer.vtk_idStructUserData, x, y, z);
					x = Double.valueOf(Float.valueOf(141.68727f).doubleValue()); 
					y = Double.valueOf(Float.valueOf(-0.15409088f).doubleValue()); 
					z = Double.valueOf(Float.valueOf(55.692947f).doubleValue()); 
					KiwiNativeVtk.setCameraFocalPoint(mRenderer.vtk_idStructUserData, x, y, z);
					requestRender(); 
				} 
				catch(Exception e) {
					Log.i("TAGG", "KiwiGLSurfaceViewLeft::resetCamera::Exception");
				}
			} });
	}
	
	public void setCameraPosition(final float x, final float y, final float z)
	{
		queueEvent(new Runnable(){
			public void run() { 
				try {
					double new_x, new_y, new_z;
					// Widening each float to double is exact but keeps float's rounding; for
					// example, 0.1f arrives as 0.10000000149011612.
					new_x = Double.valueOf(Float.valueOf(x).doubleValue()); 
					new_y = Double.valueOf(Float.valueOf(y).doubleValue()); 
					new_z = Double.valueOf(Float.valueOf(z).doubleValue());
					KiwiNativeVtk.setCameraPosition(mRenderer.vtk_idStructUserData, new_x, new_y, new_z);
					requestRender();
				} 
				catch(Exception e) {
					Log.i("TAGG", "KiwiGLSurfaceViewLeft::setCameraPosition::Exception");
				}
			} });
	}
	
	public void setCameraFocalPoint(final float x, final float y, final float z)
	{
		queueEvent(new Runnable(){
			public void run() { 
				try {
					double new_x, new_y, new_z;
					new_x = Double.valueOf(Float.valueOf(x).doubleValue()); 
					new_y = Double.valueOf(Float.valueOf(y).doubleValue()); 
					new_z = Double.valueOf(Float.valueOf(z).doubleValue());
					KiwiNativeVtk.setCameraFocalPoint(mRenderer.vtk_idStructUserData, new_x, new_y, new_z);
					requestRender();
				} 
				catch(Exception e) {
					Log.i("TAGG", "KiwiGLSurfaceViewLeft::setCameraFocalPoint::Exception");
				}
			} });
	}

	public void setCameraViewUp(final float x, final float y, final float z)
	{
		queueEvent(new Runnable(){
			public void run() { 
				try {
					double new_x, new_y, new_z;
					new_x = Double.valueOf(Float.valueOf(x).doubleValue()); 
					new_y = Double.valueOf(Float.valueOf(y).doubleValue()); 
					new_z = Double.valueOf(Float.valueOf(z).doubleValue());
					KiwiNativeVtk.setCameraViewUp(mRenderer.vtk_idStructUserData, new_x, new_y, new_z);
					requestRender(); 
				} 
				catch(Exception e) {
					Log.i("TAGG", "KiwiGLSurfaceViewLeft::setCameraViewUp::Exception");
				}
			} });
	}
	
	/**
	 * Reads the three coordinates synchronously on the calling thread, not through queueEvent, and
	 * narrows each double to float.
	 */
	public float[] getCameraPosition() 
	{ 
		Log.i("TAGG", "KiwiGLSurfaceViewLeft::getCameraPosition");
		float[] data = new float[3];
		try
		{
			double[] data_d = new double[3];
			data_d[0] = KiwiNativeVtk.getCameraPositionZero(mRenderer.vtk_idStructUserData);
			data_d[1] = KiwiNativeVtk.getCameraPositionOne(mRenderer.vtk_idStructUserData);
			data_d[2] = KiwiNativeVtk.getCameraPositionTwo(mRenderer.vtk_idStructUserData);
			// The array is filled only after all three reads succeed, so an exception in any read
			// returns {0, 0, 0}.
			data[0] = Double.valueOf(data_d[0]).floatValue();
			data[1] = Double.valueOf(data_d[1]).floatValue();
			data[2] = Double.valueOf(data_d[2]).floatValue();
			return data; 
		}
	    catch(Exception e) {
	    	Log.i("TAGG", "KiwiGLSurfaceViewLeft::getCameraPosition::Exception");
	    }
	    finally {
			// Returning from finally also discards any Throwable the catch did not handle, so
			// callers always get a three-element array.
			return data;
		}
	}
	
	public float[] getCameraFocalPoint() 
	{ 
		Log.i("TAGG", "KiwiGLSurfaceViewLeft::getCameraFocalPoint");
		float[] data = new float[3];
		try
		{
			double[] data_d = new double[3];
			data_d[0] = KiwiNativeVtk.getCameraFocalPointZero(mRenderer.vtk_idStructUserData);
			data_d[1] = KiwiNativeVtk.getCameraFocalPointOne(mRenderer.vtk_idStructUserData);
			data_d[2] = KiwiNativeVtk.getCameraFocalPointTwo(mRenderer.vtk_idStructUserData);
			// Same all-or-nothing copy as getCameraPosition: a failed read yields {0, 0, 0}.
			data[0] = Double.valueOf(data_d[0]).floatValue();
			data[1] = Double.valueOf(data_d[1]).floatValue();
			data[2] = Double.valueOf(data_d[2]).floatValue();
			return data;
		}
	    catch(Exception e) {
	    	Log.i("TAGG", "KiwiGLSurfaceViewLeft::getCameraFocalPoint::Exception");
	    }
	    finally {
			return data;
		}
	}
	
	public float[] getCameraViewUp() 
	{ 
		Log.i("TAGG", "KiwiGLSurfaceViewLeft::getCameraViewUp");
		float[] data = new float[3];
		try 
		{
			double[] data_d = new double[3];
			data_d[0] = KiwiNativeVtk.getCameraViewUpZero(mRenderer.vtk_idStructUserData);
			data_d[1] = KiwiNativeVtk.getCameraViewUpOne(mRenderer.vtk_idStructUserData);
			data_d[2] = KiwiNativeVtk.getCameraViewUpTwo(mRenderer.vtk_idStructUserData);
			// Same all-or-nothing copy: any failed read leaves all three values at 0.
			data[0] = Double.valueOf(data_d[0]).floatValue();
			data[1] = Double.valueOf(data_d[1]).floatValue();
			data[2] = Double.valueOf(data_d[2]).floatValue();
		}
		catch(Exception e)
		{
			Log.i("TAGG", "KiwiGLSurfaceViewLeft::getCameraViewUp::Exception");
		}
		finally {
			return data;
		}
	}
	
	public void setBackgroundColor(final double r, final double g, final double b)
	{
		queueEvent(new Runnable(){
			public void run() { 
                // The colour components go to the native call unchanged, followed by a render
                // request.
                try {KiwiNativeVtk.setBackground(mRenderer.vtk_idStructUserData,r,g,b); requestRender();}
                catch(Exception e) {
                	Log.i("TAGG", "KiwiGLSurfaceViewLeft::setBackgroundColor::Exception");
                }
            }});
	}
	
	public void stopRendering()
	{
		queueEvent(new Runnable(){
            // Runs on the GL thread and only sets the render mode, which initEGL already made
            // on-demand; it requests no frame.
            public void run() { setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY); }});
	}
	
	public void rotateWithAngle(final double dAngle)
    {
		queueEvent(new Runnable(){
            public void run() {
                // dAngle is passed to the native rotate unchanged, followed by a render request.
                try {KiwiNativeVtk.rotate(mRenderer.vtk_idStructUserData, dAngle); requestRender();}
                catch(Exception e) {
                	Log.i("TAGG", "KiwiGLSurfaceViewLeft::rotateWithAngle::Exception");
               } }});
    }
	
	public boolean onKeyUp(int keyCode, final KeyEvent keyEvent) 
    {
		// The KeyEvent reaches the renderer as is, without a copy, and the key is always reported
		// as handled.
		queueEvent(new Runnable(){
            public void run() {
                mRenderer.onKeyEvent(false, keyEvent); }});
		return true; 
    }
    
    public boolean onKeyDown(int keyCode, final KeyEvent keyEvent) 
    {
    	// Same path as onKeyUp, with true telling the renderer the key went down.
    	queueEvent(new Runnable(){
            public void run() {
                mRenderer.onKeyEvent(true, keyEvent); }});
		return true; 
    }
    
    public boolean simulateTouchEvent(final float xPosZero, final float yPosZero, final int idsZero)
    {
    	// Replays a short gesture on the GL thread. Starting from (100, 200), begin and
    	// middleBefore get (100, 200), middle gets (102, 205), and middleAfter and end return to
    	// (100, 200). The same ids value goes to every step, and true is always returned.
    	queueEvent(new Runnable(){
            public void run() {
            	mRenderer.simulateTouchEventBegin(xPosZero, yPosZero, idsZero);
            	float xPos = xPosZero; float yPos = yPosZero;
            	mRenderer.simulateTouchEventMiddleBefore(xPos, yPos, idsZero); xPos += 2.0f; yPos += 5.0f;
                mRenderer.simulateTouchEventMiddle(xPos, yPos, idsZero); xPos -= 2.0f; yPos -= 5.0f;
                mRenderer.simulateTouchEventMiddleAfter(xPos, yPos, idsZero);
                mRenderer.simulateTouchEventEnd(xPos, yPos, idsZero);
            }});
        return true; 
    }
    
};

//**************************************************************************************************************************
