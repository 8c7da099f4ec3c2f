/*
 * Turns GLSurfaceView renderer callbacks and Android key and touch input into calls on
 * KiwiNativeVtk, each carrying the long handle that init returns. onSurfaceCreated obtains the
 * handle and sets isInitialized. onDrawFrame and onSurfaceChanged make no native call until that
 * flag is true, and an exception from init or resize clears it. The last surface size is kept so
 * resetSurface can make a new handle and size it to match. Tasks added through the synchronized
 * queue methods are drained on the rendering thread: post-init tasks after creation or a resize,
 * and pre-render tasks after each frame.
 */
package com.galvono.KiwiViewer;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MyRendererLeft implements GLSurfaceView.Renderer 
{

	private float theScale = 1.0f;
	/**
	 * Set by onSurfaceChanged before the initialization check, so resetSurface can size a new
	 * handle even if the surface changed before init succeeded.
	 */
	private int vtk_width;
	private int vtk_height;
	/**
	 * First argument of every native call here; zero until onSurfaceCreated or resetSurface gets a
	 * value from init.
	 */
	public long vtk_idStructUserData;
	
	/**
	 * Gates rendering and resizing: set only after init returns, and cleared when init or resize
	 * throws.
	 */
	public boolean isInitialized = false;
	
	/**
	 * Drained on the GL thread after surface creation or resize; queue methods and the removals
	 * in the drain loops are synchronized.
	 */
	public ArrayList<Runnable> mPostInitRunnables = new ArrayList<Runnable>();
	/**
	 * Drained after each frame that onDrawFrame attempts while isInitialized is true.
	 */
	public ArrayList<Runnable> mPreRenderRunnables = new ArrayList<Runnable>();
	
	public GLSurfaceView parentView;
	
	/**
	 * Takes the same monitor that runQueued holds for each removal, so adding and draining never
	 * touch the list at once.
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
     * Returns before the try block when uninitialized, so pre-render tasks wait until init
     * succeeds. A native exception is logged and swallowed, so the queue is still drained for that
     * frame.
     */
    public void onDrawFrame(GL10 gl) {    	
    	if (!isInitialized)
    		return;
    		
        try{
        	KiwiNativeVtk.render(vtk_idStructUserData);
			
		}
		catch (Exception e) {
			Log.i("TAGG", "MyRendererLeft::onDrawFrame::Exception");
		}
		finally{
			// Run the tasks queued for after this frame
			// Removing from the head before running keeps order and lets a task queue another
			// one, which runs in this same pass.
			runQueued(mPreRenderRunnables);
	 }
			
    }

    /**
     * A resize failure stops rendering until a new init succeeds. Post-init tasks run after both a
     * successful and a failed resize, but not on the early return.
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
			Log.i("TAGG", "MyRendererLeft::onSurfaceChanged::Exception");
			isInitialized = false;
		}
		finally {
			runQueued(mPostInitRunnables);
		}
		
	}

    /**
     * The post-init queue runs whether init succeeds or throws, so a queued task can find
     * isInitialized false.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        try{
        	vtk_idStructUserData = KiwiNativeVtk.init(100,100,1,1,1);
        	isInitialized = true;
        }
		catch (Exception e) {
			Log.i("TAGG", "MyRendererLeft::onSurfaceCreated::Exception");
			isInitialized = false;
		}
		finally {
			runQueued(mPostInitRunnables);
		}
        
    }

/**
 * Replaces the handle with a fresh init and resizes it to the stored size; after
 * onSurfaceChanged(gl, 1080, 1920) that is 1080x1920, and before any onSurfaceChanged both values
 * are 0. Any exception, from init or resize, leaves isInitialized false. Neither queue is drained
 * here.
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
 * Runs whether or not isInitialized is set, using whatever handle is stored.
 */
public void onKeyEvent(boolean aKeyDown, KeyEvent keyEvent)
{
	KiwiNativeVtk.onKeyEvent(this.vtk_idStructUserData, aKeyDown, keyEvent.getKeyCode(), keyEvent.getMetaState(), keyEvent.getRepeatCount());
}

/**
 * Sends a synthetic one-pointer ACTION_DOWN: count 1, acting finger 0, meta state 0, and the given
 * id as the only pointer id. The three Middle variants send the same shape as ACTION_MOVE, and End
 * sends ACTION_UP.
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
		Log.i("TAGG", "MyRendererLeft::simulateTouchEventBegin::Exception");
	}
}

/**
 * Same single-pointer ACTION_MOVE as simulateTouchEventMiddle and simulateTouchEventMiddleAfter;
 * only the log text differs.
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
		Log.i("TAGG", "MyRendererLeft::simulateTouchEventMiddleBefore::Exception");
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
		Log.i("TAGG", "MyRendererLeft::simulateTouchEventMiddle::Exception");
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
		Log.i("TAGG", "MyRendererLeft::simulateTouchEventMiddleAfter::Exception");
	}
}

/**
 * Closes a simulated gesture with ACTION_UP at the given point.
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
		Log.i("TAGG", "MyRendererLeft::simulateTouchEventEnd::Exception");
	}

}

/**
 * Copies each pointer's id and coordinates in index order, so two fingers with ids 3 and 5 give
 * pointerIndexes {3, 5}. An IllegalArgumentException from the event accessors is logged and the
 * event is dropped.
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

			// The acting finger is passed as a pointer id, not an index: ACTION_POINTER_UP at
			// index 1 in the example above sends 5.
			int actualFingerIndex = event.getPointerId(actionPointerIndex);

			KiwiNativeVtk.onMotionEvent(
					this.vtk_idStructUserData, actionMasked,
					actualFingerIndex,
					nbFingers, xPoints, yPoints,
					pointerIndexes, event.getMetaState());

		}
		catch (IllegalArgumentException exception) {
			// Ignore exception
			Log.i("TAGG", "MyRendererLeft::Bogus motion event");
		}

}

}
