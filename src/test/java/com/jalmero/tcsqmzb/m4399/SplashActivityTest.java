/*
 * Runs the splash screen under Robolectric and checks that it shows its logo and then starts
 * SnakeRW, whose content view holds the engine's view, unless back is pressed during the
 * countdown.
 */
package com.jalmero.tcsqmzb.m4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Test
	public void splashShowsTheLogoThenStartsTheGameOnTheEngineView() throws Exception {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		assertNotNull(((ImageView) splash.findViewById(R.id.logo)).getDrawable());

		// next waits up to 100 rounds of 50 ms for the started activity.
		Intent intent = StartApp.next(splash);
		assertEquals(SnakeRW.class.getName(), intent.getComponent().getClassName());
		SnakeRW game = Robolectric.buildActivity(SnakeRW.class, intent).setup().get();
		ViewGroup content = game.findViewById(android.R.id.content);
		assertSame(SnakeRWTest.engine().game_engine_get_view(), content.getChildAt(0));

		Thread.sleep(200);
		// After a short wait, no thread may still run code whose class is exactly SplashActivity.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				assertNotEquals("countdown still running", SplashActivity.class.getName(), frame.getClassName());
			}
		}
	}

	@Test
	public void backDuringTheCountdownStartsNothing() throws Exception {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		splash.onBackPressed();
		// next waits its full time and finds nothing started.
		assertNull(StartApp.next(splash));
	}
}
