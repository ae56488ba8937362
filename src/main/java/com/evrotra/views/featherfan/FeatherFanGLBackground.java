/*
 * Renders the fan background with OpenGL ES 1.x. The view owns a renderer holding a fixed list of
 * drawables (rings, highlight trail, lines), draws them in list order on each requested frame, and
 * forwards center, angle, level, touch and highlight updates to every drawable. When the surface
 * changes, the renderer calibrates a linear screen-to-GL mapping by unprojecting the screen origin
 * and the fan center. It stores that mapping in static fields shared by every instance.
 * glUnitsFromScreenUnits reads those fields, and force_reinitializing clears the flag so the next
 * surface change recalibrates.
 */
package com.evrotra.views.featherfan;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.evrotra.debug.FFL;
import com.evrotra.drawables.gl.FanDrawable;
import com.evrotra.drawables.gl.FanHighlightTrail;
import com.evrotra.drawables.gl.FanLinesDrawable;
import com.evrotra.drawables.gl.FanRings;
import com.evrotra.utils.MatrixGrabber;
import com.evrotra.utils.MatrixTrackingGL;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/********************************************************************
 * Wrapper around the GLSurfaceView.
 *
 */
public class FeatherFanGLBackground extends GLSurfaceView implements Fannable {
	
	/**
	 * Compile-time switch checked by the constructor and the forwarding methods; when false they
	 * return early and the constructor never creates mRenderer.
	 */
	private final static boolean enable_renderer = true;
	
	/**
	 * Last view constructed with the renderer enabled; stat_setHighlightIndex forwards to it and
	 * does nothing while it is null.
	 */
	private static FeatherFanGLBackground inst;
	
	private Surface_Renderer mRenderer;
	
	/**
	 * Runnables queued here run on the GL thread between frames; the renderer's setCenter uses
	 * this so only that thread writes the center fields.
	 */
	public void queueEvent(Runnable r) {
		if(!enable_renderer) return;
		super.queueEvent(r);
	}
	
	public void disable_renderer() {
	}

	/**
	 * Because the constructor sets RENDERMODE_WHEN_DIRTY, a frame is drawn only after a call like
	 * this one.
	 */
	public void requestRender() {
		if(enable_renderer==false) return;
		synchronized(this) {
			super.requestRender();
		}
	}
	
	/**
	 * Set once onSurfaceChanged has calibrated the mapping; while true, later surface changes skip
	 * calibration and fanRing_setup.
	 */
	static private boolean glUnitsFromScreenUnitsInitialized = false;
	
	/**
	 * Calibration reads the center in screen pixels, so a center set after calibration changes the
	 * mapping only after force_reinitializing and another onSurfaceChanged.
	 */
	public void setCenter(int x, int y) {
		if(enable_renderer==false) return;
		mRenderer.setCenter(x, y);
	}
	
	public void setAngles(float values[]) {
		if(enable_renderer==false) return;
		mRenderer.setAngles(values);
	}
	
	public static void stat_setHighlightIndex(int val) {
		if(enable_renderer==false) return;
		if(inst!=null) inst.bg_setHighlightIndex(val);
	}
	
	public void bg_setHighlightIndex(int val) {
		if(enable_renderer==false) return;
		mRenderer.bg_setHighlightIndex(val);
	}
	
	public FeatherFanGLBackground(Context context) {
		super(context);
		
		if(enable_renderer==false) return;
		inst = this;
		
		mRenderer = new Surface_Renderer(context);
		
		//
		 // Wrap the GL component so that we can use the GLU library.
		 //
		setGLWrapper(
			new GLWrapper() {
				// GLSurfaceView passes the wrapped GL to the renderer callbacks, so every
				// callback, including the calibration step that hands gl to the matrix grabber,
				// gets a MatrixTrackingGL.
				public GL wrap(GL gl) {
					return new MatrixTrackingGL(gl);
				}
			}
		);
		
		setRenderer(mRenderer);
		
	    //================================================================================
	 	// Render only when requested; callers must call requestRender()
	 	// whenever the display needs to be redrawn.
	 	//================================================================================
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	
	public void setLevel(float val) {
		if(enable_renderer==false) return;
		FFL.opengl("\n\n\n code:227 \n\n\n");
		
		mRenderer.setLevel(val);
	}
	
	public void setTouchCoords(double radius, double angle) {
		if(enable_renderer==false) return;
		
		mRenderer.setTouchCoords(radius, angle);
	}
	
	public void setAngleLevels(int[] values) {
		if(enable_renderer==false) return;

		mRenderer.setAngleLevels(values);
	}
	
	public static void force_reinitializing() {
		if(enable_renderer==false) return;
		glUnitsFromScreenUnitsInitialized = false;
	}
	
	/**
	 * Calibration pair in screen pixels: (su_x1, su_y1) is the origin and (su_x2, su_y2) the fan
	 * center; the glu_* fields below hold their unprojected GL positions.
	 */
	private static float su_x1;
	private static float su_y1;
	private static float su_x2;
	private static float su_y2;

	private static float glu_x1;
	private static float glu_y1;
	private static float glu_x2;
	private static float glu_y2;
	/**
	 * GL depth of the unprojected center, reused as the z translation of every frame.
	 */
	private static float glu_z;
	
	/**
	 * Last surface size in pixels, written by onSurfaceChanged.
	 */
	public static int mWidth = 0;
	public static int mHeight = 0;

	// Linear mapping from screen coordinates to GL coordinates, calibrated in onSurfaceChanged
	public static PointF glUnitsFromScreenUnits(float su_x, float su_y) {
		PointF glu = new PointF();
		
		// Interpolates each axis separately between the two calibration points. Example: su_x1 0,
		// su_x2 200, glu_x1 -1, glu_x2 0.5 and su_x 100 give -1 + (1.5 / 200) * 100 = -0.25. The
		// center must differ from the origin on each axis; an equal pair makes the divisor zero
		// and float division yields infinity or NaN.
		glu.x = glu_x1 + ((glu_x2-glu_x1)/(su_x2-su_x1) * (su_x - su_x1));
		glu.y = glu_y1 + ((glu_y2-glu_y1)/(su_y2-su_y1) * (su_y - su_y1));
		
		return glu;
	}
	
	/**
	 * Its drawable list is filled once in the constructor, and list order is draw order.
	 */
	private class Surface_Renderer
    	implements GLSurfaceView.Renderer, Fannable {
		
		private int mCenterX = 0;
    	private int mCenterY = 0;
    	
    	//INSTANCE FOR THE MATRIX GRABBER
    	private MatrixGrabber mMatrixGrabber 	= new MatrixGrabber();
    	private int mivViewport[]				= new int[4];
    	
        /**
         * With depth testing off and alpha blending on, later entries are painted over earlier
         * ones.
         */
        private final ArrayList<FanDrawable> mDrawables = new ArrayList<FanDrawable>();
    	/**
    	 * Held separately because only the rings get fanRing_setup after calibration.
    	 */
    	private FanRings mFanRings;

        public Surface_Renderer(Context context) {
        	FFL.opengl("\n\n\n code:61 \n\n\n");
        	mFanRings = new FanRings(context, FeatherFanGLBackground.this);
        	mDrawables.add(mFanRings);
        	mDrawables.add(new FanHighlightTrail(context, FeatherFanGLBackground.this));
        	mDrawables.add(new FanLinesDrawable(context, FeatherFanGLBackground.this));
        }

        public synchronized void onDrawFrame(GL10 gl) {
        	FFL.opengl("\n\n\n code:104 \n\n\n");
        	
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            gl.glEnable(GL10.GL_BLEND);
            // Set the blend mode
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            
            // Resetting the modelview each frame keeps translations from piling up; the origin
            // then moves to the fan center's GL position at depth glu_z, so drawables draw
            // relative to the center.
            gl.glLoadIdentity();
            
            PointF glupt = FeatherFanGLBackground.glUnitsFromScreenUnits(
        		mCenterX, mCenterY
            );
            
            gl.glTranslatef(glupt.x, -glupt.y, glu_z);

            for (FanDrawable d : mDrawables) {
             	if (d.isVisible()) {
            		d.draw(gl);
            	}
            }
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
        	
        	FFL.opengl("\n\n\n code:105 \n\n\n");
        	
        	FeatherFanGLBackground.mWidth = width;
            FeatherFanGLBackground.mHeight = height;
          
        	gl.glMatrixMode(GL10.GL_MODELVIEW);
            
        	// The same viewport array is handed to gluUnProject, so unprojection matches what is
        	// shown.
        	mivViewport[0]=0;
        	mivViewport[1]=0;
        	mivViewport[2]=width;
        	mivViewport[3]=height;
        	gl.glViewport(
    			mivViewport[0], 
    			mivViewport[1], 
    			mivViewport[2], 
    			mivViewport[3]
        	);
                        	
            //Set the Projection Matrix
            gl.glMatrixMode(GL10.GL_PROJECTION);
            
            // Frustum keeps the surface's aspect ratio: 1080 x 1920 gives ratio 0.5625, so x spans
            // -0.5625..0.5625, y spans -1..1, near plane 1, far plane 10.
            float ratio = (float) width / height;
            
            // Load the Identity Matrix to reset any previous projection
            gl.glLoadIdentity();
            gl.glFrustumf( -ratio, ratio, -1, 1, 1, 10);

            // Calibration uses the center known on the GL thread now, which is 0,0 if no queued
            // setCenter has run yet.
            if(!glUnitsFromScreenUnitsInitialized) {
            	float origin[] = new float[4]; // screen origin in GL units
            	float center[] = new float[4]; // fan center in GL units

            	su_x1 = 0;
            	su_y1 = 0;
            	su_x2 = mCenterX;
            	su_y2 = mCenterY;
            	
            	// Matrices are read after the frustum is loaded, so unprojection uses the new
            	// projection.
            	mMatrixGrabber.getCurrentState(gl);
                
            	// Window depth 0.5 puts both points between the near and far planes at the same
            	// depth, so their x and y difference gives the screen-to-GL scale at that depth.
            	GLU.gluUnProject(
					mCenterX,
					mCenterY,
					0.5f,
	            	mMatrixGrabber.mModelView,//float[] model, 
	            	0,//int modelOffset, 
	            	mMatrixGrabber.mProjection,//float[] project, 
	        		0,//int projectOffset, 
	        		mivViewport,//int[] view, 
	        		0,//int viewOffset, 
	        		center,//float[] objPos, 
	        		0//int objPosOffset
	        	);
                
            	GLU.gluUnProject(
        			0,
        			0,
        			0.5f,
                	mMatrixGrabber.mModelView,//float[] model, 
                	0,//int modelOffset, 
                	mMatrixGrabber.mProjection,//float[] project, 
            		0,//int projectOffset, 
            		mivViewport,//int[] view, 
            		0,//int viewOffset, 
            		origin,//float[] objPos, 
            		0//int objPosOffset
            	);

    	    	// Divides by the fourth output component to turn the homogeneous results into 3D
    	    	// points.
    	    	origin[0] = origin[0]/origin[3];
    	    	origin[1] = origin[1]/origin[3];
    	    	origin[2] = origin[2]/origin[3]; 
            	
    	    	center[0] = center[0]/center[3];
    	    	center[1] = center[1]/center[3];
    	    	center[2] = center[2]/center[3]; 
            	
            	glu_x1 = origin[0]; //0
            	glu_y1 = origin[1]; //0  
            	glu_x2 = center[0]; //x
            	glu_y2 = center[1]; //y
            	glu_z  = center[2]; //z

            	// Back to the model view: the projection keeps the frustum alone.
            	gl.glMatrixMode(GL10.GL_MODELVIEW);
            	gl.glTranslatef(glu_x2, -glu_y2, glu_z);
            	
            	glUnitsFromScreenUnitsInitialized = true;
            	
            	mFanRings.fanRing_setup();
            }
        }

		/**
		 * Each drawable gets init with this gl and config once the context exists.
		 */
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			FFL.opengl("\n\n\n code:107 \n\n\n");
			
            gl.glDisable(GL10.GL_DITHER);
            
            gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

            gl.glClearColor(0,0,0,0);

            //Use culling to remove the backfaces of the primitives
            gl.glEnable(GL10.GL_CULL_FACE);
    		
    		//Enable smooth shading of colors
    		gl.glShadeModel(GL10.GL_SMOOTH);
    		
            // With depth testing off, overlap is decided only by the order of mDrawables.
            gl.glDisable(GL10.GL_DEPTH_TEST);

            for (FanDrawable d : mDrawables) {
            	d.init(gl, config);
            }
		}

		/**
		 * The center fields change through queueEvent so only the GL thread writes what
		 * onDrawFrame reads, while drawables receive the new center at once on the caller's
		 * thread.
		 */
		public void setCenter(final int x, final int y) {
			FFL.opengl("\n\n\n code:110 \n\n\n");
			queueEvent(new Runnable(){
			    public void run() {
					mCenterX = x;
					mCenterY = y;
			    }});
			
			for (FanDrawable d : mDrawables) {
				d.setCenter(x, y);
			}
		}

		/**
		 * Like the other setters below, this passes values straight to every drawable on the
		 * caller's thread rather than through queueEvent.
		 */
		public void setAngles(float[] values) {
			FFL.opengl("\n\n\n code:113 \n\n\n");
			for (FanDrawable d : mDrawables) {
				d.setAngles(values);
			}
		}

		public void bg_setHighlightIndex(int val) {
			FFL.opengl("\n\n\n code:117 \n\n\n");
			for (FanDrawable d : mDrawables) {
				d.bg_setHighlightIndex(val);
			}
		}

		public void setLevel(float val) {
			FFL.opengl("\n\n\n code:118 \n\n\n");
			
			for (FanDrawable d : mDrawables) {
				d.setLevel(val);
			}
		}

		public void setTouchCoords(double radius, double angle) {
			FFL.opengl("\n\n\n code:119 \n\n\n");
			
			for (FanDrawable d : mDrawables) {
				d.setTouchCoords(radius, angle);
			}
		}

		public void setAngleLevels(int[] values) {
			for (FanDrawable d : mDrawables) {
				d.setAngleLevels(values);
			}
		}
    }
}
