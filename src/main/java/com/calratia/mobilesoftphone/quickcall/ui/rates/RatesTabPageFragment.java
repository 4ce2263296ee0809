/*
 * Country search page for rates. It clears the shared country code, then loads the prepaid-rates
 * country list on an io thread and fills a country-name autocomplete on the main thread. The
 * search button accepts only an exact listed name. It shows the busy overlay, stores that
 * country's code in shared app data and switches to the rates view page, which reads the code. The
 * favorites button is dimmed and disabled when no favorites are saved. The country-list request is
 * held in a SerialSubscription and replaced with an empty one in onDestroyView.
 */
package com.calratia.mobilesoftphone.quickcall.ui.rates;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Country;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.Fonts.ArchivoNarrowTextView;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

@SuppressWarnings("deprecation")
public class RatesTabPageFragment extends TabPageFragment {
    /**
     * Parallel lists: the name at index i belongs to the code at the same index. Both are cleared
     * at the start of onCreateView, so recreating the view does not duplicate entries.
     */
    ArrayList<String> strCountriesList = new ArrayList<>();
    ArrayList<String> strCountriesCodeList = new ArrayList<>();
    QCApplication app;
    /**
     * Count of all saved favorite rates, read once in onCreateView.
     */
    Long all_favorites;
    View theView;
    TextView searchRateBalance;

    // Serial subscription, in case we move pages quickly
    private SerialSubscription countryListRatesRequestSub = new SerialSubscription();

    public RatesTabPageFragment() {
        TabID = TabPageEnum.RATES;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        final View thisView = inflater.inflate(R.layout.activity_rates_list_view, container, false);

        theView = thisView;
        app = QCApplication.get();
        getComponent().inject(this);
        // Set to the rates pages
        ((TabbedPageActivity) getActivity()).setTabSelected(4);

        strCountriesList.clear();
        strCountriesCodeList.clear();
        //Clear the current value
        QCApplication.get().setSharedData(QCApplication.SHARED_DATA.COUNTRY_CODE, null);

        // Balance on the rates list page
        searchRateBalance = (ArchivoNarrowTextView) thisView.findViewById(R.id.searchRateBalance);
        searchRateBalance.setText(QCApplication.get().getBalanceString());

        // A failed request is only logged, and the autocomplete then gets no adapter.
        countryListRatesRequestSub.set(
                apiService.getPreapaidRatesCountryList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Country>>() {
                                   @Override
                                   public void call(List<Country> response) {
                                       for (int i = 0; i < response.size(); i++) {
                                           strCountriesList.add(response.get(i).countryName());
                                           strCountriesCodeList.add(response.get(i).countryCode());
                                       }
                                       //create the adapter to convert the array to views
                                       thisView.post(new Runnable() {
                                           @Override
                                           public void run() {
                                               AutoCompleteTextView myAutoCompleteTextView = (AutoCompleteTextView) theView.findViewById(R.id.autoCompleteTextView);
                                               // Suggestions appear only after two characters are
                                               // typed, for example "Ge".
                                               myAutoCompleteTextView.setThreshold(2);
                                               ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, strCountriesList);
                                               myAutoCompleteTextView.setAdapter(adapter);
                                           }
                                       });
                                   }
                               }, new Action1<Throwable>() {
                                   @Override
                                   public void call(Throwable throwable) {
                                       Timber.e(throwable, "Unable to read prepaid rates country list!");
                                   }
                               }
                    )
        );

        final Button btnShowRates = (Button) theView.findViewById(R.id.searchRateButton);
        btnShowRates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoCompleteTextView myAutoCompleteTextView = (AutoCompleteTextView) theView.findViewById(R.id.autoCompleteTextView);
                String strCountry = myAutoCompleteTextView.getText().toString();
                // The text must exactly equal a loaded name, so a partial "Fra" that was not
                // picked from the suggestions is rejected. Before the list loads, every input is
                // rejected.
                if (strCountry.matches("") || !strCountriesList.contains(strCountry)) {
                    Toast.makeText(getActivity(), "Please select a country!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This overlay is hidden later by the rates view page's flag download task.
                DialogUtils.showOverlayBusyDialog(getActivity(), true);
                // The code sits at the same index as the matching name.
                String strCountryCode = strCountriesCodeList.get(strCountriesList.indexOf(strCountry));
                QCApplication.get().setSharedData(QCApplication.SHARED_DATA.COUNTRY_CODE,strCountryCode);

                ((TabbedPageActivity) getActivity()).onTabPageChanged(TabPageEnum.RATESVIEW);
                ((TabbedPageActivity) getActivity()).updateTitleTabChange(getString(R.string.search_rates));

            }
        });

        final LinearLayout btnShowFavoriteRates = (LinearLayout) thisView.findViewById(R.id.gotoFavoriteRateButton);

        // Check for favorites in the database. Disable if none.
        all_favorites = QCApplication.get().getORM().getAllFavoriteRateCount();
        // The Long is unboxed for the comparison; a count of 0 disables the button and shows it at
        // half opacity.
        if(all_favorites == 0) {
            btnShowFavoriteRates.setEnabled(false);
            // Greyed it out
            btnShowFavoriteRates.setAlpha(0.5f);
        }

        btnShowFavoriteRates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //On tab page change
                if (Listener != null)
                    Listener.onTabPageChanged(TabPageEnum.RATESFAVORITES);
            }
        });

        // set Rate star image
        ImageView rate_star_image = (ImageView) thisView.findViewById(R.id.rate_star);
        // Tints the star icon opaque white.
        rate_star_image.setColorFilter(Color.argb(255, 255, 255, 255));
        ((TabbedPageActivity) getActivity()).updateTitleTabChange(getString(R.string.search_rates));

        return thisView;
    }

    @Override public void onResume()
    {
        super.onResume();
        ((TabbedPageActivity)getActivity()).setTabSelected(4);
        ((TabbedPageActivity)getActivity()).updateTitleTabChange(getString(R.string.search_rates));
    }

    @Override
    public void onDestroyView() {
        // Swapping in an empty subscription unsubscribes a pending country-list request, so its
        // callback does not touch the destroyed view.
        countryListRatesRequestSub.set(Subscriptions.empty());
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // Clear the rates tab selection
        ((TabbedPageActivity)getActivity()).disableTabSelected(4);
        super.onStop();
    }
}
