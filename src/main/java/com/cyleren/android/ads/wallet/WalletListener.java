/*
 * Callback pair through which wallet operations report a balance or a failure message.
 */
package com.cyleren.android.ads.wallet;

public interface WalletListener {

    public void onUpdateVirtualCurrency(long vc);

    public void onUpdateFailedVirtualCurrency(String errormsg);

}
