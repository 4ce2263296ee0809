/*
 * Shows one page of transaction history in a RecyclerView. In onCreate it injects ApiService and,
 * when given a positive page argument, requests that page on the io scheduler with results
 * delivered on the main thread. On success it attaches the adapter, loads the list and notifies.
 * On error it hides the list. onCreate runs before onCreateView, so the request starts before the
 * views exist, and the callbacks use recyclerView and adapter as set by onCreateView.
 * onDestroyView unsubscribes so no result arrives after the view is gone.
 */
package com.calratia.mobilesoftphone.quickcall.ui.transactionhistory;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ComponentProvider;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepayTransaction;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.di.TransactionHistoryFragmentComponent;

import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TransactionHistoryPageFragment extends Fragment {
    private static final String TAG = "TransactionHistoryPage";
    /**
     * Argument key for the value passed to getTransactionHistory; newInstance stores it.
     */
    public static final String EXTRA_PAGE = "page";

    private RecyclerView recyclerView;
    private  TransactionHistoryAdapter adapter;
    @Inject
    protected ApiService apiService;

    /**
     * Non-null only when onCreate started a request; onCreateView checks it to decide whether the
     * list stays visible.
     */
    private Subscription transactionRequestSubs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_history_page, container, false);
        // LinearLayoutManager is used here, this will layout the elements in a similar fashion
        // to the way ListView would layout elements. The RecyclerView.LayoutManager defines how
        // elements are laid out.

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_list);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter is created here but attached only when data arrives, so the list shows
        // nothing until then.
        adapter = new TransactionHistoryAdapter(getContext());

        // When onCreate made no request, the list stays hidden.
        if (transactionRequestSubs == null) {
            // With no request nothing will ever fill the list, so it is hidden.
            recyclerView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before apiService is used below. The host activity must implement
        // ComponentProvider with a TransactionHistoryFragmentComponent, or the casts in
        // getComponent throw ClassCastException.
        getComponent().inject(this);

        Bundle args = getArguments();
        // Bundle.getInt returns 0 for a missing key, so missing arguments and non-positive values
        // both skip the request.
        if (args != null && (args.getInt(EXTRA_PAGE) > 0)) {
            transactionRequestSubs = apiService.getTransactionHistory(args.getInt(EXTRA_PAGE))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<PrepayTransaction>>() {
                                   @Override
                                   public void call(List<PrepayTransaction> transactionHistory) {
                                       // The adapter is attached on each success, then filled and
                                       // notified explicitly because setTransactions does not
                                       // notify.
                                       recyclerView.setAdapter(adapter);
                                       adapter.setTransactions(transactionHistory);
                                       adapter.notifyDataSetChanged();
                                   }
                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // On any failure the list is hidden rather than showing an
                                    // empty header.
                                    recyclerView.setVisibility(View.GONE);
                                }
                            });
        }
    }

    /**
     * The pager calls this with 10*(position+1), so position 0 gives a page value of 10.
     */
    public static TransactionHistoryPageFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_PAGE, page);
        TransactionHistoryPageFragment fragment = new TransactionHistoryPageFragment();
        fragment.setArguments(args);

        return fragment;
    }

    protected TransactionHistoryFragmentComponent getComponent() {
        return (TransactionHistoryFragmentComponent) ((ComponentProvider) getActivity()).getComponent();
    }

    @Override
    public void onDestroyView() {
        if (transactionRequestSubs != null) {
            // Stops delivery, so neither callback touches views after they are destroyed.
            transactionRequestSubs.unsubscribe();
        }
        super.onDestroyView();
    }
}
