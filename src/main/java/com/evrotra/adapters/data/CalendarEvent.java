/*
 * Holds one calendar event's fields, filled through setters, and can load the event's attendee
 * rows from the calendar provider. setAttendeesData queries attendees by the stored event id, so
 * setEventID must be called first, and setOwnerAccount too for the invitation check. The copy
 * constructor takes the event fields from another instance except the owner account and attendee
 * list, which keep their defaults.
 */
package com.evrotra.adapters.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract.Attendees;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarEvent {

    /**
     * the Number of milliseconds in a day
     */
    public static final long ONE_DAY_MILLISECONDS = 86400000;

	private int mCalendarID = 0;
	private String mCalendarName = "";
	private String mOwnerAccount = "";
	private long mEventId = 0;
	/**
	 * Null until setEventBegin runs, so getEventBegin returns null before that; mEnd behaves the
	 * same way.
	 */
	private Calendar mBegin = null;
    private Calendar mEnd = null;
	private String mTitle = "";
	private boolean mAllDay = false;
	private String mLocation = "";
	private String mDescription = "";
	private int mAvailability = 0;
	private String mRecurrenceRule = "";
	private String mDuration = "";
	private String mTimeZone = "";
	private String mOrganizer = "";
    /**
     * Set directly by setInvitation, or by setAttendeesData when the owner's attendee row has
     * invited status; setAttendeesData only ever sets it to true.
     */
    private boolean hasInvitation = false;
	/**
	 * Used only to reach the content resolver in setAttendeesData.
	 */
	private Context mContext;
	private ArrayList<EventAttendees> mAttendees = new ArrayList<EventAttendees>(); 

	
	
	public CalendarEvent(Context context) {
    	mContext = context;
	}
	
	public CalendarEvent(Context context, CalendarEvent other) {
    	mContext = context;
		this.mCalendarID = other.mCalendarID;
		this.mCalendarName = other.mCalendarName;
		this.mEventId = other.mEventId;
		this.mBegin = other.mBegin;
        this.mEnd = other.mEnd;
		this.mTitle = other.mTitle;
		this.mAllDay = other.mAllDay;
		this.mLocation = other.mLocation;
		this.mDescription = other.mDescription;
		this.mAvailability = other.mAvailability;
		this.mRecurrenceRule = other.mRecurrenceRule;
		this.mDuration = other.mDuration;
		this.mTimeZone = other.mTimeZone;
		this.mOrganizer = other.mOrganizer;
        this.hasInvitation = other.hasInvitation;
	}
	
	public void setCalendarID(int id) {
		this.mCalendarID = id;
	}
	
	public void setCalendarName(String name) {
		this.mCalendarName = name;
	}
	
	public void setOwnerAccount(String ownerAccount) {
		this.mOwnerAccount = ownerAccount;
	}
	
	public void setEventID(long eventID) {
		this.mEventId = eventID;
	}
	
	/**
	 * Creates a fresh Calendar in the default time zone and locale, then sets the epoch
	 * milliseconds; mTimeZone plays no part in this.
	 */
	public void setEventBegin(long begin) {
        this.mBegin = Calendar.getInstance();

        this.mBegin.setTimeInMillis(begin);

	}
	
	public void setEventEnd(long end) {
        this.mEnd = Calendar.getInstance();
        this.mEnd.setTimeInMillis(end);
	}
	
	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	public void setLocation(String location) {
		this.mLocation = location;
	}
	
	public void setDescription(String description) {
		this.mDescription = description;
	}
	
	public void setAvailability(int availability) {
		this.mAvailability = availability;
	}
	
	public void setRecurrenceRule(String recurrenceRule) {
		this.mRecurrenceRule = recurrenceRule;
	}
	
	public void setDuration(String duration) {
		this.mDuration = duration;
	}
	
	public void setTimeZone(String timeZone) {
		this.mTimeZone = timeZone;
	}
	
	public void setAttendees(ArrayList<EventAttendees> attendees) {
		this.mAttendees = attendees;
	}
	
	public ArrayList<EventAttendees> getAttendees() {
		return this.mAttendees;
	}

	public void setOrganizer(String organizer) {
		this.mOrganizer = organizer;
	}
    /**
     * Any nonzero value counts as all-day, so an integer flag can be passed straight through.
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

	public int getAvailability() {
		return this.mAvailability;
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

	@SuppressLint("NewApi")
	public void setAttendeesData() {
		ArrayList<EventAttendees> attendees = new ArrayList<EventAttendees>();
		
		// Compares the event id column with the id as a quoted string; for example, id 42 gives
		// the column name followed by ='42'.
		String selection = Attendees.EVENT_ID + "='" + this.mEventId + "'";
		
		// A null projection returns every attendee column; a null cursor stores an empty list and
		// leaves hasInvitation unchanged.
		Cursor attendeesCursor = this.mContext.getContentResolver().query(Attendees.CONTENT_URI, null, selection, null, null);
		if(attendeesCursor==null) {
			this.mAttendees = attendees;
			return;
		}
		
		EventAttendees attendee;
		// Walks the rows by absolute position, making one new EventAttendees per row; a column
		// missing from the cursor (index -1) leaves that attendee field at its default.
		for (int i=0; i<attendeesCursor.getCount(); i++) {
			attendeesCursor.moveToPosition(i);
			attendee = new EventAttendees();
			int nameIndex = attendeesCursor.getColumnIndex(Attendees.ATTENDEE_NAME);
			int emailIndex = attendeesCursor.getColumnIndex(Attendees.ATTENDEE_EMAIL);
			int typeIndex = attendeesCursor.getColumnIndex(Attendees.ATTENDEE_TYPE);
			int statusIndex = attendeesCursor.getColumnIndex(Attendees.ATTENDEE_STATUS);
			
			if(nameIndex!=-1)
				attendee.setName(attendeesCursor.getString(nameIndex));
			
			if(emailIndex!=-1)
				attendee.setEmail(attendeesCursor.getString(emailIndex));
			
			if(typeIndex!=-1) 
				attendee.setType(attendeesCursor.getInt(typeIndex));
			
			if(statusIndex!=-1) 
				attendee.setStatus(attendeesCursor.getInt(statusIndex));
			
			// When this attendee's email equals the owner account and its status is invited, the
			// event is marked as having a pending invitation.
			if (mOwnerAccount.equals(attendeesCursor.getString(emailIndex))) {
                if (attendeesCursor.getInt(statusIndex) == Attendees.ATTENDEE_STATUS_INVITED) {
                    // we want to return true if there's an invitation
                    hasInvitation = true;
                }
            }

			attendees.add(attendee);
		}
		// The new list replaces any earlier attendee list rather than appending to it.
		attendeesCursor.close();
		
		this.mAttendees = attendees;
	}

	/**
	 * Holds one attendee's name, email and integer type and status codes as read by
	 * setAttendeesData.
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
		
		public void setName(String name) {
			this.mName = name;
		}
		
		public String getEmail() {
			return this.mEmail;
		}
		
		public void setEmail(String email) {
			this.mEmail = email;
		}
		
		public int getType() {
			return this.mType;
		}
		
		public void setType(int type) {
			this.mType = type;
		}
		
		public int getStatus() {
			return this.mStatus;
		}
		
		public void setStatus(int status) {
			this.mStatus = status;
		}
		
		/**
		 * Returns the text after the first match of prefix, up to the next ';', or an empty string
		 * when prefix is absent; for example, "A=1;B=2;C=3" with "B=" gives "2", and with "C="
		 * gives "3".
		 */
		public String getProperty(String string, String prefix) {
			String result = "";
			int index = string.indexOf(prefix);
			if (index>-1) {
				result = string.substring(index + prefix.length());
				index = result.indexOf(";");
				if (index>-1) {
					result = result.substring(0,index);
				}
			}
			return result;
		}
	}
}
