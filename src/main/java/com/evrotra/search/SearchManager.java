/*
 * Runs a local search of contacts, launcher apps and music files for the shared search string and
 * builds one flat list for display. search() resets cancellation and lets inner_search fill each
 * requested category under a caption record. It then drops results that some space-separated token
 * failed to match. Each category calls its matcher once per token. A matcher adds records for
 * names not yet in the list and raises the counter of records already there, so a counter ends as
 * the number of tokens that matched. With limit_search set, each category is capped and may end
 * with a show-more record.
 */
package com.evrotra.search;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.selbelor.splay.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class SearchManager {
  /**
   * Per-category budget under limit_search. Each matcher decrements before testing, so a category
   * gets at most four new records, and a further match only raises the show-more flag.
   */
  private static final int MAX_RESULTS_FOR_CATEGORY = 5;
  /**
   * Volatile, so a stop_search call from another thread is seen by the running token loops.
   */
  private volatile boolean cancelled = false;

  /**
   * Returns records for the category given by type, or for all three when type is null. Clearing
   * cancelled here means an earlier stop_search call has no effect on this run. Partial matches
   * are removed only after every category finishes, because a counter can still rise while later
   * tokens run.
   */
  public ArrayList<SearchListRecord> search(
      Activity a,
      Class type, 
      boolean limit_search) {
    ArrayList<SearchListRecord> results = new ArrayList<SearchListRecord>();
    cancelled = false;
    int ntokens = inner_search(a, type, limit_search, results);
    // For "red fox" there are two tokens: "Red Fox" is created by "red" and counted again by
    // "fox", so it reaches 2 and stays, while "Red Car" stays at 1 and is removed. Captions and
    // show-more records are not SearchResultRecords and are never removed.
    remove_partial_matches(results, ntokens);
    return results;
  }

  /**
   * Returns the token count even when cancelled, so search() still filters the partial list. A
   * null or empty search string adds nothing, not even captions, and returns 0, which makes the
   * later filter remove nothing.
   */
  private int inner_search(
      Activity a,
      Class type, 
      boolean limit_search,
      ArrayList<SearchListRecord> results) {
    String search_str = SearchString.get();
    int number_of_tokens = 0;
    if (search_str != null && search_str.length() >= 1) {
      // search_str is the raw subject to be searched 
      // tokenized search phrases is built from this
      SearchToken search_to = new SearchToken(search_str);
      // Counted on its own tokenizer because number_of_tokens reports only tokens not yet handed
      // out; each category below starts a fresh SearchToken for the same reason.
      number_of_tokens = search_to.number_of_tokens();
      if (type == null || type.equals(ContactRecord.class)) {
        // /////////////////////////////////////////////////////////////
        // id, name, alternative name, phone_number, icon are filled
        // ///////////////////////////////////////////////////////////////
        String contacts = a.getResources().getString(R.string.contacts_label);
        results.add(new SearchCaptionRecord(contacts, R.drawable.search_categoty_contacts));
        SearchToken cs = new SearchToken(search_str);
        int max = MAX_RESULTS_FOR_CATEGORY;
        // Keeps the first token; every contact query is narrowed by it on the provider side, and
        // later tokens only filter those rows.
        String first_match_name = null;
        HasMore moreContacts = new HasMore();
        while (true) {
          String match_name = cs.next();
          if (match_name != null) {
            // Cancellation is checked only between tokens: a running provider query is not
            // interrupted, and the category's show-more record is skipped.
            if (cancelled)
              return number_of_tokens;
            if (first_match_name == null)
              first_match_name = match_name;
            int num_res = getMatchingContacts(results, match_name, first_match_name, a, max, moreContacts, limit_search);
            max -= num_res;
            // Moves to the next token while unlimited or while budget remains; otherwise, or once
            // next() returns null, it falls through to the show-more check and leaves.
            if (!limit_search || max >= 1)
              continue;
          }
          // Every matcher call resets hasMore, so only the last call made decides whether
          // show-more appears.
          if (limit_search && moreContacts.has) {
            results.add(new SearchShowMoreRecord(ContactRecord.class));
          }
          break;
        }
      }
      // Same token loop as contacts, but each token is tested against every launcher activity
      // label and has no first-token narrowing.
      if (type == null || type.equals(ApplicationRecord.class)) {
        // //////////////////////////////////////////////
        // label, icon, pkgName, className are filled
        // //////////////////////////////////////////////
        String apps = a.getResources().getString(R.string.apps_label);
        results.add(new SearchCaptionRecord(apps, R.drawable.search_categoty_apps));
        SearchToken as = new SearchToken(search_str);
        int max = MAX_RESULTS_FOR_CATEGORY;
        HasMore moreApps = new HasMore();
        while (true) {
          String match_name = as.next();
          if (match_name != null) {
            if (cancelled)
              return number_of_tokens;
            int num_res = getMatchingApps(results, match_name, a, max, moreApps, limit_search);
            max -= num_res;
            if (!limit_search || max >= 1)
              continue;
          }
          if (limit_search && moreApps.has) {
            results.add(new SearchShowMoreRecord(ApplicationRecord.class));
          }
          break;
        }
      }
      // Same token loop again, over music files matched by display name.
      if (type == null || type.equals(AudioAlbumRecord.class)) {
        // ///////////////////////////////////////////////////////////////////////////////
        // id, displayName, artist, album, track, data, bitmap, albumId, durationInMillis, albumCoverImageUri
        // ///////////////////////////////////////////////////////////////////////////////
        String audio = a.getResources().getString(R.string.audio_label);
        results.add(new SearchCaptionRecord(audio, R.drawable.search_categoty_audio));
        SearchToken als = new SearchToken(search_str);
        int max = MAX_RESULTS_FOR_CATEGORY;
        HasMore moreAudio = new HasMore();
        while (true) {
          String match_name = als.next();
          if (match_name != null) {
            if (cancelled)
              return number_of_tokens;
            int num_res = getMatchingAudioAlbums(results, match_name, a, max, moreAudio, limit_search);
            max -= num_res;
            if (!limit_search || max >= 1)
              continue;
          }
          if (limit_search && moreAudio.has) {
            results.add(new SearchShowMoreRecord(AudioAlbumRecord.class));
          }
          break;
        }
      }
    }
    return number_of_tokens;
  }

  /**
   * Uses the iterator's remove so the list can shrink during the walk; removing through the list
   * inside a for-each loop would throw ConcurrentModificationException.
   */
  private void remove_partial_matches(ArrayList<SearchListRecord> results, int num_search_tokens) {
    for (Iterator<SearchListRecord> itor = results.iterator(); itor.hasNext();) {
      SearchListRecord rec = itor.next();
      if (rec instanceof SearchResultRecord) {
        SearchResultRecord srrec = (SearchResultRecord) rec;
        if (srrec.get_counter() < num_search_tokens) {
          itor.remove();
        }
      }
    }
  }

  /**
   * Scans every music row for this token, matching it case-insensitively as a substring of the
   * file's display name, and returns how many new records it added. A row whose display name is
   * already in results, from any earlier token, only raises that record's counter. A null results,
   * token or activity returns 0 with hasMore cleared.
   */
  private int getMatchingAudioAlbums(
      ArrayList<SearchListRecord> results,
      String match_name,
      Activity a,
      int max,
      HasMore hasMore,
      boolean limit_search) {
    hasMore.has = false;
    int num_res = 0;
    if (results != null && match_name != null && a != null) {
      Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
      // we only show music. without is_music=1 we get the
      // ringtones and everything else as well.
      final String is_music = "is_music=1";
      final String cursor_cols[] = {
          MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
          MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
          MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION
      };
      // No sort order is given, so which files fill the budget depends on the provider's row
      // order.
      Cursor cursor = a.getContentResolver().query(uri, cursor_cols, is_music, null, null);
      // The records this token matched, each counted once however many files share its name.
      HashSet<SearchListRecord> counted = new HashSet<SearchListRecord>();
      if (cursor != null) {
        final int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
        final int artistColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
        final int albumColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
        final int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
        final int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        final int display_nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
        while (cursor.moveToNext()) {
          final String id = emptyIfNull(cursor.getString(idColumn));
          final String artist = emptyIfNull(cursor.getString(artistColumn));
          final String album = emptyIfNull(cursor.getString(albumColumn));
          final String track = emptyIfNull(cursor.getString(titleColumn));
          final String data = emptyIfNull(cursor.getString(dataColumn));
          final String displayName = emptyIfNull(cursor.getString(display_nameColumn));
          if (!matching(match_name, displayName))
            continue;

          AudioAlbumRecord aarec = find_album_in_results(displayName, results);
          if (aarec != null) {
            if (counted.add(aarec))
              aarec.inc_counter();
            continue;
          }
          long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
          int durationInMillis = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
          Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
          // Album art is addressed by album id under the albumart URI. The cover is loaded and
          // scaled to 30x30 pixels, and any exception leaves bitmap null.
          Uri albumCoverImageUri = ContentUris.withAppendedId(sArtworkUri, albumId);
          Bitmap bitmap = null;
          try {
            bitmap = MediaStore.Images.Media.getBitmap(a.getContentResolver(), albumCoverImageUri);
            if (bitmap != null) {
              bitmap = Bitmap.createScaledBitmap(bitmap, 30, 30, true);
            }
          } catch (Exception e) {
          }
          // Budget is spent before the test, so with max 1 on entry this match is not added but
          // sets hasMore; names already present leave above and cost nothing.
          --max;
          if (!limit_search || max > 0) {
            AudioAlbumRecord matching_album = new AudioAlbumRecord(
                id,
                displayName,
                artist,
                album,
                track,
                data,
                bitmap,
                albumId,
                durationInMillis,
                albumCoverImageUri);
            results.add(matching_album);
            // Registering the new record means a later row with the same display name in this call
            // neither adds a duplicate nor lifts its counter above 1.
            counted.add(matching_album);
            ++num_res;
          }
          // Stops scanning once the limited budget is gone; the cursor is still closed after the
          // loop.
          if (limit_search && max <= 0) {
            hasMore.has = true;
            break;
          }
        }
        cursor.close();
      }
    }
    return num_res;
  }

  private static String emptyIfNull(String str) {
    return str == null ? "" : str;
  }

  /**
   * Case-insensitive substring test, e.g. "fox" matches "Red_Fox.mp3". Both arguments must be
   * non-null, since both are lowercased before any check.
   */
  private boolean matching(String match_str, String tok) {
    match_str = match_str.toLowerCase();
    tok = tok.toLowerCase();
    return tok != null && tok.contains(match_str);
  }

  /**
   * Lists launcher activities and matches the lowercased token as a substring of each label.
   * Labels already in results only raise their record's counter. Others become ApplicationRecords
   * with icon, package and activity class, under the same budget rule as the audio matcher.
   */
  private int getMatchingApps(
      ArrayList<SearchListRecord> results,
      String match_name,
      Activity a,
      int max,
      HasMore hasMore,
      boolean limit_search) {
    int num_res = 0;
    hasMore.has = false;
    match_name = match_name.toLowerCase();
    ArrayList<SearchListRecord> matching_apps = new ArrayList<SearchListRecord>();
    PackageManager manager = a.getPackageManager();
    Intent _mainIntent = new Intent(Intent.ACTION_MAIN, null);
    _mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    List<ResolveInfo> apps = manager.queryIntentActivities(_mainIntent, 0);
    // The records this token matched, each counted once however many entries share its label.
    HashSet<SearchListRecord> counted = new HashSet<SearchListRecord>();
    if (apps != null) {
      // Sorting by label makes a capped list hold the alphabetically first matches.
      Collections.sort(apps, new ResolveInfo.DisplayNameComparator(manager));
      int count = apps.size();
      for (int i = 0; i < count; ++i) {
        ResolveInfo info = apps.get(i);
        String label = info.loadLabel(manager).toString();
        if (label.toLowerCase().contains(match_name)) {
          ApplicationRecord arec = find_app_in_results(label, results);
          if (arec != null) {
            if (counted.add(arec))
              arec.inc_counter();
            continue;
          }
          Drawable icon = info.activityInfo.loadIcon(manager);
          String pkgName = info.activityInfo.applicationInfo.packageName;
          String className = info.activityInfo.name;
          --max;
          if (!limit_search || max > 0) {
            ApplicationRecord matching_app = new ApplicationRecord(
                label,
                icon,
                pkgName,
                className);
            results.add(matching_app);
            counted.add(matching_app);
            ++num_res;
          }
          if (limit_search && max <= 0) {
            hasMore.has = true;
            break;
          }
        }
      }
    }
    return num_res;
  }

  /**
   * Queries contacts whose display name contains the first token, sorted by name, then keeps rows
   * whose name also contains this token, lowercased. New names become ContactRecords with
   * alternative name, one phone number and photo; names already present only raise their counter.
   * Returns the number added, or 0 with hasMore untouched when the token or activity is null.
   */
  private int getMatchingContacts(
      ArrayList<SearchListRecord> results,
      String match_name,
      String first_match_name,
      Activity a,
      int max,
      HasMore hasMore,
      boolean limit_search) {
    if (match_name != null && a != null) {
      match_name = match_name.toLowerCase();
      // Single and double quotes are stripped before the first token goes into the LIKE pattern; a
      // null first token becomes "", giving "%%", which matches any non-null name.
      first_match_name = remove_bad_chars(first_match_name);
      hasMore.has = false;
      int num_res = 0;
      ContentResolver cr = a.getContentResolver();
      if (cr != null) {
        String where = "display_name like ? ";
        // Bound as a parameter and wrapped in % so it matches anywhere in the name. SQLite's LIKE
        // ignores case for ASCII letters, in line with the lowercase test below.
        String[] params = new String[] { "%" + first_match_name + "%" };
        String orderBy = ContactsContract.Contacts.DISPLAY_NAME + " ASC";
        // The records this token matched, each counted once however many contacts share its name.
        HashSet<SearchListRecord> counted = new HashSet<SearchListRecord>();
        Cursor cur = cr.query(
            ContactsContract.Contacts.CONTENT_URI,
            null,
            where,
            params,
            orderBy);
        if (cur != null) {
          if (cur.getCount() > 0 && cur.moveToFirst()) {
            do {
              String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
              String displayName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
              String alternativeName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE));
              String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
              if (displayName != null && displayName.toLowerCase().contains(match_name))
              {
                ContactRecord crec = find_contact_in_results(displayName, results);
                if (crec != null) {
                  if (counted.add(crec))
                    crec.inc_counter();
                  // continue in a do-while still evaluates cur.moveToNext(), so the scan advances
                  // past this row.
                  continue;
                }
                String phone_number = "";
                // The flag column comes back as text; "0" skips the extra phone query.
                if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                  phone_number = get_phone_no(cr, contactId);
                }
                long person_id = Long.parseLong(id);
                Bitmap bmp = null;
                Uri _contact = Uri.withAppendedPath(
                    ContactsContract.Contacts.CONTENT_URI,
                    String.valueOf(person_id));
                // The stream is null when the contact has no photo, leaving bmp null.
                InputStream photo_stream = ContactsContract.Contacts.openContactPhotoInputStream(cr, _contact);
                if (photo_stream != null) {
                  BufferedInputStream bis = new BufferedInputStream(photo_stream);
                  bmp = BitmapFactory.decodeStream(bis);
                  try {
                    bis.close();
                  } catch (IOException e) {
                  }
                }
                // Same budget rule as the other matchers: decrement first, add only while budget
                // stays above zero.
                --max;
                if (!limit_search || max > 0) {
                  ContactRecord newcrec = new ContactRecord(contactId, displayName, alternativeName, phone_number, bmp);
                  results.add(newcrec);
                  counted.add(newcrec);
                  ++num_res;
                }
                if (limit_search && max <= 0) {
                  hasMore.has = true;
                  break;
                }
              }
            } while (cur.moveToNext());
          }
          cur.close();
        }
      }
      return num_res;
    }
    return 0;
  }

  /**
   * Pattern.quote makes replaceAll treat each quote mark literally rather than as a regex.
   */
  private static String remove_bad_chars(String match_name) {
    if (match_name == null)
      return "";
    match_name = match_name.replaceAll(Pattern.quote("'"), "");
    match_name = match_name.replaceAll(Pattern.quote("\""), "");
    return match_name;
  }

  /**
   * Linear scan for the first ApplicationRecord whose label equals label exactly, case included; a
   * null label returns null.
   */
  private ApplicationRecord find_app_in_results(String label, ArrayList<SearchListRecord> results) {
    if (label != null) {
      for (SearchListRecord rec : results) {
        if (rec instanceof ApplicationRecord) {
          ApplicationRecord arec = (ApplicationRecord) rec;
          if (label.equals(arec.label)) {
            return arec;
          }
        }
      }
    }
    return null;
  }

  /**
   * Same exact, case-sensitive match as find_app_in_results, on AudioAlbumRecord display names.
   */
  private AudioAlbumRecord find_album_in_results(String displayName, ArrayList<SearchListRecord> results) {
    if (displayName != null) {
      for (SearchListRecord rec : results) {
        if (rec instanceof AudioAlbumRecord) {
          AudioAlbumRecord aarec = (AudioAlbumRecord) rec;
          if (displayName.equals(aarec.displayName)) {
            return aarec;
          }
        }
      }
    }
    return null;
  }

  /**
   * Same exact match on ContactRecord display names.
   */
  private ContactRecord find_contact_in_results(String displayName, ArrayList<SearchListRecord> results) {
    if (displayName != null) {
      for (SearchListRecord rec : results) {
        if (rec instanceof ContactRecord) {
          ContactRecord crec = (ContactRecord) rec;
          if (displayName.equals(crec.displayName)) {
            return crec;
          }
        }
      }
    }
    return null;
  }

  /**
   * Returns the contact's first phone number longer than two characters, or "" when there is none;
   * the cursor is closed on every path.
   */
  private static String get_phone_no(ContentResolver cr, String contactId) {
    Cursor phones = cr.query(
        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
        null,
        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
        null,
        null);
    if (phones != null && phones.moveToFirst()) {
      do {
        int colind = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        String no = phones.getString(colind);
        if (no != null && no.length() > 2) {
          phones.close();
          return no;
        }
      } while (phones.moveToNext());
    }
    if (phones != null)
      phones.close();
    return "";
  }

  /**
   * Out-flag a matcher sets when its budget ran out, alongside the count it returns.
   */
  static class HasMore {
    public boolean has = false;
  }

  /**
   * May be called from another thread; the search stops before its next token, and search() still
   * returns the filtered partial list.
   */
  public void stop_search() {
    cancelled = true;
  }

}
