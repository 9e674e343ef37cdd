package com.dorvero.unity.plugin.android;

import static org.junit.Assert.assertEquals;

import com.dorvero.android.ads.api.VmaxSdk;

import org.junit.Test;

public class UnityBridgeTest extends UnityTestBase {
	@Test
	public void initVmaxSdkStartsTheSdkAndBothBridgesGiveItsVersion() {
		UnityBridge.initVmaxSdk();
		assertEquals(activity, VmaxSdk.activity);
		assertEquals(VmaxSdk.SDK_VERSION, new UnityBridge("z", 0).getSDkVersion());
		assertEquals(VmaxSdk.SDK_VERSION, UnityBridgeIncent.getInstance().getSDkVersion());
	}
}
