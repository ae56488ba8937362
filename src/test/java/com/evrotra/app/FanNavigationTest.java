/*
 * Walks the fan's levels: holding an entry shows its level, dragging out from Profiles opens its
 * list of ringer modes, and dragging inward goes back one level each time, first to the Phone
 * level and then to the top level.
 */
package com.evrotra.app;

import static org.junit.Assert.assertEquals;

import com.evrotra.testing.Fan;
import com.evrotra.testing.Phone;
import com.evrotra.testing.PhoneTest;

import org.junit.Test;

public class FanNavigationTest extends PhoneTest {

	@Test
	public void holdOpensLevelTwoDragOutOpensTheListDragInGoesBack() throws Exception {
		Fan fan = new Fan(Phone.home());
		fan.open(0);
		assertEquals("[Phone, Contacts, Call log, Missed calls, Call again, Profiles]", fan.items().toString());
		fan.move(5, 0).move(5, 60);
		assertEquals("[Vibrate, Silent, Normal]", fan.items().toString());
		fan.move(1, 0).move(1, -60);
		assertEquals("[Phone, Contacts, Call log, Missed calls, Call again, Profiles]", fan.items().toString());
		fan.move(2, 0).move(2, -60);
		assertEquals("[Phone, Diary, Media, Apps]", fan.items().toString());
		fan.up();
	}
}
