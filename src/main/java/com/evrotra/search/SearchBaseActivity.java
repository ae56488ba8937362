/*
 * Base screen for local search, set up by init, which must run before the other methods because
 * they dereference txt_search and contactList. Typing shows history suggestions for the word being
 * typed. A search publishes the query through the static SearchString, shows a progress dialog,
 * runs SearchManager on an AsyncTask, then fills contactList through SearchResultAdapter. The
 * fields smanager, search_results and dialog are shared between the UI thread and that task.
 * Subclasses supply the activity and the record type.
 */
package com.evrotra.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbelor.splay.R;
import com.evrotra.app.BaseActivity;
import com.evrotra.search.history.SearchHistory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public abstract class SearchBaseActivity extends BaseActivity {
	
	protected static final String GOOGLE_SEARCH_URL = "http://www.google.com/search?q=";
	protected ListView contactList;
	protected ArrayList<SearchListRecord> search_results;
	
	
	/**
	 * Swaps the last word for the chosen match and adds a space, e.g. "red ap" with "apple" gives
	 * "red " + "apple" + " " = "red apple ". Returns "" before init has set txt_search.
	 */
	public String replace_last_word(String match_word) {  
		if (this.txt_search == null) {
			return "";
		} else {
			String search_line = this.txt_search.getText().toString();
			return remove_last_word(search_line) + match_word + " ";
		}
	}	
	protected ImageButton btn_search_web;
	protected boolean disable_autocomplete = false;
	private ImageButton btn_inner_search;
	protected SearchAutoCompleteTextView txt_search;
	protected SearchManager smanager;
	protected Dialog dialog;

	/**
	 * Read once by init, which puts it in the box, clears it and starts a search at once.
	 */
	public static String speech_to_text = null;
	
    protected abstract Activity getCurrentActivity();
	/**
	 * A null type makes start_local_search search across all types.
	 */
	protected abstract Class getType();
	
	/**
	 * Subclasses return false to move focus to the inner search button and keep the keyboard
	 * hidden on resume.
	 */
	protected boolean make_keyboard_visible() {
		return true;
	}
	
	protected void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_results_activity);
		// History is loaded before any listener can ask it for matches or add words to it.
		SearchHistory.load_from_disk(this);

		this.btn_inner_search = (ImageButton) findViewById(R.id.btn_inner_search);
		this.btn_inner_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				start_local_search(null, true);
			}
		});
		
		ImageButton stop_search_icon = (ImageButton) findViewById(R.id.stop_search_btn);
		stop_search_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes through set_search_text so that clearing the box does not pop up
				// suggestions.
				set_search_text("");
				stop_search();
				show_keyboard();
			}
		});
		
		this.txt_search = (SearchAutoCompleteTextView) findViewById(R.id.txt_search);
		
		boolean auto_start = false;
		if (speech_to_text != null) {
			this.txt_search.setText(speech_to_text);
			speech_to_text = null;
			auto_start = true;
		}
		
		force_add_search_btn_to_keyboard(this.txt_search);
		
		this.txt_search.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		        if (disable_autocomplete == false) {
		        	String search_line = SearchBaseActivity.this.txt_search.getText().toString();
		        	boolean shown = false;
		        	// Suggestions need more than one character and an unfinished word; a trailing
		        	// space means the word is done, so the dropdown is hidden.
		        	if ((search_line.length() > 1) && (search_line.endsWith(" ") == false)) {
		        		shown = show_suggestions_for_word(search_line);
		        	}
		        	if (shown == false) {
		        		hide_completions_list();
		        	}
		        }
		    }
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {            
		    }   
		    @Override
		    public void afterTextChanged(Editable s) {
		    }
		});
		
		this.contactList = (ListView) findViewById(R.id.matching_contact_list);
		this.btn_search_web = (ImageButton) findViewById(R.id.btn_search_web);
		this.btn_search_web.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide_completions_list();
				hide_keyboard();
				try {
					// URL-encodes the whole line as UTF-8, e.g. "a b" becomes "a+b". UTF-8 is
					// always supported, so the catch is not reached.
					String query = URLEncoder.encode(SearchBaseActivity.this.txt_search.getText().toString(),"utf-8");
					String url = GOOGLE_SEARCH_URL + query;
				    Intent i = new Intent(Intent.ACTION_VIEW);
				    i.setData(Uri.parse(url));
				    startActivity(i);
				} catch (UnsupportedEncodingException e) {}
			    
			}
		});
		
		// Runs last because start_local_search needs contactList, which is looked up above.
		if (auto_start) {
			final String str = this.txt_search.getText().toString();
			start_local_search(str, false);
		}
	}

	
	private void perform_local_search() {
		hide_completions_list();
		hide_keyboard();
		start_local_search(null, true);
	}
	
	
	/**
	 * Errors from the manager are ignored. The manager is dropped either way and the list is
	 * emptied.
	 */
	private void stop_search() {
		stop_progress();
		if (smanager != null) {
			try {
				smanager.stop_search();
			} catch (Exception ex) {
			}
			smanager = null;
		}
		clear_results();
	}
	
	protected void hide_completions_list() {
		this.txt_search.dismissDropDown();
	}
	
	private void force_add_search_btn_to_keyboard(EditText editText) {
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					start_local_search(null, true);
					handled = true;
				}
				return handled;
			}
		});

	}


	@Override
	protected void onResume() {
		super.onResume();
		// Closes any suggestion dropdown left open from before the pause.
		hide_completions_list();
		
		if (make_keyboard_visible()) {
			txt_search.requestFocus();
		} else {
			this.btn_inner_search.requestFocus();
			hide_keyboard();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		stop_progress();
	}
	
	/**
	 * True when every record is a caption, so headings alone still count as no result; an empty
	 * list is also true.
	 */
	private boolean isEmpty(ArrayList<SearchListRecord> results) {
		boolean isEmpty = true;

		for (SearchListRecord rec: results) {
			if (rec instanceof SearchCaptionRecord == false) {
				isEmpty = false;
				break;
			}
		}
		
		return isEmpty;
	}

	private void clear_results() {
		search_results = new ArrayList<SearchListRecord>();
		contactList.setAdapter(new SearchResultAdapter(this, search_results));
	}

	protected void start_local_search(String str, boolean update_editbox) {
		final boolean search_all = (getType() == null);
		
		final Activity a = getCurrentActivity();

		if (make_keyboard_visible()) {
			hide_keyboard();
		}
		
		// SearchString is reset, then set to the query. The search call below receives no query,
		// and the execute parameters are unused.
		SearchString.set(null);
		this.contactList.setAdapter(new SearchResultAdapter(a, null));
		
		if (str == null) {
			str = this.txt_search.getText().toString();
		}
		SearchString.set(str);
		
		// An empty query only clears the list; no dialog, task or history update follows.
		if (SearchString.isEmpty() == false) {
			start_progress(a);
			
			
			
			new AsyncTask<String, Void, Void>() {

		    	protected Void doInBackground(String... params) {
		    		Activity a = getCurrentActivity();
		    		// smanager is assigned on the background thread, and stop_search may null it
		    		// from the UI thread.
		    		smanager = new SearchManager();
		    		search_results = smanager.search(a, getType(), search_all);
		    		return null;
				}

		    	protected void onPostExecute(Void result) {
		    		smanager = null;
				    stop_progress();

		    		Activity a = getCurrentActivity();
		    		contactList.setAdapter(new SearchResultAdapter(a, search_results));
	    			
		    		// Shows the empty-result toast when no real record came back.
		    		if (isEmpty(search_results)) {
			    		Toast.makeText(SearchBaseActivity.this, getString(R.string.search_empty_result),Toast.LENGTH_SHORT).show();
		    		}
				}
			 }.execute(new String[]{null, null});
			
			
			// History is updated as soon as the task starts, not after it finishes.
			on_search_request(str);
		}
	}

	protected void set_search_text(String str) {
		// The flag silences the TextWatcher during this programmatic change; finally restores it
		// even if setText throws.
		disable_autocomplete = true;
		try {
			this.txt_search.setText(str);
		} finally {
			disable_autocomplete = false;
		}
	}
		
	void on_search_request(String line) {
		if (line != null) {
			// Splitting on single spaces yields empty parts for repeated spaces, e.g. "a  b" gives
			// "a", "", "b", and only "a" and "b" are added. History is written once per search.
			String[] parts = line.split(" ");
			if ((parts != null) && (parts.length != 0)) {
				for (String part: parts) {
					if ((part != null) && (part.length() != 0)) {
						SearchHistory.add_word(part);
					}
				}
				SearchHistory.write_to_disk(this);
			}
		}
	}
	
	
	
	protected void show_keyboard() {
		if (this.txt_search != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(this.txt_search, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	private void hide_keyboard() {
		if (this.txt_search != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(this.txt_search.getWindowToken(), 0);
		}
	}
	

	protected void start_progress(Activity a) {
		// The old dialog is dismissed first, so repeated calls never leave more than one on
		// screen.
		stop_progress();

		dialog = new Dialog(SearchBaseActivity.this, R.style.Theme_DialogTrans);
		
		View content = LayoutInflater.from(this).inflate(R.layout.search_dialog_layout, null);
		dialog.setContentView(content);

		dialog.show();
	}
	
	
	protected void stop_progress() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	
	/**
	 * Cuts at the last occurrence of the last word, e.g. "red apple" and also "red apple " both
	 * give "red ", since split drops trailing empty strings. "" gives "".
	 */
	protected String remove_last_word(String search_line) {
		if (search_line == null) {
			return "";
		} else {
			String orig_last_word = get_last_word(search_line);
			int ind = search_line.lastIndexOf(orig_last_word);
			if (ind < 0) {
				return "";
			} else {
				return search_line.substring(0, ind);
			}
			
		}
	}
	
	private boolean show_suggestions_for_word(String search_line) {
		String last_word = get_last_word(search_line);
		if (last_word != null) {
			last_word = last_word.trim();
			// Words shorter than two characters after trimming get no lookup.
			if (last_word.length() >= 2) {
				ArrayList<String> matches = SearchHistory.find_matches(last_word, this);
				// Null matches return false, and the caller then hides the dropdown.
				if (matches != null) {
					set_list_content(matches);
					txt_search.showDropDown();
					return true;
				}
			}
		}

		return false;
	}
	
	
	public String get_last_word() {
		String line = this.txt_search.getText().toString();
		return get_last_word(line);
	}
	
	/**
	 * String.split drops trailing empty strings, so "a b " gives "b", and a line of only spaces
	 * splits to nothing and gives "".
	 */
	private String get_last_word(String line) {
		if (line == null) {
			return "";
		} else {
			String[] parts = line.split(" ");
			if ((parts == null) || (parts.length == 0)) {
				return "";
			} else {
				return parts[parts.length - 1];
			}
		}
	}

	
	private void set_list_content(ArrayList<String> matches) {
		// Each call installs a fresh adapter that holds only the latest matches.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, matches);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.txt_search.setAdapter(adapter);
	}
}
