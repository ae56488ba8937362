/*
 * Wraps an AlertDialog that shows a grid of apps, and show() opens that inner dialog rather than
 * this Dialog itself. A caller constructs it, gives it an adapter whose items are Intents, then
 * calls show(). Tapping a cell starts that Intent in a new task through SecureStarter and then
 * cancels the dialog.
 */
package com.evrotra.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.selbelor.splay.R;
import com.evrotra.intent.SecureStarter;

public class DialogAppsView extends Dialog {

    GridView dialogGridView;
    AlertDialog alertDialog;

    public DialogAppsView(Context context) {
        super(context);
        initDialog();
    }

    private void initDialog() {

        dialogGridView = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.dialog_applications_grid, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

        dialogBuilder.setTitle(getContext().getString(R.string.apps_dialog_title))
                .setView(dialogGridView).setCancelable(true);

        dialogGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each adapter item must be an Intent, because the item is cast directly and any
                // other type throws ClassCastException.
                Intent appIntent = (Intent) parent.getItemAtPosition(position);
                // setFlags replaces any flags the Intent already carried. NEW_TASK is needed
                // because getContext() is not guaranteed to be an Activity.
                appIntent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                SecureStarter.startActivity(getContext(), appIntent);
                // alertDialog is assigned at the end of initDialog, before any click can arrive.
                alertDialog.cancel();
            }
        });

        alertDialog = dialogBuilder.create();
    }

    public void setAdapter(Adapter adapter) {
        // The adapter must also implement ListAdapter, or this cast throws.
        dialogGridView.setAdapter((ListAdapter) adapter);
    }

    @Override
    public void show() {
        alertDialog.show();
    }
}
