/*
 * Shows the rates for one country, chosen by its code in the app's shared data, and lets the user
 * save or remove that country as a favorite. onCreateView reads the code, loads the matching saved
 * favorites and sends a rates request through RatesManager. The response callback fills the header
 * text and the destination list on the UI thread, and starts a background flag download. The
 * favorites list is loaded before the options menu is requested, so the star's first icon shows
 * the saved state. Each star press adds or deletes the favorite, then queries again to set the
 * icon.
 */
package com.calratia.mobilesoftphone.quickcall.ui.rates;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebMethodJsonAsync;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.FavoriteRate;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RatesListRequest;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RatesListResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.Fonts.ArchivoNarrowTextView;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.Rates.RatesManager;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class RatesListTabPageFragment extends TabPageFragment {
    /**
     * Country code from shared app data, or null if none was set; it keys both the rates request
     * and every favorite lookup and change.
     */
    String strCountryCode;
    QCApplication app;
    /**
     * Saved favorites matching strCountryCode; empty means the country is not a favorite, which
     * decides both the star icon and whether a star press adds or removes.
     */
    List<FavoriteRate> favoriteList;
    /**
     * Set in onCreateOptionsMenu; onOptionsItemSelected changes its icon after each toggle.
     */
    MenuItem favorite_action;
    /**
     * Flag URL from the rates response; it is passed to the download task and stored with a newly
     * added favorite.
     */
    String myImageAddress;
    /**
     * Set from the rates response; shown in the header and saved with a new favorite, so it is
     * only filled once the response has arrived.
     */
    String CountryName;
    ImageView imageViewCountryFlag;

    public RatesListTabPageFragment() {
        TabID = TabPageEnum.RATESVIEW;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        final View thisView = inflater.inflate(R.layout.fragment_rates_list_tab_page, container, false);

        // Balance on the rates list page
        ArchivoNarrowTextView searchRateBalance = (ArchivoNarrowTextView) thisView.findViewById(R.id.searchRateBalance);
        searchRateBalance.setText(QCApplication.get().getBalanceString());

        // Inflated without a parent through the activity's inflater service; it is later added to
        // the rates list as a header, which puts the recharge button above the rate rows.
        View footerView = ((LayoutInflater) getParentTabbedPageActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_layout, null, false);
        Button btnSearchRecharge = (Button)footerView.findViewById(R.id.btn_sr_recharge_button);
        btnSearchRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTabPageChanged(TabPageEnum.RECHARGE);
            }
        });

        // read current country Code
        app = QCApplication.get();
        getComponent().inject(this);
        // The null check comes before toString, so a missing code leaves strCountryCode null
        // instead of throwing.
        if(app!=null && app.getSharedData(QCApplication.SHARED_DATA.COUNTRY_CODE) != null) {
            strCountryCode = app.getSharedData(QCApplication.SHARED_DATA.COUNTRY_CODE).toString();
        }
        // Check the database for the country; the menu star is filled if it is saved.
        favoriteList = app.getORM().getFavoriteRate(strCountryCode);

        ((TabbedPageActivity) getActivity()).setTabSelected(4);

        // The app fills the request's shared fields first; the country code and company market are
        // then set on top.
        RatesListRequest request = new RatesListRequest();
        app.PrepareWebRequest(request);

        request.CountryCode = strCountryCode;
        request.CompanyMarket = app.getConfiguration().CompanyMarket;

        RatesManager rates = new RatesManager();
        // The callback takes the header values from MinPrepaidRate and builds one list row for
        // each PrepaidRates entry.
        rates.GetRatesForCountry(request, new WebMethodJsonAsync.CallWebMethodJsonAsync<RatesListResponse>() {
            @Override
            public void onWebMethodResults(RatesListResponse response) {
                //set flag URL.
                myImageAddress = response.DataResult.MinPrepaidRate.Country.FlagURL;

                // Download the flag image in the background
                final FlagDownloadTask task = new FlagDownloadTask();
                // Runs off the UI thread; onPostExecute is empty, so nothing here reads the
                // returned bitmap.
                task.execute(myImageAddress);

                CountryName = response.DataResult.MinPrepaidRate.Country.CountryName;
                String CountryCode = response.DataResult.MinPrepaidRate.Country.CountryCode;
                // For example, a CreditTwoDisplay of "$5" becomes "$5 gets".
                String CreditGets = response.DataResult.MinPrepaidRate.CreditTwoDisplay + " gets";
                String MobileRate = response.DataResult.MinPrepaidRate.MinutesTwoMobileDisplay.toString();
                String LandlineRate = response.DataResult.MinPrepaidRate.MinutesTwoLandlineDisplay.toString();

                final TextView CountryNameTextView = (TextView) thisView.findViewById(R.id.countryName);
                final TextView CountryCodeTextView = (TextView) thisView.findViewById(R.id.CountryCode);
                final TextView CreditGetsTextView = (TextView) thisView.findViewById(R.id.AmountGets);
                final TextView LandlineRateTextView = (TextView) thisView.findViewById(R.id.Landline);
                final TextView MobileRateTextView = (TextView) thisView.findViewById(R.id.Mobile);

                final ListView ratesListView = (ListView) thisView.findViewById(R.id.listViewRatesList);
                ArrayList<String> list = new ArrayList<String>();
                final ArrayList<RateItem> rateItems = new ArrayList<>();

                // Each PrepaidRates entry becomes a RateItem holding its destination name and
                // display rate; an empty array gives an empty list.
                for (int i = 0; i < response.DataResult.PrepaidRates.length; i++){
                    list.add(response.DataResult.PrepaidRates[i].DestinationName + " " + response.DataResult.PrepaidRates[i].DefaultRateDisplay);
                    RateItem rateItem = new RateItem();
                    rateItem.DestinationName = response.DataResult.PrepaidRates[i].DestinationName;
                    rateItem.DefaultRateDisplay = response.DataResult.PrepaidRates[i].DefaultRateDisplay;
                    rateItems.add(rateItem);
                }

                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(thisView.getContext(), R.layout.rate_listview_row,R.id.txtMyRateRowDest, list);

                // Posting to thisView runs the widget updates on the UI thread through the view's
                // message queue, whichever thread delivered the response.
                thisView.post(new Runnable() {
                    @Override
                    public void run() {
                        ratesListView.setAdapter(new RatesAdapter(thisView.getContext(), rateItems));
                        // The localized label from search_rates_country is put directly in front
                        // of the country name.
                        CountryNameTextView.setText(String.format("%s%s", getString(R.string.search_rates_country), CountryName));
                        CountryCodeTextView.setText(String.format("Country Code: %s", CountryCode));
                        CreditGetsTextView.setText(CreditGets);
                        LandlineRateTextView.setText(LandlineRate);
                        MobileRateTextView.setText(MobileRate);
                    }
                });

                // Adds the inflated footer layout as a list header, so the recharge button shows
                // at the top of the rates list.
                ratesListView.addHeaderView(footerView);
            }
        });

        // Add and move the menu option up top
        setHasOptionsMenu(true);

        return thisView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_rate_favorites, menu);
        favorite_action = menu.findItem(R.id.action_add_favorite);
        // The star is filled only when a saved favorite exists; otherwise the icon from the menu
        // resource stays.
        if (favoriteList != null && !favoriteList.isEmpty()) {
            favorite_action.setIcon(R.drawable.ic_star_filled);
        }
        getParentTabbedPageActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The star toggles the favorite. An empty list adds one keyed by the numeric country code,
        // with the name and flag URL; a non-empty list deletes it. Either way the list is read
        // again, and the icon follows the stored state rather than the expected result. For
        // example, code "44" with no favorite is added, the new query returns one entry, and the
        // star fills.
        if (item.getItemId() == R.id.action_add_favorite) {
            if(favoriteList.isEmpty()) {
                DialogUtils.Toast(getParentTabbedPageActivity(), "Added to favorites");
                // There are no favorites, so lets add one.
                app.getORM().newFavoriteRate(Integer.valueOf(strCountryCode), CountryName ,myImageAddress);
            }
            else{
                DialogUtils.Toast(getParentTabbedPageActivity(), "Removed from favorites");
                // There are favorites, so lets delete
                app.getORM().delFavoriteRate(strCountryCode);
            }
            // check it again!
            favoriteList = app.getORM().getFavoriteRate(strCountryCode);
            favorite_action.setIcon(favoriteList.isEmpty() ?
                    R.drawable.ic_star_empty : R.drawable.ic_star_filled);
            result = true;
        } else {
            // Other menu items go to the base fragment's handling.
            result = super.onOptionsItemSelected(item);
        }
        return  result;
    }
    @Override
    public void onStop() {
        // Clear the rates tab selection
        ((TabbedPageActivity)getActivity()).disableTabSelected(4);
        super.onStop();
    }

    @Override public void onResume()
    {
        super.onResume();
        // onStop clears the tab's highlight; it is set again when the page comes back.
        ((TabbedPageActivity) getActivity()).setTabSelected(4);
        ((TabbedPageActivity)getActivity()).updateTitleTabChange(getString(R.string.search_rates));
    }

    // Downloads the country flag
    private class FlagDownloadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap map = null;
            for (String url : urls) {
                map = downloadImage(url);
            }
            // Also close the Loading
            DialogUtils.showOverlayBusyDialog(getActivity(), false);
            return map;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
        }
        // Creates Bitmap from InputStream and returns it
        private Bitmap downloadImage(String url) {
            Bitmap bitmap = null;
            BitmapFactory.Options bmOptions;
            InputStream stream;

            // this is where you adjust the size
            bmOptions = new BitmapFactory.Options();
            // A sample size of 1 decodes the image at full resolution; a value of 2 would halve
            // each dimension.
            bmOptions.inSampleSize = 1;

            try {
                stream = getHttpConnection(url);
                if (stream != null) {
                    bitmap = BitmapFactory.
                            decodeStream(stream, null, bmOptions);
                    stream.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return bitmap;
        }
        // Makes HttpURLConnection and returns InputStream
        private InputStream getHttpConnection(String urlString) throws IOException {
            InputStream stream = null;
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();

            try {
                HttpURLConnection httpConnection = (HttpURLConnection) connection;
                httpConnection.setRequestMethod("GET");
                httpConnection.connect();

                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    stream = httpConnection.getInputStream();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            return stream;
        }
    }


}
