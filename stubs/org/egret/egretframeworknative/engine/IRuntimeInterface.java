// Stand-in for the Egret engine's runtime interface: a callback that the game (JavaScript run by
// the engine) calls by name. See EgretGameEngine.
package org.egret.egretframeworknative.engine;

public interface IRuntimeInterface {
	void callback(String message);
}
