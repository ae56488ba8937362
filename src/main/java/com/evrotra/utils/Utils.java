/*
 * General helpers: float array copying and resizing with fill rules, a phone-number lookup for a
 * contact, a one-time copy of a bundled video asset to external storage, a transparent overlay
 * action bar, and a free-memory check.
 */
package com.evrotra.utils;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.Window;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Utils {
	
	/**
	 * Copies into dstArray when the lengths match; otherwise it returns a clone. If src is null or
	 * is the same array as dst, src itself is returned. Callers must use the return value, because
	 * it can be a new array.
	 */
	public static float[] copyArray(float [] srcArray, float [] dstArray) {
		if (srcArray!=null && srcArray!=dstArray) {
			if (dstArray != null && srcArray.length == dstArray.length) {
				System.arraycopy(srcArray, 0, dstArray, 0, srcArray.length);
			} else {
				dstArray = srcArray.clone();
			}
		} else {
			dstArray = srcArray;
		}
		return dstArray;
	}
	
	public static float[] copyArray(float[] srcArray, float[] dstArray,
			int dst_array_len, float clamp_value) {
		// A length of zero gives null instead of an empty array, and a negative length throws when
		// the array is allocated.
		if (dst_array_len == 0)
			return null;
		
		if (dstArray == null || dstArray.length != dst_array_len)
			dstArray = new float [dst_array_len];
		
		int src_array_len = (srcArray != null) ? srcArray.length : 0;
		
		if (src_array_len > 0) {
			System.arraycopy(srcArray, 0, dstArray, 0, Math.min(src_array_len, dst_array_len));
			// Slots past the end of the source repeat its last value: {1,2} into length 4 gives
			// {1,2,2,2}. clamp_value is used only when src is null or empty.
			for (int i = src_array_len; i < dst_array_len; ++i)
				dstArray[i] = srcArray[src_array_len - 1];
			
		} else {
			for (int i = src_array_len; i < dst_array_len; ++i)
				dstArray[i] = clamp_value;
		}
		
		return dstArray;
		
	}
	
	
	/**
	 * Resizes the array to num_new_elements, keeping the existing values
	 * and filling new slots with clamp_value.
	 */
	public static float [] resizeArray(float[] original,
			int num_new_elements, float clamp_value) {
		
		// Returns original itself when its length already matches. Otherwise it builds a new array
		// with the prefix copied and the rest filled: {1,2} resized to 4 with 0 gives {1,2,0,0}. A
		// size of zero gives null.
		if (num_new_elements == 0)
			return null;
		
		if (original == null || original.length != num_new_elements) {
			float [] new_spx = new float [num_new_elements];
			
			if (original == null) {
				for(int i=0;i<new_spx.length; i++) {
					new_spx[i] = clamp_value;
				}
	
			} else {
				int i;
				int min_spx = Math.min(new_spx.length, original.length);
				for(i=0;i<min_spx;i++) {
					new_spx[i] = original[i];
				}
				while (i<new_spx.length) {
					new_spx[i] = clamp_value;
					i++;
				}
			}
			original = new_spx;
		}
		
		return original;
	}
	
	public static String getContactNumber(String ID, Context context) {
		String contactNumber = "";
		
		ContentResolver cr = context.getContentResolver(); //Activity/Application android context
		// Takes the number from the first phone row the provider returns for this contact id, or
		// an empty string when the contact has no phone rows.
		Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, 
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { ID }, null); 
		if (phones.moveToNext()) 
		{
		  contactNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		}
		phones.close();
		return contactNumber;
	}
	
	public static File getElseVideoFile(Context context) {
		File sdCard = Environment.getExternalStorageDirectory();
	    final File dir = new File(sdCard.getAbsolutePath() + "/FeatherFanResourceFolder");
	    
	    File mediaFile = new File(dir, "else_promotion_video.mp4");
		
	    // An existing copy larger than 3000 bytes counts as already extracted and is returned as
	    // is.
	    try{

			//if exists dir and file size > 3000
	    	if (dir.exists() && dir.isDirectory() 
	    			&& mediaFile.exists() && mediaFile.length()>3000) {
				//do nothing
			} else {
				// Otherwise the asset is copied in 2 KB chunks over a freshly created file. Any
				// exception, such as a missing asset or unwritable storage, makes the method
				// return null.
				dir.mkdirs();

				// copy to file system
				AssetManager assManager = context.getAssets();
				InputStream ins = assManager.open("else_promotion_video.mp4");

				// save file first
				File out_file = new File(dir, "else_promotion_video.mp4");
				try {
					out_file.delete();
				} catch (Exception e) {
				}
				out_file.createNewFile();
				FileOutputStream fos = new FileOutputStream(out_file);
				byte[] buffer = new byte[2048];
				int nread;
				while ((nread = ins.read(buffer)) > -1) {
					fos.write(buffer, 0, nread);
				}
				ins.close();
				fos.close();
			}
	    
	    } catch(Exception e) {//Catch exception if any
				mediaFile = null;
		}
	    
	    return mediaFile;
	}
	
	@SuppressLint("NewApi")
	public static void setTransparentActionBar(Activity activity) {
		// Runs only on API 11 and up. requestFeature must be called before the activity's content
		// is set, or the platform throws.
		final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			activity.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
			ActionBar aBar = activity.getActionBar();
			aBar.setDisplayShowTitleEnabled(false);
			aBar.setDisplayShowHomeEnabled(false);
			aBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}
	
	/**
	 * Compares the memory the system reports as currently available with byteSize. Because
	 * byteSize is an int, the threshold can be at most about 2 GB.
	 */
	public static boolean isAvailableRam(Context context, int byteSize) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		
		// get current available ram
		long availableRamBytes = mi.availMem;
		
		return availableRamBytes > byteSize;	 
	}
}
