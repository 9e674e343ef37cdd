// Does Unity's part, and no more: it makes an activity under Robolectric, sets it as Unity's current
// activity and calls the plug-in as a game's script would. The stand-in UnityPlayer prints each message
// Unity gets. It asserts nothing. Run it with: mvn -q -Pexample test
import android.app.Activity;

import com.dorvero.unity.plugin.android.UnityBridge;
import com.dorvero.unity.plugin.android.WalletElementPlugin;
import com.unity3d.player.UnityPlayer;
import com.weltera.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void game() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

		UnityBridge.initVmaxSdk();
		UnityBridge banner = new UnityBridge("banner-zone", 0);
		System.out.println("Ad SDK version: " + banner.getSDkVersion());
		banner.setCallbackHandlerName("AdHandler");
		banner.setAdListener();
		banner.setRequestCode(1);
		banner.setPosition(8);
		banner.loadAd();
		banner.showAd();

		WalletElementPlugin coins = new WalletElementPlugin("coins");
		coins.setCallbackHandlerName("WalletHandler");
		coins.setWalletListener();
		coins.awardVirtualCurrency("100");
		coins.spendVirtualCurrency("30");
		coins.getTotalVirtualCurrency();

		System.out.println("Device id: " + DeviceInfo.GetDeviceID());
	}
}
