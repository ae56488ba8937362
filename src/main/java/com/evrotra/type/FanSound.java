/*
 * A lazily created singleton that preloads two raw sounds into a SoundPool and plays them when the
 * fan-sound preference is on. The SparseIntArray maps each raw resource id to the sample id that
 * load returned, and play looks the sample up there.
 */
package com.evrotra.type;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.selbelor.splay.R;
import com.evrotra.preferences.Preferences;

public class FanSound {
	
	private static FanSound mInstance;
	public static int SWIPE = 0;
	public static int OPEN_APP = 0;
	public static int OPEN_SEARCH = 0;
	
	private int soundFan = R.raw.sound_fan;
	private int soundSelected = R.raw.sound_selected;
	
	private Preferences mPreferences;
	
	/**
	 * Both sounds are loaded up front, since SoundPool loads in the background.
	 */
	private final SoundPool mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
	private final SparseIntArray mSoundIds = new SparseIntArray();
	
	private FanSound(Context context) {
		mPreferences = Preferences.getInstance(context);
		mSoundIds.put(soundFan, mSoundPool.load(context, soundFan, 1));
		mSoundIds.put(soundSelected, mSoundPool.load(context, soundSelected, 1));
	}
	
	/**
	 * Only the first call's context is used to build the instance; later calls ignore theirs.
	 */
	public static FanSound getInstance(Context context) {
		if (FanSound.mInstance == null) {
			mInstance = new FanSound(context); 
		}
		
		return mInstance;
	}
	
	
	public void playFan() {
		if (mPreferences.getFanSoundEnabled()) {
			play(soundFan);
		}
	}
	
	public void playSelected() {
		if (mPreferences.getFanSoundEnabled()) {
			play(soundSelected);
		}
	}
	
	private void play(int soundResource) {
		// Plays at full left and right volume, priority 1, no loop, rate 1.
		mSoundPool.play(mSoundIds.get(soundResource), 1, 1, 1, 0, 1);
	}
	
	
}
