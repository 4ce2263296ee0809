/*
 * Shows a list of countries and returns the tapped one's name, dialing code, ISO code and list
 * position to the caller. The list comes from the "COUNTRIES" extra when given, otherwise from
 * ApiService with retries, filling the same list the adapter displays. Dependencies are injected
 * through getComponent, whose retained Dagger component is handed across configuration changes by
 * onRetainCustomNonConfigurationInstance. The pending remote request is held in a
 * SerialSubscription and unsubscribed on back and on destroy.
 */
package com.calratia.mobilesoftphone.quickcall.authentication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.Bus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CountryItem;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.di.DaggerSelectCountryActivityComponent;
import com.calratia.mobilesoftphone.quickcall.di.DaggerSelectCountryActivityComponent_SelectCountryActivityRetainedComponent;
import com.calratia.mobilesoftphone.quickcall.di.SelectCountryActivityComponent;
import com.calratia.mobilesoftphone.quickcall.ui.adapter.CountryArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;

public class QCSelectCountryActivity extends AppCompatActivity {
    private static final String TAG = "QCSelectCountryActivity";

    @Inject
    protected ApiService apiService;

    @Inject
    @Bus
    protected RxBus bus;

    CountryArrayAdapter adapter;

    /**
     * Row to scroll to once remote data arrives; parsed from the string extra "COUNTRY_POSITION",
     * which must hold a decimal integer or parseInt throws, and defaults to 1.
     */
    Integer startPosition;

    private SelectCountryActivityComponent.SelectCountryActivityRetainedComponent retainedComponent;

    private SelectCountryActivityComponent activityComponent;

    /**
     * Shared with the adapter as the same list object, so refilling it in place and calling
     * notifyDataSetChanged updates the view; replacing the reference after the adapter is built
     * would not.
     */
    List<CountryItem> countries = new ArrayList<>();

    /**
     * Holds at most one live subscription; setting a new one unsubscribes the previous, and once
     * unsubscribed any later one set is cancelled too.
     */
    private SerialSubscription countryRequestSub = new SerialSubscription();

    /**
     * Returning the retained component lets the next instance after a configuration change reuse
     * it through getLastCustomNonConfigurationInstance.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return retainedComponent;
    }

    /**
     * Built lazily once per activity instance. The retained part is taken from the previous
     * instance when one exists, otherwise built from the application component; the activity part
     * is built new for each instance since its module holds this activity. Must run before the
     * injected fields are used.
     */
    public SelectCountryActivityComponent getComponent() {

        if (activityComponent == null) {
            retainedComponent = (SelectCountryActivityComponent
                    .SelectCountryActivityRetainedComponent) getLastCustomNonConfigurationInstance();

            if (retainedComponent == null) {
                retainedComponent = DaggerSelectCountryActivityComponent_SelectCountryActivityRetainedComponent
                        .builder()
                        .applicationComponent(((QCApplication) getApplication()).component())
                        .build();
            }

            activityComponent = DaggerSelectCountryActivityComponent
                    .builder()
                    .selectCountryActivityModule(new SelectCountryActivityComponent
                            .SelectCountryActivityModule(this))
                    .selectCountryActivityRetainedComponent(retainedComponent)
                    .build();
        }
        return activityComponent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection comes first so apiService is set before the network request further down.
        getComponent().inject(this);

        setContentView(R.layout.activity_qcenter_country_code);

        if (getIntent().getStringExtra("COUNTRY_POSITION") != null) {
            startPosition = Integer.parseInt(getIntent().getStringExtra("COUNTRY_POSITION"));
        } else {
            startPosition = 1;
        }

        if (getIntent().getParcelableArrayListExtra(
                "COUNTRIES") != null) {
            countries = getIntent().getParcelableArrayListExtra("COUNTRIES");
        }

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_left);
        upArrow = DrawableCompat.wrap(upArrow);
        DrawableCompat.setTint(upArrow, Color.WHITE);
        DrawableCompat.setTintMode(upArrow, PorterDuff.Mode.SRC_IN);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(upArrow);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(null);
        }

        // Assigned here, before any path below hides it.
        loadingSpinner = (LinearLayout) findViewById(R.id.loadingCountryLinearLayout);

        final ListView listview = (ListView) findViewById(R.id.listViewCountryCode);

        // Position indexes countries directly, matching the adapter's order; it is returned as a
        // string so the caller can pass it straight back as COUNTRY_POSITION.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Intent resultIntent = new Intent();
                resultIntent.putExtra("COUNTRY_NAME", countries.get
                        (position).countryName());
                resultIntent.putExtra("COUNTRY_CODE", countries.get
                        (position).countryCode());
                resultIntent.putExtra("COUNTRY_ISO_CODE", countries
                        .get(position).countryIsoCode());
                resultIntent.putExtra("COUNTRY_POSITION", String
                        .valueOf(position));
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });

        // Only an empty list triggers the network request; a list passed in via the intent is
        // shown right away.
        if (countries.size() == 0) {

            countryRequestSub.set(apiService.getCountryCodeRemote()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                        // Counter shared by every error of this subscription. A failure while it
                        // is below 3 waits 10 seconds and resubscribes; failures one to three each
                        // cause a retry, and the fourth is passed on as an error, so there are at
                        // most four attempts.
                        int retriesCount;

                        @Override
                        public Observable<?> call(Observable<? extends Throwable>
                                                          observable) {
                            return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                                @Override
                                public Observable<?> call(Throwable throwable) {
                                    return retriesCount++ < 3 ? Observable.timer(10, TimeUnit
                                            .SECONDS)
                                            : Observable.error(throwable);
                                }
                            });
                        }
                    })
                    .subscribe(new Action1<List<CountryItem>>() {
                        @Override
                        public void call(List<CountryItem> countryItems) {

                            // Delivered on the main thread through observeOn, which posts after
                            // onCreate returns, so the adapter assigned below already exists when
                            // results arrive.
                            countries.clear();
                            countries.addAll(countryItems);

                            adapter.notifyDataSetChanged();
                            listview.setSelection(startPosition);
                            loadingSpinner.setVisibility(View.GONE);
                        }
                    }, new Action1<Throwable>() {
                        // After the last retry fails, the spinner stays visible, since only the
                        // success path hides it.
                        @Override
                        public void call(Throwable throwable) {
                            // Errors after the retries are ignored
                        }
                    }));

        } else {
            loadingSpinner.setVisibility(View.GONE);
        }

        // Wraps the same countries list whichever source fills it, so the adapter shows the
        // intent's list or the fetched one.
        adapter = new CountryArrayAdapter(this, com.calratia.mobilesoftphone.quickcall.R.layout
                .countryselect_listview_row, countries);
        listview.setAdapter(adapter);
    }

    /**
     * Finishing without setResult leaves the result as RESULT_CANCELED, and the request is stopped
     * first so no results reach the finishing activity.
     */
    @Override
    public void onBackPressed() {
        countryRequestSub.unsubscribe();
        finish();
    }

    private LinearLayout loadingSpinner;

    /**
     * Stops a still-running request when the activity is destroyed other than through back, such
     * as on a configuration change; unsubscribing again after onBackPressed has no further effect.
     */
    @Override
    protected void onDestroy() {
        countryRequestSub.unsubscribe();
        super.onDestroy();
    }

    /**
     * The home (up) arrow acts as back; every item returns true, so none reaches the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }
}
