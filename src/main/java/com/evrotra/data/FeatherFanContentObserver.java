/*
 * Forwards every change notification to one registered listener and exposes the call-log URI to
 * register against; the URI a callback delivers is not used.
 */
package com.evrotra.data;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;

public class FeatherFanContentObserver extends ContentObserver
{
    public interface CallLogObserverListener
    {
        void onCallLogChanged();
    }

    public FeatherFanContentObserver(Handler handler)
    {
        super(handler);
    }

    @Override
    @SuppressLint("NewApi")
    public void onChange(boolean selfChange)
    {
        // The single-argument callback is routed to the two-argument form, so both delivery paths
        // reach the listener.
        this.onChange(selfChange, null);
    }
    
    @Override
    public void onChange(boolean selfChange, Uri uri)
    {
        // A listener must be set before any change arrives, because it is called without a null
        // check.
        listener.onCallLogChanged();
    }
    
    public void setOnCallLogObserverListener(CallLogObserverListener listener )
    {
        this.listener = listener;
    }
    
    public Uri getCallLogsUriRegister()
    {
        return contentUri;
    }

    private Uri contentUri = CallLog.Calls.CONTENT_URI;
    private CallLogObserverListener listener;
}
