/*
 * Launches the app's launcher activity under Robolectric, prints its title, then walks the content
 * view tree depth-first. Each visible view with an app resource id gives one line of id name, text
 * and drawable name, and a view that is not visible hides its whole subtree.
 */
package jp.co.welsaza.fec_menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on the Robolectric host: opens the launcher activity that the manifest names and
 * prints what its screen shows, a line for each visible view. Run it with
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Host.prepare();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through create, start and resume, so its layout is inflated
		// before printing.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println(activity.getTitle());
		print(activity.findViewById(android.R.id.content));
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// App resource ids carry package byte 0x7f, e.g. 0x7f0a0012 >>> 24 is 0x7f, so views
		// without an id (-1) or with framework ids print nothing.
		if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
			String shows = view instanceof TextView ? ((TextView) view).getText().toString() : "";
			Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
			// An ImageView's own drawable wins over the background; trim drops the leading space
			// when there is no text.
			shows = (shows + name(view, image != null ? image : view.getBackground())).trim();
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + shows);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static String name(View view, Drawable drawable) {
		// A null drawable gives id 0, which fails the 0x7f test and yields an empty string.
		int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
		return id >>> 24 == 0x7f ? " [" + view.getResources().getResourceEntryName(id) + "]" : "";
	}
}
