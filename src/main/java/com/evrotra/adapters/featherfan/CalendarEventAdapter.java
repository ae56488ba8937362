/*
 * Sorts calendar events into today, tomorrow and later groups as they are added, then flattens
 * those groups into one list of header rows and event rows. Callers add events through add or
 * setEvent and then call prepareAdapterData once. prepareAdapterData appends to eventsToShow, so a
 * second call adds the rows again. Day boundaries are fixed when the adapter is built, from local
 * midnight plus whole 24-hour steps. getView keeps the tag of row 0 in a static field, which
 * get_todays_event returns to other code.
 */
package com.evrotra.adapters.featherfan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbelor.splay.R;
import com.evrotra.adapters.data.CalendarEvent;
import com.evrotra.app.FeatherFanMenuActivity;
import com.evrotra.utils.StrUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarEventAdapter extends BaseAdapter {
	/**
	 * Rows in display order. Only prepareAdapterData builds this list; getCount, getItemViewType
	 * and getView read it.
	 */
	private ArrayList<CalendarEventAdapterObject> eventsToShow;
	Context mContext;
	int mInflatingLayout = R.layout.event_layout;
	
	ArrayList<CalendarEvent> todaysRegularEvents;
	ArrayList<CalendarEvent> todaysAllDayEvents;
	ArrayList<CalendarEvent> todaysPastEvents;
	ArrayList<CalendarEvent> tomorrowsAllDayEvents;
	ArrayList<CalendarEvent> tomorrowsRegularEvents;
	ArrayList<CalendarEvent> todaysInvitationsEvents;
	ArrayList<CalendarEvent> tomorrowsInvitationsEvents;
	/**
	 * Earliest event found beyond tomorrow; stays null if no such event was added.
	 */
	CalendarEvent nearestEvent = null;
	private Calendar todayStartingDateTime;
	private Calendar tomorrowStartingDateTime;
	private Calendar dayAfterTomorrowStartingDateTime;
	/**
	 * Length passed to StrUtils.subString for the display text of every row.
	 */
	private static final int MAX_CHARS = 13;
	
	public CalendarEventAdapter(Context c) {
		mContext = c;
		eventsToShow = new ArrayList<CalendarEventAdapterObject>();
		todaysRegularEvents = new ArrayList<CalendarEvent>();
		todaysAllDayEvents = new ArrayList<CalendarEvent>();
		todaysPastEvents = new ArrayList<CalendarEvent>();
		tomorrowsAllDayEvents = new ArrayList<CalendarEvent>();
		tomorrowsRegularEvents = new ArrayList<CalendarEvent>();
		todaysInvitationsEvents = new ArrayList<CalendarEvent>();
		tomorrowsInvitationsEvents = new ArrayList<CalendarEvent>();
		todayStartingDateTime = Calendar.getInstance();
		// The clock is read once here, and the lines below zero the hour, minute, second and
		// millisecond to give local midnight of the current day.
		todayStartingDateTime.setTimeInMillis(System.currentTimeMillis());
		todayStartingDateTime.set(Calendar.HOUR_OF_DAY, 0);
		todayStartingDateTime.set(Calendar.MINUTE, 0);
		todayStartingDateTime.set(Calendar.SECOND, 0);
		todayStartingDateTime.set(Calendar.MILLISECOND, 0);
		
		tomorrowStartingDateTime = Calendar.getInstance();
		// Tomorrow starts 86,400,000 ms (1000*60*60*24) after today's midnight. That product fits
		// in an int, so it cannot overflow before it is added to the long.
		tomorrowStartingDateTime.setTimeInMillis(todayStartingDateTime.getTimeInMillis()+(1000*60*60*24));
		
		dayAfterTomorrowStartingDateTime = Calendar.getInstance();
		dayAfterTomorrowStartingDateTime.setTimeInMillis(tomorrowStartingDateTime.getTimeInMillis()+(1000*60*60*24));
		
	}

	public void addTodaysAllDayEvent(CalendarEvent todaysAllDayEvent) {
		if (todaysAllDayEvent != null) {
			this.todaysAllDayEvents.add(todaysAllDayEvent);
		}		
	}
	
	public void addTodaysPastEvent(CalendarEvent todaysPastEvent) {
		if (todaysPastEvent != null) {
			this.todaysPastEvents.add(todaysPastEvent);
		}
	}
	
	public void addTodaysRegularEvent(CalendarEvent todaysRegularEvent) {
		if (todaysRegularEvent != null) {
			this.todaysRegularEvents.add(todaysRegularEvent);
		}
	}
	
	public void addTodaysInvitationEvent(CalendarEvent todaysInvitationsEvent) {
		if (todaysInvitationsEvent != null) {
			this.todaysInvitationsEvents.add(todaysInvitationsEvent);
		}		
	}
	
	public void addTomorrowsAllDayEvent(CalendarEvent tomorrowsAllDayEvent) {
		if (tomorrowsAllDayEvent != null) {
			this.tomorrowsAllDayEvents.add(tomorrowsAllDayEvent);
		}		
	}
	
	public void addTomorrowsRegularEvent(CalendarEvent tomorrowsRegularEvent) {
		if (tomorrowsRegularEvent != null) {
			this.tomorrowsRegularEvents.add(tomorrowsRegularEvent);
		}		
	}
	
	public void addTomorrowsInvitationEvent(CalendarEvent tomorrowsInvitationEvent) {
		if (tomorrowsInvitationEvent != null) {
			this.tomorrowsInvitationsEvents.add(tomorrowsInvitationEvent);
		}		
	}
	
	public void setNearestEvent(CalendarEvent nearestEvent) {
		this.nearestEvent = nearestEvent;
	}
	
	@Override
	public int getCount() {
		return eventsToShow.size();
	}

	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Null items are dropped here. setEvent calls item.getEventBegin() without a check, so passing
	 * null to it directly would throw.
	 */
	public void add(CalendarEvent item) {
		if (item != null) {
            setEvent(item);
        }
	}

    /**
     * Picks one group by begin time. Today covers [todayStart, tomorrowStart) and tomorrow covers
     * [tomorrowStart, dayAfterStart). Later means strictly after dayAfterStart, and only the
     * earliest later event is kept, as nearestEvent. Times of 0 or less, and times before today,
     * go into no group. The return value is false on every path.
     */
    public boolean setEvent(CalendarEvent item) {
    	boolean retVal = false;
        long eventTime = item.getEventBegin().getTimeInMillis();
        if (eventTime > 0 && eventTime >= todayStartingDateTime.getTimeInMillis() && (eventTime<tomorrowStartingDateTime.getTimeInMillis())) {
        	//Today display
        	if (item.hasInvitation())	addTodaysInvitationEvent(item);
        	else if (item.getAllDay()) addTodaysAllDayEvent(item);
        	else if (item.getEventBegin().getTimeInMillis()<System.currentTimeMillis()) addTodaysPastEvent(item); 
        	else addTodaysRegularEvent(item);
        }
        else if (eventTime > 0 && eventTime >= tomorrowStartingDateTime.getTimeInMillis() && (eventTime<dayAfterTomorrowStartingDateTime.getTimeInMillis())) {
        	//Tomorrow display
        	if (item.hasInvitation()) addTomorrowsInvitationEvent(item);
        	else if (item.getAllDay()) addTomorrowsAllDayEvent(item);
        	else addTomorrowsRegularEvent(item);
        }
        else if (eventTime > 0 && eventTime > dayAfterTomorrowStartingDateTime.getTimeInMillis()) {
        	//handle nearest event
        	if (nearestEvent != null) {
        		// A later event replaces the current nearest one only if it begins strictly
        		// earlier, so when two tie, the first one added stays.
        		if (eventTime < nearestEvent.getEventBegin().getTimeInMillis()) {
        			this.setNearestEvent(item);
        		}
        	}
        	else {
        		this.setNearestEvent(item);
        	}
        }

        return retVal;
    }


	@SuppressWarnings("unused")
	public void prepareAdapterData() {
		Calendar nowDateCalendar = Calendar.getInstance();
		nowDateCalendar.setTimeInMillis(System.currentTimeMillis());
		Calendar tomorrowCalendar = Calendar.getInstance();
		tomorrowCalendar.setTimeInMillis(System.currentTimeMillis()+(1000*60*60*24));
		
		// Row 0 is always this Today header. Its handledEvent is the current time boxed as a Long,
		// which getView later copies into todays_tag.
		eventsToShow.add(new CalendarEventAdapterObject(mContext.getString(R.string.calendar_today),nowDateCalendar.getTimeInMillis(),true));
		
		setSectionToEventShow(todaysAllDayEvents,1, nowDateCalendar.getTimeInMillis(), mContext.getString(R.string.calendar_all_day_events));
		// Only the last past event added is shown, as a single timed row.
		if (todaysPastEvents.size()>0) {
			CalendarEvent pastEvent = todaysPastEvents.get(todaysPastEvents.size()-1);
			eventsToShow.add(new CalendarEventAdapterObject(getEventsStartingTime(pastEvent), pastEvent.getTitle(),pastEvent,false));
		}
		// The i!=3 test limits this section to the first three regular events; with five events, i
		// takes 0, 1 and 2 and the loop stops at 3.
		for (int i=0;i<todaysRegularEvents.size() && i!=3;i++) {
			eventsToShow.add(new CalendarEventAdapterObject(getEventsStartingTime(todaysRegularEvents.get(i)), todaysRegularEvents.get(i).getTitle(),todaysRegularEvents.get(i),false));
		}
		setSectionToEventShow(todaysInvitationsEvents,1, nowDateCalendar.getTimeInMillis(), mContext.getString(R.string.calendar_invitations));
		
		eventsToShow.add(new CalendarEventAdapterObject(mContext.getString(R.string.calendar_tomorrow),tomorrowCalendar.getTimeInMillis(),true));
		
		setSectionToEventShow(tomorrowsAllDayEvents,1, tomorrowCalendar.getTimeInMillis(), mContext.getString(R.string.calendar_all_day_events));
		for (int i=0;i<tomorrowsRegularEvents.size() && i!=3;i++) {
			eventsToShow.add(new CalendarEventAdapterObject(getEventsStartingTime(tomorrowsRegularEvents.get(i)), tomorrowsRegularEvents.get(i).getTitle(),tomorrowsRegularEvents.get(i),false));
		}
		setSectionToEventShow(tomorrowsInvitationsEvents,1, tomorrowCalendar.getTimeInMillis(), mContext.getString(R.string.calendar_invitations));
		
		
		// The nearest later event gets only a header row, with no event row under it; that
		// header's tag is the event's begin time in millis.
		if (nearestEvent != null) {
			Calendar cal = nearestEvent.getEventBegin();
	        int day = cal.get(Calendar.DAY_OF_MONTH);
	        // Calendar.MONTH counts from 0, so 1 is added. The label joins day, month and year
	        // with dots and no zero padding.
	        int month = cal.get(Calendar.MONTH) +1;
	        int year = cal.get(Calendar.YEAR);
	        
			eventsToShow.add(new CalendarEventAdapterObject(day+"."+month+"."+year,nearestEvent.getEventBegin().getTimeInMillis(),true));
		}

	}
	
	/**
	 * Every call here passes numOfMaxEvents 1, so the test i<(numOfMaxEvents-1) is never true. A
	 * section of two or more events therefore collapses into a single overflow row: for three
	 * events, count ends at 3 and the row reads "+ 3 " followed by aboveCapacityText. A section of
	 * zero or one event is listed as it is. The overflow row's handledEvent is goToDateTime boxed
	 * as a Long.
	 */
	private void setSectionToEventShow(ArrayList<CalendarEvent> eventsSection, int numOfMaxEvents, long goToDateTime, String aboveCapacityText) {
		if (eventsSection.size()>numOfMaxEvents) {
			int count = 0;
			for (int i=0;i<eventsSection.size();i++) {
				if (i<(numOfMaxEvents-1)) {
					eventsToShow.add(new CalendarEventAdapterObject(eventsSection.get(i).getTitle(),eventsSection.get(i),false));
				}
				else {
					count++;
				}
			}
			if (count > 0) {
				eventsToShow.add(new CalendarEventAdapterObject("+ "+count+" "+aboveCapacityText,goToDateTime,false));
			}
		}
		else {
			for (int i=0;i<eventsSection.size();i++) {
				eventsToShow.add(new CalendarEventAdapterObject(eventsSection.get(i).getTitle(),eventsSection.get(i),false));
			}
		}
	}
	
	/**
	 * Formats the begin time as 24-hour HH:mm with zero padding. Hour 9 and minute 5 give "09:05";
	 * hour 14 and minute 30 give "14:30".
	 */
	private String getEventsStartingTime(CalendarEvent calendarEvent) {
		Calendar calendar = calendarEvent.getEventBegin();
		
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);
		
		String eventsHour="";
		eventsHour+= (hour<10)? "0" + hour :  hour;
		eventsHour+=":";
		eventsHour+= (minutes<10)? "0" + minutes: minutes;
		
		return eventsHour;
	}
	
	/**
	 * Static, so every instance shares it. getView sets it when row 0 is drawn, and it stays null
	 * until then.
	 */
	private static Object todays_tag = null;
	/**
	 * One display row. handledEvent is a CalendarEvent for event rows and a Long of millis for
	 * header and overflow rows, and it becomes the row view's tag. Only the four-argument
	 * constructor sets eventTime, so all-day, invitation and overflow rows keep it null.
	 */
	public class CalendarEventAdapterObject {
		String display;
		Object handledEvent;
		String eventTime;
		boolean isTitle;
		
		public CalendarEventAdapterObject(String display, Object handledEvent, boolean isTitle) {
			super();
			this.display = StrUtils.subString(display, MAX_CHARS);
			this.handledEvent = handledEvent;
			this.isTitle = isTitle;
		}
		
		public CalendarEventAdapterObject(String eventTime,String display, Object handledEvent, boolean isTitle) {
			super();
			this.display = StrUtils.subString(display, MAX_CHARS);
			this.eventTime = eventTime;
			this.handledEvent = handledEvent;
			this.isTitle = isTitle;
		}
	}

	/**
	 * Header rows and event rows have their own layouts, so a reused view is one of its kind.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 0 for headers and 1 for event rows, matching the layout getView inflates, so a
		// recycled convertView already has the views getView looks up.
		return eventsToShow.get(position).isTitle ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // mInflatingLayout changes only when a new view is inflated; a recycled view keeps the
        // layout it was made with.
        if (convertView == null) {
        	if (eventsToShow.get(position).isTitle) mInflatingLayout = R.layout.level3_title_layout;
        	else mInflatingLayout = R.layout.event_layout;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(
            		mInflatingLayout, parent, false);
        }

        if (eventsToShow.get(position).isTitle) {
			TextView title = (TextView)convertView.findViewById(R.id.title_text);
			title.setText(eventsToShow.get(position).display);
        }
        else {
        	TextView time = (TextView) convertView.findViewById(R.id.event_time);
        	time.setText(eventsToShow.get(position).eventTime);
        	
        	TextView title = (TextView) convertView.findViewById(R.id.event_title);
        	title.setText(eventsToShow.get(position).display);
        }
        
		Object _tag = eventsToShow.get(position).handledEvent;
		convertView.setTag(_tag);
		
		// Position 0 is the Today header, so todays_tag ends up holding the millis recorded when
		// prepareAdapterData ran.
		if (position==0) todays_tag = _tag;
		
		return convertView;

	}
	
	/**
	 * Returns the tag saved from row 0. If that tag is still null, it first calls getCalendarData
	 * on FeatherFanMenuActivity.mContent, then returns todays_tag, which stays null unless row 0
	 * has been drawn in the meantime.
	 */
	public static Object get_todays_event(){
		if (todays_tag == null){
			FeatherFanMenuActivity.mContent.getCalendarData();
			int jj = 435;
			jj++;
		}
		
		return todays_tag;
	}
	
}
