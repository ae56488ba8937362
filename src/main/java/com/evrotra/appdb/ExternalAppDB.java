/*
 * Keeps a static registry of intent templates, keyed by app name, parsed from an XML stream
 * supplied by TypeResolver. load_ext_apps_db must run first; until then getAppIntent finds no
 * template and returns null. getAppIntent builds an Intent from a template's action, data,
 * category, MIME type, explicit class and typed extras, filling in placeholders along the way.
 * Parse failures surface as a RuntimeException without a cause.
 */
package com.evrotra.appdb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Xml;

import com.evrotra.type.TypeResolver;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExternalAppDB {
	/**
	 * Filled from the locale on first use and cached, so later locale changes are not picked up.
	 */
	private static String country;
	
	/**
	 * Written by inner_read_apps and read by getAppIntent; each load clears it and fills it again.
	 */
	private static final HashMap<String, ExternalAppParams> externalAppArr = new HashMap<String, ExternalAppParams>();
	
	private ExternalAppDB() {}
	
	public static Intent getAppIntent(String app_name, Context c) {
		return getAppIntent(app_name, null, c);
	}
	
	@SuppressWarnings("deprecation")
	public static Intent getAppIntent(String app_name, HashMap<String,String> replacements, Context c) {
		final ExternalAppParams p = externalAppArr.get(app_name);
		Intent i;
		
		if( p == null ){
			i = null;
		} else {
			i = new Intent(p.action);
			
			if( not_empty(p.data) ){
				String _data = prepare_data(p.data, replacements, c);
				Uri uri = Uri.parse(_data);
				i.setData(uri);
			}
			
			if( not_empty(p.category) ){
				i.addCategory(p.category);
			}
			
			if( not_empty(p.type) ){
				// setType alone would clear the data set above, so the current data is passed back
				// together with the type.
				i.setDataAndType(i.getData(), p.type);
			}
			
			if( p.className != null ){
				i.setClassName(p.className.pkg_name, p.className.class_name);
			}
			
			if( p.extraDataArr != null ){
				for(final ExtraData ext : p.extraDataArr){
					final String type = ext.valueType;
					// Placeholders are replaced in extras as well, and a missing value becomes "".
					final String _val = prepare_value(ext.value, replacements);

					if( type == null || type.equals("String") ){
						i.putExtra(ext.key, _val);
					} else if( type.equals("int") ){
						// Throws NumberFormatException when the value, after replacement, is not a
						// decimal integer.
						final int ival = Integer.parseInt(_val);
						i.putExtra(ext.key, ival);
					} else if( type.equals("String[]") ){
						// Any other valueType adds no extra at all.
						final String[] sa_val = { _val };
						i.putExtra(ext.key, sa_val);
					}
				}
			}

		}
		
		return i;
	}
	
	/**
	 * Replaces $$COUNTRY$$ with the locale's display country, then replaces each caller key. For
	 * example, "q=$$COUNTRY$$" on a device showing "France" becomes "q=France". Keys are applied
	 * in HashMap order, which is unspecified.
	 */
	private static String prepare_data(String data, HashMap<String,String> replacements, Context c) {
		String val = data;
		
		if( val == null ){
			//EMPTY
		} else {
			if( val.contains("$$COUNTRY$$") ){
				String _country = getCountryName(c);
				val = val.replace("$$COUNTRY$$", _country);
			}
			
			if( replacements != null ){
				for(String key : replacements.keySet()){
					if( val.contains(key) ){
						String val2 = replacements.get(key);
						val = val.replace(key, val2);
					}
				}
			}
		}
		
		return val;
	}
	
	/**
	 * Like prepare_data, but with no country placeholder, and a null value becomes "".
	 */
	private static String prepare_value(String value, HashMap<String,String> replacements) {
		String val = value;
		
		if( val == null ){
			//EMPTY
			val = "";
		} else {
			if( replacements != null ){
				for(final String key : replacements.keySet()){
					if( val.contains(key) ){
						final String val2 = replacements.get(key);
						val = val.replace(key, val2);
					}
				}
			}
		}
		
		return val;
	}
	
	private static String getCountryName(Context context) {
		if( country == null ){
			country = context.getResources().getConfiguration().locale.getDisplayCountry();
		}
		
		return country;
	}
	
	private static boolean not_empty(String s) {
		if( s != null && s.length() > 0 ){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * nextTag moves past the prolog to the root element, so inner_read_apps starts inside it. The
	 * stream is closed in finally whether or not parsing succeeds.
	 */
	public static void load_ext_apps_db(Context c) {
		final InputStream in = TypeResolver.getAppDbForType(c);
		
		try {
			final XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			parser.nextTag();

			inner_read_apps(parser);
		} catch(Exception ex) {
			throw new RuntimeException();
		} finally {
			try {
				in.close();
			} catch(Exception ex) {
			}
		}
	}
	
	/**
	 * Each ExternalApp tag stores the previous template under its name and starts a new one, so a
	 * repeated name replaces the earlier entry. Child tags fill the current template, and unknown
	 * tags are skipped together with their subtree. After the loop, the last template is stored
	 * only if it has an action.
	 */
	private static void inner_read_apps(final XmlPullParser parser) throws Exception {
		externalAppArr.clear();
		
		ExternalAppParams cur = null;
		
		while (true) {
			final int type = parser.next();
			
			if (type == XmlPullParser.END_DOCUMENT) break;

			if (parser.getEventType() == XmlPullParser.START_TAG) {
				final String name = parser.getName();

				if (name.equals("ExternalApp")) {
					if (cur != null) {
						externalAppArr.put(cur.app_name, cur);
					}
					
					cur = new ExternalAppParams();
					cur.app_name = parser.getAttributeValue(null, "ExtAppName");
					
				} else if (name.equals("Action")) {
					cur.action = read_value(parser,	"Action");

				} else if (name.equals("Category")) {
					cur.category = read_value(parser, "Category");
					
				} else if (name.equals("Data")) {
					cur.data = read_value(parser, "Data");
					
				} else if (name.equals("Type")) {
					cur.type = read_value(parser, "Type");
					
				} else if (name.equals("ClassName")) {
					// A missing attribute leaves that field null.
					String _package = parser.getAttributeValue(null, "packagename");
					String _class = parser.getAttributeValue(null, "classname");
					
					cur.className = new ClassName(_package, _class);
					
				} else if (name.equals("ExtraData")) {
					String key = parser.getAttributeValue(null, "key");
					String value = parser.getAttributeValue(null, "value");
					String valueType = parser.getAttributeValue(null, "valueType");
					
					cur.extraDataArr.add(new ExtraData(key, value, valueType));
				} else {
					skip(parser);
				}
			}
		}
		
		if (cur != null && cur.action != null) {
			externalAppArr.put(cur.app_name, cur);
		}
	}
	
	/**
	 * A tag other than the expected one, or an element containing nested markup, throws
	 * XmlPullParserException.
	 */
	private static String read_value(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, tag);
		
		String text = readText(parser);
		parser.require(XmlPullParser.END_TAG, null, tag);
		
		return text;
	}
	
	/**
	 * An empty element gives ""; after reading the text, nextTag leaves the parser on the closing
	 * tag.
	 */
	private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		String result = "";
		
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		
		return result;
	}
	
	/**
	 * Counts depth to leave the parser on the matching end tag; for <A><B/></A> the depth goes 1,
	 * 2, 1 and then 0 at A's end tag.
	 */
	private static void skip(XmlPullParser parser) {
		try {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				throw new IllegalStateException();
			}

			int depth = 1;

			while (depth != 0) {
				switch (parser.next()) {
					case XmlPullParser.END_TAG: {
						depth -= 1;
						break;
					}

					case XmlPullParser.START_TAG: {
						depth += 1;
						break;
					}
				}
			}
		} catch(Exception ex) {
			throw new RuntimeException();
		}
	}
}
