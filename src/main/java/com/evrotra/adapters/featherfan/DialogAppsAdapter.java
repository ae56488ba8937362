/*
 * Shows a list of intents as app rows, each with the label and icon of the first activity
 * PackageManager resolves for that intent. Rows reuse views through a ViewHolder stored in the
 * view's tag.
 */
package com.evrotra.adapters.featherfan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelor.splay.R;

import java.util.List;

public class DialogAppsAdapter extends ArrayAdapter<Intent> {

	private Context mContext;
	
	private static class ViewHolder {
		TextView text;
	    ImageView icon;
	}
	
    private PackageManager packageManager;
    public DialogAppsAdapter(Context context) {
        // Resource id 0 is passed because getView inflates R.layout.application itself.
        super(context, 0);
        mContext = context;
        packageManager = context.getPackageManager();
    }

    @Override
    public void add(Intent intent) {
        super.add(intent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.application, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.thumbnailText);
            holder.icon = (ImageView) convertView.findViewById(R.id.thumbnailIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

		// The lookup runs on every bind. If no activity matches, the holder's text and icon are
		// not set for this position.
		List<ResolveInfo> infos = packageManager.queryIntentActivities(getItem(position), 0);

		if (infos != null && infos.size() > 0) {
			holder.text.setText(infos.get(0).loadLabel(packageManager));
			holder.icon.setImageDrawable(infos.get(0).activityInfo.loadIcon(packageManager));
		}
		
        return convertView;
    }
}
