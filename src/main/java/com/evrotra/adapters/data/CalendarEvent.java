package com.evrotra.adapters.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Attendees;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One calendar event's fields plus its attendee list, which setAttendeesData fills from the
 * attendees provider.
 */
public class CalendarEvent {

    /**
     * the Number of milliseconds in a day
     */
    public static final long ONE_DAY_MILLISECONDS = 86400000;

	private int mCalendarID = 0;
	private String mCalendarName = "";
	private String mOwnerAccount = "";
	private long mEventId = 0;
	private Calendar mBegin = null;
    private Calendar mEnd = null;
	private String mTitle = "";
	private boolean mAllDay = false;
	private String mLocation = "";
	private String mDescription = "";
	private int mAvailbility = 0;
	private String mRecurrenceRule = "";
	private String mDuration = "";
	private String mTimeZone = "";
	private String mOrganizer = "";
    private boolean hasInvitation = false;
	private Context mContext;
	private ArrayList<EventAttendees> mAttendees = new ArrayList<EventAttendees>(); 

	
	
	public CalendarEvent(Context context) {
    	mContext = context;
	}
	
	/**
	 * Copies every field except mOwnerAccount and mAttendees, which keep their defaults ("" and a
	 * new empty list). The begin and end Calendar objects are shared, so changing one event's
	 * Calendar changes the other's too.
	 */
	public CalendarEvent(Context context, CalendarEvent tmpCalendar) {
    	mContext = context;
		this.mCalendarID = tmpCalendar.mCalendarID;
		this.mCalendarName = tmpCalendar.mCalendarName;
		this.mEventId = tmpCalendar.mEventId;
		this.mBegin = tmpCalendar.mBegin;
        this.mEnd = tmpCalendar.mEnd;
		this.mTitle = tmpCalendar.mTitle;
		this.mAllDay = tmpCalendar.mAllDay;
		this.mLocation = tmpCalendar.mLocation;
		this.mDescription = tmpCalendar.mDescription;
		this.mAvailbility = tmpCalendar.mAvailbility;
		this.mRecurrenceRule = tmpCalendar.mRecurrenceRule;
		this.mDuration = tmpCalendar.mDuration;
		this.mTimeZone = tmpCalendar.mTimeZone;
		this.mOrganizer = tmpCalendar.mOrganizer;
        this.hasInvitation = tmpCalendar.hasInvitation;
	}
	
	public void setCalendarID(int tmpId) {
		this.mCalendarID = tmpId;
	}
	
	public void setCalendarName(String tmpName) {
		this.mCalendarName = tmpName;
	}
	
	public void setOwnerAccount(String tmpOwnerAccount) {
		this.mOwnerAccount = tmpOwnerAccount;
	}
	
	public void setEventID(long tmpEventID) {
		this.mEventId = tmpEventID;
	}
	
	/**
	 * A new Calendar is made on each call, so a Calendar handed out earlier by getEventBegin keeps
	 * its old time.
	 */
	public void setEventBegin(long tmpBegin) {
        this.mBegin = Calendar.getInstance();

        this.mBegin.setTimeInMillis(tmpBegin);

	}
	
	public void setEventEnd(long tmpEnd) {
        this.mEnd = Calendar.getInstance();
        this.mEnd.setTimeInMillis(tmpEnd);
	}
	
	public void setTitle(String tmpTitle) {
		this.mTitle = tmpTitle;
	}
	
	public void setLocation(String tmpLocation) {
		this.mLocation = tmpLocation;
	}
	
	public void setDescription(String tmpDescription) {
		this.mDescription = tmpDescription;
	}
	
	public void setAvailbility(int tmpAvailbility) {
		this.mAvailbility = tmpAvailbility;
	}
	
	public void setRecurrenceRule(String tmpRecurrenceRule) {
		this.mRecurrenceRule = tmpRecurrenceRule;
	}
	
	public void setDuration(String tmpDuration) {
		this.mDuration = tmpDuration;
	}
	
	public void setTimeZone(String tmpTimeZone) {
		this.mTimeZone = tmpTimeZone;
	}
	
	public void setAttendees(ArrayList<EventAttendees> tmpAttendees) {
		this.mAttendees = tmpAttendees;
	}
	
	public ArrayList<EventAttendees> getAttendees() {
		return this.mAttendees;
	}

	public void setOrganizer(String organizer) {
		this.mOrganizer = organizer;
	}
    /**
     * Takes the provider's integer flag; any nonzero value counts as all-day.
     */
    public void setAllDay(int allday) {
        mAllDay = allday != 0;
    }
    public void setInvitation(boolean invitation) {
        hasInvitation = invitation;
    }

	public Calendar getEventBegin() {
		return this.mBegin;
	}
	
	public Calendar getEventEnd() {
		return this.mEnd;
	}
	
	public long getCalendarID() {
		return this.mCalendarID;
	}
	
	public String getCalendarName() {
		return this.mCalendarName;
	}
	
	public String getOwnerAccount() {
		return this.mOwnerAccount;
	}
	
	public long getEventID() {
		return this.mEventId;
	}
	
	public String getTitle() {
		return this.mTitle;
	}
	
	public String getLocation() {
		return this.mLocation;
	}
	
	public String getDescription() {
		return this.mDescription;
	}

	public int getAvailbility() {
		return this.mAvailbility;
	}
	
	public String getRecurrenceRule() {
		return this.mRecurrenceRule;
	}
	
	public String getDuration() {
		return this.mDuration;
	}
    public boolean getAllDay() {
        return mAllDay;
    }

    public boolean hasInvitation() {
        return hasInvitation;
    }

	/**
	 * Replaces mAttendees with a freshly built list, which is empty when the query returns no
	 * cursor. A null projection asks for every column. The event id is a long, so the quoted
	 * selection holds only digits.
	 */
	@SuppressLint("NewApi")
	public void setAttendeesData() {
		ArrayList<EventAttendees> tmpAttendees = new ArrayList<EventAttendees>();
		
		Uri tmpAttendeesURI = Attendees.CONTENT_URI;
		String attendeesProjection[] = null;
		String selection = Attendees.EVENT_ID + "='" + this.mEventId + "'";
		
		Cursor attendeedsCursor = this.mContext.getContentResolver().query(tmpAttendeesURI, attendeesProjection, selection, null, null);
		if(attendeedsCursor==null) {
			this.mAttendees = tmpAttendees;
			return;
		}
		
		EventAttendees tmpAttended;
		for (int i=0; i<attendeedsCursor.getCount(); i++) {
			attendeedsCursor.moveToPosition(i);
			tmpAttended = new EventAttendees();
			int nameIndex = attendeedsCursor.getColumnIndex(Attendees.ATTENDEE_NAME);
			int emailIndex = attendeedsCursor.getColumnIndex(Attendees.ATTENDEE_EMAIL);
			int typeIndex = attendeedsCursor.getColumnIndex(Attendees.ATTENDEE_TYPE);
			int statusIndex = attendeedsCursor.getColumnIndex(Attendees.ATTENDEE_STATUS);
			
			if(nameIndex!=-1)
				tmpAttended.setName(attendeedsCursor.getString(nameIndex));
			
			if(emailIndex!=-1)
				tmpAttended.setEmail(attendeedsCursor.getString(emailIndex));
			
			if(typeIndex!=-1) 
				tmpAttended.setType(attendeedsCursor.getInt(typeIndex));
			
			if(statusIndex!=-1) 
				tmpAttended.setStatus(attendeedsCursor.getInt(statusIndex));
			
			// Only the owner account's own attendee row can set hasInvitation, and only to true.
			// Nothing here resets it to false, so a true value from the copy constructor or an
			// earlier call stays.
			if (mOwnerAccount.equals(attendeedsCursor.getString(emailIndex))) {
                if (attendeedsCursor.getInt(statusIndex) == Attendees.ATTENDEE_STATUS_INVITED) {
                    // we want to return true if there's an invitation
                    hasInvitation = true;
                }
            }

			tmpAttendees.add(tmpAttended);
		}
		attendeedsCursor.close();
		
		this.mAttendees = tmpAttendees;
	}

	/**
	 * Inner, non-static class, so every attendee needs an enclosing CalendarEvent to be created.
	 */
	public class EventAttendees {
		private String mName = "";
		private String mEmail = "";
		private int mType = 0;
		private int mStatus = 0;
		
		public EventAttendees() {	
		}

		public String getName() {
			return this.mName;
		}
		
		public void setName(String tmpName) {
			this.mName = tmpName;
		}
		
		public String getEmail() {
			return this.mEmail;
		}
		
		public void setEmail(String tmpEmail) {
			this.mEmail = tmpEmail;
		}
		
		public int getType() {
			return this.mType;
		}
		
		public void setType(int tmpType) {
			this.mType = tmpType;
		}
		
		public int getStatus() {
			return this.mStatus;
		}
		
		public void setStatus(int tmpStatus) {
			this.mStatus = tmpStatus;
		}
		
		/**
		 * Returns the text after the first match of the prefix, up to the next ';' or the end.
		 * Returns "" when the prefix is absent. Example: getProperty("A=1;B=2;", "B=") gives "2".
		 */
		public String getProperty(String tmpString, String tmpPrefix) {
			String tmpResult = "";
			int tmpIndex = tmpString.indexOf(tmpPrefix);
			if (tmpIndex>-1) {
				tmpResult = tmpString.substring(tmpIndex + tmpPrefix.length());
				tmpIndex = tmpResult.indexOf(";");
				if (tmpIndex>-1) {
					tmpResult = tmpResult.substring(0,tmpIndex);
				}
			}
			return tmpResult;
		}
	}
}
