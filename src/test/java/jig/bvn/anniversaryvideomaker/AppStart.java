/*
 * Launches whichever activity the manifest declares as the launcher, with the theme host reached
 * through the HTTP proxy properties. It draws that activity's window to target/start-screen.png
 * and prints the path. The class is not named in the code: the launch intent is taken from the
 * package manager, so the check follows any change to the manifest.
 */
package jig.bvn.anniversaryvideomaker;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import themehost.ThemeHost;

/**
 * The README's start: the manifest's launcher activity up to resumed, with the theme host
 * stand-in behind Java's proxy setting; saves the screen as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Points HTTP at the local theme host, as the theme tests do.
		System.setProperty("http.proxyPort", "" + ThemeHost.start(new File("stubs/themehost/birthdaythemes")));
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		TestFiles.settle();
		View screen = activity.getWindow().getDecorView();
		// An ARGB bitmap the size of the decor view. Native graphics mode makes the drawing
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is printed in absolute form, resolved against the working directory.
		File png = new File("target/start-screen.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(launcher.getName() + " resumed; its screen: " + png);
		// The host is stopped only if nothing above throws.
		ThemeHost.stop();
	}
}
