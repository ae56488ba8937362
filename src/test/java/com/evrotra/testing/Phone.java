package com.evrotra.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotra.app.EulaActivity;
import com.evrotra.app.TermsOfUseActivity;
import com.selbelor.splay.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

/**
 * Starts the app as the phone's launcher does and answers its first-run screens as a user would.
 */
public class Phone {
	private Phone() {}

	/**
	 * The state the app keeps for the life of its process, with its value in a new process.
	 * Robolectric keeps the app's classes loaded from one test to the next.
	 */
	private static final Object[][] PROCESS_STATE = {
		{ "com.evrotra.preferences.Preferences", "mInstance", null },
		{ "com.evrotra.app.ApplicationsManager", "mInstance", null },
		{ "com.evrotra.app.ApplicationsManager", "applications", null },
		{ "com.evrotra.data.QuickAccessSaver", "mInstance", null },
		{ "com.evrotra.type.FanSound", "mInstance", null },
		{ "com.evrotra.intent.SecureStarter", "packageManager", null },
		{ "com.evrotra.app.appfetcher.MediaPlayerFetcher", "installed_players", null },
		{ "com.evrotra.search.history.SearchHistory", "search_history", null },
		{ "com.evrotra.search.SearchString", "search_string", null },
		{ "com.evrotra.app.FeatherFanMenuActivity", "speech_help_enabled", true },
		{ "com.evrotra.app.FeatherFanMenuActivity", "first_level_departure_time", 0L },
		{ "com.evrotra.app.FeatherfanPhoneContent", "missed_call_submenu_was_opened", false },
		{ "com.evrotra.adapters.featherfan.CalendarEventAdapter", "todays_tag", null },
		{ "com.evrotra.receivers.SmsReceiver", "smsFilter", null },
		{ "com.evrotra.search.ListCaptionRecord", "inflater", null },
		{ "com.evrotra.search.ListResultRecord", "inflater", null },
		{ "com.evrotra.search.ListShowMoreRecord", "inflater", null },
		{ "com.evrotra.search.SearchBaseActivity", "speech_to_text", null },
		{ "com.evrotra.search.SearchShowMoreActivity", "search_type", null },
		{ "com.evrotra.search.SearchShowMoreActivity", "show_keyboard", false },
		{ "com.evrotra.views.featherfan.FanLayout", "highlight_child_index", -1 },
		{ "com.evrotra.views.featherfan.FanLayout", "mHighlightChildIndexRequest", -1 },
		{ "com.evrotra.views.featherfan.BaseFeatherFanView", "mLevel", 0 },
		{ "com.evrotra.views.featherfan.BaseFeatherFanView", "set_highlighted_item_time", Long.MAX_VALUE },
		{ "com.evrotra.views.featherfan.BaseFeatherFanView", "last_valid_highlightIndex", -1 },
		{ "com.evrotra.views.featherfan.BaseFeatherFanView", "user_finger_down", false },
	};

	/**
	 * Starts each test as the phone starts the app: in a new process.
	 */
	public static void newProcess() throws Exception {
		for (Object[] state : PROCESS_STATE) {
			Field f = Class.forName((String) state[0]).getDeclaredField((String) state[1]);
			f.setAccessible(true);
			f.set(null, state[2]);
		}
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the manifest's launcher activity with the launcher's intent.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch() throws Exception {
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		Class<T> home = (Class<T>) Class.forName(launch.getComponent().getClassName());
		return Robolectric.buildActivity(home, launch).setup().get();
	}

	/**
	 * Opens the first-run screen the home screen asked for, taps one of its buttons, and hands
	 * its result back to the home screen.
	 */
	private static <T extends Activity> T answer(Activity home, Class<T> screen, int button) {
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		T answered = Robolectric.buildActivity(screen, request.intent).setup().get();
		answered.findViewById(button).performClick();
		shadowOf(home).receiveResult(request.intent, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
		return answered;
	}

	public static EulaActivity answerEula(Activity home, boolean agree) {
		return answer(home, EulaActivity.class, agree ? R.id.eulaAgree : R.id.eulaDisagree);
	}

	public static TermsOfUseActivity answerTerms(Activity home, boolean agree) {
		return answer(home, TermsOfUseActivity.class, agree ? R.id.termsOfUseAgree : R.id.termsOfUseDisagree);
	}

	private static boolean asks(Activity home, Class<?> screen) {
		ShadowActivity.IntentForResult request = shadowOf(home).peekNextStartedActivityForResult();
		return request != null && request.intent.getComponent() != null
				&& request.intent.getComponent().getClassName().equals(screen.getName());
	}

	/**
	 * The home screen, after agreeing to the EULA and the terms.
	 */
	public static <T extends Activity> T home() throws Exception {
		T home = launch();
		if (asks(home, EulaActivity.class)) {
			answerEula(home, true);
		}
		if (asks(home, TermsOfUseActivity.class)) {
			answerTerms(home, true);
		}
		ShadowLooper.idleMainLooper();
		// What was started so far were the first-run screens.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return home;
	}

	/**
	 * Installs an app whose activity handles what the filter matches (as a default activity).
	 */
	public static ComponentName installHandler(String pkg, IntentFilter filter) {
		ComponentName component = new ComponentName(pkg, pkg + ".Main");
		ShadowPackageManager pm = shadowOf(context().getPackageManager());
		try {
			context().getPackageManager().getPackageInfo(pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
			PackageInfo app = new PackageInfo();
			app.packageName = pkg;
			app.applicationInfo = new ApplicationInfo();
			app.applicationInfo.packageName = pkg;
			pm.installPackage(app);
		}
		pm.addActivityIfNotPresent(component).exported = true;
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(component, filter);
		return component;
	}

	public static IntentFilter filter(String action, String scheme, String type) throws Exception {
		IntentFilter filter = new IntentFilter(action);
		if (scheme != null) {
			filter.addDataScheme(scheme);
		}
		if (type != null) {
			filter.addDataType(type);
		}
		return filter;
	}

	/**
	 * The next activity the app started, after the 200 ms that a launch takes; null if none.
	 */
	public static Intent launched() throws InterruptedException {
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Uninstalls a package that installHandler installed.
	 */
	public static void uninstall(String pkg) {
		ShadowPackageManager pm = shadowOf(context().getPackageManager());
		pm.removeActivity(new ComponentName(pkg, pkg + ".Main"));
		pm.removePackage(pkg);
	}

	/**
	 * Delivers a broadcast to the receivers the manifest declares for it, as the system does.
	 * (Robolectric registers manifest receivers by their actions alone, without their data.)
	 */
	public static void broadcastToManifest(Intent intent) throws Exception {
		for (ResolveInfo r : context().getPackageManager().queryBroadcastReceivers(intent, 0)) {
			if (r.activityInfo.packageName.equals(context().getPackageName())) {
				((BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance())
						.onReceive(context(), intent);
			}
		}
	}

	/**
	 * Installs a launcher app with the given label.
	 */
	public static ComponentName installApp(String pkg, String label) {
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName app = installHandler(pkg, main);
		shadowOf(context().getPackageManager()).addActivityIfNotPresent(app).nonLocalizedLabel = label;
		return app;
	}

	/**
	 * Opens the screen an intent of the app names, as Android does when the app starts it.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/**
	 * Lets the app's worker threads finish and what they hand to the main thread run.
	 */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 3; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * The texts a view shows, joined with "|".
	 */
	public static String texts(View v) {
		if (v instanceof TextView) {
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (t.length() > 0) {
					s.append(s.length() > 0 ? "|" : "").append(t);
				}
			}
		}
		return s.toString();
	}
}
