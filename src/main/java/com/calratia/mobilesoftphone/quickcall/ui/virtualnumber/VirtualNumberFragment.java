/*
 * Shows the virtual numbers attached to the user's SIP account as a tab page and, when the account
 * has none, walks the user through buying one. onCreateView loads the account's numbers through
 * beginWithGetService. An empty list switches to the purchase layout and starts a chain of server
 * lookups: countries, then states and subscription options for the picked country, then area codes
 * for the picked state, with each pick stored in a picked* field. enablePurchaseButton arms the
 * buy button once every spinner has a selection and the agreement box is checked; after a purchase
 * or a details-screen change, endWithGetService reloads the list and also stores it locally and
 * syncs contacts and the default-number setting. Network calls subscribe on the io scheduler,
 * deliver on the main thread, and turn errors into null values that the subscribers test for.
 */
package com.calratia.mobilesoftphone.quickcall.ui.virtualnumber;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.Account.IBalanceObserver;
import com.calratia.mobilesoftphone.androidmobilesoftphone.exception.ApiException;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AppSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GlobalResult;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNAdd;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNCode;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNCountry;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNState;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNSubOption;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.VirtualNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.QCConfiguration;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.WebViewActivity;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.widgets.QCSearchSpinner;
import com.calratia.mobilesoftphone.quickcall.widgets.QCSrchLstAdapterSubsOptions;
import com.calratia.mobilesoftphone.quickcall.widgets.QCSrchLstAdapterVNCode;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Implements IBalanceObserver so that txtBalance and dCurrentBalance follow balance changes. The
 * fragment registers for them in onResume and unregisters in onPause, so updates arrive only while
 * the page is resumed.
 */
public class VirtualNumberFragment extends TabPageFragment implements IBalanceObserver {

    /**
     * Log tag used by the android Log calls in formatNumber, onResume and onPause; Timber calls
     * use their own tag or none.
     */
    static final String TAG = VirtualNumberFragment.class.getName();
    /**
     * Handle for the country-list request, kept so onDestroy can unsubscribe it.
     */
    Subscription getCountriesSub;
    /**
     * Handle for the local save started inside endWithGetService, released in onDestroy.
     */
    Subscription saveVNNumbers;
    /**
     * Self-reference set at the start of onCreateView so anonymous listeners can reach
     * getContext() and getActivity() without qualifying the outer class; it stays null until
     * onCreateView runs.
     */
    VirtualNumberFragment fragment;
    Button btnRemove;
    /**
     * Number the page treats as current: the first entry of the latest service list, or the result
     * of the latest purchase. The number block, the remove button and the page-level
     * use-as-default checkbox all act on it, and it is null until one of those results arrives.
     */
    ResultVNAdd currentVN;
    LinearLayout llStartPb;
    LinearLayout noMoneyLay;
    LinearLayout llPurchaseLay;
    LinearLayout llVNLay;
    LinearLayout llVNumber;
    TextView tvVNumber;
    TextView tvVNName;
    ListView lstVNumbers;
    VirtualNumbersAdapter vnAdapter;
    ProgressBar pbStartBar;
    /**
     * Earlier choices to reapply when the lists reload. onCreateView drops it unless the current
     * tab is RECHARGE, and every spinner listener sets it to null when a pick is made.
     */
    SelectedMemory memorized;

    /**
     * Last picks from the four spinners. doPurchase and the confirmation dialog read them, so each
     * must be set before the buy button is clicked; the spinner listeners assign them only for
     * positions inside their lists.
     */
    ResultVNCountry pickedCountry;
    ResultVNState pickedState;
    ResultVNCode pickedCode;
    ResultVNSubOption pickedSubOption;
    /**
     * Sale amount of the picked subscription option, compared against dCurrentBalance both when
     * the option is picked and when the buy button is clicked.
     */
    float fCurrentCost = 0f;

    CheckBox chbAgree;
    CheckBox chbResub;
    CheckBox chbUseAsDef;

    Button btnPurchaseVN;
    Button btnVoicemail;

    TextView txtBalance;
    TextView txtPrise;
    TextView getCredits;
    TextView howToChose;
    TextView whatIsVN;
    TextView costInfo;
    TextView howWorks;
    TextView termsConditions;
    TextView privacyPolicy;
    /**
     * Cached account balance. It is set from QCApplication in onCreateView and again in
     * notifyBalanceChange, and hasEnougthMoney compares against it.
     */
    double dCurrentBalance = 0;

    /**
     * Request code for VirtualNumberDetailsActivity. onActivityResult reloads the list only when
     * this code comes back with RESULT_OK.
     */
    int DETAILS_ACTIVITY_RESULT = 100;

    Subscription getServicesSub;
    Subscription endServicesSub;
    Subscription getStatesSub, getCodesSub, getOptionsSub;
    QCSearchSpinner spnrCountries;
    QCSearchSpinner spnrStates;
    QCSearchSpinner subsSpinner;
    QCSearchSpinner codeSpinner;

    public VirtualNumberFragment() {
        // Tags the page so the tab host can tell it apart from the other pages.
        this.TabID = TabPageEnum.VIRTUAL_NUMBER;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injects dependencies again once the activity exists. onCreateView has already injected,
        // so the requests it starts have their services before this point.
        getComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the agreement box each time the view is built, so the buy button stays disabled
        // until the user ticks it again and enablePurchaseButton runs.
        if (chbAgree != null)
            chbAgree.setChecked(false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View theView;
        // Set first because the listeners created below capture `fragment`.
        fragment = this;

        getComponent().inject(this);

        // Tags the next Timber log call with the fragment's name.
        Timber.tag("VirtualNumberFragment");
        theView = inflater.inflate(R.layout.fragment_virtual_number, container, false);

        // Highlights tab index 4 in the parent activity; onStop clears it and onResume sets it
        // again.
        this.getParentTabbedPageActivity().setTabSelected(4);
        this.txtBalance = (TextView)theView.findViewById(R.id.txtBalance);
        // Shows the cached balance at once. ReadBalance then asks for a fresh value, which arrives
        // through notifyBalanceChange after onResume has registered this observer.
        this.txtBalance.setText(QCApplication.get().getBalanceString());
        this.dCurrentBalance = QCApplication.get().getBalance();
        QCApplication.get().ReadBalance();

        noMoneyLay = (LinearLayout)theView.findViewById(R.id.noMoneyLay);
        // The low-balance notice stays hidden until a subscription option is picked whose cost
        // exceeds the balance.
        noMoneyLay.setVisibility(View.GONE);

        llPurchaseLay = (LinearLayout) theView.findViewById(R.id.buy_vn_lay_main);
        llVNLay = (LinearLayout) theView.findViewById(R.id.vn_lay_main);
        llStartPb = (LinearLayout) theView.findViewById(R.id.vn_ll_start_pb);

        // The loading block stays visible until the first service-list callback, which hides it on
        // success and on error, since the error path also delivers null to the subscriber.
        llStartPb.setVisibility(View.VISIBLE);
        txtPrise = (TextView)theView.findViewById(R.id.vn_mounth_price);

        getCredits = (TextView)theView.findViewById(R.id.buy_credit_link);
        // The underline flag makes these labels look like links; enableTextLinks gives each one
        // its target page.
        getCredits.setPaintFlags(getCredits.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        getCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRecharge();
            }
        });

        howToChose = (TextView)theView.findViewById(R.id.vn_how_choose);
        howToChose.setPaintFlags(howToChose.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        whatIsVN = (TextView)theView.findViewById(R.id.vn_what_is_vn);
        whatIsVN.setPaintFlags(whatIsVN.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        costInfo = (TextView)theView.findViewById(R.id.vn_cost_and_pay);
        costInfo.setPaintFlags(costInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        howWorks = (TextView)theView.findViewById(R.id.vn_how_work);
        howWorks.setPaintFlags(howWorks.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        termsConditions = (TextView)theView.findViewById(R.id.vn_terms);
        termsConditions.setPaintFlags(termsConditions.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        privacyPolicy = (TextView)theView.findViewById(R.id.vn_ppolicy);
        privacyPolicy.setPaintFlags(privacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Must run after all six help labels are found, since it sets a click listener on each of
        // them.
        enableTextLinks();

        subsSpinner = (QCSearchSpinner) theView.findViewById(R.id.vn_spinner_subs);
        spnrCountries = (QCSearchSpinner) theView.findViewById(R.id.vn_spinner_country2);
        spnrStates = (QCSearchSpinner)theView.findViewById(R.id.vn_spinner_state);
        codeSpinner = (QCSearchSpinner)theView.findViewById(R.id.vn_spinner_code);

        llVNumber = (LinearLayout)theView.findViewById(R.id.vn_ll_number);
        tvVNumber = (TextView) theView.findViewById(R.id.vn_tv_number);
        tvVNName = (TextView)theView.findViewById(R.id.vn_tv_name);
        // Tapping the number block opens the details screen for currentVN. The screen's result
        // comes back in onActivityResult.
        llVNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatailsActivity(currentVN);
            }
        });
        LinearLayout ll_num_cntr = (LinearLayout)theView.findViewById(R.id.vn_ll_number_containeer);

        btnRemove = (Button)theView.findViewById(R.id.vn_remove);
        // Hidden until beginWithGetService or endWithGetService loads a first number whose
        // isRemovable() is true.
        btnRemove.setVisibility(View.GONE);
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFunc(currentVN);
            }
        });

        chbUseAsDef = (CheckBox) theView.findViewById(R.id.vn_use_as_main_nmb);
        // Needs chbUseAsDef assigned first. It syncs the box with the stored setting without
        // firing the listener.
        ReckeckUseAsDefault();

        chbAgree = (CheckBox)theView.findViewById(R.id.vn_cnb_agree);
        // Every click on the agreement box re-evaluates whether the buy button may be enabled.
        chbAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enablePurchaseButton();
            }
        });

        chbResub = (CheckBox)theView.findViewById(R.id.vn_resubscribe);

        btnPurchaseVN = (Button)theView.findViewById(R.id.vn_get);
        // Starts disabled; only enablePurchaseButton enables it and attaches its click handler.
        btnPurchaseVN.setEnabled(false);

        btnVoicemail = (Button)theView.findViewById(R.id.vn_voicemail);
        btnVoicemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        lstVNumbers = (ListView)theView.findViewById(R.id.vn_list);
        // The adapter takes two callbacks. The first overrides the two-argument action and is
        // invoked by a row's remove button. The second overrides the three-argument action and is
        // invoked by a row's default checkbox, with the checked state passed as a boxed Boolean.
        vnAdapter = new VirtualNumbersAdapter(
                getContext(),
                new VirtualNumbersAdapter.ActionListener(){
                    @Override
                    public void action(int position, ResultVNAdd vn) {
                        super.action(position, vn);
                        removeFunc(vn);
                    }
                },
                new VirtualNumbersAdapter.ActionListener(){
                    @Override
                    public void action(int position, ResultVNAdd vn, Object o) {
                        super.action(position, vn);
                        // The adapter passes isChecked autoboxed as Object, so this cast undoes
                        // that boxing.
                        onUseAsDefault(vn, (Boolean)o);
                    }
                }
        );
        lstVNumbers.setAdapter(vnAdapter);

        // Opens the details screen for any tapped row, not only for the first number.
        lstVNumbers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResultVNAdd vn = vnAdapter.getItem(position);
                openDatailsActivity(vn);
            }
        });


        // Saved selections are kept only when currentTabID still reads RECHARGE, the page
        // goToRecharge switches to; any other previous tab discards them.
        if (VirtualNumberFragment.currentTabID != TabPageEnum.RECHARGE)
            memorized = null;

        // Starts the initial load. Its result decides whether the number list or the purchase flow
        // is shown.
        beginWithGetService();

        return theView;
    }



    /**
     * Sends the chosen number to VirtualNumberDetailsActivity under the "vn_picked" extra.
     * startActivityForResult is used so that onActivityResult can reload the list after changes
     * made there.
     */
    void openDatailsActivity(ResultVNAdd vn){
        Intent show = new Intent(fragment.getContext(), VirtualNumberDetailsActivity.class);
        show.putExtra("vn_picked", vn);
        startActivityForResult(show, DETAILS_ACTIVITY_RESULT);
    }

    /**
     * Offers removal only for numbers whose isRemovable() is true; other numbers get no dialog at
     * all. Confirming deletes the number on the server, keyed by the account number and the
     * number's E.164 form, then reloads with beginWithGetService so the page falls back to the
     * purchase flow if no numbers remain.
     */
    void removeFunc(ResultVNAdd vn) {
        if (vn.isRemovable()) {
            final AlertDialog dlg = DialogUtils.showCustomDialog(fragment.getContext(), R.layout.dialog_vn_remove);
            Button cancel = (Button) dlg.findViewById(R.id.vn_remove_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            Button confirm = (Button) dlg.findViewById(R.id.vn_rmv_confirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vn != null) {
                        QCConfiguration configuration = QCApplication.get().getConfiguration();
                        // Every service call in this page uses the SIP user with its formatting
                        // stripped as the account key.
                        final String number = PhoneNumberFormattingUtil.removeFormatting(configuration.getSipUser());
                        DialogUtils.showOverlayBusyDialog(fragment.getActivity(), true);
                        apiService.deletePrepaidVNService(number, vn.vNumberE164())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .onErrorReturn(new Func1<Throwable, GlobalResult>() {
                                    @Override
                                    public GlobalResult call(Throwable throwable) {
                                        DialogUtils.showSingleButtonDialog(fragment.getContext(), getString(R.string.error),
                                                getString(R.string.oops_error), "Ok");
                                        Timber.e(throwable, "Error Deleting VN");
                                        return null;
                                    }
                                })
                                .subscribe(new Action1<GlobalResult>() {
                                    @Override
                                    public void call(GlobalResult s) {
                                        DialogUtils.showOverlayBusyDialog(fragment.getActivity(), false);
                                        // A null value means the request failed and has already
                                        // been reported, so the success message and the reload are
                                        // skipped.
                                        if (s != null) {
                                            DialogUtils.showSingleButtonDialog(fragment.getContext(), null,
                                                    getString(R.string.vn_removed), "Ok");
                                            beginWithGetService();
                                        }
                                    }
                                });
                    }
                    // Closes the dialog right away; the delete request continues and reports
                    // through its own dialogs.
                    dlg.dismiss();
                }
            });
            TextView tvVNumbe = (TextView) dlg.findViewById(R.id.vn_dialog_number);
            if (vn != null)
                tvVNumbe.setText(vn.vNumberE164());
            dlg.show();
        }

    }

    /**
     * An empty nickname is ignored. Otherwise the nickname of currentVN is updated on the server,
     * and a success reloads the list so the new name is shown in tvVNName and the rows.
     */
    void changeNick(String nick){
        if (nick.length() > 0) {
            String number = currentVN.vNumberE164();
            apiService.updateCustomerPrepaidVNServiceNickname(number, nick)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(new Func1<Throwable, GlobalResult>() {
                        @Override
                        public GlobalResult call(Throwable throwable) {
                            // Maps every failure to null, and the subscriber shows a generic error
                            // for that null.
                            return null;
                        }
                    })
                    .subscribe(new Action1<GlobalResult>() {
                        @Override
                        public void call(GlobalResult globalResult) {
                            if (globalResult == null) {
                                DialogUtils.showSingleButtonDialog(fragment.getContext(), getString(R.string.error),
                                        getString(R.string.oops_error), "Ok");
                            } else {
                                beginWithGetService();
                            }
                        }
                    });
        }
    }

    /**
     * Asks the server for the legal-documents link and, when one arrives, makes tv open it. On
     * failure tv keeps whatever listener it had before.
     */
    void getAgreement(final TextView tv, final Context c){
        apiService.getLegalDocsLinkUnified()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable throwable) {
                        return null;
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (s != null) {
                            setOnClickHelp(s, tv, c);
                        }
                    }
                });
    }

    /**
     * Makes tv open s in WebViewActivity under the "documentsurl" extra, titled with the label's
     * text after a leading space. Each click also re-evaluates the buy button.
     */
    void setOnClickHelp(final String s, final TextView tv, final Context c ){
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enablePurchaseButton();
                Intent show = new Intent(c, WebViewActivity.class);
                show.putExtra("documentsurl", s);
                show.putExtra("name", " " + tv.getText());
                startActivity(show);
            }
        });
    }

    /**
     * Reports a failed request. For an ApiException the server's message is shown, except for
     * error code 10006, which shows the vn_try_another text instead. Any other throwable shows the
     * generic oops_error text. Every case is logged through Timber.
     */
    void precessException(Throwable throwable){
        if (throwable instanceof ApiException) {
            ApiException apiEx = (ApiException)throwable;
            if (apiEx.getErrorCode() != 10006)
                DialogUtils.showSingleButtonDialog(fragment.getContext(), null, throwable.getMessage(), "OK");
            else
                DialogUtils.showSingleButtonDialog(fragment.getContext(), null, getString(R.string.vn_try_another), "OK");
        }else {
            // msg starts empty, so the check below always falls through to the generic oops_error
            // text.
            String msg = "";
            if( msg == null || msg.length() == 0)
                msg = getString(R.string.oops_error);
            DialogUtils.showSingleButtonDialog(fragment.getContext(), null, msg, "OK");
        }
        Timber.e(throwable, "Virtual Number Fragment > precessException");
    }

    /**
     * Loads the account's virtual numbers. Failures are reported by precessException and arrive
     * here as null, which only hides the loading block. An empty list opens the purchase layout
     * and starts the country lookup. A non-empty list shows its first entry as the current number
     * and hands the whole list to the row adapter.
     */
    void beginWithGetService(){
        QCConfiguration configuration = QCApplication.get().getConfiguration();
        String number = PhoneNumberFormattingUtil.removeFormatting(configuration.getSipUser());
        getServicesSub = apiService.getVNService(number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, List<ResultVNAdd>>() {
                    @Override
                    public List<ResultVNAdd> call(Throwable throwable) {
                        precessException(throwable);
                        return null;
                    }
                })
                .subscribe(new Action1<List<ResultVNAdd>>() {
                    @Override
                    public void call(List<ResultVNAdd> resultVNAdd) {
                        llStartPb.setVisibility(View.GONE);
                        if (resultVNAdd != null) {
                            DialogUtils.showOverlayBusyDialog(fragment.getActivity(), false);
                            // No numbers yet, so the purchase spinners must be filled, starting
                            // with the country list.
                            if (resultVNAdd.size() == 0) {
                                llVNLay.setVisibility(View.GONE);
                                llPurchaseLay.setVisibility(View.VISIBLE);
                                llStartPb.setVisibility(View.GONE);
                                beginWithCountryFetching();

                            } else {
                                llVNLay.setVisibility(View.VISIBLE);
                                llPurchaseLay.setVisibility(View.GONE);
                                // The first entry is the number shown at the top and the one the
                                // remove button and the page checkbox act on.
                                currentVN = resultVNAdd.get(0);

                                tvVNumber.setText(formatNumber(resultVNAdd.get(0)));
                                tvVNName.setText(resultVNAdd.get((0)).nickname());
                                // The remove button is made visible only when the current number
                                // is removable.
                                if (currentVN.isRemovable())
                                    btnRemove.setVisibility(View.VISIBLE);

                                // setData replaces the adapter's list, and notifyDataSetChanged
                                // makes the ListView rebind its rows.
                                vnAdapter.setData(resultVNAdd);
                                vnAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Picks a country calling code from vNCountryCode, then countryCode, then the code parsed out
     * of the E.164 number. A code of 0 is replaced by 1. The code is mapped to an ISO region and
     * used to format the number in international style. Any exception, for example
     * NumberFormatException when vNCountryCode is "abc", makes it return the raw E.164 string. The
     * method is static so the row adapter can call it.
     */
    static String formatNumber(ResultVNAdd r){
        String tNmbr;
        try {
            int cc;
            if(r.vNCountryCode() != null){
                cc = Integer.parseInt(r.vNCountryCode());
            }else{
                if(r.countryCode() != null){
                    cc = Integer.parseInt(r.countryCode());
                }else{
                    cc = PhoneNumberFormattingUtil.getCountryCodeFromNumber(r.vNumberE164());
                }
            }

            // A zero code would give no region to format with, so 1 is used instead.
            if(cc == 0)
                cc = 1;
            String iso = PhoneNumberFormattingUtil.getCountryISOFromCC(cc);
            tNmbr = PhoneNumberFormattingUtil.getInstance().formatPhoneNumber(r.vNumberE164(), iso, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        }catch (Exception e){
            Log.e(TAG, "formatNumber", e);
            tNmbr = r.vNumberE164();
        }
        return tNmbr;
    }

    /**
     * Reloads the list like beginWithGetService, then runs a follow-up chain on the result. The
     * list is saved locally, and the saved numbers replace configuration.virtualNumbers. A
     * contacts check runs in the background. checkGlobalVN reconciles the stored default number,
     * and the balance is read again. Purchases and details-screen results use this method, so
     * these settings follow the server list.
     */
    void endWithGetService(){
        QCConfiguration configuration = QCApplication.get().getConfiguration();
        String number = PhoneNumberFormattingUtil.removeFormatting(configuration.getSipUser());
        endServicesSub = apiService.getVNService(number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, List<ResultVNAdd>>() {
                    @Override
                    public List<ResultVNAdd> call(Throwable throwable) {
                        precessException(throwable);
                        return null;
                    }
                })
                .subscribe(new Action1<List<ResultVNAdd>>() {
                    @Override
                    public void call(List<ResultVNAdd> resultVNAdd) {
                        llStartPb.setVisibility(View.GONE);
                        if (resultVNAdd != null){
                            DialogUtils.showOverlayBusyDialog(fragment.getActivity(), false);

                            if(resultVNAdd.size() == 0){
                                llVNLay.setVisibility(View.GONE);
                                llPurchaseLay.setVisibility(View.VISIBLE);
                                llStartPb.setVisibility(View.GONE);
                                beginWithCountryFetching();

                            }else{
                                llVNLay.setVisibility(View.VISIBLE);
                                llPurchaseLay.setVisibility(View.GONE);
                                // Repeats the emptiness test of the if above; this branch already
                                // implies at least one entry.
                                if (resultVNAdd.size() > 0) {
                                    currentVN = resultVNAdd.get(0);

                                    tvVNumber.setText(formatNumber(resultVNAdd.get(0)));
                                    tvVNName.setText(resultVNAdd.get((0)).nickname());

                                    if (currentVN.isRemovable())
                                        btnRemove.setVisibility(View.VISIBLE);

                                    vnAdapter.setData(resultVNAdd);
                                    vnAdapter.notifyDataSetChanged();

                                }
                            }


                            // The save runs on the same non-null list that was just displayed.
                            DialogUtils.showOverlayBusyDialog(fragment.getActivity(), false);
                            QCConfiguration configuration = QCApplication.get().getConfiguration();
                            // we now have all the Virtual Number Associated with the SIP account and should update the contacts and DB

                            saveVNNumbers = settingsService.saveVNinfoToDB(resultVNAdd)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .onErrorReturn(new Func1<Throwable, List<VirtualNumber>>() {
                                        @Override
                                        public List<VirtualNumber> call(Throwable throwable) {
                                            Timber.e(throwable, "Saving Virtual Numbers");
                                            return null;
                                        }
                                    })
                                    .subscribe(new Action1<List<VirtualNumber>>() {
                                        @Override
                                        public void call(List<VirtualNumber> virtualNumbers) {
                                            // A failed save yields null.
                                            // configuration.virtualNumbers then keeps its old
                                            // list, but the contacts check and checkGlobalVN below
                                            // still receive that null.
                                            if (virtualNumbers != null) {
                                                configuration.virtualNumbers = virtualNumbers;
                                            }
                                            // The contacts check is fire-and-forget and is
                                            // observed on io, since no UI is touched. Mapping
                                            // errors to null matters because subscribe() has no
                                            // error action, and in RxJava 1 an unhandled error
                                            // there would throw.
                                            contactService.checkContactsVirtualNuvers(virtualNumbers)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(Schedulers.io())
                                                    .onErrorReturn(new Func1<Throwable, Boolean>() {
                                                        @Override
                                                        public Boolean call(Throwable throwable) {
                                                            Timber.e(throwable, "checkContactsVirtualNumbers");
                                                            return null;
                                                        }
                                                    })
                                                    .subscribe();
                                            // Builds the settings object for the signed-in email.
                                            // checkGlobalVN uses it to compare the stored default
                                            // number.
                                            AppSettings settings = QCApplication.get().getORM().getNewAppSettings(configuration.Email);
                                            // The pair's first value is a number and its second a
                                            // flag. Failures go to the second Action1, which only
                                            // logs them.
                                            settingsService.checkGlobalVN(configuration.virtualNumber, virtualNumbers, settings)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Action1<Pair<String, Boolean>>() {
                                                        @Override
                                                        public void call(Pair<String, Boolean> stringBooleanPair) {
                                                            // For example, the pair (X, false) sets
                                                            // virtualNumber to X and AlwaysUseVirtualNumber to
                                                            // false; a pair with true leaves both untouched.
                                                            if (!stringBooleanPair.second){// Not confirmed: apply the returned number and flag
                                                                configuration.virtualNumber = stringBooleanPair.first;
                                                                configuration.AlwaysUseVirtualNumber = stringBooleanPair.second;
                                                            }                                                        }
                                                    }, new Action1<Throwable>() {
                                                        @Override
                                                        public void call(Throwable throwable) {
                                                            Timber.e(throwable, "checkGlobalVN");
                                                        }
                                                    });
                                            // Asks for a fresh balance; the new value reaches this
                                            // page through notifyBalanceChange.
                                            QCApplication.get().ReadBalance();
                                        }
                                    });

                        }
                    }
                });




    }

    /**
     * Fills the country spinner with names and keeps a parallel list of numeric codes at the same
     * positions. Picking a country clears and disables the option, code and state spinners and the
     * buy button, then requests states and options for that country. A memorized country is
     * reselected by a case-insensitive name match; otherwise a list with only one country selects
     * it automatically.
     */
    void beginWithCountryFetching(){
        getCountriesSub = apiService.getVNCountriesList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, List<ResultVNCountry>>() {
                    @Override
                    public List<ResultVNCountry> call(Throwable throwable) {
                        precessException(throwable);
                        return null;
                    }
                })
                .subscribe(new Action1<List<ResultVNCountry>>() {
                    @Override
                    public void call(final List<ResultVNCountry> o) {
                        if(o != null && o.size() != 0){
                            Timber.d("BANG!");
                            final List<String> countries_data = new ArrayList<>();
                            final List<Integer> countries_data_codes = new ArrayList<>();
                            for(ResultVNCountry c:o){
                                countries_data.add(c.countryName());
                                // Codes go through Integer, so text such as "001" becomes 1 and is
                                // later sent as "1".
                                countries_data_codes.add(Integer.valueOf(c.countryCode()));
                            }
                            spnrCountries.setData(countries_data, false);
                            spnrCountries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Any pick made through this listener drops the memorized
                                    // selections.
                                    memorized = null;
                                    // Ignores positions past the list, for example a position that
                                    // does not come from this country list.
                                    if(position < countries_data_codes.size() ){
                                        pickedCountry = o.get(position);

                                        // Dependent spinners are emptied and disabled first, so
                                        // values from the previous country cannot be combined with
                                        // the new one.
                                        subsSpinner.clear();
                                        subsSpinner.setEnabled(false);

                                        codeSpinner.clear();
                                        codeSpinner.setEnabled(false);

                                        spnrStates.clear();
                                        spnrStates.setEnabled(false);

                                        btnPurchaseVN.setEnabled(false);

                                        // States and subscription options are requested at the
                                        // same time; neither waits for the other, and either may
                                        // arrive first.
                                        beginStateFetching(countries_data_codes.get(position).toString());
                                        beginSubsOptionsFetch(countries_data_codes.get(position).toString());
                                    }
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                            spnrCountries.setEnabled(true);

                            if(memorized != null && memorized.c != null){
                                for(int i = 0; i < o.size(); i++){
                                    if(o.get(i).countryName().equalsIgnoreCase(memorized.c)){
                                        spnrCountries.setSelection(i);
                                        break;
                                    }
                                }
                            }else{
                                // With a single country there is no real choice, so it is selected
                                // for the user.
                                if(o.size() == 1)
                                    spnrCountries.setSelection(0);
                            }

                        }
                    }
                });
    }

    /**
     * Fills the state spinner for one country. The state and code spinners are cleared before the
     * null check, so a failed request leaves both empty. Picking a state disables the code spinner
     * and the buy button, then requests the area codes for that country and state. A memorized
     * state is matched by its state() text ignoring case and is used only once.
     */
    void beginStateFetching(final String country_code){
        getStatesSub = apiService.getVNStates(country_code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, List<ResultVNState>>() {
                    @Override
                    public List<ResultVNState> call(Throwable throwable) {
                        precessException(throwable);
                        return null;
                    }
                })
                .subscribe(new Action1<List<ResultVNState>>() {
                    @Override
                    public void call(final List<ResultVNState> o) {
                            // Also clears codes, since any codes shown belong to the previous
                            // state.
                            spnrStates.clear();
                            codeSpinner.clear();
                            if(o != null) {
                                spnrStates.setData(o, false);
                                spnrStates.setEnabled(true);

                                spnrStates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        memorized = null;
                                        codeSpinner.setEnabled(false);
                                        btnPurchaseVN.setEnabled(false);
                                        if(position < o.size()) {
                                            pickedState = o.get(position);
                                            beginCodeFetching(country_code, o.get(position).state());
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });

                                if(memorized != null && memorized.st != null){
                                    for(int i = 0; i < o.size(); i++){
                                        if(o.get(i).state().equalsIgnoreCase(memorized.st.state())){
                                            spnrStates.setSelection(i);
                                            break;
                                        }
                                    }
                                    // Cleared after the attempt, so a later reload of this list
                                    // does not force the old state again.
                                    memorized.st = null;
                                }else{
                                    if(o.size() == 1)
                                        spnrStates.setSelection(0);
                                }
                            }
                    }
                });

    }

    /**
     * Fills the area-code spinner, rendered through QCSrchLstAdapterVNCode. A pick stores
     * pickedCode and re-evaluates the buy button. A memorized code is matched by areaCode()
     * ignoring case and used only once; otherwise a list with one code is selected automatically.
     */
    void beginCodeFetching(String countryCode, final String state){

        getCodesSub = apiService.getVNAreaCodes(countryCode, state)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, List<ResultVNCode>>() {
                    @Override
                    public List<ResultVNCode> call(Throwable throwable) {
                        precessException(throwable);
                        return null;
                    }
                })
                .subscribe(new Action1<List<ResultVNCode>>() {
                    @Override
                    public void call(final List<ResultVNCode> o) {
                            codeSpinner.clear();
                            if(o != null) {
                                codeSpinner.setData(o, new QCSrchLstAdapterVNCode());

                                codeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        memorized = null;
                                        if(position < o.size()) {
                                            pickedCode = o.get(position);
                                        }
                                        // Runs for every selection, inside or outside the list, so
                                        // the button state always reflects the current spinner
                                        // positions.
                                        enablePurchaseButton();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });
                                codeSpinner.setEnabled(true);
                                if(memorized != null && memorized.cd != null){
                                    for(int i = 0; i < o.size(); i++){
                                        if(o.get(i).areaCode().equalsIgnoreCase(memorized.cd.areaCode())){
                                            codeSpinner.setSelection(i);
                                            break;
                                        }
                                    }
                                    memorized.cd = null;
                                }else{
                                    if(o.size() == 1)
                                        codeSpinner.setSelection(0);
                                }
                            }

                    }
                });

    }

    /**
     * Fills the subscription-option spinner for a country. Unlike the state and code spinners, the
     * listener is attached before setData. A memorized option is matched only when both categoryId
     * and periodId are equal, and is used only once.
     */
    void beginSubsOptionsFetch(String countryCode){
        getOptionsSub = apiService.getVNSubsOptions(countryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, List<ResultVNSubOption>>() {
                    @Override
                    public List<ResultVNSubOption> call(Throwable throwable) {
                        precessException(throwable);
                        return null;
                    }
                })
                .subscribe(new Action1<List<ResultVNSubOption>>() {
                    @Override
                    public void call(final List<ResultVNSubOption> o) {
                        subsSpinner.clear();

                        if(o != null) {
                            subsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    memorized = null;
                                    // Called before pickedSubOption is assigned. This works
                                    // because the armed click handler reads pickedSubOption only
                                    // when the button is clicked.
                                    enablePurchaseButton();
                                    if(position < o.size()) {
                                        pickedSubOption = o.get(position);
                                        fCurrentCost = o.get(position).saleAmount();
                                        // The amount is formatted to two decimals in the default
                                        // locale, so 4.5 shows as "$4.50", or with a decimal comma
                                        // in locales that use one.
                                        txtPrise.setText(String.format("%s%.2f","$", o.get(position).saleAmount()));
                                        // With a balance of 3.0 and a cost of 4.5 the low-balance
                                        // notice appears. Picking an option that costs 3.0 or less
                                        // hides it again.
                                        if (!hasEnougthMoney(fCurrentCost)) {
                                            noMoneyLay.setVisibility(View.VISIBLE);
                                        }else
                                            noMoneyLay.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                            subsSpinner.setData(o, new QCSrchLstAdapterSubsOptions());
                            subsSpinner.setEnabled(true);

                            if(memorized != null && memorized.opt != null){
                                for(int i = 0; i < o.size(); i++){
                                    if(o.get(i).categoryId() == memorized.opt.categoryId() && o.get(i).periodId() == memorized.opt.periodId()){
                                        subsSpinner.setSelection(i);
                                        break;
                                    }
                                }
                                memorized.opt = null;
                            }else{
                                if(o.size() == 1)
                                    subsSpinner.setSelection(0);
                            }
                        }
                    }
                });
    }


    /**
     * Enables the buy button only when every spinner has a selected position (greater than -1) and
     * the agreement box is checked. Otherwise it disables the button. Each successful check
     * attaches a new click handler in place of the old one. A click either opens the purchase
     * confirmation dialog or, when the balance is too low, a dialog that leads to the recharge
     * page.
     */
    void enablePurchaseButton(){
        if(spnrCountries.getSelectedItemPosition() > -1
                && spnrStates.getSelectedItemPosition() > -1
                && subsSpinner.getSelectedItemPosition() > -1
                && codeSpinner.getSelectedItemPosition() > -1
                && chbAgree.isChecked()){
            btnPurchaseVN.setEnabled(true);
            btnPurchaseVN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time, because notifyBalanceChange may have changed
                    // dCurrentBalance since the button was armed.
                    if (hasEnougthMoney(fCurrentCost)){
                        final AlertDialog dlg = DialogUtils.showCustomDialog(fragment.getContext(), R.layout.dialog_vn_are_you_sure);
                        Button cancel = (Button) dlg.findViewById(R.id.vn_dlg_cancel_buy);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dlg.dismiss();
                            }
                        });

                        Button confirm = (Button) dlg.findViewById(R.id.vn_dlg_confirm_buy);
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The purchase runs first; the dialog is closed right after, while
                                // the request is still in flight.
                                doPurchase();
                                dlg.dismiss();
                            }
                        });

                        TextView cost = (TextView)dlg.findViewById(R.id.vn_dlg_confirm_cost);
                        // Shows the sale amount with the currency on both sides, for example 4.5
                        // becomes "$4.50 USD".
                        cost.setText( String.format("%s%.2f USD","$", pickedSubOption.saleAmount()));

                        TextView country = (TextView)dlg.findViewById(R.id.vn_dlg_txt_confirm_country);
                        country.setText(pickedCountry.countryName());

                        dlg.show();
                    }else{
                        final AlertDialog dlg = DialogUtils.showCustomDialog(fragment.getContext(), R.layout.dialog_vn_get_credits);
                        Button getCred = (Button) dlg.findViewById(R.id.vn_dlg_get_credits);
                        getCred.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goToRecharge();
                                dlg.dismiss();
                            }
                        });

                        dlg.show();
                    }
                }
            });
        }else{
            btnPurchaseVN.setEnabled(false);
        }
    }
    /**
     * Sends the purchase request built from the picked option, country, state and area code, with
     * renewal always requested. The busy overlay is hidden in the subscriber, which runs with null
     * after a failure that precessException has already reported. A result is stored as currentVN
     * even if the server refused the purchase.
     */
    void doPurchase(){
        QCConfiguration configuration = QCApplication.get().getConfiguration();
        String number = PhoneNumberFormattingUtil.removeFormatting(configuration.getSipUser());
        // Concatenating with an empty string turns each value into its text form, for example a
        // period of 12 becomes "12".
        final String subPeriod = "" + pickedSubOption.periodMonths();
        final String SubscrPeriodID = "" + pickedSubOption.periodId();
        final String SubscrCategoryID = "" + pickedSubOption.categoryId();
        final String TnCategory = pickedCountry.tnCategory();
        final boolean Autorenew = true;

        final String VnCountryCode = "" + pickedCountry.countryCode();
        final String VnState = pickedState.state();
        final String VnAreaCode = pickedCode.areaCode();

        DialogUtils.showOverlayBusyDialog(fragment.getActivity(), true);
        apiService.addVNService(number, subPeriod, SubscrPeriodID, SubscrCategoryID, TnCategory, Autorenew, VnCountryCode, VnState, VnAreaCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, ResultVNAdd>() {
                    @Override
                    public ResultVNAdd call(Throwable throwable) {
                        precessException(throwable);
                        return null;
                    }
                })
                .subscribe(new Action1<ResultVNAdd>() {
                    @Override
                    public void call(final ResultVNAdd o) {
                        DialogUtils.showOverlayBusyDialog(fragment.getActivity(), false);
                        if (o != null) {
                            currentVN = o;
                            // Boolean.parseBoolean accepts only "true" in any letter case. "True"
                            // counts as success, while "1", "yes" or null lead to the error dialog
                            // with the server's message.
                            if(Boolean.parseBoolean(o.resultCode())) {
                                // Closing, cancelling and sharing all switch to the number layout
                                // and call endWithGetService, so the new number is reloaded and
                                // stored whichever way the dialog is left. Sharing also opens the
                                // share chooser.
                                final AlertDialog dlg = DialogUtils.showCustomDialog(fragment.getContext(), R.layout.dialog_vn_purchae_ok);
                                Button getClose = (Button) dlg.findViewById(R.id.vn_purchase_close);
                                getClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dlg.dismiss();
                                        llVNLay.setVisibility(View.VISIBLE);
                                        llPurchaseLay.setVisibility(View.GONE);
                                        tvVNumber.setText(formatNumber(o));
                                        endWithGetService();
                                    }
                                });
                                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dlg.dismiss();
                                        llVNLay.setVisibility(View.VISIBLE);
                                        llPurchaseLay.setVisibility(View.GONE);
                                        tvVNumber.setText(formatNumber(o));
                                        endWithGetService();
                                    }
                                });
                                Button bthShare = (Button) dlg.findViewById(R.id.vn_purchase_share);
                                bthShare.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dlg.dismiss();
                                        llVNLay.setVisibility(View.VISIBLE);
                                        llPurchaseLay.setVisibility(View.GONE);
                                        tvVNumber.setText(formatNumber(o));
                                        actionShare(getString(R.string.i_gought_vn) + " " + formatNumber(o));
                                        endWithGetService();
                                    }
                                });

                                TextView tvNumber = (TextView) dlg.findViewById(R.id.vn_dialog_number);
                                tvNumber.setText(formatNumber(o));

                                dlg.show();
                            }else {
                                DialogUtils.showSingleButtonDialog(fragment.getContext(),"Error", o.message(), "Ok");

                            }
                        }
                    }
                });



    }
    /**
     * Asks the tab host, through Listener, to switch to the recharge page.
     */
    void goToRecharge(){
        Listener.onTabPageChanged(TabPageEnum.RECHARGE);
    }
    /**
     * Compares the balance as a float; a balance equal to the cost counts as enough. With a cost
     * of 5.0, a balance of 5.0 passes and 4.99 fails.
     */
    boolean hasEnougthMoney(float cost){
        return (float)dCurrentBalance < cost ? false : true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the details screen reports RESULT_OK for this page's request code. The
        // loading block is shown while endWithGetService runs.
        if (requestCode == DETAILS_ACTIVITY_RESULT && resultCode == Activity.RESULT_OK){
            llStartPb.setVisibility(View.VISIBLE);
            endWithGetService();
        }
    }

    @Override
    public void onStop() {
        // Clears the tab highlight that onCreateView and onResume set.
        this.getParentTabbedPageActivity().disableTabSelected(4);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void notifyBalanceChange() {
        // Balance notifications may come from another thread, so the view and the cached value are
        // updated on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtBalance.setText(QCApplication.get().getBalanceString());
                dCurrentBalance = QCApplication.get().getBalance();
            }
        });
    }

    /**
     * Points each underlined help label at a fixed page. setOnClickHelp also makes each click
     * re-evaluate the buy button.
     */
    void enableTextLinks(){
        setOnClickHelp("http://voip-service.example/how-do-i-choose", howToChose, getContext() );
        setOnClickHelp("http://voip-service.example/virtual-number", whatIsVN, getContext());
        setOnClickHelp("http://voip-service.example/cost-and-payment-info", costInfo, getContext());
        setOnClickHelp("http://voip-service.example/how-does-it-work", howWorks, getContext());
        setOnClickHelp("https://www.voip-service.example/app-help/terms-conditions.aspx", termsConditions, getContext());
        setOnClickHelp("https://www.voip-service.example/app-help/privacy-policy.aspx", privacyPolicy, getContext());
    }

    /**
     * Stores VN as the default virtual number in the local settings and copies the value the
     * service returns into configuration.virtualNumber. No error action is given to subscribe.
     */
    void saveVNinfoToDB(final String VN){
        final QCConfiguration configuration = QCApplication.get().getConfiguration();
        final AppSettings settings = QCApplication.get().getORM().getNewAppSettings(configuration.Email);

        settingsService.saveVNinfoToDB(VN, settings)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        configuration.virtualNumber = s;
                    }
                });


    }
    /**
     * Stores the always-use-virtual-number flag and copies the returned value into
     * configuration.AlwaysUseVirtualNumber.
     */
    void saveVNinfoToDB(final boolean use_as_default){
        QCConfiguration configuration = QCApplication.get().getConfiguration();
        AppSettings settings = QCApplication.get().getORM().getNewAppSettings(configuration.Email);
        settingsService.saveVNinfoToDB(use_as_default, settings)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        configuration.AlwaysUseVirtualNumber = aBoolean;

                    }
                });
    }

    /**
     * Opens a chooser built around an email-type ACTION_SEND intent carrying ShareText. It queries
     * every activity that accepts a text/plain ACTION_SEND. A package whose name contains
     * "android.email" becomes the email intent's target package. Packages containing "mms" or
     * "messaging" get explicit intents, added as extra chooser entries. All other packages are
     * skipped, so for example a package named "com.android.mms" appears as an extra entry with its
     * own label and icon.
     */
    void actionShare(String ShareText){
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_TEXT, ShareText);

        PackageManager pm = getActivity().getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        // The chooser title is the fixed text "Chooser".
        Intent openInChooser = Intent.createChooser(emailIntent, "Chooser");

        final List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();
        for (int i = 0; i < resInfo.size(); i++){
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            if (packageName.contains("android.email")){
                emailIntent.setPackage(packageName);
                emailIntent.putExtra(Intent.EXTRA_TEXT, ShareText);
            }else if(packageName.contains("mms") || packageName.contains("messaging")){
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if (packageName.contains("mms")) {
                    intent.putExtra(Intent.EXTRA_TEXT, ShareText);
                }if (packageName.contains("messaging")) {
                    intent.putExtra(Intent.EXTRA_TEXT, ShareText);
                }

                // LabeledIntent keeps the app's own label and icon in the chooser.
                intentList.add(new LabeledIntent(intent, packageName,  ri.loadLabel(pm), ri.icon));
            }
        }
        LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);
        // EXTRA_INITIAL_INTENTS places the messaging entries ahead of the chooser's own targets.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivity(openInChooser);
    }

    /**
     * Releases the subscriptions the fragment keeps.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        safeRemoveSub(getServicesSub);
        safeRemoveSub(endServicesSub);
        safeRemoveSub(saveVNNumbers);
        safeRemoveSub(getCountriesSub);
        safeRemoveSub(getStatesSub);
        safeRemoveSub(getCodesSub);
        safeRemoveSub(getOptionsSub);

    }
    /**
     * The null check covers requests that were never started, such as getStatesSub before any
     * country has been picked.
     */
    void safeRemoveSub(Subscription s){
        if(s != null)
            s.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop clears the tab's highlight; it is set again when the page comes back.
        this.getParentTabbedPageActivity().setTabSelected(4);
        // Syncs the page checkbox with the stored flag without firing its listener, since the flag
        // may have changed while the page was away.
        ReckeckUseAsDefault();
        try{
            // Registration failures are logged and not rethrown, so resuming the page never fails
            // because of them.
            QCApplication.get().RegisterToBalanceChange(this);
        }catch (Exception x){
            Log.d(TAG, x.getMessage());
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        try{
            // Paired with the registration in onResume, so balance updates stop while the page is
            // paused.
            QCApplication.get().UnregisterToBalanceChange(this);
        }catch (Exception x){
            Log.d(TAG, x.getMessage());
        }
    }
    /**
     * The listener is removed before setChecked, so setting the stored value does not call
     * onUseAsDefault and write it back; it is attached again afterwards.
     */
    void ReckeckUseAsDefault(){
        QCConfiguration configuration = QCApplication.get().getConfiguration();
        chbUseAsDef.setOnCheckedChangeListener(null);
        chbUseAsDef.setChecked(configuration.AlwaysUseVirtualNumber);
        chbUseAsDef.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onUseAsDefault(currentVN, isChecked);
            }
        });
    }
    /**
     * Handles a use-as-default toggle from the page checkbox or from a row. Unchecking is refused
     * when RegisteredNumber is null or empty: a warning is shown, the page box is checked again
     * and the rows are rebound from configuration. Otherwise the flag is saved. Unchecking clears
     * the stored default number, and checking stores vn's E.164 number when vn is not null.
     */
    void onUseAsDefault(ResultVNAdd vn, boolean isChecked){
        QCConfiguration c = QCApplication.get().getConfiguration();
        if(isChecked == false && (c.RegisteredNumber == null || c.RegisteredNumber.length() == 0)){
            DialogUtils.showSingleButtonDialog(fragment.getContext(),
                    "Please don't.",
                    "This is your main number. It will be alwasys used as default.", "Ok");
            // If the user unchecked this page box, checking it here fires its listener again,
            // which takes the checked branch and saves currentVN.
            chbUseAsDef.setChecked(true);
            // Rebinding makes each row's checkbox show the stored configuration again, undoing a
            // refused uncheck made on a row.
            vnAdapter.notifyDataSetChanged();
        }else{
            saveVNinfoToDB(isChecked);
            if (isChecked == false) {
                saveVNinfoToDB("");
            }else {
                if (vn != null)
                    saveVNinfoToDB(vn.vNumberE164());
            }
        }
    }


    /**
     * Holds one earlier choice per spinner: the country by name, and the state, area code and
     * option as objects. The fetch methods match against these when their lists arrive, and each
     * clears its own field after the attempt, except the country name.
     */
    class SelectedMemory{
        public String c;
        public ResultVNState st;
        public ResultVNCode cd;
        public ResultVNSubOption opt;
    }

    /**
     * Row adapter for the account's virtual numbers. It is static and relies on the static
     * formatNumber. Rows report remove clicks and default-checkbox changes through the two
     * ActionListener callbacks passed to the constructor.
     */
    public static class VirtualNumbersAdapter extends BaseAdapter {
        /**
         * Replaced wholesale by setData; a null list is tolerated by getCount, which then reports
         * no rows.
         */
        public List<ResultVNAdd> data = new ArrayList<>();

        int blueColor;
        LayoutInflater inflater;
        private int layoutResourceId = R.layout.virtual_number_list_cell;
        private boolean editMode;
        Context c;
        private ActionListener actionListView;
        private ActionListener actionCheckBoxList;

        /**
         * Caches the inflater and the theme color once, so getView does not look them up for every
         * row.
         */
        public VirtualNumbersAdapter(Context context, ActionListener list, ActionListener chb){
            inflater = LayoutInflater.from(context);
            blueColor = context.getResources().getColor(R.color.qc_dark_blue);
            actionListView = list;
            c = context;
            actionCheckBoxList = chb;
        }

        public void setData(List<ResultVNAdd> data){
            this.data = data;
        }

        @Override
        public int getCount() {
            // A null list shows as an empty list instead of throwing.
            return data != null ? data.size() : 0;
        }

        @Override
        public ResultVNAdd getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position, so ids change whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            VNHolder holder = null;
            // Views are looked up only when a row is first inflated. Recycled rows take their
            // VNHolder back from the tag.
            if (row == null) {
                holder = new VNHolder();
                row = inflater.inflate(layoutResourceId, parent, false);

                holder.vn_cell_tv_number = (TextView)row.findViewById(R.id.vn_cell_tv_number);
                holder.vn_cell_tv_name = (TextView)row.findViewById(R.id.vn_cell_tv_name);
                holder.vn_cell_tv_country = (TextView)row.findViewById(R.id.vn_cell_tv_country);
                holder.vn_cell_ll_number = (LinearLayout)row.findViewById(R.id.vn_cell_ll_number);
                holder.vn_cell_remove = (Button) row.findViewById(R.id.vn_cell_remove);

                holder.vn_cell_use_as_main_nmb = (CheckBox) row.findViewById(R.id.vn_cell_use_as_main_nmb);

                row.setTag(holder);
            } else {
                holder = (VNHolder) row.getTag();
            }

            holder.vn_cell_tv_number.setText(formatNumber(data.get(position)));
            // The country label is derived from the code parsed out of the E.164 number. Any
            // exception hides the label instead of leaving stale text from a recycled row.
            try {
                holder.vn_cell_tv_country.setVisibility(View.VISIBLE);
                holder.vn_cell_tv_country.setText(PhoneNumberFormattingUtil.getCountryName(PhoneNumberFormattingUtil.getCountryCodeFromNumber(data.get(position).vNumberE164())));
            }catch (Exception e){
                holder.vn_cell_tv_country.setVisibility(View.GONE);
            }

            holder.vn_cell_tv_name.setText(data.get(position).nickname());
            // A fresh listener is set on every bind so that it captures this row's current
            // position.
            holder.vn_cell_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(actionListView != null){
                        actionListView.action(position,data.get(position));
                    }
                }
            });

            QCConfiguration configuration = QCApplication.get().getConfiguration();

            // a recycled row still carries the listener of its previous position
            holder.vn_cell_use_as_main_nmb.setOnCheckedChangeListener(null);
            // A row is checked only when its number equals configuration.virtualNumber and
            // AlwaysUseVirtualNumber is on. With the flag off, no row is checked, even for the
            // matching number.
            holder.vn_cell_use_as_main_nmb.setChecked(configuration.virtualNumber.equals(data.get(position).vNumberE164()) && configuration.AlwaysUseVirtualNumber);
            // Attached only after the checked state is set, so binding a row does not report a
            // change.
            holder.vn_cell_use_as_main_nmb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(actionCheckBoxList != null){
                        actionCheckBoxList.action(position,  data.get(position), isChecked);
                    }
                }
            });


            return row;
        }

        /**
         * Caches a row's child views so recycled rows skip the findViewById lookups.
         */
        class VNHolder{
            TextView vn_cell_tv_number;
            TextView vn_cell_tv_name;
            TextView vn_cell_tv_country;
            LinearLayout vn_cell_ll_number;
            Button vn_cell_remove;
            CheckBox vn_cell_use_as_main_nmb;
        }

        /**
         * A concrete class with two empty overloads, so each caller overrides only the one it
         * needs. The adapter calls the two-argument form for remove clicks and the three-argument
         * form, with the checked state, for checkbox changes.
         */
        static class ActionListener{
            public void action(int position, ResultVNAdd vn){};
            public void action(int position, ResultVNAdd vn, Object o){};
        }
    }
}
