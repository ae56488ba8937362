/*
 * Keeps searched words in lists grouped by first letter, and suggests up to four stored words that
 * start with a typed word. find_matches loads the serialized array on first use, add_word inserts
 * into it, and write_to_disk saves it on a background thread; each of them holds hlock around the
 * array. add_word needs the array to be loaded first.
 */
package com.evrotra.search.history;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SearchHistory {
	
	private static final String SEARCH_HISTORY_FILE="splay_search_history";
	private static final int NUM_LETTERS = 30;
	private static final int MAX_SUGGESTIONS = 4;
	
	/**
	 * The index is the first letter minus 'a'. The array is null until load_from_disk runs.
	 */
	private static ArrayList<String>[] search_history = null;
	private static final Object hlock = new Object(); 
	/**
	 * There is one thread, so saves run one at a time in call order.
	 */
	private static final Executor writer = Executors.newSingleThreadExecutor();
	

	private SearchHistory() {
		
	}
	
	public static void add_word(String raw_word) {
		if (raw_word == null)
			return;
		
		String word = raw_word.trim().toLowerCase();
		if (word.length() < 3) 
			return;
		
		// For example, "cat" gives 2. A word starting with a digit gives a negative index and is
		// dropped.
		int ind = word.charAt(0) - 'a';
		if (ind < 0 || ind > 28)
			return;
		
		// Under the lock that the writer holds while it serializes the history.
		synchronized(hlock) {
			ArrayList<String> cur_bucket = search_history[ind];
			if (cur_bucket == null) {
				cur_bucket = new ArrayList<String>();
				search_history[ind] = cur_bucket;
			}
			
			// Each word is stored once, in order of first addition.
			for (String elem : cur_bucket) {
				if (elem.equals(word)) {
					return;
				}
			}
			
			//if we got here - add, he's one of the family
			cur_bucket.add(word);
		}
	}
	
	
	public static ArrayList<String> find_matches(String last_word, Context c) {
		ArrayList<String> matches = new ArrayList<String>();

		
		synchronized(hlock) {
			if (search_history == null) {
				load_from_disk(c);
			}
			
			// Words are stored lower-case (add_word), so the typed word is looked up the same way.
			last_word = last_word.toLowerCase();
			int ind = last_word.charAt(0) - 'a';
			if (ind < 0 || ind > 28)
				return null;
			ArrayList<String> bucket = search_history[ind];
			if (bucket == null) {
				return null;
			}
			
			// Insertion order decides which matches win. With cat, car, cab, cam and can stored,
			// "ca" returns the first four.
			for (String elem : bucket) {
				if (elem.startsWith(last_word)) {
					matches.add(elem);
					if (matches.size() >= MAX_SUGGESTIONS)
						return matches;
				}
			}			
		}
		

		// No match gives null, not an empty list.
		if(matches.size() == 0)
			matches = null;
		
		return matches;
	}
	
	public static void write_to_disk(final Context c) {
		if (search_history == null)
			return;
		
		writer.execute(new Runnable() {

			@Override
			public void run() {
				synchronized(hlock) {
					FileOutputStream out;
					try {
						out = c.openFileOutput(SEARCH_HISTORY_FILE, Context.MODE_PRIVATE);
						ObjectOutputStream oos = new ObjectOutputStream(out);
						oos.writeObject(search_history);
						oos.flush();
						oos.close();
					} catch (Exception e) {
						System.out.println("Problem serializing: " + e);	
					}					
				}
				
			}
		});
	}

	@SuppressWarnings("unchecked")
	public static void load_from_disk(Context c) {
		if (search_history == null) {
			synchronized(hlock) {
				try {
					FileInputStream in;
					in = c.openFileInput(SEARCH_HISTORY_FILE);
					ObjectInputStream ois = new ObjectInputStream(in);
					search_history = (ArrayList<String>[])ois.readObject();			
					ois.close();
				} catch (Exception e) {
					// Any read failure, including a file that does not exist yet, starts an empty
					// history.
					search_history = new ArrayList[NUM_LETTERS];
				}
			}
		}
	}	
}
