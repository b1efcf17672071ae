package com.cyleren.test;

import android.app.Activity;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * A test against the ad server stand-in, in a new process with a running activity; events is
 * where TestSupport.recorder writes.
 */
public abstract class ServerTest {

	protected AdServer server;
	protected Activity activity;
	protected final List<String> events = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		TestSupport.newProcess();
		server = TestSupport.startServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
