/*
 * Runs the home screen's three-level fan menu. The fan view reports presses, releases and drags to
 * this activity. The activity keeps the current level and selections in a FeatherfanKeyManager,
 * builds each level's adapter from FeatherfanPhoneContent and string arrays, and hands launches to
 * FeatherfanAppLauncher. The key manager's level and the adapters pushed onto the fan must rise
 * and fall together. Static methods reach the live instance through inst, so receivers, observers
 * and the launcher can refresh, reset or hide the fan. A call-log observer refreshes the level-1
 * counters, and a lazily built SpeechRecognizer turns a spoken phrase into a launch or a search.
 */
package com.evrotra.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.selbelor.splay.R;
import com.evrotra.adapters.featherfan.FeatherfanMenuItem;
import com.evrotra.adapters.featherfan.Level1Adapter;
import com.evrotra.adapters.featherfan.Level2Adapter;
import com.evrotra.app.settings.SplaySettingsActivity;
import com.evrotra.appdb.ExternalAppDB;
import com.evrotra.data.FeatherFanContentObserver;
import com.evrotra.preferences.Preferences;
import com.evrotra.receivers.SmsReceiver;
import com.evrotra.search.SearchBaseActivity;
import com.evrotra.search.SearchResultsActivity;
import com.evrotra.speech.SplaySpeechListener;
import com.evrotra.speech.SplaySpeechRecognitionListener;
import com.evrotra.type.FanSound;
import com.evrotra.views.featherfan.BaseFeatherFanView;
import com.evrotra.views.featherfan.FeatherFanGLBackground;
import com.evrotra.views.featherfan.FeatherfanMainView;

import java.util.ArrayList;

/**
 * The home screen: the feather fan menu and its buttons. Level 1 holds Phone, Diary, Media and
 * Apps; forward opens an item's level, backward goes back, and a release runs the item's action
 * through FeatherfanAppLauncher.
 */
public class FeatherFanMenuActivity extends HomeActivity implements FeatherfanMenuConstants {
	
	/**
	 * The live home screen, set first thing in onCreate.
	 */
	public static FeatherFanMenuActivity inst;
	/**
	 * Shared source of every level's data; it is replaced on each onCreate and read by the
	 * generate methods and the profiles action.
	 */
	public static FeatherfanPhoneContent mContent;
	/**
	 * When the level-1 items were last generated.
	 */
	public static long generation_time;
	/**
	 * When the user last went from level 1 to level 2; launches within 400 ms of it are dropped.
	 */
	public static long first_level_departure_time;
	
	/**
	 * Request code for the terms-of-use screen; the EULA screen supplies its own.
	 */
	private static final int TERMS_OF_USE_REQUEST_CODE = 223;
	/**
	 * Id of the sound toggle, which is added in code rather than from the menu resource and is
	 * matched in onOptionsItemSelected.
	 */
	private static final int MENU_FAN_SOUND = Menu.FIRST + 100;
	
	/**
	 * Cleared when the user closes the voice help with "show again" unchecked.
	 */
	private static boolean speech_help_enabled = true;
	
	private FeatherfanMainView mFeatherfan;
	private FeatherfanAppLauncher launcher;
	/**
	 * Tracks the current level, handled here as 1 to 3, and the level-1 and level-2 selections; it
	 * must move with every push and pop of mFeatherfan.
	 */
	private final FeatherfanKeyManager keyManager = new FeatherfanKeyManager();
	/**
	 * Bound to the main thread, since the activity is built there; it is given to the call-log
	 * observer and runs the delayed re-show in hide_for_a_short_while.
	 */
	private final Handler handler = new Handler();
	private FeatherFanContentObserver callLogObserver;
	/**
	 * Created on the first start_speech_recognition, reused after that, and destroyed in
	 * onDestroy.
	 */
	private SpeechRecognizer recognizer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so that static helpers called during setup find this instance.
		inst = this;
		// Must exist before generateFirstLevelItems reads the missed-call and message counts from
		// it.
		mContent = new FeatherfanPhoneContent(this);
		launcher = new FeatherfanAppLauncher(this);
		
		ExternalAppDB.load_ext_apps_db(this);
		ApplicationsManager.getInstance(this).initApplicationInfos();
		FeatherFanGLBackground.force_reinitializing();
		
		setContentView(R.layout.featherfan_frame);
		mFeatherfan = (FeatherfanMainView) findViewById(R.id.featherfan);
		mFeatherfan.setOnFeatherfanListener(this);
		// Resets the level state to match the fan's fresh root, the same pairing that call_root
		// uses.
		keyManager.keyInit();
		mFeatherfan.push(generateFirstLevelItems("onCreate"));
		
		initButtons();
		
		SmsReceiver.register_receiver(this);
		callLogObserver = new FeatherFanContentObserver(handler);
		callLogObserver.setOnCallLogObserverListener(new FeatherFanContentObserver.CallLogObserverListener() {
			@Override
			public void onCallLogChanged() {
				set_num_missed_calls();
			}
		});
		// Watches the call-log URI and its descendants; each change runs set_num_missed_calls.
		getContentResolver().registerContentObserver(callLogObserver.getCallLogsUriRegister(), true, callLogObserver);
		
		// First run: the EULA, then the terms of use. Declining either closes the home screen.
		Preferences preferences = Preferences.getInstance(this);
		// Only one agreement screen opens at a time; the terms screen follows the EULA from
		// onActivityResult.
		if (!preferences.getIsEulaAgreed()) {
			startActivityForResult(new Intent(this, EulaActivity.class), EulaActivity.EULA_REQUEST_CODE);
		} else if (!preferences.getIsTermsOfUseAgreed()) {
			startActivityForResult(new Intent(this, TermsOfUseActivity.class), TERMS_OF_USE_REQUEST_CODE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == EulaActivity.EULA_REQUEST_CODE) {
			// A missing result intent counts as declining the EULA.
			if (data == null || !data.getBooleanExtra(EulaActivity.EXTRA_EULA_AGREED, false)) {
				finish();
			} else if (!Preferences.getInstance(this).getIsTermsOfUseAgreed()) {
				startActivityForResult(new Intent(this, TermsOfUseActivity.class), TERMS_OF_USE_REQUEST_CODE);
			}
		} else if (requestCode == TERMS_OF_USE_REQUEST_CODE) {
			// The terms-of-use result data is ignored; only the stored agreement flag decides.
			if (!Preferences.getInstance(this).getIsTermsOfUseAgreed()) {
				finish();
			}
		}
	}
	
	private void initButtons() {
		findViewById(R.id.make_call_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launcher.launchDialer();
			}
		});
		findViewById(R.id.open_camera_app_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launcher.launchCamera();
			}
		});
		findViewById(R.id.search_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FeatherFanMenuActivity.this, SearchResultsActivity.class));
			}
		});
		findViewById(R.id.voice_splay).setOnClickListener(new SplaySpeechListener(this));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		((FeatherFanGLBackground) mFeatherfan.getBackgroundChild()).onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		((FeatherFanGLBackground) mFeatherfan.getBackgroundChild()).onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the observer added in onCreate, so it stops calling into a destroyed
		// activity.
		getContentResolver().unregisterContentObserver(callLogObserver);
		if (recognizer != null) {
			recognizer.destroy();
		}
		// Cleared only if no newer instance has already replaced it, because a recreated
		// activity's onCreate can run before the old one's onDestroy.
		if (inst == this) {
			inst = null;
		}
	}
	
	// ///////////////////////// the fan's levels /////////////////////////
	
	public Adapter generateFirstLevelItems(String why) {
		// Level-1 items are rebuilt on every call: PHONE takes its sub-line from
		// missedCallsCounter and DIARY from missedMessages.
		FeatherfanMenuItem[] items = menuItems(R.array.Level1);
		items[PHONE].setSub1(mContent.missedCallsCounter(true));
		items[DIARY].setSub1(mContent.missedMessages());
		
		generation_time = System.currentTimeMillis();
		return new Level1Adapter(this, R.layout.level1_layout, items);
	}
	
	private Adapter generateSecondLevelItems(int level1Selection) {
		int arrayId;
		// Phone, Diary and Media get fixed menus from string arrays; any other level-1 index, Apps
		// included, gets the installed-app list.
		switch (level1Selection) {
			case PHONE:
				arrayId = R.array.Level2_phone;
				break;
			case DIARY:
				arrayId = R.array.Level2_diary;
				break;
			case MEDIA:
				arrayId = R.array.Level2_media;
				break;
			default:
				return mContent.getApplications();
		}
		return new Level2Adapter(this, R.layout.level2_layout, menuItems(arrayId));
	}
	
	/**
	 * One item, with no sub-lines, for each title of the array.
	 */
	private FeatherfanMenuItem[] menuItems(int arrayId) {
		String[] titles = getResources().getStringArray(arrayId);
		FeatherfanMenuItem[] items = new FeatherfanMenuItem[titles.length];
		
		for (int i = 0; i < titles.length; i++) {
			items[i] = new FeatherfanMenuItem(titles[i], null, null);
		}
		return items;
	}
	
	/**
	 * The list a level-2 item opens, or null when it has none.
	 */
	private Adapter generateThirdLevelItems(int level1Selection, int level2Selection) {
		// Stays null for items with no list, such as MEDIA's GPS and CAMERA, DIARY's NEW_MEETING
		// and every Apps item; drag_forward then keeps the fan on level 2.
		Adapter adapter = null;
		
		if (level1Selection == PHONE) {
			switch (level2Selection) {
				case PHONE:
					adapter = mContent.getFavoritesAdapter(false, getResources().getStringArray(R.array.FavoritePhone));
					break;
				case CONTACTS:
					adapter = mContent.getFavoritesAdapter(true, getResources().getStringArray(R.array.most_frequent));
					break;
				case CALL_LOG:
					adapter = mContent.getCallLog(-1, null);
					break;
				case MISSED_CALL:
					adapter = mContent.getCallLog(CallLog.Calls.MISSED_TYPE, null);
					break;
				case CALL_AGAIN:
					adapter = mContent.getCallLog(CallLog.Calls.OUTGOING_TYPE, null);
					break;
				case PROFILES:
					adapter = new ArrayAdapter<String>(this, R.layout.level3_title_layout, R.id.title_text,
							getResources().getStringArray(R.array.profiles));
					break;
			}
		} else if (level1Selection == DIARY) {
			switch (level2Selection) {
				case NEW_MESSAGE:
					adapter = mContent.getFavoritesAdapter(false, getResources().getStringArray(R.array.FavoriteSms));
					break;
				case CALENDAR:
					adapter = mContent.getCalendarData();
					break;
				case MESSAGE_INBOX:
					adapter = mContent.getUnreadSMS();
					break;
			}
		} else if (level1Selection == MEDIA) {
			switch (level2Selection) {
				case ALBUMS:
					adapter = mContent.getPhotos();
					break;
				case VIDEO_PLAYER:
					adapter = mContent.getVideos();
					break;
				case MUSIC_PLAYER:
					adapter = mContent.getMusic();
					break;
				case BROWSER:
					adapter = mContent.getBrowser();
					break;
			}
		}
		return adapter;
	}
	
	/**
	 * Releasing a level-2 item runs its direct action; a matched case goes on to the selection
	 * sound, and an unmatched index returns without a sound.
	 */
	private void runSecondLevelAction(int level1Selection, int index, Object tag) {
		if (level1Selection == PHONE) {
			switch (index) {
				case PHONE:
					launcher.launchDialer();
					break;
				case CONTACTS:
					launcher.launchContacts();
					break;
				case CALL_LOG:
				case MISSED_CALL:
				case CALL_AGAIN:
					// The three call-log items open the same call log screen.
					launcher.callLog();
					break;
				default:
					return;
			}
		} else if (level1Selection == DIARY) {
			switch (index) {
				case NEW_MESSAGE:
					launcher.sendMessage("");
					break;
				case NEW_MEETING:
					launcher.addEvent();
					break;
				case 2: // new e-mail
					launcher.createNewEmail(this);
					break;
				case CALENDAR:
					launcher.launchCalendar();
					break;
				case MESSAGE_INBOX:
					launcher.launchIncomingMessages();
					break;
				case EMAIL_INBOX:
					launcher.openEmailInbox();
					break;
				default:
					return;
			}
		} else if (level1Selection == MEDIA) {
			switch (index) {
				case GPS:
					launcher.LaunchGoogleMap();
					break;
				case ALBUMS:
					launcher.launchPhotoGallery(null);
					break;
				case VIDEO_PLAYER:
					launcher.launchVideoGallery(null, this);
					break;
				case CAMERA:
					launcher.launchCamera();
					break;
				case MUSIC_PLAYER:
					launcher.launchMusicAlbum(null);
					break;
				case BROWSER:
					launcher.launchBrowser();
					break;
				default:
					return;
			}
		} else {
			// Every level-1 selection other than the three above is the app list, and its row tag
			// is handed on as the app to open.
			launcher.openMediaApplicationItem(tag);
		}
		FanSound.getInstance(this).playSelected();
	}
	
	/**
	 * tag is the row's tag: a number, id or thread, or null on the list's title rows.
	 */
	private void runThirdLevelAction(int level1Selection, int level2Selection, int index, Object tag) {
		// Where a list has a title row, its null tag opens the whole app instead of acting on one
		// entry; the sound plays only after a matched case.
		if (level1Selection == PHONE) {
			switch (level2Selection) {
				case PHONE:
					if (tag == null) {
						launcher.launchContactsFavorites();
					} else {
						launcher.callNumber((String) tag);
					}
					break;
				case CONTACTS:
					if (tag == null) {
						launcher.launchFrequents();
					} else {
						launcher.callNumber((String) tag);
					}
					break;
				case PROFILES:
					// The profile row's index picks the ring mode.
					mContent.changeRingMode(index);
					break;
				// The call-log lists (all, missed and outgoing) land here and call the row's
				// number.
				default:
					launcher.callNumber((String) tag);
					break;
			}
		} else if (level1Selection == DIARY) {
			switch (level2Selection) {
				case NEW_MESSAGE:
					launcher.sendMessage((String) tag);
					break;
				case CALENDAR:
					if (tag == null) {
						launcher.launchCalendar();
					} else {
						launcher.launchEventsCalendar(tag);
					}
					break;
				case MESSAGE_INBOX:
					if (tag == null) {
						launcher.launchIncomingMessages();
					} else {
						launcher.launchMessageThread((String) tag);
					}
					break;
				default:
					return;
			}
		} else if (level1Selection == MEDIA) {
			switch (level2Selection) {
				case ALBUMS:
					launcher.launchPhotoGallery(tag);
					break;
				case VIDEO_PLAYER:
					launcher.launchVideoGallery(tag, this);
					break;
				case MUSIC_PLAYER:
					launcher.launchMusicAlbum((String) tag);
					break;
				case BROWSER:
					launcher.openBrowserBookmark((String) tag);
					break;
				default:
					return;
			}
		} else {
			// Apps items never open level 3, so nothing runs here.
			return;
		}
		FanSound.getInstance(this).playSelected();
	}
	
	// ///////////////////////// the fan's listener /////////////////////////
	
	public void onItemPress(View view, int index) {
	}
	
	public void onItemRelease(View view, int index) {
		// A release off any item, or with no view, does nothing.
		if (index < 0 || view == null) {
			return;
		}
		// Level 1 has no case, so its items act only when dragged forward into level 2.
		switch (keyManager.getLevel()) {
			case 2:
				runSecondLevelAction(keyManager.getLevel1Selection(), index, view.getTag());
				break;
			case 3:
				runThirdLevelAction(keyManager.getLevel1Selection(), keyManager.getLevel2Selection(), index, view.getTag());
				break;
		}
	}
	
	/**
	 * May arrive on the fan's timer thread: the work is posted to the UI thread.
	 */
	public void onItemDrag_forward(View view, final int index, int new_highlight_index) {
		if (index < 0) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				drag_forward(index);
			}
		});
	}
	
	private void drag_forward(int index) {
		switch (keyManager.getLevel()) {
			case 1:
				first_level_departure_time = System.currentTimeMillis();
				// The selection and level are updated before the new adapter is pushed, keeping
				// the key manager in step with the fan.
				keyManager.updateLevel1Selection(index);
				keyManager.incLevel();
				mFeatherfan.push(generateSecondLevelItems(index));
				break;
			case 2:
				// The level-2 selection and the level change only when a list exists, so a null
				// adapter leaves both the fan and the key state on level 2; level 3 has no case,
				// so a forward drag there does nothing.
				Adapter adapter = generateThirdLevelItems(keyManager.getLevel1Selection(), index);
				if (adapter != null) {
					keyManager.updateLevel2Selection(index);
					keyManager.incLevel();
					mFeatherfan.push(adapter);
				}
				break;
		}
	}
	
	public void onItemDrag_backward(View view, int index) {
		// Level 1 is the floor; decLevel and pop run together so that the key manager and the fan
		// stay in step.
		if (keyManager.getLevel() > 1) {
			keyManager.decLevel();
			mFeatherfan.pop();
		}
	}
	
	// ///////////////////////// called from other parts /////////////////////////
	
	public static void call_root() {
		// Returns the fan to its root and resets the level state, but only when a home screen
		// exists.
		if (inst != null) {
			inst.mFeatherfan.root();
			inst.keyManager.keyInit();
		}
	}
	
	public static void refresh_current_level() {
		// Copied to a local so that the posted runnable uses this instance even if inst changes
		// before it runs.
		final FeatherFanMenuActivity a = inst;
		if (a != null) {
			a.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					a.mFeatherfan.refresh_current_level();
				}
			});
		}
	}
	
	/**
	 * Regenerates the level-1 counters when level 1 is shown; otherwise they are regenerated
	 * when the fan goes back to it.
	 */
	public static void set_num_missed_calls() {
		if (BaseFeatherFanView.mLevel == 0) {
			refresh_current_level();
		}
	}
	
	/**
	 * True while the open level-3 list is Photos or Videos.
	 */
	public static boolean in_one_of_bad_media_item() {
		if (inst == null) {
			return false;
		}
		FeatherfanKeyManager k = inst.keyManager;
		return k.getLevel() == 3 && k.getLevel1Selection() == MEDIA
				&& (k.getLevel2Selection() == ALBUMS || k.getLevel2Selection() == VIDEO_PLAYER);
	}
	
	public static void unselect_last_element() {
		FeatherFanMenuActivity a = inst;
		if (a != null) {
			a.mFeatherfan.getLayoutChild().setHighlightIndex(-1);
		}
	}
	
	/**
	 * Hides the fan while a launch starts, and shows it again after ms.
	 */
	public static void hide_for_a_short_while(int ms) {
		// Both runnables run on the main thread: the hide runs at once or as soon as it is posted,
		// and the show runs through handler after ms. With ms = 500, the fan reappears half a
		// second after the call.
		final FeatherFanMenuActivity a = inst;
		if (a != null) {
			a.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					a.mFeatherfan.setVisibility(View.INVISIBLE);
				}
			});
			a.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					a.mFeatherfan.setVisibility(View.VISIBLE);
				}
			}, ms);
		}
	}
	
	// ///////////////////////// options menu /////////////////////////
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		// The sound toggle is added in code; setOptionMenuSound is called here and again after
		// each toggle, so the item follows the setting.
		launcher.setOptionMenuSound(menu.add(Menu.NONE, MENU_FAN_SOUND, Menu.NONE, R.string.menu_fan_sound_mute));
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
			case R.id.menu_settings:
				launcher.launchSettings();
				break;
			case R.id.menu_splay_settings:
				startActivity(new Intent(this, SplaySettingsActivity.class));
				break;
			case R.id.menu_tell_a_friend:
				launcher.launchTellAFriend(this);
				break;
			case R.id.menu_send_feedback:
				launcher.share();
				break;
			case R.id.menu_about:
				launcher.showAboutDialog(this);
				break;
			case MENU_FAN_SOUND:
				// The setting is flipped first so that setOptionMenuSound sees the new value.
				Preferences preferences = Preferences.getInstance(this);
				preferences.setFanSoundEnabled(!preferences.getFanSoundEnabled());
				launcher.setOptionMenuSound(item);
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}
		return ret;
	}
	
	// ///////////////////////// voice /////////////////////////
	
	public void handle_start_speech() {
		// The help dialog comes first until disable_speech_help clears the static flag; the flag
		// is not saved, so it is true again in a new process.
		if (speech_help_enabled) {
			launcher.showVoiceSearchDialog(this);
		} else {
			start_speech_recognition();
		}
	}
	
	public static void disable_speech_help() {
		speech_help_enabled = false;
	}
	
	public static void start_speech_recognition() {
		FeatherFanMenuActivity a = inst;
		if (a != null) {
			// Built once with a listener that is given this activity, then reused by later starts.
			if (a.recognizer == null) {
				a.recognizer = SpeechRecognizer.createSpeechRecognizer(a);
				a.recognizer.setRecognitionListener(new SplaySpeechRecognitionListener(a));
			}
			// Asks for free-form recognition on behalf of this package; results arrive through the
			// listener.
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, a.getPackageName());
			a.recognizer.startListening(intent);
		}
	}
	
	public void on_ready_to_speak() {
	}
	
	/**
	 * A command word runs its launch; any other text is searched.
	 */
	public void on_speech_result_arrived(Bundle results) {
		ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		if (texts == null || texts.isEmpty()) {
			return;
		}
		// Only the first hypothesis counts, trimmed; each command is compared with the whole text
		// ignoring case, so a phrase with extra words around a command is searched instead.
		String text = texts.get(0).trim();
		
		if (is_command(text, R.string.speech_albums) || is_command(text, R.string.speech_photos)) {
			launcher.launchPhotoGallery(null);
		} else if (is_command(text, R.string.speech_camera)) {
			launcher.launchCamera();
		} else if (is_command(text, R.string.speech_favorites)) {
			launcher.launchContactsFavorites();
		} else if (is_command(text, R.string.speech_files)) {
			launcher.launchFileManager();
		} else if (is_command(text, R.string.speech_frequent)) {
			launcher.launchFrequents();
		} else if (is_command(text, R.string.speech_maps) || is_command(text, R.string.speech_google_maps)) {
			launcher.LaunchGoogleMap();
		} else if (is_command(text, R.string.speech_music) || is_command(text, R.string.speech_music_player)) {
			launcher.launchMusicAlbum(null);
		} else if (is_command(text, R.string.speech_video) || is_command(text, R.string.speech_video_player)) {
			launcher.launchVideoGallery(null, this);
		} else {
			// Handed to the search screen through a static field, which is set before that screen
			// starts.
			SearchBaseActivity.speech_to_text = text;
			startActivity(new Intent(this, SearchResultsActivity.class));
		}
	}
	
	private boolean is_command(String text, int commandId) {
		return text.equalsIgnoreCase(getString(commandId));
	}
	
	public void on_speech_ended() {
	}
	
	public void on_speech_error(int error, String description) {
		// Shows the listener's error description as a short toast.
		Toast.makeText(this, description, Toast.LENGTH_SHORT).show();
	}
}
