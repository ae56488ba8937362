package com.evrotra;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.CallLog;
import android.view.View;

import com.evrotra.testing.Phone;
import com.evrotra.testing.PhoneProvider;
import com.evrotra.testing.PhoneTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the phone's launcher does, on a phone with a missed call, agrees to the
 * first-run screens as a new user would, and saves each screen it shows in target/screens.
 * Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class StartApp extends PhoneTest {

	@Test
	public void start() throws Exception {
		PhoneProvider.register(CallLog.AUTHORITY);
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, "5551234");
		call.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
		call.put(CallLog.Calls.NEW, 1);
		call.put(CallLog.Calls.DATE, System.currentTimeMillis());
		Phone.context().getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);

		Activity home = Phone.launch();
		Activity eula = Phone.answerEula(home, true);
		save(eula, "1-eula");
		Activity terms = Phone.answerTerms(home, true);
		save(terms, "2-terms");
		// The fan opens with an animation.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		save(home, "3-home");
	}

	private static void save(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file.getPath());
	}
}
