/*
 * Shows the statements tab as a list of StatementItem rows taken from QCApplication's
 * StatementItemList and sorted by start date. StatementsArrayAdapter fills each row's text views
 * from item fields through populate callbacks registered by view id. The row-created listener adds
 * tap-to-expand: each row switches between 50dp and 200dp tall and swaps its arrow icon. The
 * expanded flag lives on the item itself, so it outlasts the row view that shows it.
 */
package com.calratia.mobilesoftphone.quickcall.ui.statements;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.CurrencyFormattingUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.DateTimeFormattingUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.MetricsUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.ListViewAdapter;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;

import java.util.Comparator;

/**
 * Statement tab in the application
 */
public class StatementsTabPageFragment extends TabPageFragment {
    /**
     * The id under which common_init registers the start-date comparator; onCreateView sorts by
     * the same id.
     */
    private static int SORT_STATEMENT_STARTDATE = 1;

    private static int NUMBER_OF_STATEMENTS_TO_GET = 14;

    private ListView listViewItems;

    private StatementsArrayAdapter statementsArrayAdapter = null;

    public StatementsTabPageFragment() {
        // Marks this fragment as the STATEMENTS page for the tab machinery.
        TabID = TabPageEnum.STATEMENTS;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_callhistory_list_view, container, false);

        listViewItems = (ListView) view.findViewById(R.id.listViewItems);

        // Statements
        statementsArrayAdapter = new StatementsArrayAdapter(getActivity(), R.layout.statement_listview_row);

        // Items are set before sorting, so the sort works on this list.
        statementsArrayAdapter.setItems(QCApplication.get().StatementItemList);

        // Sorts ascending by StartDate, so a statement that starts in an earlier month comes
        // before one that starts in a later month.
        statementsArrayAdapter.sort(SORT_STATEMENT_STARTDATE);

        statementsArrayAdapter.setOnRowViewCreatedListener(new ListViewAdapter.IRowView<StatementItem>() {
            @Override
            public void RowCreated(final View rowView, final int Position, ListViewAdapter.DataItemWrapper diw, final StatementItem statementItem, ListViewAdapter.ViewHolder viewHolder) {
                // The parent layout is found through the holder here and through rowView inside
                // the click handler; both use the same id.
                RelativeLayout rl_info = (RelativeLayout)viewHolder.findViewById(R.id.RL_Statement_Parent);

                // A recycled row view may still show another item's state, so the icon and the
                // height are set from this item's flag each time the row is bound.
                ImageButton ib_expand = (ImageButton)rowView.findViewById(R.id.IB_Statement_expand);
                ib_expand.setImageResource(statementItem.UI_Expanded ? R.drawable.ic_circle_up_arrow : R.drawable.ic_circle_right_arrow);
                AbsListView.LayoutParams rowLp = (AbsListView.LayoutParams)rl_info.getLayoutParams();
                // The dp value is converted to pixels and cast to int, which truncates, so a
                // result such as 137.5 becomes 137.
                rowLp.height = (int)(statementItem.UI_Expanded
                        ? MetricsUtils.convertDpToPixel(200f, StatementsTabPageFragment.this.getActivity())
                        : MetricsUtils.convertDpToPixel(50f, StatementsTabPageFragment.this.getActivity()));
                // Without requestLayout the new height would not be applied until some other
                // layout pass.
                rl_info.requestLayout();

                // A new listener is set on each binding and captures the item being bound now, so
                // a recycled row toggles the item it currently shows.
                rl_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The flag is flipped on the item rather than on the view, so rebinding
                        // after a scroll reads the state back.
                        statementItem.UI_Expanded = !statementItem.UI_Expanded;

                        ImageButton IB_Statement_expand = (ImageButton)rowView.findViewById(R.id.IB_Statement_expand);
                        IB_Statement_expand.setImageResource(statementItem.UI_Expanded ? R.drawable.ic_circle_up_arrow : R.drawable.ic_circle_right_arrow);

                        RelativeLayout RL_Statement_Parent = (RelativeLayout)rowView.findViewById(R.id.RL_Statement_Parent);

                        // The argument for LayoutParams constructor must be a LayoutParams.
                        // Since the parent of this layout is a ListView,
                        // the LayoutParams provided in AbsListView.LayoutParams is what we need.
                        AbsListView.LayoutParams lp = (AbsListView.LayoutParams)RL_Statement_Parent.getLayoutParams();
                        // Uses the same 200dp and 50dp heights as binding, so a row looks the same
                        // whether it was just tapped or just rebound.
                        lp.height = (int)(statementItem.UI_Expanded
                                ? MetricsUtils.convertDpToPixel(200f, StatementsTabPageFragment.this.getActivity())
                                : MetricsUtils.convertDpToPixel(50f, StatementsTabPageFragment.this.getActivity()));

                        RL_Statement_Parent.requestLayout(); // request a refresh
                    }
                });

            }
        });

        // The adapter is attached last, so the first draw already has sorted items and the expand
        // behaviour.
        listViewItems.setAdapter(statementsArrayAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (statementsArrayAdapter.isEmpty()) {
        }
    }

    /**
     * Binds StatementItem fields to the controls of statement_listview_row through mappings set up
     * once in the constructor.
     */
    private class StatementsArrayAdapter extends ListViewAdapter<StatementItem> {

        public StatementsArrayAdapter(Context context, int itemViewResource) {
            super(context, itemViewResource);
            common_init();
        }

        private void common_init() {
            // Each mapping ties a view id in the row layout to a callback that fills that view
            // from the row's item.
            addControlPopulateMapping(R.id.textViewStatementMainLine, new IPopulateControl<StatementItem>() {
                public void populate(View view, StatementItem si) {
                    StringBuilder sb = new StringBuilder();

                    // Builds the summary line in this order: start month and year, a comma and
                    // space, the USD amount due, the due_on text, then the due date.
                    sb.append(DateTimeFormattingUtils.getDateStringMonthCommaYear(si.StartDate))
                            .append(", ")
                            .append(CurrencyFormattingUtils.getUSDString(si.AmountDue))
                            .append(" ")
                            .append(getString(R.string.due_on))
                            .append(" ")
                            .append(DateTimeFormattingUtils.getDateStringMMDDYYYY(si.AmountDueDate));

                    ((TextView) view).setText(sb.toString());
                }
            });

            // The invoice number is shown as a plain decimal integer, so 1042 shows as "1042".
            addControlPopulateMapping(R.id.textViewStatementDataInvoice, new IPopulateControl<StatementItem>() {
                public void populate(View view, StatementItem si) {
                    ((TextView) view).setText(Integer.toString(si.InvoiceNumber));
                }
            });
            addControlPopulateMapping(R.id.textViewStatementDataEndDate, new IPopulateControl<StatementItem>() {
                public void populate(View view, StatementItem si) {
                    ((TextView) view).setText(DateTimeFormattingUtils.getDateStringMMDDYYYY(si.EndDate));
                }
            });
            addControlPopulateMapping(R.id.textViewStatementDataDueDate, new IPopulateControl<StatementItem>() {
                public void populate(View view, StatementItem si) {
                    ((TextView) view).setText(DateTimeFormattingUtils.getDateStringMMDDYYYY(si.AmountDueDate));
                }
            });
            addControlPopulateMapping(R.id.textViewStatementDataAmountDue, new IPopulateControl<StatementItem>() {
                public void populate(View view, StatementItem si) {
                    ((TextView) view).setText(CurrencyFormattingUtils.getUSDString(si.AmountDue));
                }
            });
            addControlPopulateMapping(R.id.textViewStatementDataLastPayment, new IPopulateControl<StatementItem>() {
                // Shows the amount of the last payment; its date is filled by the next mapping.
                public void populate(View view, StatementItem si) {
                    ((TextView) view).setText(CurrencyFormattingUtils.getUSDString(si.LastPaymentAmount));
                }
            });
            addControlPopulateMapping(R.id.textViewStatementDataLastPaymentDate, new IPopulateControl<StatementItem>() {
                public void populate(View view, StatementItem si) {
                    ((TextView) view).setText(DateTimeFormattingUtils.getDateStringMMDDYYYY(si.LastPaymentDate));
                }
            });
            addControlPopulateMapping(R.id.textViewStatementDataBalanceLeft, new IPopulateControl<StatementItem>() {
                public void populate(View view, StatementItem si)
                {
                    ((TextView) view).setText(CurrencyFormattingUtils.getUSDString(si.BalanceLeft));
                }
            });

            // Start date : - sorting
            addSort(SORT_STATEMENT_STARTDATE, new Comparator<ListViewAdapter.DataItemWrapper>() {
                @Override
                public int compare(DataItemWrapper lhs, DataItemWrapper rhs) {
                    // Date.compareTo returns a negative value when lhs starts earlier, which makes
                    // the sort ascending; equal start dates compare as 0.
                    return ((StatementItem) lhs.item).StartDate.compareTo(((StatementItem) rhs.item).StartDate);
                }
            });

        }
    }
}
