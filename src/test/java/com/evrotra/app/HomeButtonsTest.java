/*
 * Exercises the home screen's own buttons and options menu: the call, camera and search icons, the
 * voice button with its help dialog and recognizer, the menu entries and the fan sound toggle.
 * Each test registers fake handler activities with Phone.installHandler before starting the home
 * screen, so the intents the buttons send resolve and can be read back with Phone.launched. The
 * recognizer, media player, dialogs and toasts are Robolectric shadows. The fan's SoundPool is
 * reached by reflection into FanSound.
 */
package com.evrotra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.evrotra.app.settings.SplaySettingsActivity;
import com.evrotra.search.SearchBaseActivity;
import com.evrotra.search.SearchResultsActivity;
import com.evrotra.testing.Fan;
import com.evrotra.testing.Phone;
import com.evrotra.testing.PhoneTest;
import com.evrotra.type.FanSound;
import com.selbelor.splay.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class HomeButtonsTest extends PhoneTest {

	@Test
	public void buttonsCallOpenTheCameraAndSearch() throws Exception {
		// The handlers are registered first so the dial and camera intents have an activity to
		// resolve to.
		Phone.installHandler("phone.dial", Phone.filter(Intent.ACTION_DIAL, null, null));
		Phone.installHandler("phone.camera", Phone.filter(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, null, null));
		FeatherFanMenuActivity home = Phone.home();
		home.findViewById(R.id.make_call_icon).performClick();
		assertEquals(Intent.ACTION_DIAL, Phone.launched().getAction());
		home.findViewById(R.id.open_camera_app_icon).performClick();
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, Phone.launched().getAction());
		home.findViewById(R.id.search_icon).performClick();
		// Search stays inside the app, so its intent names SearchResultsActivity explicitly
		// instead of carrying an action.
		assertEquals(SearchResultsActivity.class.getName(), Phone.launched().getComponent().getClassName());
	}

	/**
	 * Builds a results bundle in the form SpeechRecognizer delivers, a string list under
	 * RESULTS_RECOGNITION; for example, said("Camera") holds the list ["Camera"].
	 */
	private static Bundle said(String... texts) {
		Bundle b = new Bundle();
		b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(texts)));
		return b;
	}

	@Test
	public void voiceShowsItsHelpUntilToldNotToThenACommandLaunchesAndOtherWordsAreSearched() throws Exception {
		Phone.installHandler("phone.camera", Phone.filter(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, null, null));
		FeatherFanMenuActivity home = Phone.home();
		home.findViewById(R.id.voice_splay).performClick();
		// The first press shows the short help text.
		Dialog help = ShadowDialog.getLatestDialog();
		TextView text = (TextView) help.findViewById(R.id.voiceSearchText);
		assertEquals(home.getString(R.string.speech_help_short), text.getText().toString());
		help.findViewById(R.id.voiceSearchShowMore).performClick();
		// The long text replaces the short one only after the main looper has run, here for up to
		// three seconds.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(home.getString(R.string.speech_help_long), text.getText().toString());
		((CheckBox) help.findViewById(R.id.voiceSearchShowAgain)).setChecked(false);
		help.findViewById(R.id.voiceSearchClose).performClick();
		assertFalse(help.isShowing());

		// Closing the help starts listening with the free-form language model.
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		ShadowSpeechRecognizer listening = shadowOf(recognizer);
		assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM,
				listening.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
		final ArrayList<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records each MediaPlayer shadow created from here on so the beep can be inspected; the
		// beep resource is given a 150 ms duration so it can play to its end.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(home,
				android.net.Uri.parse("android.resource://" + home.getPackageName() + "/" + R.raw.beep_level2)),
				new ShadowMediaPlayer.MediaInfo(150, 0));
		// Ready-for-speech starts the beep, and idling 200 ms, past its 150 ms length, leaves the
		// player in END.
		listening.triggerOnReadyForSpeech(new Bundle());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		// A result that matches a command word launches that command, here the camera.
		listening.triggerOnResults(said("Camera"));
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, Phone.launched().getAction());

		home.findViewById(R.id.voice_splay).performClick();
		assertEquals(help, ShadowDialog.getLatestDialog());
		// The same listening shadow serves the second press; a word matching no command is stored
		// in SearchBaseActivity.speech_to_text and opens the search results.
		listening.triggerOnResults(said("john"));
		Intent search = Phone.launched();
		assertEquals(SearchResultsActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("john", SearchBaseActivity.speech_to_text);

		// A no-match error is shown as a toast whose text is " no match", leading space included.
		listening.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		assertEquals(" no match", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Opens the options menu and idles the looper so the menu is built. It returns the first item
	 * whose title equals title, or null when none does; the sound test relies on that null to show
	 * a title is gone.
	 */
	private static MenuItem item(FeatherFanMenuActivity home, String title) {
		home.openOptionsMenu();
		ShadowLooper.idleMainLooper();
		android.view.Menu menu = shadowOf(home).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(title)) {
				return menu.getItem(i);
			}
		}
		return null;
	}

	@Test
	public void menuOpensSettingsTellsAFriendSendsFeedbackAndShowsTheVersion() throws Exception {
		// The SMS and mail handlers are the two entries the tell-a-friend chooser is expected to
		// list further down.
		Phone.installHandler("phone.settings", Phone.filter(Settings.ACTION_SETTINGS, null, null));
		Phone.installHandler("phone.sms", Phone.filter(Intent.ACTION_SENDTO, "smsto", null));
		Phone.installHandler("phone.mail", Phone.filter(Intent.ACTION_SENDTO, "mailto", null));
		FeatherFanMenuActivity home = Phone.home();

		shadowOf(home).clickMenuItem(R.id.menu_settings);
		assertEquals(Settings.ACTION_SETTINGS, Phone.launched().getAction());
		shadowOf(home).clickMenuItem(R.id.menu_splay_settings);
		assertEquals(SplaySettingsActivity.class.getName(), Phone.launched().getComponent().getClassName());
		shadowOf(home).clickMenuItem(R.id.menu_send_feedback);
		// Feedback uses ACTION_SEND, not the SENDTO action of the handlers installed above.
		assertEquals(Intent.ACTION_SEND, Phone.launched().getAction());

		shadowOf(home).clickMenuItem(R.id.menu_tell_a_friend);
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		GridView apps = (GridView) shadowOf(chooser).getView();
		assertEquals(2, apps.getAdapter().getCount());

		shadowOf(home).clickMenuItem(R.id.menu_about);
		Dialog about = ShadowDialog.getLatestDialog();
		// The about dialog's first line is matched against the exact version text, and its OK
		// button dismisses it.
		assertEquals("Version 1.0 build 1", ((TextView) about.findViewById(R.id.about_line_1)).getText().toString());
		about.findViewById(R.id.aboutOkButton).performClick();
		assertFalse(about.isShowing());
	}

	/**
	 * Reads the private static FanSound.mInstance and its mSoundPool field by reflection, so the
	 * checks see the SoundPool the fan plays through; if mInstance is still null, pool.get throws.
	 */
	private static SoundPool speaker() throws Exception {
		Field instance = FanSound.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		Field pool = FanSound.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		return (SoundPool) pool.get(instance.get(null));
	}

	@Test
	public void theFanSoundsUntilMutedFromTheMenu() throws Exception {
		FeatherFanMenuActivity home = Phone.home();
		Fan fan = new Fan(home);
		// A short drag across the fan plays sound_fan; the played list is then cleared so later
		// checks see only new plays.
		fan.down(0).move(1, 0).up();
		assertTrue(shadowOf(speaker()).wasResourcePlayed(R.raw.sound_fan));
		shadowOf(speaker()).clearPlayed();

		MenuItem sound = item(home, home.getString(R.string.menu_fan_sound_mute));
		// Selecting the item flips its title to the unmute text, and the same MenuItem is used
		// again for the second toggle.
		shadowOf(home).getOptionsMenu().performIdentifierAction(sound.getItemId(), 0);
		assertEquals(home.getString(R.string.menu_fan_sound_unmute), sound.getTitle().toString());
		// Real time is let pass before the next gesture, 650 ms here, matching the hold used in
		// other fan tests.
		Thread.sleep(650);
		fan.down(2).move(3, 0).up();
		assertFalse(shadowOf(speaker()).wasResourcePlayed(R.raw.sound_fan));

		shadowOf(home).getOptionsMenu().performIdentifierAction(sound.getItemId(), 0);
		Thread.sleep(650);
		fan.down(0).move(1, 0).up();
		assertTrue(shadowOf(speaker()).wasResourcePlayed(R.raw.sound_fan));
		// After unmuting, no item carries the unmute title, so item() returns null.
		assertNull(item(home, home.getString(R.string.menu_fan_sound_unmute)));
	}
}
