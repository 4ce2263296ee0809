/*
 * Shows, toggles and saves the account's automatic recharge settings: a recharge amount and the
 * balance limit that triggers it. When the view is built, it fetches the current settings and
 * applies the enabled or disabled look. Only then does it request the selectable amounts, so the
 * stored values are known when the spinners are filled and preselected. Both spinner lists hold
 * strings made by format, and rechargeSave turns the selected strings back into numbers by
 * removing the currency prefix. Network calls run on the io scheduler and deliver results on the
 * main thread, where they touch views and fields.
 */
package com.calratia.mobilesoftphone.quickcall.ui.recharge;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GetCurrentAutoRechargeSettingsResponse2;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GetRechargeAmountsResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GlobalResult;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.recharge.RechargeManager;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class AutomaticRechargeFragment extends TabPageFragment {

    /**
     * Filled by the injector during onCreate, so no request can be made before that point.
     */
    @Inject
    protected ApiService apiService;

    View theView;
    RechargeManager    manager = new RechargeManager();
    QCApplication        app;
    /**
     * Amount spinner and balance-limit spinner, looked up once per view creation and reused by the
     * state and save methods.
     */
    Spinner ddlAmount, ddlWhen;
    /**
     * Display strings for the amount spinner. After loading, index 0 holds the formatted zero
     * entry, followed by the server values in their given order.
     */
    List<String>       automaticRechargeAmounts = new ArrayList<>();
    /**
     * Display strings for the balance-limit spinner, with the same layout as the amount list.
     */
    List<String>       limitAmounts = new ArrayList<>();
    /**
     * Set from the server's HasAutoRecharge after loading, and flipped on each tap of the status
     * button.
     */
    Boolean IsAutoRechargeEnabled = false;
    /**
     * Current amount and limit as numbers. Zero means none chosen, which skips preselection in
     * setSpinnerAmounts and blocks saving in rechargeSave.
     */
    Double currentAmount = 0.00;
    Double currentWhen = 0.00;

    /**
     * Keeps the amounts request's subscription.
     */
    Subscription rechargeAmountsRequestSub;

    public AutomaticRechargeFragment() {
        // Tags this page with the recharge tab identifier defined by the tab-page base.
        TabID = TabPageEnum.RECHARGE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen here, before onCreateView uses apiService.
        getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        theView = inflater.inflate(R.layout.fragment_automatic_recharge, container, false);
        ddlAmount = (Spinner) theView.findViewById(R.id.ddlAmount);
        ddlWhen = (Spinner) theView.findViewById(R.id.ddlWhen);

        // Reset on each view creation, so values from an earlier view do not preselect entries
        // before fresh settings arrive.
        currentAmount = 0.00;
        currentWhen = 0.00;

        Button btnSave = (Button) theView.findViewById(R.id.btnAutomaticRechargeSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rechargeSave();
            }
        });

        Button btnAutomaticRechargeStartStop = (Button) theView.findViewById(R.id.btnAutomaticRechargeStatusChange);
        btnAutomaticRechargeStartStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                automaticRechargeStatusChange();
            }
        });

        app = QCApplication.get();
        // New lists each time, so a second load does not append its entries to those of an earlier
        // view.
        automaticRechargeAmounts = new ArrayList<>();
        limitAmounts = new ArrayList<>();

        if (theView != null) {
            // Loads the stored settings first. The amounts request is started only from this
            // success handler, so if this call fails the spinners stay empty.
            apiService.getCurrentAutoRechargeSettings().subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GetCurrentAutoRechargeSettingsResponse2>() {
                @Override
                public void call(GetCurrentAutoRechargeSettingsResponse2 getCurrentAutoRechargeSettingsResponse2) {
                    currentAmount = getCurrentAutoRechargeSettingsResponse2.RechargeAmount;
                    currentWhen = getCurrentAutoRechargeSettingsResponse2.BalanceLimit;
                    IsAutoRechargeEnabled = getCurrentAutoRechargeSettingsResponse2.HasAutoRecharge;
                    Button btnRecharge = (Button) theView.findViewById(R.id.btnAutomaticRechargeStatusChange);
                    // Passes true so the initial state shows no "enabled" toast.
                    if (getCurrentAutoRechargeSettingsResponse2.HasAutoRecharge)
                        setAutoRechargeEnabled(true);
                    else
                        setAutoRechargeDisabled();

                    showAutomaticRechargeAmounts();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Logs the failure and shows the throwable's message in a dialog.
                    Timber.e(throwable, "");
                    String message = throwable.getMessage();
                    DialogUtils.showSingleButtonDialog(getActivity(), getString(R.string.done), message, getString(R.string.OK));
                }
            });
        } else {
            Log.d("recharge", "the view was null");
        }

        return theView;
    }

    void showAutomaticRechargeAmounts() {

        // Times out after 32 seconds, which sends a TimeoutException to the error handler; that
        // handler shows its message as a toast.
        rechargeAmountsRequestSub = apiService.getRechargeAmounts().timeout(32, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<GetRechargeAmountsResponse.DataResult>>() {
            @Override
            public void call(List<GetRechargeAmountsResponse.DataResult> dataResults) {
                int i;
                // Uses only the first entry keyed AutoRechargeAmount and puts a zero entry before
                // its values. For example, values 10.0 and 25.0 give format(0), format(10),
                // format(25).
                for (i = 0; i < dataResults.size(); i++) {
                    if (dataResults.get(i).Key.equals("AutoRechargeAmount")) {
                        automaticRechargeAmounts.add(format(0.00));
                        for (Double amount : dataResults.get(i).Value) {
                            automaticRechargeAmounts.add(format(amount));
                        }
                        break;
                    }
                }
                // Same as above for the first AutoRechargeBalanceLimit entry, which fills the
                // limit list.
                for (i = 0; i < dataResults.size(); i++) {
                    if (dataResults.get(i).Key.equals("AutoRechargeBalanceLimit")) {
                        limitAmounts.add(format(0.00));
                        for (Double amount : dataResults.get(i).Value) {
                            limitAmounts.add(format(amount));
                        }
                        break;
                    }
                }
                // Runs after both lists are filled, so the adapters see the full data.
                setSpinnerAmounts(false);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                DialogUtils.Toast(getActivity(), throwable.getMessage());
                Timber.e(throwable, "showAutomaticRechargeAmounts > getRechargeAmounts");
            }
        });

    }

    /**
     * Binds each list to its spinner and selects the entry whose text equals format of the current
     * value. Matching is by text, so a current amount of 10.7 selects the entry shown for 10. A
     * zero value keeps the adapter's default first position.
     */
    void setSpinnerAmounts(Boolean clearValues) {
        if (automaticRechargeAmounts != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity().getApplicationContext(), R.layout.dropdownlist_item, automaticRechargeAmounts);
            ddlAmount.setAdapter(adapter);
            if (currentAmount != 0.00) {
                ddlAmount.setSelection(automaticRechargeAmounts.indexOf(format(currentAmount)));
            }
        }

        if (limitAmounts != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity().getApplicationContext(), R.layout.dropdownlist_item, limitAmounts);
            ddlWhen.setAdapter(adapter);
            if (currentWhen != 0.00) {
                ddlWhen.setSelection(limitAmounts.indexOf(format(currentWhen)));
            }
        }
    }

    /**
     * Disabling updates the UI at once, then asks the server to cancel, and switches the UI back
     * to enabled if that call errors. Enabling only unlocks the controls locally; nothing is sent
     * until Save is pressed. The flag is flipped right away, before any server reply.
     */
    void automaticRechargeStatusChange() {

        if (IsAutoRechargeEnabled) {
            setAutoRechargeDisabled();

            apiService.cancelAutoRecharge().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GlobalResult>() {
                @Override
                public void call(GlobalResult globalResult) {
                    // Shows the server's message both as a toast and in a dialog.
                    DialogUtils.Toast(getActivity(), globalResult.message());
                    DialogUtils.showSingleButtonDialog(getActivity(), getString(R.string.done), globalResult.message(), getString(R.string.OK));
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    setAutoRechargeEnabled(false);
                }
            });

        } else {
            setAutoRechargeEnabled(false);
        }
        IsAutoRechargeEnabled = !IsAutoRechargeEnabled;
    }

    /**
     * isStart true means the state came from the initial load, so no toast appears. False posts
     * the "enabled" toast to the view's message queue, so it runs after the current UI work.
     */
    void setAutoRechargeEnabled(Boolean isStart) {
        Button btnAutomaticRecharge = (Button) theView.findViewById(R.id.btnAutomaticRechargeStatusChange);
        btnAutomaticRecharge.setText(R.string.btnAutomaticRechargeStatusDisable);
        ((TextView) theView.findViewById(R.id.lblAutoRechargeStatusValue)).setText(R.string.automatic_recharge_status_value_enabled);
        ((TextView) theView.findViewById(R.id.lblAutoRechargeStatusValue)).setTextColor(getResources().getColor(R.color.qc_light_blue));
        ((Spinner) theView.findViewById(R.id.ddlAmount)).setEnabled(true);
        ((Spinner) theView.findViewById(R.id.ddlWhen)).setEnabled(true);
        ((Button) theView.findViewById(R.id.btnAutomaticRechargeSave)).setEnabled(true);

        if (!isStart)
            theView.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.Toast(getActivity(), getString(R.string.autoRechargeStatusEnabledMessage), 1);
                }
            });
    }

    /**
     * Locks the controls and resets both values to zero. Once the lists are loaded, this selects
     * the zero entry at index 0 of each list.
     */
    void setAutoRechargeDisabled() {
        Button btnAutomaticRecharge = (Button) theView.findViewById(R.id.btnAutomaticRechargeStatusChange);
        btnAutomaticRecharge.setText(R.string.btnAutomaticRechargeStatusEnable);
        ((TextView) theView.findViewById(R.id.lblAutoRechargeStatusValue)).setText(R.string.automatic_recharge_status_value_disabled);
        ((TextView) theView.findViewById(R.id.lblAutoRechargeStatusValue)).setTextColor(getResources().getColor(R.color.qc_orange));
        ((Spinner) theView.findViewById(R.id.ddlAmount)).setEnabled(false);
        ((Spinner) theView.findViewById(R.id.ddlWhen)).setEnabled(false);
        ((Button) theView.findViewById(R.id.btnAutomaticRechargeSave)).setEnabled(false);
        currentAmount = 0.00;
        currentWhen = 0.00;
        ddlAmount.setSelection(automaticRechargeAmounts.indexOf(format(currentAmount)));
        ddlWhen.setSelection(limitAmounts.indexOf(format(currentWhen)));
    }

    /**
     * Removes the currency prefix that format added and parses the rest; for example, the prefix
     * followed by 25 becomes 25.0. A save request is sent only when both values are above zero, so
     * the leading zero entries act as "not chosen".
     */
    void rechargeSave() {
        if (ddlAmount.getSelectedItem() != null) {
            currentAmount = Double.parseDouble(ddlAmount.getSelectedItem().toString().replace(getResources().getString(R.string.USD), ""));
        }
        if (ddlWhen.getSelectedItem() != null) {
            currentWhen = Double.parseDouble(ddlWhen.getSelectedItem().toString().replace(getResources().getString(R.string.USD), ""));
        }

        if (currentAmount > 0.00 && currentWhen > 0.00) {
            apiService.saveAutoRechargeSettings(currentAmount, currentWhen).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GlobalResult>() {
                @Override
                public void call(GlobalResult globalResult) {
                    // Shows the server's message for the save request in a dialog.
                    DialogUtils.showSingleButtonDialog(getActivity(), getString(R.string.done), globalResult.message(), getString(R.string.OK));
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Timber.e(throwable, "rechargeSave > saveAutoRechargeSettings");
                    DialogUtils.showSingleButtonDialog(getActivity(), getString(R.string.error), throwable.getMessage(), getString(R.string.OK));
                }
            });
        }
    }

    /**
     * Builds the currency prefix followed by a whole number in the default locale's number format.
     * FLOOR rounding with zero fraction digits turns 25.9 into 25 and 0.0 into 0, and rechargeSave
     * relies on this same text when parsing.
     */
    public String format(Double n) {
        NumberFormat numberFormat = DecimalFormat.getInstance();
        numberFormat.setRoundingMode(RoundingMode.FLOOR);
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMaximumFractionDigits(0);

        return getResources().getString(R.string.USD).concat(String.valueOf(numberFormat.format(n)));
    }
}
