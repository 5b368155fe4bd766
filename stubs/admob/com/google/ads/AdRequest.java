/*
 * Stand-in for the old AdMob SDK's ad request, which is an outside ad service and not rebuilt
 * here: it only keeps the test devices it is given.
 */
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	private final Set<String> mTestDevices = new HashSet<String>();

	public AdRequest addTestDevice(String device) {
		mTestDevices.add(device);
		return this;
	}
}
