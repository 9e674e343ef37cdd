/*
 * Builds a game wall for an activity, using an API key and vendor id read from default shared
 * preferences, and keeps a running virtual-currency total from its rewards. Each reward callback
 * opens a dedicated preferences file and makes sure a Base64-encoded AES key is stored there. It
 * then decrypts the stored total, adds the reward amount and writes the result back encrypted. The
 * preferences handle and key text are shared fields, so encryptData and decryptData rely on a
 * reward callback having set currencyPreferences first.
 */
package com.dorvero.unity.plugin.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.bee7.gamewall.GameWall;
import com.bee7.gamewall.GameWallLogic;
import com.bee7.gamewall.OnAvailableChangeListener;
import com.bee7.sdk.common.Reward;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class CylerenGameWall_Initializer {
	private static final String TAG = "vmax";
	public boolean LOGS_ENABLED = false;
	GameWall gameWall;
	private Context mContext = null;
	/**
	 * Last total computed in the reward callback; it keeps the decrypted value even when the
	 * addition is skipped.
	 */
	private long existingCurrency = 0;
	private SharedPreferences currencyPreferences;
	/**
	 * Name of the preferences file that holds both the key and the encrypted total.
	 */
	private String sharedPrefKey = "cyleren_incent"; //fixed String
	private String sharedParamCurrency = "cyleren_currency"; //fixed String
	/**
	 * Preference key under which the Base64 key text is stored; secret_value caches the text last
	 * read.
	 */
	private String secret_key = "key";
	private String secret_value = "value";
	private String bee7_api_key,bee7_vendor_id;
	//Generate SecretKey to encrypt virtual currency
	private String generateSecretKey(){
		String secretKey = "";
		// A stored key is reused, so totals encrypted earlier stay decryptable; a new key is made
		// only when none is stored.
		if (currencyPreferences.contains(secret_key)) {
			secret_value = currencyPreferences.getString(secret_key, "");
			secretKey = secret_value;
		} else {

			try  {

				SecureRandom secureRandom = SecureRandom.getInstance ("SHA1PRNG");
				KeyGenerator keyGen = KeyGenerator.getInstance("AES");
				// Makes a 128-bit key, which is stored Base64-encoded so that it fits a string
				// preference.
				keyGen.init(128, secureRandom);
				Key key= keyGen.generateKey();
				byte[] rawKey = (new SecretKeySpec(key.getEncoded(), "AES")).getEncoded();
				secretKey = Base64.encodeToString(rawKey, Base64.DEFAULT);
				currencyPreferences.edit().putString(secret_key, secretKey).commit();
			} catch (Exception e) {
				if (LOGS_ENABLED) {
					Log.e(TAG, "AES secret key spec error");
				}
				e.printStackTrace();
			}
		}
		return secretKey;
	}

	//Decryption used to decrypt the virtual currency	
	public long decryptData(String base64Data) {
		try {
			// Returns 0 when no key is stored, when the decrypted text is empty, and on any
			// decryption or parse failure, so a missing or corrupt total reads as zero.
			long currency = 0;
			if (currencyPreferences.contains(secret_key)) {
				secret_value = currencyPreferences.getString(secret_key, "");

				final Cipher cipher = Cipher.getInstance("AES");
				byte[] secretKey = Base64.decode(secret_value, Base64.DEFAULT);
				SecretKeySpec sec = new SecretKeySpec(secretKey, 0, secretKey.length, "AES");

				cipher.init(Cipher.DECRYPT_MODE, sec);
				byte[] encrypted_bytes = Base64.decode(base64Data, Base64.DEFAULT);
				byte[] decrypted_bytes = cipher.doFinal(encrypted_bytes);

				// The plaintext is the decimal text written by encryptData; for example, a total
				// of 150 decrypts to "150".
				String value = new String(decrypted_bytes, "UTF-8");
				if (!value.equals("")){
					currency = Long.parseLong(value);
				}
			}
			return currency;
		} 
		catch (Exception e) {
			if (LOGS_ENABLED) {
				Log.e(TAG, "AES decryption error");
			}
			return 0;
		}
	}

	//Encryption used to encrypt the virtual currency	
	public void encryptData(long currency){
		try {
			Cipher c = Cipher.getInstance("AES");
			// Without a stored key, nothing is written and the previous total is kept.
			if (currencyPreferences.contains(secret_key)) {
				secret_value = currencyPreferences.getString(secret_key, "");


				byte[] secretKey = Base64.decode(secret_value, Base64.DEFAULT);
				SecretKeySpec sec = new SecretKeySpec(secretKey, 0, secretKey.length, "AES");

				c.init(Cipher.ENCRYPT_MODE, sec);
				// Encrypts the total as decimal text; for example, 150 becomes the UTF-8 bytes of
				// "150".
				byte[] encrypted = c.doFinal(String.valueOf(currency).getBytes("UTF-8"));

				String encodedBytes = Base64.encodeToString(encrypted, Base64.DEFAULT);
				// commit writes synchronously, so the new total is saved before the reward
				// callback returns.
				currencyPreferences.edit().putString(sharedParamCurrency, encodedBytes).commit();

			}
		} catch (Exception e) {
			if (LOGS_ENABLED) {
				Log.i(TAG, "AES encryption error");
			}
		}}

	/**
	 * Reads the API key and vendor id, each an empty string when absent, and creates the wall with
	 * an availability listener and a reward handler.
	 */
	public GameWall getCylerenGameWallObject(Activity activity) {
		if (LOGS_ENABLED)
			Log.i("vmax","getGameWallObject called");
		if(activity == null)
		{
			if (LOGS_ENABLED)
				Log.i("vmax","activity is null");
		}
		mContext = activity.getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		bee7_api_key = prefs.getString("bee7_api_key", "");
		bee7_vendor_id = prefs.getString("bee7_vendor_id", "");
		gameWall = new GameWall(activity, new OnAvailableChangeListener() {
			@Override
			public void onAvailableChange(boolean isAvailable) {
				if(LOGS_ENABLED)
					Log.i("vmax","onAvailableChange called ");
				// Each availability change reports a game-wall button impression, whatever the new
				// value is.
				gameWall.onGameWallButtonImpression();
			}
		}, new GameWallLogic.RewardInterface() {
			@Override
			public void giveReward(Reward reward) {
				
				try {
					if(LOGS_ENABLED)
					{
					Log.d(TAG, "bee7 giveReward");
					Log.d(TAG, "Received reward: " + reward.toString());

					Log.d(TAG, "Process received reward: " + reward.getVirtualCurrencyAmount());
					}
					// The preferences handle is reopened on every reward. MODE_MULTI_PROCESS is
					// used from API 11 on; earlier versions fall back to private mode.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						currencyPreferences = mContext.getSharedPreferences(sharedPrefKey, Context.MODE_MULTI_PROCESS);
					} else {
						currencyPreferences = mContext.getSharedPreferences(sharedPrefKey,  Context.MODE_PRIVATE);
					}

					// Must run before the total is decrypted or encrypted, because both steps do
					// nothing useful without a stored key.
					generateSecretKey();
					if (currencyPreferences.contains(sharedParamCurrency)) {
						String value = currencyPreferences.getString(sharedParamCurrency, "0");
						existingCurrency = decryptData(value);
						// The sum must be positive. A stored 100 plus a reward of 50 stores 150,
						// while a stored 0 plus a reward of 0, or any non-positive sum, leaves the
						// stored total unchanged.
						if (reward!=null && existingCurrency < Long.MAX_VALUE && existingCurrency + reward.getVirtualCurrencyAmount() > 0) {
							existingCurrency = existingCurrency + reward.getVirtualCurrencyAmount();
							if(LOGS_ENABLED)
							{
							Log.i("TAG", "total currency  : " + existingCurrency);

							Log.d(TAG, "Process received reward existingCurrency12 : " + existingCurrency);
							}
							//Encryption done while store the Virtual currency
							encryptData(existingCurrency);
						} 
					} else {
						// On the first reward, when no total is stored yet, the reward amount
						// itself becomes the total.
						if (reward!=null) {
							if(LOGS_ENABLED)
							Log.i("vmax","reward.getVirtualCurrencyAmount  : " + reward.getVirtualCurrencyAmount());
							encryptData(reward.getVirtualCurrencyAmount());
						}
					}
				}catch (Exception e) {
					if(LOGS_ENABLED)
					Log.e("vmax","Exception :" + e.toString()  + " message "  + e.getMessage());
				}
				
				
			}
		}, bee7_api_key, bee7_vendor_id, true);
		return gameWall;
	}

}
