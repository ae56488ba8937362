/*
 * Drives the home activity's first-run flow through the shared Phone helpers. Launching asks for
 * the EULA and then the terms of use, and each answer decides whether the home activity keeps
 * running. An accepted pair is remembered, so a later launch starts no activity for a result.
 */
package com.evrotra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evrotra.testing.Phone;
import com.evrotra.testing.PhoneTest;
import com.selbelor.splay.R;

import org.junit.Test;

public class FirstRunTest extends PhoneTest {

	@Test
	public void agreeingToBothShowsTheFanAndIsNotAskedAgain() throws Exception {
		FeatherFanMenuActivity home = Phone.launch();
		EulaActivity eula = Phone.answerEula(home, true);
		// The EULA text is a bundled asset page shown in the WebView, read back through the
		// shadow's last loaded URL.
		assertEquals("file:///android_asset/eula.htm",
				shadowOf((WebView) eula.findViewById(R.id.eulaWV)).getLastLoadedUrl());
		Phone.answerTerms(home, true);
		assertFalse(home.isFinishing());

		FeatherFanMenuActivity again = Phone.launch();
		// The second launch in the same test sees the stored answers.
		assertNull(shadowOf(again).getNextStartedActivityForResult());
	}

	@Test
	public void decliningTheEulaClosesTheApp() throws Exception {
		FeatherFanMenuActivity home = Phone.launch();
		Phone.answerEula(home, false);
		assertTrue(home.isFinishing());
		// Declining the EULA ends the flow at once, so the terms screen is never requested.
		assertNull(shadowOf(home).getNextStartedActivityForResult());
	}

	@Test
	public void theTermsLinkOpensTheTermsAndDecliningThemClosesTheApp() throws Exception {
		FeatherFanMenuActivity home = Phone.launch();
		Phone.answerEula(home, true);
		TermsOfUseActivity terms = Phone.answerTerms(home, false);
		assertTrue(home.isFinishing());
		// The terms screen stays usable while the home activity finishes, and its link fires a
		// plain ACTION_VIEW intent for the web page.
		terms.findViewById(R.id.termsOfUseLinkTV).performClick();
		Intent page = shadowOf(terms).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.terms.example/eula.htm", page.getDataString());
	}
}
