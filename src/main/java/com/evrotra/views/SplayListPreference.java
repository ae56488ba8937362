/*
 * ListPreference with a public performClick that opens the choice dialog directly, passing a null
 * state Bundle to showDialog.
 */
package com.evrotra.views;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class SplayListPreference extends ListPreference {

    public SplayListPreference(Context context) {
        super(context);
    }

    public SplayListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void performClick() {
        showDialog(null);
    }
}
