/*
 * Looks up the "launchMusicGallery" entry in ExternalAppDB with the record id substituted for
 * $$MEDIA_ID$$, then hands it to SecureStarter, which checks it can resolve and delays the launch.
 */
package com.evrotra.search;

import android.content.Context;
import android.content.Intent;

import com.evrotra.app.FeatherFanMenuActivity;
import com.evrotra.appdb.ExternalAppDB;
import com.evrotra.intent.SecureStarter;

import java.util.HashMap;

public class AudioAlbumVisitor {
	
	public static void visit(AudioAlbumRecord rec) {
		String track = rec.track;
		Context context = FeatherFanMenuActivity.inst;
		
		HashMap<String, String> replacements = new HashMap<String, String>();
		replacements.put("$$MEDIA_ID$$", rec.id);
		Intent musicIntent = ExternalAppDB.getAppIntent("launchMusicGallery", replacements, context);
		SecureStarter.startActivity(context, musicIntent);
	}
	

}
