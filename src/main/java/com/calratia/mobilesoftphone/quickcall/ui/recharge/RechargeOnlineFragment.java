package com.calratia.mobilesoftphone.quickcall.ui.recharge;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import java.util.Locale;

/**
 * Online payment tab: shows the payment page whose address MakePaymentRequest returned. The
 * address comes from RechargeFragment through TabbedPageActivity.SharedData ("url", for the
 * fragment named in "forFragment"). The payment page ends by sending the browser to an address
 * containing PAYMENT_END; the page then goes to the home page and the balance is read again.
 */
public class RechargeOnlineFragment extends TabPageFragment {

    /**
     * Part of the address the server's payment page goes to when the payment is over, whether it
     * went through or not. Compared without regard to case.
     */
    static final String PAYMENT_END = "paymentcomplete";

    private boolean paymentEnded;

    public RechargeOnlineFragment() {
        TabID = TabPageEnum.WEBPMT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge_online, container, false);
        getParentTabbedPageActivity().setTabSelected(4);
        paymentEnded = false;

        WebView rechargeWebView = (WebView) view.findViewById(R.id.rechargeWebView);
        // Payment pages need JavaScript.
        rechargeWebView.getSettings().setJavaScriptEnabled(true);
        rechargeWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                if (url != null && url.toLowerCase(Locale.ROOT).contains(PAYMENT_END)) {
                    webView.stopLoading();
                    endPayment();
                }
            }
        });

        Bundle sharedData = getParentTabbedPageActivity().SharedData;
        if (sharedData != null
                && RechargeOnlineFragment.class.toString().equals(sharedData.getString("forFragment"))
                && sharedData.getString("url") != null) {
            rechargeWebView.loadUrl(sharedData.getString("url"));
        }
        return view;
    }

    /**
     * Runs once per shown payment page.
     */
    void endPayment() {
        if (paymentEnded) {
            return;
        }
        paymentEnded = true;
        QCApplication.get().ReadBalance();
        TabbedPageActivity activity = getParentTabbedPageActivity();
        if (activity != null) {
            activity.onTabPageChanged(TabPageEnum.MORE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop clears the tab's highlight; it is set again when the page comes back.
        getParentTabbedPageActivity().setTabSelected(4);
    }

    @Override
    public void onStop() {
        getParentTabbedPageActivity().disableTabSelected(4);
        super.onStop();
    }
}
