package com.jalmero.tcsqmzb.m4399;

import android.widget.ProgressBar;

/**
 * Loads the game off the UI thread, then starts the engine through runGameAfterHotUpdate on the UI
 * thread. No update server is named, so there is nothing to fetch and the game runs as it is.
 */
public class HotUpdate {
	private final SnakeRW activity;
	/**
	 * Null until setProgressBar is called. The posted UI-thread runnable dereferences it, so an
	 * unset bar throws there.
	 */
	private ProgressBar bar;

	public HotUpdate(SnakeRW activity, String gameId) {
		this.activity = activity;
	}

	public void doLoadGame() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The worker thread only posts back. The bar and the engine start are touched on
				// the UI thread alone.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// setProgressBar has run by now: it follows doLoadGame on the UI thread.
						bar.setProgress(bar.getMax());
						activity.runGameAfterHotUpdate("");
					}
				});
			}
		}).start();
	}

	public void setProgressBar(ProgressBar bar) {
		this.bar = bar;
	}
}
