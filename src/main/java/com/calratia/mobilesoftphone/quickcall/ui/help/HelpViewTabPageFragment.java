package com.calratia.mobilesoftphone.quickcall.ui.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Help tab: asks the server for the help link (GetHelpLink) and shows that page in a WebView.
 */
public class HelpViewTabPageFragment extends TabPageFragment {

    private WebView helpWebView;
    private Subscription helpLinkRequest;

    public HelpViewTabPageFragment() {
        TabID = TabPageEnum.HELP;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        getParentTabbedPageActivity().setTabSelected(4);

        helpWebView = (WebView) view.findViewById(R.id.helpWebView);
        // Links on the help page open in the same view, not in the browser.
        helpWebView.setWebViewClient(new WebViewClient());

        helpLinkRequest = apiService.getHelpLink()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String link) {
                        if (helpWebView != null) {
                            helpWebView.loadUrl(link);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "getHelpLink");
                    }
                });

        // TabbedPageActivity adds the logo menu for this tab.
        setHasOptionsMenu(true);
        return view;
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

    @Override
    public void onDestroyView() {
        // A link that arrives after the view is gone is not loaded.
        if (helpLinkRequest != null) {
            helpLinkRequest.unsubscribe();
        }
        helpWebView = null;
        super.onDestroyView();
    }
}
