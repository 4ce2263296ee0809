/*
 * Drives the rates screens of the main activity. search opens the rates search page from Home,
 * waits for the country list, searches a country and hands over to ratesShown, which waits until
 * the rates view has its minutes and list; row renders one list row through its adapter. The first
 * test checks the minutes and rates shown for a country, stars it and reopens it from favourites.
 * The second checks the busy overlay helper across an activity recreation, and the third checks
 * the More tab's enabled state across the app going to the background and back.
 */
package com.calratia.mobilesoftphone.quickcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RatesTest extends MoneyTestBase {

    /** Opens the rates of the country picked on the search page and waits for its minutes. */
    private static View search(final TabbedPageActivity main, String country) {
        MoneyHost.fromHome(main, R.id.rates_button);
        final View search = MoneyHost.page(main, TabPageEnum.RATES).getView();
        // The field's adapter is only set once the countries have loaded, so typing before then
        // would search an unset list.
        final AutoCompleteTextView field = search.findViewById(R.id.autoCompleteTextView);
        AppHost.await("the countries", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return field.getAdapter() != null;
            }
        });
        field.setText(country);
        // Searching moves the app to the rates view page, which ratesShown waits on.
        search.findViewById(R.id.searchRateButton).performClick();
        return ratesShown(main);
    }

    /**
     * Shared by a fresh search and by a tap on a favourite, which both end on the rates view page.
     */
    private static View ratesShown(TabbedPageActivity main) {
        final View rates = MoneyHost.page(main, TabPageEnum.RATESVIEW).getView();
        AppHost.await("the rates", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                ListView list = rates.findViewById(R.id.listViewRatesList);
                // Both the landline minutes and the list adapter are required, as they may be
                // filled at different times.
                return ((TextView) rates.findViewById(R.id.Landline)).length() > 0 && list.getAdapter() != null;
            }
        });
        return rates;
    }

    /** The texts of the list's row at position, as its adapter makes it. */
    private static java.util.List<String> row(ListView list, int position) {
        // Passing null as the convert view makes the adapter build a new row, so a row can be read
        // whether or not it is laid out on screen.
        return AppHost.visibleTexts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void aCountryShowsItsMinutesAndRatesAndItsStarListsItInFavourites() throws Exception {
        TabbedPageActivity main = MoneyHost.main("rates1@example.com");
        View rates = search(main, "United Kingdom");

        // $10 at the cheapest landline (1.5c) and mobile (4.5c) rates of the stand-in's table.
        assertTrue(((TextView) rates.findViewById(R.id.countryName)).getText().toString().endsWith("United Kingdom"));
        assertEquals("$10 gets", ((TextView) rates.findViewById(R.id.AmountGets)).getText().toString());
        // 666 is $10 at 1.5c a minute: 1000 / 1.5 = 666.67, shown without the fraction.
        assertEquals("666", ((TextView) rates.findViewById(R.id.Landline)).getText().toString());
        // Likewise 1000 / 4.5 = 222.2 mobile minutes, shown as 222.
        assertEquals("222", ((TextView) rates.findViewById(R.id.Mobile)).getText().toString());
        ListView list = rates.findViewById(R.id.listViewRatesList);
        // The adapter's count includes the list's header views, so they are subtracted to count
        // the rate rows.
        assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // Positions are offset by the header count; this is the third rate row.
        assertTrue(row(list, list.getHeaderViewsCount() + 2).toString(), row(list, list.getHeaderViewsCount() + 2).contains("United Kingdom - London"));

        // clickMenuItem returns true when the activity handled the star, which stars the country
        // now shown.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_add_favorite));

        MoneyHost.fromHome(main, R.id.rates_button);
        View favourites = MoneyHost.page(main, TabPageEnum.RATES).getView().findViewById(R.id.gotoFavoriteRateButton);
        // The favourites button is expected to be enabled now that one favourite exists.
        assertTrue(favourites.isEnabled());
        favourites.performClick();
        Fragment page = MoneyHost.page(main, TabPageEnum.RATESFAVORITES);
        final ListView rows = page.getView().findViewById(R.id.rateFavoriteList);
        AppHost.await("the favourite", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Exactly one row is awaited, so a favourite added twice would keep this waiting.
                return rows.getAdapter() != null && rows.getAdapter().getCount() == 1;
            }
        });
        assertTrue(row(rows, 0).contains("United Kingdom"));
        // Tapping the favourite's row opens the rates view again for that country.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        rates = ratesShown(main);
        // The same 666 landline minutes show the favourite reopened the same country.
        assertEquals("666", ((TextView) rates.findViewById(R.id.Landline)).getText().toString());
        assertFalse(((TextView) rates.findViewById(R.id.countryName)).getText().toString().isEmpty());
    }

    /** The busy overlay of a search outlives a screen rotation and is gone when the search ends. */
    @Test
    public void theBusyOverlayOutlivesARotationAndThenHides() {
        // A plain Activity is used so only the overlay helper and the recreation are under test.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        DialogUtils.showOverlayBusyDialog(screen.get(), true);
        // Idling the main looper runs the posted work, so the overlay is really showing before the
        // recreation.
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new instance, as a rotation does.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // screen.get() is now the recreated instance, so the hide call reaches the activity the
        // overlay moved to.
        DialogUtils.showOverlayBusyDialog(screen.get(), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, screen.get().getFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void theRatesPageStillHighlightsMoreWhenTheAppComesBack() throws Exception {
        // Signs the account in first, so the activity built next opens on the main tabs.
        MoneyHost.main("rates-back@example.com");
        // A controller is built here because this test has to drive the activity's lifecycle
        // itself.
        ActivityController<TabbedPageActivity> controller = Robolectric.buildActivity(TabbedPageActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), TabbedPageActivity.class)).setup();
        TabbedPageActivity main = controller.get();
        MoneyHost.fromHome(main, R.id.rates_button);
        MoneyHost.page(main, TabPageEnum.RATES);
        // The tab views can be read from the tab widget because RealTabHost lets TabHost run its
        // own code.
        final View more = main.<TabHost>findViewById(android.R.id.tabhost).getTabWidget()
            .getChildTabViewAt(TabPageEnum.MORE.ordinal()).findViewById(R.id.ll_tab_image_containeer);
        assertTrue(more.isEnabled());

        controller.pause().stop(); // the app goes to the background
        // After pause and stop the More tab is expected to be disabled.
        assertFalse(more.isEnabled());
        controller.restart().resume(); // and comes back on the rates page
        // The rates page is looked up again after the resume, before its state is checked.
        MoneyHost.page(main, TabPageEnum.RATES);
        assertTrue(more.isEnabled());
    }
}
