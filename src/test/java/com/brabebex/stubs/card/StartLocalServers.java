/*
 * The host's part, not a test: starts the local replacement servers (LocalServers) before the
 * application is created, as a phone's network is there before the app starts. The app's address
 * class reads its settings when the application loads it, so a server started later in a test
 * would not be seen. Robolectric runs this plugin (listed in
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin) at the set-up of
 * each test's application, inside the test's sandbox.
 */
package com.brabebex.stubs.card;

import com.brabebex.stubs.LocalServers;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

public class StartLocalServers implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		try {
			LocalServers.start();
		} catch (Exception e) {
			throw new IllegalStateException("local servers do not start", e);
		}
	}
}
