/*
 * Feeds a RecyclerView with one header row followed by one row per PrepayTransaction. Position 0
 * is always the header type, and every later position maps to the transaction at position minus
 * one, so the item count is the list size plus one. setTransactions swaps the data without
 * notifying the RecyclerView, so a caller must call notifyDataSetChanged afterwards, as the page
 * fragment does. onCreateViewHolder builds a holder from the type chosen in getItemViewType, and
 * onBindViewHolder fills only transaction rows.
 */
package com.calratia.mobilesoftphone.quickcall.ui.transactionhistory;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepayTransaction;
import com.calratia.mobilesoftphone.quickcall.R;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter: setTransactions copies elements into it rather than keeping the
     * caller's list, so later changes to the caller's list do not show here.
     */
    private List<PrepayTransaction> transactions = new ArrayList<>();
    private LayoutInflater inflanter;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public  TransactionHistoryAdapter(Context context) {
        inflanter = LayoutInflater.from(context);
    }

    /**
     * Replaces all contents but sends no change notification. An empty list leaves only the header
     * row.
     */
    public void setTransactions(@NonNull List<PrepayTransaction> transactions) {
        this.transactions.clear();
        this.transactions.addAll(transactions);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {

            case TYPE_HEADER:
                View headerView = inflanter.inflate(R.layout.recyclerview_transaction_history_header, parent, false);
                holder = new HistoryHeaderViewHolder(headerView);
                break;

            case TYPE_ITEM:
                View itemView = inflanter.inflate(R.layout.recyclerview_transaction_history_item, parent, false);
                holder = new HistoryViewHolder(itemView);
                break;

            // getItemViewType only returns the two constants, so reaching this means a view type
            // came from elsewhere.
            default:
                throw new RuntimeException("it is viewtype =  " + viewType + " + make sure your using types correctly");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Header rows have no data to bind. For an item at position 3, the row shows
        // transactions.get(2).
        if (holder.getItemViewType() == TYPE_ITEM) {
            // -1 because position 0 is the header row.
            ((HistoryViewHolder) holder).txtDate.setText(transactions.get(position - 1).DateTime);
            ((HistoryViewHolder) holder).txtDescription.setText(transactions.get(position - 1).Description);
            ((HistoryViewHolder) holder).txtAmount.setText(transactions.get(position - 1).Amount);
        }
    }

    // View holder for a transaction row.
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView txtDate;
        TextView txtDescription;
        TextView txtAmount;

        HistoryViewHolder(View itemView) {
            super(itemView);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
            txtAmount = (TextView) itemView.findViewById(R.id.txtAmount);
        }
    }

    public class HistoryHeaderViewHolder extends RecyclerView.ViewHolder {
        HistoryHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With two transactions, positions 0, 1 and 2 give header, item, item.
        return (position == 0) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still yields a count of 1.
        return transactions.size() + 1;
    }
}
