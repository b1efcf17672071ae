/*
 * Keeps a process-wide registry of WalletElement objects keyed by name. getInstance creates the
 * shared Wallet on first use with the context first passed in. addWalletElement builds and
 * registers an element, and the getters look one up or return the whole map.
 */
package com.cyleren.android.ads.wallet;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Wallet {

    // implementation for singleton
    private static Wallet instance = null;
    private Context context;
    private static boolean log_Enabled = false;

    private HashMap<String, WalletElement> listOfWalletElements;

    public static Wallet getInstance(Context context) {
        // Later calls return the existing instance and ignore their context argument.
        if (instance == null) {
            if (log_Enabled)
                Log.i("cyleren", "Wallet getInstance :: ");
            instance = new Wallet(context);
        } else
        if (log_Enabled)
            Log.i("cyleren", "Already present Wallet Instance :: ");
        return instance;
    }

    public Wallet(Context context) {
        // init context
        this.context = context;
        listOfWalletElements = new HashMap<String, WalletElement>();
    }

    /**
     * public api to add wallet element
     *
     * @param keyName
     */
    public WalletElement addWalletElement(String keyName) {
        WalletElement walletElement = null;
        try {
            if (keyName == null) {
                Log.i("vmax", "Error Code : 3006 , Error Message : Wallet key can not be null/empty");
                throw new Exception("Wallet key can not be null/empty");
            }
            if (keyName.equals("")) {
                Log.i("vmax", "Error Code : 3006 , Error Message : Wallet key can not be null/empty");
                throw new Exception("Wallet key can not be null/empty");
            }
            // Adding a key that is already present builds a new element and replaces the earlier
            // one in the map; the balance lives in preferences and the constructor leaves an
            // existing entry alone, so it is not reset.
            walletElement = new WalletElement(context, keyName);
            if (listOfWalletElements != null) {
                listOfWalletElements.put(keyName, walletElement);
            } else
                walletElement = null;
        } catch (Exception ase) {
            // Null or empty keys end here, so the caller gets null rather than an exception.
            walletElement = null;
        }
        return walletElement;
    }

    public WalletElement getWalletElement(String keyName) {
        if (listOfWalletElements != null && listOfWalletElements.size() > 0) {
            if ((keyName != null) && (!keyName.equals(""))) {
                if (listOfWalletElements.containsKey(keyName)) {
                    return listOfWalletElements.get(keyName);
                }
            }
        }
        return null;
    }

    public HashMap<String, WalletElement> getWalletElements() {
        // An empty map is reported as null, so callers must test for null rather than for size.
        if (listOfWalletElements != null && listOfWalletElements.size() > 0) {
            return listOfWalletElements;
        }
        return null;
    }
}
