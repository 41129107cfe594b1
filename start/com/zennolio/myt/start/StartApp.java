/*
 * Runs as one Robolectric test with native graphics, so drawing the decor view paints real pixels
 * into the bitmap that gets saved.
 */
package com.zennolio.myt.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennolio.myt.activity.NewMainActivity;
import com.zennolio.myt.backend.BackendServer;
import com.zennolio.myt.commons.ThreadHelper;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of starting the app: the backend replacement, then the launcher screen under
 * Robolectric; once home has loaded it writes target/home.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer.start(BackendServer.PORT);
		NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		// Ten rounds, each waiting up to 20 seconds for ThreadHelper's work and then running the
		// main looper, so work passed between the two can finish before the screen is drawn.
		for (int i = 0; i < 10; i++) {
			ThreadHelper.awaitIdle(20000);
			ShadowLooper.idleMainLooper();
		}
		View screen = home.getWindow().getDecorView();
		// Sized from the decor view's laid-out width and height; createBitmap throws if either is
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Home screen (target/home.png): " + texts(screen));
	}

	/**
	 * Walks the tree depth-first. A TextView adds its text and ' | ' only when it is shown and not
	 * empty, and a group adds its children's texts in child order.
	 */
	private static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
			sb.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
