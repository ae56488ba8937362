/*
 * Fills stub contacts and media providers and installs two apps, then drives the home screen's
 * search through typed, spoken and web searches and checks the rows each one lists. Results come
 * in three kinds with a caption each: contacts, apps and tracks. Each kind shows at most four
 * results before a "more" row. The contacts and media providers are kept in static fields so a
 * test can check afterwards that every cursor the app opened was closed.
 */
package com.evrotra.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.SpeechRecognizer;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrotra.app.FeatherFanMenuActivity;
import com.evrotra.testing.Phone;
import com.evrotra.testing.PhoneProvider;
import com.evrotra.testing.PhoneTest;
import com.selbelor.splay.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends PhoneTest {

	/**
	 * Writes a contact row and its phone number row through the resolver. PhoneProvider turns each
	 * URI path into a table, for example /data/phones into t__data_phones, and links the two rows
	 * by CONTACT_ID.
	 */
	static void addContact(long id, String name, String number) {
		ContentValues v = new ContentValues();
		v.put(ContactsContract.Contacts._ID, id);
		v.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		v.put(ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE, name);
		v.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, "1");
		Phone.context().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, v);
		v = new ContentValues();
		v.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
		v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		Phone.context().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
	}

	static void addTrack(long id, String name) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Audio.Media._ID, id);
		v.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
		v.put(MediaStore.Audio.Media.TITLE, name);
		v.put(MediaStore.Audio.Media.ARTIST, "Artist");
		v.put(MediaStore.Audio.Media.ALBUM, "Album");
		v.put(MediaStore.Audio.Media.DATA, "/sdcard/" + name);
		v.put(MediaStore.Audio.Media.ALBUM_ID, 1);
		v.put(MediaStore.Audio.Media.DURATION, 200000);
		v.put(MediaStore.Audio.Media.IS_MUSIC, 1);
		Phone.context().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
	}

	/**
	 * Set again by every call of phone(), since each register call sets up a new provider for the
	 * authority.
	 */
	private static PhoneProvider contacts;
	private static PhoneProvider media;

	/**
	 * A phone with contacts, apps and tracks, some of whose names hold "jo".
	 */
	static FeatherFanMenuActivity phone() throws Exception {
		// "jo" matches five contacts (Bob Stone is the one that does not), one app (Jogger) and
		// one track (jolene.mp3).
		contacts = PhoneProvider.register(ContactsContract.AUTHORITY);
		addContact(1, "John Smith", "5551111");
		addContact(2, "Joan Lee", "5552222");
		addContact(3, "Mary Jones", "5553333");
		addContact(4, "Jo Black", "5554444");
		addContact(5, "Jody White", "5555555");
		addContact(6, "Bob Stone", "5556666");
		media = PhoneProvider.register(MediaStore.AUTHORITY);
		addTrack(31, "jolene.mp3");
		addTrack(32, "smooth.mp3");
		Phone.installApp("app.jogger", "Jogger");
		Phone.installApp("app.notes", "Notes");
		return Phone.home();
	}

	/**
	 * The search screen the home screen's search button opens.
	 */
	static SearchResultsActivity searchScreen(FeatherFanMenuActivity home) throws Exception {
		home.findViewById(R.id.search_icon).performClick();
		return Phone.open(Phone.launched());
	}

	/**
	 * Searches with the inner button, then settles so the background query finishes and its
	 * results are in the list.
	 */
	static void search(SearchBaseActivity screen, String text) throws Exception {
		screen.txt_search.setText(text);
		screen.findViewById(R.id.btn_inner_search).performClick();
		Phone.settle();
	}

	/**
	 * The rows the results list shows: a caption as "#", a result by its name, "more" for show
	 * more.
	 */
	static List<String> rows(Activity screen) {
		ListAdapter adapter = ((ListView) screen.findViewById(R.id.matching_contact_list)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object rec = adapter.getItem(i);
			rows.add(rec instanceof SearchCaptionRecord ? "#" : rec instanceof SearchResultRecord
					? ((SearchResultRecord) rec).getName() : "more");
		}
		return rows;
	}

	@Test
	public void searchFindsContactsAppsAndTracksMatchingEveryWordFourOfAKindAndShowMore() throws Exception {
		SearchResultsActivity screen = searchScreen(phone());
		search(screen, "jo");
		// Contacts come sorted by name, so "Jo Black" sorts before "Joan Lee" because a space
		// sorts before 'a'. Only the first four are shown, so the fifth match, Mary Jones, is left
		// to the "more" row.
		assertEquals("[#, Jo Black, Joan Lee, Jody White, John Smith, more, #, Jogger, #, jolene.mp3]", rows(screen).toString());
		search(screen, "jo smith");
		// Every word must match. Only John Smith holds both "jo" and "smith", and the apps and
		// tracks captions remain with nothing under them.
		assertEquals("[#, John Smith, #, #]", rows(screen).toString());

		search(screen, "zzz");
		assertEquals(screen.getString(R.string.search_empty_result), ShadowToast.getTextOfLatestToast());
		// The searches leave no cursor open.
		assertEquals(0, contacts.openCursors());
		assertEquals(0, media.openCursors());
	}

	@Test
	public void resultsOpenTheContactTheAppAndTheTrack() throws Exception {
		Phone.installHandler("phone.music", Phone.filter(Intent.ACTION_VIEW, null, "audio/*"));
		SearchResultsActivity screen = searchScreen(phone());
		search(screen, "john");
		ListView list = (ListView) screen.findViewById(R.id.matching_contact_list);
		// Result positions follow the rows: "john" gives [#, John Smith, #, #], so row 1 is the
		// contact. "jogger" puts the app at row 2, and "jolene" puts the track at row 3.
		list.getAdapter().getView(1, null, list).findViewById(R.id.the_container).performClick();
		assertEquals("content://com.android.contacts/contacts/1", Phone.launched().getDataString());

		search(screen, "jogger");
		list.getAdapter().getView(2, null, list).findViewById(R.id.the_container).performClick();
		assertEquals("app.jogger", Phone.launched().getComponent().getPackageName());

		search(screen, "jolene");
		list.getAdapter().getView(3, null, list).findViewById(R.id.the_container).performClick();
		assertEquals("content://media/external/audio/media/31", Phone.launched().getDataString());
	}

	@Test
	public void showMoreListsEveryMatchOfItsKind() throws Exception {
		SearchResultsActivity screen = searchScreen(phone());
		search(screen, "jo");
		ListView list = (ListView) screen.findViewById(R.id.matching_contact_list);
		// Row 5 of the "jo" results is the contacts' "more" row, and its image opens a list that
		// includes Mary Jones.
		list.getAdapter().getView(5, null, list).findViewById(R.id.imageView1).performClick();
		Intent more = Phone.launched();
		assertEquals(SearchShowMoreActivity.class.getName(), more.getComponent().getClassName());
		SearchShowMoreActivity all = Phone.open(more);
		assertEquals("[#, Jo Black, Joan Lee, Jody White, John Smith, Mary Jones]", rows(all).toString());
	}

	@Test
	public void theAppsManagerSearchesAppsOnlyWithTheKeyboardUp() throws Exception {
		FeatherFanMenuActivity home = phone();
		// Searching from the apps manager opens the show-more screen with its field already
		// focused. It lists apps only, so "jo" finds Jogger but none of the five contacts.
		com.evrotra.app.AppsManagerActivity apps = Phone.open(new Intent(home, com.evrotra.app.AppsManagerActivity.class));
		apps.findViewById(R.id.appsManagerSearchImageView).performClick();
		SearchShowMoreActivity search = Phone.open(Phone.launched());
		assertTrue(search.txt_search.hasFocus());
		search(search, "jo");
		assertEquals("[#, Jogger]", rows(search).toString());
	}

	@Test
	public void stopClearsWebSearchesTheBrowserAndPastWordsAreSuggested() throws Exception {
		SearchResultsActivity screen = searchScreen(phone());
		search(screen, "john smith");
		screen.findViewById(R.id.stop_search_btn).performClick();
		assertEquals("", screen.txt_search.getText().toString());
		assertEquals("[]", rows(screen).toString());

		screen.txt_search.setText("mary jones");
		// The web button reads the text as it is, without a search in between, and joins the words
		// with '+' in the query.
		screen.findViewById(R.id.btn_search_web).performClick();
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.google.com/search?q=mary+jones", web.getDataString());

		// A later search screen offers "smith", a word from the earlier "john smith" search, even
		// though "Sm" is typed with a capital letter.
		SearchResultsActivity again = searchScreen(Phone.home());
		again.txt_search.setText("Sm");
		assertTrue(again.txt_search.isPopupShowing());
		assertEquals("smith", again.txt_search.getAdapter().getItem(0));
	}

	@Test
	public void spokenWordsAreSearchedAtOnce() throws Exception {
		FeatherFanMenuActivity home = phone();
		// The voice button opens a dialog, which is closed first. Then the latest recognizer is
		// fed "john", which starts the results screen with that text already searched.
		home.findViewById(R.id.voice_splay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.voiceSearchClose).performClick();
		Bundle said = new Bundle();
		said.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("john")));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(said);
		SearchResultsActivity screen = Phone.open(Phone.launched());
		Phone.settle();
		assertEquals("john", screen.txt_search.getText().toString());
		assertEquals("[#, John Smith, #, #]", rows(screen).toString());
	}
}
