/*
 * Checks the call history page and one number's call detail over calls written straight into the
 * app's store through its ORM, under a ContactsTestApp application. The first test writes three
 * calls over two numbers and waits for the list to group them by number. It then checks the missed
 * filter and its count label, the row layout at a fixed width, that the missed count drops to zero
 * once the missed list is laid out, and deletion in edit mode. The second test opens one number's
 * detail and checks each call's duration or missed mark and its direction icon. Rows are read as
 * texts split on "|".
 */
package com.calratia.mobilesoftphone.quickcall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.SegmentedButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The call history page and a number's call detail, over calls the app stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContactsTestApp.class)
public class CallHistoryTest {

    /**
     * Fixed base time in milliseconds; calls are spaced a minute apart from it, so their order is
     * known.
     */
    static final long T = 1700000000000L;

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    /** Stores a call as the app does when it ends (ORM.onCallSentReceive groups it). */
    static void call(String number, String name, int seconds, int incoming, int missed, long time) {
        // The call is stored under the configured user id, the same id that the page and the reads
        // below use.
        QCApplication.get().getORM().onCallSentReceive(number, seconds, 1, incoming, missed, time, name, 0, QCApplication.get().getConfiguration().UserId);
    }

    /**
     * Builds every row from the adapter into a throwaway FrameLayout parent and returns their
     * texts.
     */
    static List<String> rows(Activity main, int listId) {
        ListView list = main.findViewById(listId);
        return ContactsHost.rowTexts(list.getAdapter(), new FrameLayout(main));
    }

    /**
     * The filter's second button is Missed, and its label ends with the missed count, such as
     * "(2)".
     */
    static String missedLabel(Activity main) {
        SegmentedButton filter = main.findViewById(R.id.SegmentedButtonCallHistoryFilter);
        return ((TextView) filter.getChildAt(1)).getText().toString();
    }

    /**
     * Blocks on the call service's single result for the current user.
     */
    static long missedCount() {
        return QCApplication.get().component().callService().getMissedCallCount(QCApplication.get().getConfiguration().UserId)
            .toBlocking().value();
    }

    @Test
    public void historyGroupsCallsByNumberFiltersMissedMarksThemSeenAndDeletesInEditMode() throws Exception {
        Activity main = ContactsHost.mainScreen("history-list@example.com");
        // Jo gets one outgoing 65-second call and one missed incoming call, and Kim gets one
        // missed call: two numbers, so two rows, with Kim's newer call first.
        call("447911200301", "Jo", 65, 0, 0, T);
        call("447911200301", "Jo", 0, 1, 1, T + 60000);
        call("447911200302", "Kim", 0, 1, 1, T + 120000);
        ContactsHost.openTab(main, 1);
        ContactsHost.await("the history", () -> rows(main, R.id.listViewItemsCallHistory).size() == 2);
        List<String> all = rows(main, R.id.listViewItemsCallHistory);
        // The first "|" is at index 3, so searching from 4 finds the one after the number, and the
        // substring is "Kim|447911200302".
        assertEquals("Kim|447911200302", all.get(0).substring(0, all.get(0).indexOf("|", 4)));
        // Jo's row ends with "(2)", the count of its grouped calls.
        assertEquals(true, all.get(1).startsWith("Jo|447911200301|") && all.get(1).endsWith("|(2)"));
        // Both missed calls, Jo's and Kim's, are counted, giving "(2)".
        ContactsHost.await("the missed count", () -> missedLabel(main).endsWith("(2)"));
        // On a 720-pixel-wide screen the date and the count show at the row's right edge.
        ListView allList = main.findViewById(R.id.listViewItemsCallHistory);
        // A null convertView makes the adapter build a new row, which is measured by hand.
        View jo = allList.getAdapter().getView(1, null, allList);
        jo.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        jo.layout(0, 0, 720, jo.getMeasuredHeight());
        View info = jo.findViewById(R.id.textViewCallHistory_RelativeLayout_info);
        for (int id : new int[] {R.id.textViewCallHistoryDate, R.id.textViewCallHistoryCallCount}) {
            View shown = jo.findViewById(id);
            // The child's right edge is shifted by the info block's left edge into row
            // coordinates; it must have width and end inside the 720 pixels.
            assertEquals(true, shown.getWidth() > 0 && info.getLeft() + shown.getRight() <= 720);
        }
        // The info block ends exactly at the row's right edge.
        assertEquals(720, info.getRight());

        ((SegmentedButton) main.findViewById(R.id.SegmentedButtonCallHistoryFilter)).getChildAt(1).performClick();
        // Both numbers have a missed call, so two rows stay, but Jo's row no longer counts two
        // calls.
        ContactsHost.await("the missed calls", () -> rows(main, R.id.listViewItemsCallHistory).size() == 2
            && !rows(main, R.id.listViewItemsCallHistory).get(1).endsWith("|(2)"));
        ListView shownList = main.findViewById(R.id.listViewItemsCallHistory);
        // The missed list is laid out at 480 by 800, like a screen, before the wait for the missed
        // count to reach zero.
        shownList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        shownList.layout(0, 0, 480, 800);
        ContactsHost.await("the missed calls seen", () -> missedCount() == 0);

        ((SegmentedButton) main.findViewById(R.id.SegmentedButtonCallHistoryFilter)).getChildAt(0).performClick();
        // Back on the all-calls filter, both numbers show again.
        ContactsHost.await("all calls", () -> rows(main, R.id.listViewItemsCallHistory).size() == 2);
        // In edit mode the rows show their delete control, which is checked on Kim's row at
        // position 0.
        shadowOf(main).clickMenuItem(R.id.action_edit_call_list);
        ListView list = main.findViewById(R.id.listViewItemsCallHistory);
        View kim = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, kim.findViewById(R.id.confirmDeleteCallHistory).getVisibility());
        kim.findViewById(R.id.confirmDeleteCallHistory).performClick();
        // The page reloads nothing when the delete lands, so the next tap waits for it as a user would.
        ContactsHost.await("the delete stored", () -> QCApplication.get().component().callDao()
            .getCalls(QCApplication.get().getConfiguration().UserId).toBlocking().value().size() == 1);
        ((SegmentedButton) main.findViewById(R.id.SegmentedButtonCallHistoryFilter)).getChildAt(0).performClick();
        // Tapping the filter again reloads the list, which now holds only Jo.
        ContactsHost.await("the deleted number gone", () -> rows(main, R.id.listViewItemsCallHistory).size() == 1
            && rows(main, R.id.listViewItemsCallHistory).get(0).startsWith("Jo|"));
    }

    @Test
    public void callDetailShowsOneRowPerCallWithDurationOrMissedAndDirection() throws Exception {
        Activity main = ContactsHost.mainScreen("history-detail@example.com");
        call("447911200401", "Lea", 65, 0, 0, T);
        call("447911200401", "Lea", 0, 1, 1, T + 60000);
        // The three calls take 65 seconds outgoing, a missed incoming call, and 3725 seconds
        // incoming, which is 1 h 2 min 5 s.
        call("447911200401", "Lea", 3725, 1, 0, T + 120000);
        ContactsHost.openTab(main, 1);
        // All three calls share one number, so the history shows a single row.
        ContactsHost.await("the history", () -> rows(main, R.id.listViewItemsCallHistory).size() == 1);
        ListView list = main.findViewById(R.id.listViewItemsCallHistory);
        // Tapping the row's info block opens the detail page for that number.
        list.getAdapter().getView(0, null, list).findViewById(R.id.textViewCallHistory_RelativeLayout_info).performClick();

        ContactsHost.await("the call detail", () -> main.findViewById(R.id.listViewItemsCallHistoryDetail) != null
            && rows(main, R.id.listViewItemsCallHistoryDetail).size() == 3);
        assertEquals("Lea", ((TextView) main.findViewById(R.id.textViewContactName)).getText().toString());
        assertEquals("447911200401", ((TextView) main.findViewById(R.id.textViewDialedDigits)).getText().toString());
        List<String> detail = rows(main, R.id.listViewItemsCallHistoryDetail);
        // The second field of each row is its duration or "Missed", newest first: 3725 s reads
        // "01:02:05", and 65 s reads "00:01:05".
        assertEquals(Arrays.asList("01:02:05", "Missed", "00:01:05"), Arrays.asList(
            detail.get(0).split("\\|")[1], detail.get(1).split("\\|")[1], detail.get(2).split("\\|")[1]));
        ListView rowsView = main.findViewById(R.id.listViewItemsCallHistoryDetail);
        int[] icons = new int[3];
        for (int i = 0; i < 3; i++) {
            ImageView icon = (ImageView) rowsView.getAdapter().getView(i, null, rowsView).findViewById(R.id.ImageViewCallHistory);
            // The shadow gives the drawable's resource id, so the icons can be compared with
            // R.drawable values.
            icons[i] = shadowOf(icon.getDrawable()).getCreatedFromResId();
        }
        // Both incoming calls, answered and missed, show the incoming icon; only the oldest call,
        // with incoming 0, shows outgoing.
        assertEquals(Arrays.asList(R.drawable.incomingcall, R.drawable.incomingcall, R.drawable.outgoing),
            Arrays.asList(icons[0], icons[1], icons[2]));
    }
}
