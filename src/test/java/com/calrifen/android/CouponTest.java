/*
 * Checks the coupon screen for a newly logged-in user. It waits for the list inside the
 * pull-to-refresh view to fill, then reads the first row's code, price, source and address. A pull
 * then loads again, and the row count must stay at two while the second row carries the next code.
 */
package com.calrifen.android;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.calrifen.android.activity.CouponCodeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

/** My coupons. */
public class CouponTest extends AppTest {

	@Test
	public void aNewUsersCouponsAreListedOnceEachAfterPaging() throws Exception {
		JSONObject me = loggedInAs("13800000001", "小王");
		// A coupon code is XTC, then the user id zero-padded to six digits, then a two-digit
		// index: user id 42 gives XTC000042, so its first coupon reads XTC00004201.
		String cardPrefix = String.format("XTC%06d", me.getJSONObject("userInfo").getInt("userId"));
		CouponCodeActivity coupons = launch(CouponCodeActivity.class);
		final PullToRefreshListView refresh = (PullToRefreshListView) coupons.findViewById(R.id.index_yhm_listview);
		final ListView list = refresh.getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter fills asynchronously, so the test polls until it holds both coupons.
				return list.getAdapter().getCount() == 2;
			}
		});
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(cardPrefix + "01", text(first, R.id.info_textview));
		assertEquals("20元", text(first, R.id.info_text_price));
		assertEquals("新人专享 · 博物馆文创 8 折券", text(first, R.id.from_textview));
		assertEquals("北京市东城区景山前街 4 号", text(first, R.id.address_content));

		// the next page asks for everything from the start again and replaces the list
		refresh.performPullRefresh(false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !refresh.isRefreshing();
			}
		});
		// Two rows, not four, after the pull.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(cardPrefix + "02", text(list.getAdapter().getView(1, null, list), R.id.info_textview));
	}
}
