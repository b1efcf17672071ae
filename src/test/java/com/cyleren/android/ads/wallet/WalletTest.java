/*
 * Exercises a wallet element's award, spend and total operations directly. The listener that
 * TestSupport.walletElement attaches writes each balance or failure message into heard. Each test
 * starts from a new process, so Wallet's singleton is rebuilt. Elements are found by key, so a
 * second element under the same key reads the same stored balance.
 */
package com.cyleren.android.ads.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cyleren.test.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	private Context context;
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		TestSupport.newProcess();
		context = RuntimeEnvironment.getApplication();
	}

	private WalletElement element(String key) {
		return TestSupport.walletElement(context, key, heard);
	}

	@Test
	public void awardSpendAndTotalKeepTheEncryptedBalance() {
		WalletElement coins = element("coins");
		coins.awardVirtualCurrency(50);
		coins.spendVirtualCurrency(20);
		coins.getTotalVirtualCurrency();
		coins.spendVirtualCurrency(31);
		// Awarding 50 and spending 20 leaves 30, and the total repeats 30. Spending 31 exceeds 30,
		// so it fails, and the balance stays 30, as the last read shows.
		assertEquals(List.of("50", "30", "30", "Insufficient Balance"), heard);

		String stored = context.getSharedPreferences("cyleren_incent", Context.MODE_PRIVATE).getString("coins", null);
		// The preference holds an encoded value, not the plain balance text.
		assertNotEquals("30", stored.trim());
		// another element under the same key reads the same balance back
		element("coins").getTotalVirtualCurrency();
		assertEquals("30", heard.get(4));
	}

	@Test
	public void spendCanReachExactlyZeroAndTheOverflowGuardKeepsTheBalance() {
		WalletElement coins = element("coins");
		// Adding 5 to Long.MAX_VALUE - 1 would overflow, so the balance stays at Long.MAX_VALUE -
		// 1 and is reported again. Spending all of it reaches exactly 0, and awarding 0 reports 0.
		coins.awardVirtualCurrency(Long.MAX_VALUE - 1);
		coins.awardVirtualCurrency(5);
		coins.spendVirtualCurrency(Long.MAX_VALUE - 1);
		coins.awardVirtualCurrency(0);
		assertEquals(List.of(String.valueOf(Long.MAX_VALUE - 1), String.valueOf(Long.MAX_VALUE - 1), "0", "0"), heard);
	}

	@Test
	public void anElementThatWasNeverCreatedAndEmptyKeysFail() {
		WalletElement coins = element("coins");
		// After setCurrencyName the test expects award and spend to fail with the not-created
		// message and no element to be registered under gems.
		coins.setCurrencyName("gems");
		coins.awardVirtualCurrency(5);
		coins.spendVirtualCurrency(5);
		assertEquals(List.of("Wallet Element is not created.", "Wallet Element is not created."), heard);

		Wallet wallet = Wallet.getInstance(context);
		// Null and empty keys are refused with null.
		assertNull(wallet.addWalletElement(null));
		assertNull(wallet.addWalletElement(""));
		assertNull(wallet.getWalletElement("gems"));
	}
}
