package com.evrotra.utils;

import javax.microedition.khronos.opengles.GL10;

/**
 * Reads the current model-view and projection matrices from a MatrixTrackingGL.
 */
public class MatrixGrabber {
	public final float[] mModelView = new float[16];
	public final float[] mProjection = new float[16];
	
	public void getCurrentState(GL10 gl) {
		MatrixTrackingGL tracking = (MatrixTrackingGL) gl;
		
		tracking.getMatrix(GL10.GL_MODELVIEW, mModelView);
		tracking.getMatrix(GL10.GL_PROJECTION, mProjection);
	}
}
