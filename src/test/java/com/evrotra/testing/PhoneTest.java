package com.evrotra.testing;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests: each one runs as on a phone where the app's process has just started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {
	@Before
	public void newProcess() throws Exception {
		Phone.newProcess();
	}
}
