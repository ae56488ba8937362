/*
 * Launches the device's image-capture activity only if SecureStarter reports the capture action
 * available, and returns whether it was launched; startActivity sends no captured image back to
 * the caller.
 */
package com.evrotra.camera;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.evrotra.intent.SecureStarter;

public class CameraAppInvoker 
{
	private CameraAppInvoker()
	{
		
	}
	
	public static boolean takePicture( Context context )
	{
        String action = MediaStore.ACTION_IMAGE_CAPTURE;	        
        
        boolean done = false;
        
		if(SecureStarter.action_Is_Available( context , action ))
		{
			Intent intent = new Intent( action );
			context.startActivity( intent );
			
			done = true;
		}
		
		return done; 
	}
}
