// Stand-in for the Egret game engine, which is not rebuilt here. It keeps what the app hands it,
// shows the loading view in its own view, records each message sent to the game, and lets the
// game's side (JavaScript in the real engine) call the app's runtime interfaces by name.
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretGameEngine {
	private Map<String, Object> options;
	private View loadingView;
	private final Map<String, IRuntimeInterface> runtimeInterfaces = new HashMap<String, IRuntimeInterface>();
	/** Each message sent to the game, as its name, a space and the message. */
	public final List<String> sent = new ArrayList<String>();
	/** The last lifecycle call: "paused", "resumed" or "stopped". */
	public String state;
	private FrameLayout view;

	public void game_engine_set_options(HashMap<String, Object> options) {
		this.options = options;
	}

	public void game_engine_set_loading_view(View loadingView) {
		this.loadingView = loadingView;
	}

	public void setRuntimeInterface(String name, IRuntimeInterface runtimeInterface) {
		runtimeInterfaces.put(name, runtimeInterface);
	}

	public void game_engine_init(Context context) {
		view = new FrameLayout(context);
		if (loadingView != null) {
			view.addView(loadingView);
		}
	}

	public View game_engine_get_view() {
		return view;
	}

	public void callEgretInterface(String name, String message) {
		sent.add(name + " " + message);
	}

	/** The game's side: sends a message to the runtime interface registered under the name. */
	public void callRuntimeInterface(String name, String message) {
		runtimeInterfaces.get(name).callback(message);
	}

	public void game_engine_onPause() {
		state = "paused";
	}

	public void game_engine_onResume() {
		state = "resumed";
	}

	public void game_engine_onStop() {
		state = "stopped";
	}
}
