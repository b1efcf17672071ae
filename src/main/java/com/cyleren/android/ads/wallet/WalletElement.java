/*
 * Holds one currency balance and changes it through award and spend calls, each of which decrypts
 * the stored string, computes the new value, re-encrypts it and reports the result to the
 * registered WalletListener. getTotalVirtualCurrency first asks the mediation selector for
 * earnings under the app ids kept in the TAPJOY preferences. It routes the replies into
 * awardVirtualCurrency, or falls back to showVirtualCurrency, which reports the stored balance
 * unchanged. setWalletListener should be called before any of these, since most reporting paths
 * call the listener without a null check.
 */
package com.cyleren.android.ads.wallet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.cyleren.android.ads.mediation.CylerenMediationSelector;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * One named currency balance. It is stored encrypted in the "cyleren_incent" preferences under
 * keyName, and the AES key sits in the same file under "key".
 */
public class WalletElement {

    /**
     * Upper bound checked before an award; a stored balance equal to it accepts no more.
     */
    private final long MAX_LIMIT = Long.MAX_VALUE;
    String TAPJOY = "cyleren_tapjoy";
    String CYLEREN_INCENT = "cyleren_incent";
    /**
     * Resource id resolved from drawableIconName; 0 means no icon, or a name with no matching
     * drawable.
     */
    public int iconid = 0;
    public String drawableIconName = "";
    private Context context;
    public WalletListener walletListener;
    private SharedPreferences currencyPreferences;
    private SharedPreferences tapjoyPreferences;

    /**
     * Hold the amount of the latest award or spend request, whatever its outcome.
     */
    public long awardVirtualCurrency, spendVirtualCurrency;
    /**
     * Preference entry under which the Base64 AES key is kept; secret_value is overwritten with
     * the stored key each time it is read.
     */
    private String secret_key = "key";
    private String secret_value = "value";
    public String keyName;

    private boolean log_Enabled = true;

    public WalletElement(Context context, String keyName) {
        this.context = context;
        this.keyName = keyName;

        // Multi-process mode exists only from API 11, so older devices open the same file in
        // private mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            currencyPreferences = context.getSharedPreferences(CYLEREN_INCENT,
                    Context.MODE_MULTI_PROCESS);
        else
            currencyPreferences = context.getSharedPreferences(CYLEREN_INCENT,
                    Context.MODE_PRIVATE);

        if ((keyName != null) && (!keyName.equals(""))) {
            // A new key is seeded with its own name rather than an encrypted balance; decryptData
            // returns 0 for any value it cannot decrypt and parse as a number, so the balance
            // starts at 0 until the first award stores real ciphertext.
            if (!currencyPreferences.contains(keyName)) {
                currencyPreferences.edit()
                        .putString(keyName, keyName).commit();
                Log.i("vmax", "Key created");
            } else {
                // An existing entry, placeholder or balance, is left as it is, so recreating an
                // element keeps its balance.
                Log.i("vmax", "Error Code : 3001 , Error Message : The requested key is already exists");
            }
        } else {
            Log.i("vmax", "Error Code : 3006 , Error Message : Wallet key can not be null/empty");
        }
    }

    /**
     * public api to set the wallet name
     *
     * @param keyName
     */
    public void setCurrencyName(String keyName) {
        // Only the in-memory name changes; later reads and writes use the new name as the
        // preference key, so they address a different entry than the one the constructor created.
        this.keyName = keyName;
    }

    /**
     * public api to set the currency icon
     *
     * @param iconName
     */
    public void setCurrencyIcon(String iconName) {
        this.drawableIconName = iconName;
        if ((drawableIconName != null) && (!drawableIconName.equals(""))) {
            // getIdentifier returns 0 when no drawable of that name exists in the app package.
            this.iconid = context.getResources().getIdentifier(
                    this.drawableIconName, "drawable",
                    context.getPackageName());
        } else
            this.iconid = 0;
    }

    /**
     * Shared by the callbacks of one getTotalVirtualCurrency request: count tallies replies and
     * totalTapjoyvc sums successful earnings. A new request resets both, so requests that overlap
     * share one tally.
     */
    private int count = 0;
    private long totalTapjoyvc = 0;

    /**
     * public api to get the total currency count
     */
    public void getTotalVirtualCurrency() {
        if (log_Enabled)
            Log.i("cyleren", "getTotalVirtualCurrency :: " + keyName);
        // Counts the callbacks and sums the earnings of the current request so the total is
        // awarded once, after the last reply.
        count = 0;
        totalTapjoyvc = 0;


        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                tapjoyPreferences = context.getSharedPreferences(TAPJOY
                        , Context.MODE_MULTI_PROCESS);
            else
                tapjoyPreferences = context.getSharedPreferences(TAPJOY
                        , Context.MODE_PRIVATE);


            // Without a stored app id no request is made, and the stored balance is reported as
            // is.
            if (tapjoyPreferences.contains("appid")) {

                String tapjoyAppId = tapjoyPreferences.getString("appid", null);
                String tapjoySecretKey = tapjoyPreferences.getString("secretkey", null);
                if (log_Enabled) {
                    Log.i("cyleren", "getTotalVirtualCurrency tapjoyAppId:: " + tapjoyAppId);
                }


                CylerenMediationSelector cylerenMediationSelector = new CylerenMediationSelector(
                        context, null, null, null);

                // Several Tapjoy app ids are comma-separated and paired by index with secret keys.
                // There must be at least as many keys, or the index error lands in the catch
                // below, which reports the stored balance. Example: "a,b" sends two requests, and
                // replies of 10 and 5 award 15.
                if (tapjoyAppId.indexOf(',') != -1) {
                    final String[] appIdArray = tapjoyAppId.split(",");
                    final String[] secretKeyArray = tapjoySecretKey.split(",");

                    for (int i = 0; i < appIdArray.length; i++) {
                        cylerenMediationSelector.getCurrency(
                                new WalletListener() {
                                    @Override
                                    public void onUpdateVirtualCurrency(long vc) {
                                        count++;
                                        if (log_Enabled)
                                            Log.i("cyleren", "onUpdateVirtualCurrency  count:: " + count);

                                        totalTapjoyvc = totalTapjoyvc + vc;
                                        // Only the last reply triggers the result, so its kind
                                        // decides the outcome: with ids a and b, a failure on a
                                        // then 5 on b awards 5, while 10 on a then a failure on b
                                        // only reports the stored balance and the 10 is not added.
                                        if (count == appIdArray.length) {
                                            if (log_Enabled)
                                                Log.i("cyleren", "getTotalVirtualCurrency final count:: ");
                                            awardVirtualCurrency(totalTapjoyvc);
                                        }
                                    }

                                    @Override
                                    public void onUpdateFailedVirtualCurrency(
                                            String errormsg) {
                                        // Failures count toward the number of replies but add
                                        // nothing to totalTapjoyvc.
                                        count++;
                                        if (log_Enabled)
                                            Log.i("cyleren", "onUpdateFailedVirtualCurrency  count:: " + count);

                                        if (count == appIdArray.length) {
                                            if (log_Enabled)
                                                Log.i("cyleren", "getTotalVirtualCurrency final count:: ");
                                            showVirtualCurrency();
                                        }
                                    }
                                }, appIdArray[i], secretKeyArray[i]);
                    }
                } else {
                    // With a single id the request is sent only when a listener is set; with no
                    // listener nothing is sent and nothing is reported.
                    if (walletListener != null) {
                        cylerenMediationSelector.getCurrency(

                                new WalletListener() {
                                    @Override
                                    public void onUpdateVirtualCurrency(long vc) {
                                        awardVirtualCurrency(vc);
                                    }

                                    @Override
                                    public void onUpdateFailedVirtualCurrency(
                                            String errormsg) {
                                        showVirtualCurrency();
                                    }
                                }, tapjoyAppId, tapjoySecretKey);
                    }
                }
            } else {
                showVirtualCurrency();
            }
            if (log_Enabled)
                Log.i("cyleren", "getTotalVirtualCurrency process complete:: ");

        } catch (Exception e) {
            // Any exception above, such as a missing secret key entry in the split path, falls
            // back to reporting the stored balance when a listener exists.
            if (walletListener != null)
                showVirtualCurrency();
        }

    }

    /**
     * Reports the decrypted balance without changing it; a key missing from the preferences is
     * reported as a failure. The listener must be set, since it is called without a null check.
     */
    private void showVirtualCurrency() {
        if (currencyPreferences.contains(keyName)) {
            String encryptedCurrency = currencyPreferences.getString(
                    keyName, keyName);
            if (log_Enabled)
                Log.i("cyleren", "Encrypted currency: " + encryptedCurrency);
            long balance = decryptData(encryptedCurrency);
            walletListener.onUpdateVirtualCurrency(balance);
        } else {
            walletListener
                    .onUpdateFailedVirtualCurrency("Wallet Element is not created.");
        }
    }

    /**
     * public api to add to the currency
     *
     * @param awardVirtualCurrency
     */
    public void awardVirtualCurrency(long awardVirtualCurrency) {
        try {
            Log.i("cyleren", "awardVirtualCurrency :: " + keyName);
            this.awardVirtualCurrency = awardVirtualCurrency;

            if (currencyPreferences.contains(keyName)) {
                String encryptedCurrency = currencyPreferences.getString(
                        keyName, keyName);
                long balance = decryptData(encryptedCurrency);
                // Both conditions guard the new total: balance 100 and award 20 store and report
                // 120, while balance Long.MAX_VALUE - 1 and award 5 wrap to a negative sum, so
                // only the old balance is reported. An award that leaves the total at 0 or below
                // is also refused.
                if (balance < MAX_LIMIT && balance + awardVirtualCurrency > 0) {
                    long updatedBalance = balance + awardVirtualCurrency;
                    encryptData(updatedBalance);
                    walletListener.onUpdateVirtualCurrency(updatedBalance);
                } else {
                    walletListener.onUpdateVirtualCurrency(balance);
                }
            } else {
                walletListener
                        .onUpdateFailedVirtualCurrency("Wallet Element is not created.");
            }
        } catch (NumberFormatException nfe) {
            // Exceptions, including a null listener, are printed and no callback is made.
            nfe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getKey() {
        return keyName;
    }

    public void spendVirtualCurrency(long spendVirtualCurrency) {
        if (log_Enabled)
            Log.i("cyleren", "setSpendVirtualCurrency :: " + keyName);
        // Any exception in this block, including a null listener, is dropped silently with no
        // callback.
        try {
            this.spendVirtualCurrency = spendVirtualCurrency;
            if (currencyPreferences.contains(keyName)) {
                String encryptedCurrency = currencyPreferences.getString(
                        keyName, keyName);
                if (log_Enabled)
                    Log.i("cyleren", "Encrypted currency: " + encryptedCurrency);
                long balance = decryptData(encryptedCurrency);
                // Spending is all or nothing: balance 50 with spend 30 stores and reports 20,
                // while spend 60 reports Insufficient Balance and keeps 50.
                if (balance >= spendVirtualCurrency) {
                    long updatedBalance = balance - spendVirtualCurrency;
                    encryptData(updatedBalance);
                    if (log_Enabled)
                        Log.i("cyleren", "updatedBalance: " + updatedBalance);
                    walletListener.onUpdateVirtualCurrency(updatedBalance);
                } else {
                    walletListener
                            .onUpdateFailedVirtualCurrency("Insufficient Balance");
                }
            } else {
                walletListener
                        .onUpdateFailedVirtualCurrency("Wallet Element is not created.");
            }
        } catch (Exception e) {

        }

    }

    public void setWalletListener(WalletListener walletListener) {
        this.walletListener = walletListener;
    }

    /**
     * Stores the amount as its decimal string, AES-encrypted with the key kept under secret_key
     * and Base64-encoded, under keyName; generateSecretKey runs first so the key exists on the
     * first write.
     */
    private void encryptData(long currency) {
        generateSecretKey();
        try {
            Cipher cipher = Cipher.getInstance("AES");
            // If key generation failed, the key entry is absent and nothing is written, so the old
            // value stays.
            if (currencyPreferences.contains(secret_key)) {
                secret_value = currencyPreferences.getString(secret_key, "");
                byte[] encodedKey = Base64.decode(secret_value, Base64.DEFAULT);
                SecretKey originalKey = new SecretKeySpec(encodedKey, 0,
                        encodedKey.length, "AES");
                cipher.init(Cipher.ENCRYPT_MODE, originalKey);
                byte[] encryptedValue = cipher.doFinal(String.valueOf(currency)
                        .getBytes("UTF-8"));
                String str = Base64.encodeToString(encryptedValue,
                        Base64.DEFAULT);
                // commit writes synchronously, so a decryptData call right after reads the new
                // value.
                currencyPreferences.edit().putString(keyName, str).commit();
            }
        } catch (Exception e) {
            Log.i("cyleren", "AES encryption error");
            e.printStackTrace();
        }
    }

    /**
     * Reverses encryptData: Base64-decode, AES-decrypt with the stored key, then parse as a long.
     * A missing key, a null or empty input, or any decoding, cipher or parse error yields 0.
     */
    private long decryptData(String encryptedCurrency) {
        long balance = 0;
        generateSecretKey();
        try {
            if (currencyPreferences.contains(secret_key)) {
                if (encryptedCurrency != null && !encryptedCurrency.equals("")) {
                    secret_value = currencyPreferences.getString(secret_key, "");
                    Cipher cipher = Cipher.getInstance("AES");
                    byte[] encodedKey = Base64.decode(secret_value,
                            Base64.DEFAULT);
                    SecretKey originalKey = new SecretKeySpec(encodedKey, 0,
                            encodedKey.length, "AES");
                    cipher.init(Cipher.DECRYPT_MODE, originalKey);
                    byte[] decodedByte = cipher.doFinal(Base64.decode(
                            encryptedCurrency, Base64.DEFAULT));
                    String bytesString = new String(decodedByte, "UTF-8");
                    if (!bytesString.equals("")) {
                        balance = Long.parseLong(bytesString);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("cyleren", "AES decryption error");
            e.printStackTrace();
        }
        return balance;
    }

    /**
     * Returns the stored Base64 key, creating and persisting a 128-bit AES key under secret_key on
     * first use; encryptData and decryptData then read it back from the preferences rather than
     * from this return value.
     */
    private String generateSecretKey() {
        String stringKey = "";
        if (currencyPreferences.contains(secret_key)) {
            secret_value = currencyPreferences.getString(secret_key, "");
            stringKey = secret_value;
        } else {
            try {
                // On failure the error is logged, the empty string is returned and no key is
                // stored.
                SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
                KeyGenerator kg = KeyGenerator.getInstance("AES");
                kg.init(128, sr);
                SecretKey originalKey = new SecretKeySpec(kg.generateKey()
                        .getEncoded(), "AES");
                stringKey = Base64.encodeToString(originalKey.getEncoded(),
                        Base64.DEFAULT);
                currencyPreferences.edit().putString(secret_key, stringKey)
                        .commit();
            } catch (Exception e) {
                Log.e("cyleren", "AES secret key spec error");
                e.printStackTrace();
            }
        }
        return stringKey;
    }
}
