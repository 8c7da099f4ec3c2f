// Stand-in for the native VTK renderer (libKiwiNative): plain Java, no rendering, GL calls do nothing.
package com.galvono.KiwiViewer;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, per handle that init hands out, what the views set: camera, background, dataset and
 * rotation, so the camera getters return what was set. render, resize, resetClippingRange and the
 * input events change nothing. Calls with a handle that init did not hand out are ignored, and
 * their getters return 0.
 */
public class KiwiNativeVtk {
	
	/**
	 * State of one native context.
	 */
	private static class VtkState {
		int width;
		int height;
		// VTK's default camera: at (0,0,1) looking at the origin, +y up.
		double[] cameraPosition = { 0.0, 0.0, 1.0 };
		double[] cameraFocalPoint = { 0.0, 0.0, 0.0 };
		double[] cameraViewUp = { 0.0, 1.0, 0.0 };
		double[] background = { 0.0, 0.0, 0.0 };
		String datasetFile;
		String datasetFormat;
		double rotatedAngle;
	}
	
	private static final Map<Long, VtkState> states = new HashMap<Long, VtkState>();
	private static long lastHandle = 0;
	
	private static synchronized VtkState state(long handle) {
		return states.get(handle);
	}
	
	/**
	 * Only the name and format are recorded and the file is never opened, so a missing or
	 * unreadable file goes unnoticed here, while the native library loads it.
	 */
	private static synchronized void loadDatasetAs(long handle, String filename, String format) {
		Log.i("TAGG", "KiwiNativeVtk::loaddataset" + format + " = " + filename);
		VtkState s = state(handle);
		if (s != null) {
			s.datasetFile = filename;
			s.datasetFormat = format;
		}
	}
	
	/**
	 * Each call makes a new context with the default camera and returns its handle (never 0).
	 */
	public static synchronized long init(int width, int height, int a, int b, int c) {
		VtkState s = new VtkState();
		s.width = width;
		s.height = height;
		lastHandle += 1;
		states.put(lastHandle, s);
		Log.i("TAGG", "KiwiNativeVtk::init = " + lastHandle);
		return lastHandle;
	}
	
	/**
	 * Draws nothing, unlike the native library, which renders the scene into the current GL
	 * context.
	 */
	public static synchronized void render(long handle) {
	}
	
	public static synchronized void resize(long handle, int width, int height) {
		VtkState s = state(handle);
		if (s != null) {
			s.width = width;
			s.height = height;
		}
	}
	
	public static synchronized void onKeyEvent(long handle, boolean keyDown, int keyCode, int metaState, int repeatCount) {
	}
	
	public static synchronized void onMotionEvent(long handle, int action, int eventPointer, int numPointers,
			float[] xPos, float[] yPos, int[] pointerIds, int metaState) {
	}
	
	public static void loaddataset(long handle, String filename) {
		loadDatasetAs(handle, filename, "vtk");
	}
	
	public static void loaddatasetstl(long handle, String filename) {
		loadDatasetAs(handle, filename, "stl");
	}
	
	public static void loaddatasetply(long handle, String filename) {
		loadDatasetAs(handle, filename, "ply");
	}
	
	public static void loaddatasetobj(long handle, String filename) {
		loadDatasetAs(handle, filename, "obj");
	}
	
	public static synchronized void resetClippingRange(long handle) {
	}
	
	/**
	 * With no geometry to fit, the camera goes back to VTK's default.
	 */
	public static synchronized void resetCamera(long handle) {
		VtkState s = state(handle);
		if (s != null) {
			VtkState d = new VtkState();
			s.cameraPosition = d.cameraPosition;
			s.cameraFocalPoint = d.cameraFocalPoint;
			s.cameraViewUp = d.cameraViewUp;
		}
	}
	
	public static synchronized void setCameraPosition(long handle, double x, double y, double z) {
		VtkState s = state(handle);
		if (s != null) {
			s.cameraPosition = new double[] { x, y, z };
		}
	}
	
	public static synchronized void setCameraFocalPoint(long handle, double x, double y, double z) {
		VtkState s = state(handle);
		if (s != null) {
			s.cameraFocalPoint = new double[] { x, y, z };
		}
	}
	
	public static synchronized void setCameraViewUp(long handle, double x, double y, double z) {
		VtkState s = state(handle);
		if (s != null) {
			s.cameraViewUp = new double[] { x, y, z };
		}
	}
	
	public static synchronized double getCameraPositionZero(long handle) {
		VtkState s = state(handle);
		return (s != null) ? s.cameraPosition[0] : 0.0;
	}
	
	public static synchronized double getCameraPositionOne(long handle) {
		VtkState s = state(handle);
		return (s != null) ? s.cameraPosition[1] : 0.0;
	}
	
	public static synchronized double getCameraPositionTwo(long handle) {
		VtkState s = state(handle);
		return (s != null) ? s.cameraPosition[2] : 0.0;
	}
	
	public static synchronized double getCameraFocalPointZero(long handle) {
		VtkState s = state(handle);
		return (s != null) ? s.cameraFocalPoint[0] : 0.0;
	}
	
	public static synchronized double getCameraFocalPointOne(long handle) {
		VtkState s = state(handle);
		return (s != null) ? s.cameraFocalPoint[1] : 0.0;
	}
	
	public static synchronized double getCameraFocalPointTwo(long handle) {
		VtkState s = state(handle);
		return (s != null) ? s.cameraFocalPoint[2] : 0.0;
	}
	
	public static synchronized double getCameraViewUpZero(long handle) {
		VtkState s = state(handle);
		return (s != null) ? s.cameraViewUp[0] : 0.0;
	}
	
	public static synchronized double getCameraViewUpOne(long handle) {
		VtkState s = state(handle);
		return (s != null) ? s.cameraViewUp[1] : 0.0;
	}
	
	public static synchronized double getCameraViewUpTwo(long handle) {
		VtkState s = state(handle);
		return (s != null) ? s.cameraViewUp[2] : 0.0;
	}
	
	public static synchronized void setBackground(long handle, double r, double g, double b) {
		VtkState s = state(handle);
		if (s != null) {
			s.background = new double[] { r, g, b };
		}
	}
	
	/**
	 * The angle is only added up; the camera is left where it was set.
	 */
	public static synchronized void rotate(long handle, double angle) {
		VtkState s = state(handle);
		if (s != null) {
			s.rotatedAngle += angle;
		}
	}
}
