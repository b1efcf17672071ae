/*
 * Checks that a wallet element's total adds currency earned through TapjoyConnect to the stored
 * balance. setUp starts each test from a new process with 100 coins and an empty record of
 * listener calls. storeTapjoy writes the app ids and secret keys into shared preferences. total
 * asks for the balance and then drains the main looper so that posted answers reach the list.
 * Calling total twice shows that earnings are counted once and not added again on the second
 * query.
 */
package com.cyleren.android.ads.wallet;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyleren.test.TestSupport;
import com.tapjoy.TapjoyConnect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet's total pulls what was earned at Tapjoy through the mediation selector and the
 * Tapjoy adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class TapjoyCurrencyTest {

	private Context context;
	private final List<String> heard = new ArrayList<String>();
	private WalletElement coins;

	@Before
	public void setUp() throws Exception {
		TestSupport.newProcess();
		context = RuntimeEnvironment.getApplication();
		coins = TestSupport.walletElement(context, "coins", heard);
		// The award itself reports 100 to the listener, and clearing the list leaves each test
		// expecting only the totals it asks for.
		coins.awardVirtualCurrency(100);
		heard.clear();
	}

	/**
	 * Several ids or keys go in as one comma-separated string, as the second test shows.
	 */
	private void storeTapjoy(String appIds, String secretKeys) {
		context.getSharedPreferences("cyleren_tapjoy", Context.MODE_PRIVATE).edit()
				.putString("appid", appIds).putString("secretkey", secretKeys).commit();
	}

	private void total() {
		coins.getTotalVirtualCurrency();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void earnedPointsAreAddedOnce() {
		storeTapjoy("app-once", "secret");
		TapjoyConnect.earn("app-once", 40);
		total();
		total();
		// The stored 100 plus 40 earned gives 140, and the second total must not add the 40 again.
		assertEquals(List.of("140", "140"), heard);
	}

	@Test
	public void theEarningsOfSeveralAppIdsAreSummedOnce() {
		storeTapjoy("app-a,app-b", "secret-a,secret-b");
		TapjoyConnect.earn("app-a", 10);
		TapjoyConnect.earn("app-b", 5);
		total();
		total();
		// 100 + 10 + 5 = 115 on both calls.
		assertEquals(List.of("115", "115"), heard);
	}

	@Test
	public void whenTapjoyFailsTheStoredBalanceIsReported() {
		// Nothing was earned through TapjoyConnect for this id, and the test expects the stored
		// 100 to be reported, not a failure message.
		storeTapjoy("never-connected", "secret");
		total();
		assertEquals(List.of("100"), heard);
	}
}
