/*
 * Connects a GLSurfaceView's rendering callbacks and its key and touch input to KiwiNativeVtk
 * through a long handle created by init. onSurfaceCreated makes that handle and sets
 * isInitialized. Drawing and resizing skip native work until the flag is true, and an exception
 * from init or resize clears it. The surface size is recorded so resetSurface can build a new
 * handle at that size. Two task lists, filled through synchronized methods, run on the rendering
 * thread: post-init tasks after creation or a resize, pre-render tasks after each frame.
 */
package com.galvono.KiwiViewer;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MyRendererRight implements GLSurfaceView.Renderer
{

	private float theScale = 1.0f;
	/**
	 * Recorded even while uninitialized, so resetSurface can resize a new handle to the latest
	 * surface.
	 */
	private int vtk_width;
	private int vtk_height;
	/**
	 * Passed to every native call in this class; stays zero until init returns on creation or
	 * reset.
	 */
	public long vtk_idStructUserData;

	/**
	 * Set after init returns and cleared when init or resize throws; drawing and resizing check it
	 * first.
	 */
	public boolean isInitialized = false;

	/**
	 * Drained on the GL thread after creation or resize; enqueue and removal are synchronized.
	 */
	public ArrayList<Runnable> mPostInitRunnables = new ArrayList<Runnable>();
	/**
	 * Drained after each frame drawn, or attempted, while initialized.
	 */
	public ArrayList<Runnable> mPreRenderRunnables = new ArrayList<Runnable>();

	public GLSurfaceView parentView;

	/**
	 * Uses the monitor that runQueued locks per removal, so enqueueing cannot interleave with a
	 * drain.
	 */
	synchronized void queuePostInitEvent(Runnable r){
		mPostInitRunnables.add(r);
	}

	synchronized void queuePreRenderEvent(Runnable r){
		mPreRenderRunnables.add(r);
	}

	/**
	 * Runs the queue's tasks in order on the calling thread. Each removal is locked against the
	 * queue methods; the task runs outside the lock, so it may queue another, which runs in this
	 * same pass.
	 */
	private void runQueued(ArrayList<Runnable> queue){
		while (true) {
			Runnable r;
			synchronized (this) {
				if (queue.isEmpty())
					return;
				r = queue.remove(0);
			}
			r.run();
		}
	}

	/**
	 * Leaves early when uninitialized, so pre-render tasks stay queued until init succeeds.
	 * Exceptions from render are logged and swallowed, so draining still follows.
	 */
	public void onDrawFrame(GL10 gl) {    	
		if (!isInitialized)
			return;

        try{
			KiwiNativeVtk.render(vtk_idStructUserData);
		}
		catch (Exception e) {
			Log.i("TAGG", "MyRendererRight::onDrawFrame::Exception");
		}
		finally{
			// Run the tasks queued for after this frame
			// Head removal keeps order, and tasks queued during the loop run in the same pass.
			runQueued(mPreRenderRunnables);
	 }
			
    }

    /**
     * If resize throws, drawing stops until a new init succeeds. Post-init tasks run after success
     * or failure, but not on the early return.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	vtk_width = width;
    	vtk_height = height;
    	if (!isInitialized)
    		return;
    		
    	try {
        	KiwiNativeVtk.resize(vtk_idStructUserData,width,height);
			
		}
		catch (Exception e) {
			Log.i("TAGG", "MyRendererRight::onSurfaceChanged::Exception");
			isInitialized = false;
		}
		finally {
			runQueued(mPostInitRunnables);
		}
		
	}

    /**
     * Post-init tasks run even when init throws, so they may see isInitialized false.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        try{
        	vtk_idStructUserData = KiwiNativeVtk.init(100,100,1,1,1);
        	isInitialized = true;
        }
		catch (Exception e) {
			Log.i("TAGG", "MyRendererRight::onSurfaceCreated::Exception");
			isInitialized = false;
		}
		finally {
			runQueued(mPostInitRunnables);
		}
        
    }

/**
 * Re-runs init and then resizes to the recorded size; for example, onSurfaceChanged(gl, 800, 600)
 * earlier means 800x600, and with no prior change the size is 0x0. A throw from either call leaves
 * isInitialized false. No queue runs here.
 */
public void resetSurface()
{
  try {
	  vtk_idStructUserData = KiwiNativeVtk.init(100,100,1,1,1);
	  isInitialized = true;
	  KiwiNativeVtk.resize(vtk_idStructUserData,vtk_width,vtk_height);
  }
  catch (Exception e) {
	  isInitialized = false;
  }
}

/**
 * Sends the key code, meta state and repeat count with the current handle; it does not check
 * isInitialized.
 */
public void onKeyEvent(boolean aKeyDown, KeyEvent keyEvent)
{
	KiwiNativeVtk.onKeyEvent(this.vtk_idStructUserData, aKeyDown, keyEvent.getKeyCode(), keyEvent.getMetaState(), keyEvent.getRepeatCount());
}

/**
 * Builds a one-pointer ACTION_DOWN with count 1, acting finger 0, meta state 0, and the argument
 * as the pointer id. The Middle variants repeat this shape as ACTION_MOVE, and End repeats it as
 * ACTION_UP.
 */
public void simulateTouchEventBegin(float xPos,float yPos,int pointerId)
{
	float[] xPoints = new float[1];float[] yPoints = new float[1];int[] pointerIndexes = new int[1];
	try{
		xPoints[0] = xPos;
		yPoints[0] = yPos;
		pointerIndexes[0] = pointerId;
		KiwiNativeVtk.onMotionEvent(this.vtk_idStructUserData, MotionEvent.ACTION_DOWN, 0, 1, xPoints, yPoints, pointerIndexes, 0);
	}
	catch (IllegalArgumentException exception) {
		Log.i("TAGG", "MyRendererRight::simulateTouchEventBegin::Exception");
	}
}

/**
 * Identical ACTION_MOVE to the other two Middle methods apart from the log text.
 */
public void simulateTouchEventMiddleBefore(float xPos,float yPos,int pointerId)
{
	float[] xPoints = new float[1];float[] yPoints = new float[1];int[] pointerIndexes = new int[1];
	try{
		xPoints[0] = xPos;
		yPoints[0] = yPos;
		pointerIndexes[0] = pointerId;

		KiwiNativeVtk.onMotionEvent(this.vtk_idStructUserData, MotionEvent.ACTION_MOVE, 0, 1, xPoints, yPoints, pointerIndexes, 0);
	}
	catch (IllegalArgumentException exception) {
		Log.i("TAGG", "MyRendererRight::simulateTouchEventMiddleBefore::Exception");
	}

}

public void simulateTouchEventMiddle(float xPos,float yPos,int pointerId)
{
	float[] xPoints = new float[1];float[] yPoints = new float[1];int[] pointerIndexes = new int[1];
	try{
		xPoints[0] = xPos;
		yPoints[0] = yPos;
		pointerIndexes[0] = pointerId;

		KiwiNativeVtk.onMotionEvent(this.vtk_idStructUserData, MotionEvent.ACTION_MOVE, 0, 1, xPoints, yPoints, pointerIndexes, 0);
	}
	catch (IllegalArgumentException exception) {
		Log.i("TAGG", "MyRendererRight::simulateTouchEventMiddle::Exception");
	}
}

public void simulateTouchEventMiddleAfter(float xPos,float yPos,int pointerId)
{
	float[] xPoints = new float[1];float[] yPoints = new float[1];int[] pointerIndexes = new int[1];
	try{
		xPoints[0] = xPos;
		yPoints[0] = yPos;
		pointerIndexes[0] = pointerId;

		KiwiNativeVtk.onMotionEvent(this.vtk_idStructUserData, MotionEvent.ACTION_MOVE, 0, 1, xPoints, yPoints, pointerIndexes, 0);
	}
	catch (IllegalArgumentException exception) {
		Log.i("TAGG", "MyRendererRight::simulateTouchEventMiddleAfter::Exception");
	}
}

/**
 * Ends a simulated gesture with ACTION_UP at the given point.
 */
public void simulateTouchEventEnd(float xPos,float yPos,int pointerId)
{
	float[] xPoints = new float[1];float[] yPoints = new float[1];int[] pointerIndexes = new int[1];
	try{
		xPoints[0] = xPos;
		yPoints[0] = yPos;
		pointerIndexes[0] = pointerId;

		KiwiNativeVtk.onMotionEvent(this.vtk_idStructUserData, MotionEvent.ACTION_UP, 0, 1, xPoints, yPoints, pointerIndexes, 0);
	}
	catch (IllegalArgumentException exception) {
		Log.i("TAGG", "MyRendererRight::simulateTouchEventEnd::Exception");
	}

}

/**
 * Fills the arrays per pointer in index order; fingers with ids 2 and 7 give pointerIndexes {2,
 * 7}. A malformed event that throws IllegalArgumentException is logged and skipped.
 */
public void onMotionEvent(final MotionEvent event)
{

    try{
			int nbFingers = event.getPointerCount();
			float[] xPoints = new float[nbFingers];float[] yPoints = new float[nbFingers];int[] pointerIndexes = new int[nbFingers];

			for (int i=0;i<nbFingers;i++) {
				pointerIndexes[i] = event.getPointerId(i);
				xPoints[i] = event.getX(i);
				yPoints[i] = event.getY(i);
			}
			int actionPointerIndex = event.getActionIndex();
			int actionMasked = event.getActionMasked();

			// Converts the action's pointer index into its id, so ACTION_POINTER_DOWN at index 1
			// in that example reports finger 7.
			int actualFingerIndex = event.getPointerId(actionPointerIndex);

			KiwiNativeVtk.onMotionEvent(
					this.vtk_idStructUserData, actionMasked,
					actualFingerIndex,
					nbFingers, xPoints, yPoints,
					pointerIndexes, event.getMetaState());

		}
		catch (IllegalArgumentException exception) {
			// Ignore exception
			Log.i("TAGG", "MyRendererRight::Bogus motion event");
		}

}

}
