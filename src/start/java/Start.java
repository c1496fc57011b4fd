/*
 * The start: runs the app as a phone would, under Robolectric. It starts the account server
 * stand-in, registers the phone stand-in, launches the launcher activity of the manifest, saves
 * the screen to target/start.png and prints what it shows. Run: mvn -q test -Dtest=Start
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics mode makes Robolectric render real pixels, so drawing the decor view into a
 * bitmap produces an image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// Started first so that any request the launched screen sends finds a listener.
		AccountServer.start();
		// Both authorities map to PhoneProvider, so the app's contact and call-log queries resolve
		// to it.
		Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
		Robolectric.setupContentProvider(PhoneProvider.class, "call_log");
		// The launcher class comes from the manifest's launch intent instead of being named here.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evneza.yztel");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through create, start and resume, and makes it visible.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Idling the main looper runs the messages the activity queued while starting, before the
		// screen is captured.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.getName() + ", screen saved to target/start.png");
		print(screen);
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Walks the view tree depth first, printing text views with any EditText hint in parentheses.
	 * An invisible or gone view is skipped together with its whole subtree.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String hint = view instanceof EditText && text.getHint() != null ? " (" + text.getHint() + ")" : "";
			System.out.println(view.getClass().getSimpleName() + ": " + text.getText() + hint);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
