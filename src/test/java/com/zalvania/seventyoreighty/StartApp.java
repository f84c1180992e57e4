package com.zalvania.seventyoreighty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's start, not a test (the test command leaves it out): launches the manifest's launcher
 * inside MyApplication against the stub server, lets the clock run past the 2 s splash, follows
 * the screen the app opens, writes target/start.png and prints the activity that shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity shown = AppTestSupport.launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent next;
		while ((next = shadowOf(shown).getNextStartedActivity()) != null) {
			shown = AppTestSupport.start(next);
			AppTestSupport.await(() -> true);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		View screen = shown.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("showing: " + shown.getClass().getName() + " (screen in target/start.png)");
	}
}
