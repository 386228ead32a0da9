package jp.co.welsaza.fec_menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * What every test shares: the host set-up before each test, and the steps a player takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Before
	public void prepareHost() {
		Host.prepare();
	}

	/** Starts a screen from an intent with int extras given as name, value pairs. */
	static <T extends Activity> T start(Class<T> screen, Object... extras) {
		return run(screen, extras).get();
	}

	/** Starts a screen as start does, and keeps its lifecycle in hand. */
	static <T extends Activity> ActivityController<T> run(Class<T> screen, Object... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Starts the screen that this one started, as the app hands it on. */
	static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(screen, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Lets time pass in steps shorter than a frame: a view change holds the queue until the next
	 * frame, which comes only as the clock passes it (see Host).
	 */
	static void idle(long millis) {
		for (long step; millis > 0; millis -= step) {
			step = Math.min(millis, 10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
		}
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle(50);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int drawn(Drawable drawable) {
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	static int background(Activity activity, int id) {
		return drawn(activity.findViewById(id).getBackground());
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** Presses a button of the latest dialog and lets its listener run. */
	static void press(int which) {
		dialog().getButton(which).performClick();
		idle(50);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Intent started(Activity from) {
		return shadowOf(from).peekNextStartedActivity();
	}

	/** The intent that this screen started, checked to open the given screen. */
	static Intent opened(Class<?> screen, Activity from) {
		Intent next = started(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}
}
