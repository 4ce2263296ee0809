/*
 * Sends screen-view and purchase events to three trackers: Google Analytics, AppsFlyer and the
 * ETAnalytics SDK. send picks the event kind, then calls the matching overload for each tracker in
 * turn: Google, AppsFlyer, then ETAnalytics. Each sender catches its own Throwable and logs it
 * through Timber, so one tracker failing does not stop the others. The Tracker, AppsFlyerLib and
 * Application are supplied once at construction and shared by all calls.
 */
package com.calratia.mobilesoftphone.quickcall.analytics;

import android.app.Application;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.renmelia.etpushsdk.ETAnalytics;
import com.renmelia.etpushsdk.data.PiCart;
import com.renmelia.etpushsdk.data.PiCartItem;
import com.renmelia.etpushsdk.data.PiOrder;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.calratia.quickcall.shared.analytics.Analytics;
import com.calratia.quickcall.shared.analytics.Event;
import com.calratia.quickcall.shared.analytics.PurchaseEvent;
import com.calratia.quickcall.shared.analytics.ScreenViewEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class DefaultAnalytics implements Analytics {

	private final Tracker googleTracker;
	private final AppsFlyerLib appsFlyerTracker;
	/**
	 * Passed to every AppsFlyer trackEvent call, which needs a Context.
	 */
	private final Application application;

	public DefaultAnalytics(
			Application application,
			Tracker googleTracker,
			AppsFlyerLib appsFlyerTracker) {
		this.googleTracker = googleTracker;
		this.appsFlyerTracker = appsFlyerTracker;
		this.application = application;
	}

	@Override
	public void send(Event event) {
		// A screen view with a null or empty screenName is dropped. Event types other than
		// ScreenViewEvent and PurchaseEvent are ignored without any log.
		try {
			if (event instanceof ScreenViewEvent && !TextUtils.isEmpty(((ScreenViewEvent)event).screenName)) {
				ScreenViewEvent screenViewEvent = (ScreenViewEvent) event;
				sendToGoogle(screenViewEvent);
				sendToApsFlyer(screenViewEvent);
				sendToCloudMarket(screenViewEvent);
			} else if (event instanceof PurchaseEvent) {
				PurchaseEvent paymentEvent = (PurchaseEvent) event;
				sendToGoogle(paymentEvent);
				sendToAppsFlyer(paymentEvent);
				sendToCloudMarket(paymentEvent);
			}
		} catch (Throwable ex) {
			Timber.e(ex, "Failed to track event %s", event);
		}
	}

	private void sendToApsFlyer(ScreenViewEvent screenViewEvent) {
		try {
			Map<String, Object> params = new HashMap<>();
			// AppsFlyer receives the screen name twice: as the event name and as af_content_id.
			params.put("af_content_id", screenViewEvent.screenName);
			// AppsFlyer part of the code starts here
			appsFlyerTracker.trackEvent(application, screenViewEvent.screenName, params);
		} catch (Throwable e) {
			Timber.e(e, "AppsFlyer failed to track event %s", screenViewEvent);
		}

	}

	private void sendToCloudMarket(ScreenViewEvent screenViewEvent) {
		try {
			ETAnalytics.trackPageView(screenViewEvent.screenName);
		} catch (Throwable e) {
			// Logged as a warning without the exception, unlike the AppsFlyer failure, so no stack
			// trace is recorded.
			Timber.w("CloudMarket failed to track event %s", screenViewEvent);
		}

	}


	private void sendToGoogle(ScreenViewEvent screenViewEvent) {
		try {
			// setScreenName stays set on the shared Tracker, so later hits from other callers also
			// carry this screen name until it is changed.
			googleTracker.setScreenName(screenViewEvent.screenName);
			googleTracker.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Throwable e) {
			Timber.w("GAI failed to track event %s", screenViewEvent);
		}
	}

	private void sendToCloudMarket(PurchaseEvent paymentEvent) {
		try {
			// Builds a one-item cart from the purchase's item, quantity and price, and also passes
			// the item as the order's second argument.
			final PiCartItem piCartItem = new PiCartItem(paymentEvent.item(), paymentEvent.quantity(), paymentEvent.price());
			final List<PiCartItem> cartItems = new ArrayList<>();
			cartItems.add(piCartItem);
			final PiOrder piOrder = new PiOrder(new PiCart(cartItems), paymentEvent.item(), 0.0, 0.0);
			ETAnalytics.trackCartConversion(piOrder);
		} catch (Throwable e) {
			Timber.e(e, "CloudMarket failed to track event %s", paymentEvent);
		}
	}

	private void sendToAppsFlyer(PurchaseEvent paymentEvent) {
		try {
			Map<String, Object> params = new HashMap<>();
			// Uses the fixed event name af_purchase, with the price as af_revenue; quantity is not
			// sent to AppsFlyer.
			params.put("af_content_type", "Purchased");
			params.put("af_content_id", paymentEvent.item());
			params.put("af_revenue", paymentEvent.price());
			// AppsFlyer part of the code starts here
			appsFlyerTracker.trackEvent(application, "af_purchase", params);
		} catch (Throwable e) {
			Timber.e(e, "AppsFlyer failed to track event %s", paymentEvent);
		}
	}

	private void sendToGoogle(PurchaseEvent paymentEvent) {
		try {
			final Product product = new Product()
					.setName(paymentEvent.item())
					.setPrice(paymentEvent.price());
			// An ecommerce purchase action attached to a plain event hit, with category and action
			// both "Purchased"; only name and price are set on the product, not quantity.
			final ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE);
			final HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
					.setCategory("Purchased")
					.setAction("Purchased")
					.addProduct(product)
					.setProductAction(productAction);
			googleTracker.send(builder.build());
		} catch (Throwable e) {
			Timber.e(e, "GAI failed to track event %s", paymentEvent);
		}
	}
}
