/*
 * Backs a chat list view with message rows kept in one list sorted by message id. getView builds
 * or reuses a cell for each row according to the message direction and data type, looks up its
 * subviews once into a MessageViewHolder stored in the view's tag, and then binds the text, time,
 * a one-time slide-in, the delete button and per-type content: a map for locations, a Join button
 * that starts an outgoing call for conferences, and pictures for image messages. Incoming images
 * with no local file are requested through ChatFragment.il_downloader, and a WebProgressCallback
 * updates the row's progress views. Images that already have a local file are loaded through
 * iloader. Outgoing images show upload progress from the listener registered for their message id.
 * A delete click removes the message from storage and from the list, then refreshes the view.
 */
package com.calratia.mobilesoftphone.quickcall.ui.chat;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLogMdl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.AndroidUtilities;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.DateTimeFormattingUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.MetricsUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.BitmapUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.CallConfiguration;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.file.ImageLoader;
import com.calratia.mobilesoftphone.quickcall.file.ImageSamples;
import com.calratia.mobilesoftphone.quickcall.file.StandardCallback;
import com.calratia.mobilesoftphone.quickcall.widgets.QCChatMessageCell;
import com.calratia.mobilesoftphone.quickcall.widgets.QCChatMessageIncCell;
import com.calratia.mobilesoftphone.quickcall.widgets.QCChatMessageIncSmsCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.linphone.core.ChatMessage;
import org.linphone.core.CoreException;

import timber.log.Timber;

class ChatMessagesAdapter extends ArrayAdapter<Object> {

    /**
     * Used as the log tag when an image row is bound.
     */
    final static String TAG = ChatMessagesAdapter.class.getName();

    Context context;
    LayoutInflater inflater;

    /**
     * While false, getView hides every delete button, even on entries whose delete_button flag is
     * set.
     */
    public boolean delete_mode = false;
    /**
     * Row positions index into this list, and the list is re-sorted by message id after each
     * setData, addEntry and addEntrys call.
     */
    List<MessageAdapterEntry> data = new ArrayList<MessageAdapterEntry>();
    String mSearch_text = "";

    HashSet<String> originNumbers;

    private boolean edit_mode = false;

    /**
     * Per-adapter loader for pictures that already have a local path; it is also queried for
     * cached bitmaps, and recycle clears its cache.
     */
    ImageLoader iloader;
    /**
     * Static, so it is shared by all adapter instances; it is created lazily by the first incoming
     * image row.
     */
    static ImageLoader il_downloader;

    public ChatMessagesAdapter(Context ctx) {
        // Resource id 0 because every row view is built in getView. Rows come from data rather
        // than from ArrayAdapter's own list, which is why getCount and getItem are overridden.
        super(ctx, 0);
        Timber.tag("ChatMessagesAdapter");
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        ctx = getContext();
        // The loader receives the display metrics, the cache directory and the files directory of
        // the stored context.
        iloader = new ImageLoader(ctx.getResources().getDisplayMetrics(), ctx.getCacheDir(), AndroidUtilities.getFilesDirFixed(ctx));
    }

    void setSearchText(String text) {
        mSearch_text = text;
    }

    void setEdit_mode(boolean edit_mode) {
        this.edit_mode = edit_mode;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so the caller's list is sorted in place
     * and later adds and deletes change it too.
     */
    void setData(List<MessageAdapterEntry> data) {
        this.data = data;
        Collections.sort(this.data, new comparator());
    }

    @Override
    public int getItemViewType(int position) {
        // Encodes the data type and direction as type*2 + direction. For example, dataType 3 gives
        // 6 for an incoming message (direction 0) and 7 for an outgoing one, so even values mean
        // incoming, which getView relies on.
        MessageAdapterEntry mae = data.get(position);
        Long type = 0L;
        if (mae.msg.dataType != null) {
            type = mae.msg.dataType;
        }
        return (int) ((type * 2) + mae.msg.direction);
    }

    @Override
    public int getViewTypeCount() {
        // Android requires every value from getItemViewType to lie below this count. That leaves
        // two slots, incoming and outgoing, for each data type ordinal below CMDTE_DEFAULT.
        return ChatMessagesDataTypes.CMDTE_DEFAULT.ordinal() * 2;
    }

    /**
     * Only flags the entry; the button appears on the next getView, and only if delete_mode is
     * also true.
     */
    public void enableDelete(int postion) {
        data.get(postion).delete_button = true;

    }

    /**
     * Removes every entry with this id. The i-- re-checks the index that the next element slid
     * into, so neighbouring duplicates are all removed. It does not notify the view, so the caller
     * must do that.
     */
    public void deleteByMsgId(Long id) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).msg.getId().equals(id)) {
                data.remove(i);
                i--;
            }
        }
    }


    /**
     * Orders entries by message id, ascending. Both ids must be non-null because compareTo is
     * called on the first. Collections.sort is stable, so entries with equal ids keep their
     * insertion order.
     */
    class comparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {

            MessageAdapterEntry e1 = (MessageAdapterEntry) lhs;
            MessageAdapterEntry e2 = (MessageAdapterEntry) rhs;

            return e1.msg.getId().compareTo(e2.msg.getId());
        }

    }


    /**
     * Re-sorts the whole list, so a message with a lower id lands in its place by id rather than
     * at the end.
     */
    public void addEntry(MessageAdapterEntry newMsg) {
        data.add(newMsg);
        Collections.sort(this.data, new comparator());
    }

    public void addEntrys(List<MessageAdapterEntry> newMsg) {
        data.addAll(newMsg);
        Collections.sort(this.data, new comparator());
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever entries are inserted or removed.
        return position;
    }

    /**
     * The == test matches when both ids are null, and equals handles the rest. When no entry
     * matches, the method returns 0, which cannot be told apart from a match on the first row.
     */
    public int getPositionById(Long id) {
        for (int i = 0; i < data.size(); i++) {
            Long msgId = data.get(i).msg.getId();
            if (msgId == id || (msgId != null && msgId.equals(id)))
                return i;
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is kept unless the check below finds that an incoming row needs the
        // other cell class.
        View view = convertView;
        int typeView = getItemViewType(position);
        ChatLog msg = data.get(position).msg;
        // A null dataType counts as 0, as in getItemViewType.
        int dataType = msg.dataType != null ? msg.dataType.intValue() : 0;

        // The view type does not tell SMS and plain incoming rows apart, so an incoming row of the
        // other cell class is not reused.
        if (view == null || (typeView % 2 == 0 && (view instanceof QCChatMessageIncSmsCell) != (data.get(position).chat_sms_type == 1))) {
            // The holder is built only when a new cell is made. Its subview lookups are done once
            // here and kept in the view tag for later bindings.
            final MessageViewHolder holder = new MessageViewHolder();

            // Even view types are incoming. chat_sms_type 1 picks the SMS variant of the incoming
            // cell, and odd types get the outgoing cell.
            if (typeView % 2 == 0) {
                if (data.get(position).chat_sms_type == 1)
                    view = new QCChatMessageIncSmsCell(context, ChatMessagesDataTypes.values()[dataType], iloader);
                else
                    view = new QCChatMessageIncCell(context, ChatMessagesDataTypes.values()[dataType], iloader);
            } else
                view = new QCChatMessageCell(context, ChatMessagesDataTypes.values()[dataType], iloader);

            holder.ll = (LinearLayout) view.findViewById(R.id.chat_bbl_ll);
            holder.cell_cbo_inner_cont = (LinearLayout) view.findViewById(R.id.cell_cbo_inner_cont);
            // assign holder message view and date view
            holder.msgView = (TextView) view.findViewById(R.id.message);
            holder.timeView = (TextView) view.findViewById(R.id.time);
            holder.btnDelete = (Button) view.findViewById(R.id.clearChatLine);
            // Focus is blocked on the map so that focus and touches stay with the list row.
            // initializeMapView prepares the holder's map.
            if (dataType == ChatMessagesDataTypes.CMDTE_LOCATION.ordinal()) {

                // assign holder map view and configure it
                holder.mapView = (MapView) view.findViewById(R.id.lite_listrow_map);
                holder.mapView.setFocusableInTouchMode(false);
                holder.mapView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                holder.mapView.setFocusable(false);
                // let's initialize map view
                holder.initializeMapView();
            } else if (dataType == ChatMessagesDataTypes.CMDTE_CONFERENCE.ordinal()) {

                // The Join button is added only when the message has data at the time the cell is
                // built. A reused cell keeps the button state from the message it was built for,
                // so join_conference_btn can be null later.
                if (msg.msgData != null) {
                    Button b = new Button(getContext());
                    b.setText("Join");
                    b.setBackgroundResource(R.drawable.dialpad_call_button_goliaf);
                    b.setTextColor(getContext().getResources().getColor(R.color.qc_white));
                    // The button is full width and 50 dp tall, with margins of 20, 10, 20 and 5
                    // dp; the bubble is then stretched to full width so it can hold the button.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MetricsUtils.dpToPx(50, getContext()));
                    params.setMargins(MetricsUtils.dpToPx(20, getContext()), MetricsUtils.dpToPx(10, getContext()), MetricsUtils.dpToPx(20, getContext()), MetricsUtils.dpToPx(5, getContext()));
                    b.setGravity(Gravity.CENTER);
                    b.setLayoutParams(params);
                    holder.join_conference_btn = b;
                    holder.ll.addView(b);
                    ViewGroup.LayoutParams paramsll = holder.ll.getLayoutParams();
                    paramsll.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    paramsll.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    holder.ll.setLayoutParams(paramsll);

                }
            } else if (dataType == ChatMessagesDataTypes.CMDTE_IMAGE.ordinal()) {
                // Image cells start with the linear progress bar and the text hidden. Only
                // incoming cells (even types) look up the circular progress view, and
                // WebProgressCallback uses it.
                holder.cell_cbo_image_v = (ImageView) view.findViewById(R.id.cell_cbo_image_v);
                holder.cell_cbo_imagename = (TextView) view.findViewById(R.id.cell_cbo_imagename);
                holder.cell_cbo_image_ll = (LinearLayout) view.findViewById(R.id.cell_cbo_image_ll);
                holder.pb = (ProgressBar) view.findViewById(R.id.cell_cbo_progressbar);
                if (holder.pb != null)
                    holder.pb.setVisibility(View.GONE);
                holder.msgView.setVisibility(View.GONE);
                if (typeView % 2 == 0)
                    holder.cpb = (CircleProgressView) view.findViewById(R.id.circleProgress);
            } else {
                // For all other types, any map view the cell layout contains is hidden.
                holder.mapView = (MapView) view.findViewById(R.id.lite_listrow_map);
                if (holder.mapView != null)
                    holder.mapView.setVisibility(View.GONE);
            }
            view.setTag(holder);
        }

        final MessageViewHolder mvh = (MessageViewHolder) view.getTag();
        // A QCChatMessageCell binds itself from the entry, and none of the holder binding below
        // runs for it.
        if (view instanceof QCChatMessageCell) {
            QCChatMessageCell cell = (QCChatMessageCell) view;
            cell.setData(data.get(position));
        } else if (mvh != null) {
            final MessageAdapterEntry mae = data.get(position);
            mvh.msgView.setText(mae.msg.msgText);

            // Formats the time in a pattern such as "Mar 5 14:07".
            mvh.timeView.setText(new DateTimeFormattingUtils().getDateTime(mae.msg.msgTime,"MMM d HH:mm"));
            // first_init is stored on the entry, not the view, so recycling a cell does not replay
            // the animation. View type 0 slides in from x = -700 and every other type from +700,
            // ending at 0 over 500 ms.
            if (!mae.first_init) {
                final float newPosition = (typeView == 0 ? -1 : 1) * 700;
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "x", newPosition, 0.0f);
                anim.setDuration(500);
                anim.start();
                mae.first_init = true;
            }

            // The listener is reassigned on every bind because a recycled button may still carry
            // another row's listener.
            if (mae.delete_button) {
                mvh.btnDelete.setVisibility(View.VISIBLE);
                assignDelete(mvh.btnDelete, position);
            } else
                mvh.btnDelete.setVisibility(View.GONE);

            if (!delete_mode) {
                mvh.btnDelete.setVisibility(View.GONE);
            }

            // Location data is expected as "lat,lng". For example, "48.2,16.37" becomes
            // LatLng(48.2, 16.37). Null data, any number of parts other than two, or an unparsable
            // number returns the view without binding the map.
            if (dataType == ChatMessagesDataTypes.CMDTE_LOCATION.ordinal()) {
                String[] lls = null;
                if(mae.msg.msgData !=null) {
                    lls = mae.msg.msgData.split(",");
                }
                if (lls == null || lls.length != 2)
                    return view;
                mvh.mapView.setVisibility(View.VISIBLE);
                Double d1 = null, dl2 = null;
                try {
                    d1 = Double.parseDouble(lls[0]);
                    dl2 = Double.parseDouble(lls[1]);
                } catch (Exception e) {
                    Timber.e(e,"parsing coordinates");
                }
                if (d1 == null || dl2 == null)
                    return view;
                // The location is kept in the map view's tag. It is also applied at once when the
                // holder already has a map.
                NamedLocation nl = new NamedLocation("", new LatLng(d1, dl2));
                if (mvh.mapView != null)
                    mvh.mapView.setTag(nl);
                if (mvh.map != null)
                    mvh.setMapLocation(mvh.map, nl);
                // The name passed in above is empty, so on this path the text view is hidden.
                if (nl.name.length() > 0) {
                    mvh.msgView.setVisibility(View.VISIBLE);
                    mvh.msgView.setText(nl.name);
                } else {
                    mvh.msgView.setVisibility(View.GONE);
                }
            } else if (dataType == ChatMessagesDataTypes.CMDTE_CONFERENCE.ordinal()) {
                if (mvh.mapView != null)
                    mvh.mapView.setVisibility(View.GONE);
                mvh.msgView.setText(mae.msg.msgText);
                if (mae.msg.msgData != null && mvh.join_conference_btn != null) {
                    // A click calls msgData@QUICKCALLDOMAIN as an in-network call, using the
                    // virtual number settings from the app configuration. A CoreException is only
                    // printed.
                    mvh.join_conference_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (mae.msg.msgData != null) {
                                CallConfiguration callConfig = new CallConfiguration();
                                callConfig.useGloabalVN = QCApplication.get().getConfiguration().AlwaysUseVirtualNumber;
                                callConfig.globalVNl = QCApplication.get().getConfiguration().virtualNumber;
                                callConfig.toSipNumber = mae.msg.msgData + "@" + QCApplication.QUICKCALLDOMAIN;
                                callConfig.isInNetwork = true;
                                try {
                                    VoipManager.getInstance().newOutgoingCall(callConfig);
                                } catch (CoreException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else if (mvh.join_conference_btn != null) {
                    // The listener is cleared so that a recycled button cannot call the target of
                    // an earlier message.
                    mvh.join_conference_btn.setOnClickListener(null);
                }
            } else if (dataType == ChatMessagesDataTypes.CMDTE_IMAGE.ordinal()) {
                // Logged at error level on every bind of an image row.
                Log.e(TAG, "Showing item at pos:"+position);
                imageMessage(mvh, mae);
            } else if (mvh.mapView != null) {
                mvh.mapView.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * The bitmap is cleared before anything else. The ImageSamples left in the tag by the cell's
     * previous binding has its callback unsubscribed before a new request is tagged.
     */
    void imageMessage(final MessageViewHolder mvh, final MessageAdapterEntry mae) {
        mvh.cell_cbo_image_v.setVisibility(View.VISIBLE);
        mvh.msgView.setVisibility(View.GONE);
        mvh.cell_cbo_image_v.setImageBitmap(null);

		ImageSamples isT = (ImageSamples) mvh.cell_cbo_image_v.getTag();
		if (isT != null)
			isT.unsubscribeCallback();

        // direction 0 is an incoming message
        if (mae.msg.direction.intValue() == 0) {
            if (mvh.cell_cbo_image_ll != null)
                mvh.cell_cbo_image_ll.setVisibility(View.VISIBLE);
            incomingImageMessage(mvh, mae);
        } else
            outgoingImageMessage(mvh, mae);
    }

    /**
     * Shows a download placeholder and a caption of "Image." plus a readable size parsed from
     * data3; the size is left empty when data3 yields none. startdownload is true when called
     * directly for a row with no local file, and false from a failed local load.
     */
    void prepareImageViewForDownload(final MessageViewHolder mvh, final MessageAdapterEntry mae, boolean startdownload) {
        mvh.cell_cbo_image_v.setImageResource(R.drawable.downloads_icon);

        if (mvh.cell_cbo_imagename != null) {
            mvh.cell_cbo_imagename.setVisibility(View.VISIBLE);
            String ln = ChatLogMdl.getData3SizeLN(mae.msg.data3);

            String s = "";
            if (ln != null)
                s = AndroidUtilities.humanReadableByteCount(Long.parseLong(ln), true);
            mvh.cell_cbo_imagename.setText("Image." + "\n" + s);
            mvh.cell_cbo_image_ll.setBackgroundResource(R.drawable.background_qc_white);
        }

        // The bound is 60% of the screen width. For a 1080 px screen, max_size = 648, w = 421 (648
        // * 0.65) and the height limit is 216 (648 / 3).
        int max_size = (int) (AndroidUtilities.displaySize.x * .6);
        if (startdownload) {
            int w = (int) (max_size * .65F);
            mvh.cell_cbo_image_v.setAdjustViewBounds(true);
            mvh.cell_cbo_image_v.setMinimumWidth(w);
            mvh.cell_cbo_image_v.setMinimumHeight(max_size / 3);
            mvh.cell_cbo_image_v.setMaxWidth(w);
            mvh.cell_cbo_image_v.setMaxHeight(max_size / 3);
            ViewGroup.LayoutParams lp = mvh.cell_cbo_inner_cont.getLayoutParams();
            lp.width = w;
            mvh.cell_cbo_inner_cont.setLayoutParams(lp);
        } else {
            // On the fallback path the fixed width is cleared, the caption is hidden and the
            // container is sized from photoSize.
            ViewGroup.LayoutParams lp = mvh.cell_cbo_inner_cont.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mvh.cell_cbo_inner_cont.setLayoutParams(lp);
            mvh.cell_cbo_image_v.setAdjustViewBounds(false);
            mvh.cell_cbo_imagename.setVisibility(View.GONE);
            int max_size2 = (int) (AndroidUtilities.displaySize.x * .6);
            setImageContSize(mvh, mae, max_size2);
        }
        // Builds the request from data2 with WebProgressCallback attached and tags it on the image
        // view so that the next binding can unsubscribe it. It is then handed to
        // ChatFragment.il_downloader.findDownload.
        ImageSamples is = new ImageSamples(mae.msg.data2, 0);
        is.setMaxWidth(max_size);
        is.setWebProgressCallback(new WebProgressCallback(mvh, mae));
        mvh.cell_cbo_image_v.setTag(is);
        ChatFragment.il_downloader.findDownload(is);
    }

    void incomingImageMessage(final MessageViewHolder mvh, final MessageAdapterEntry mae) {
        if (il_downloader == null)
            il_downloader = new ImageLoader(context.getResources().getDisplayMetrics(), context.getCacheDir(), AndroidUtilities.getFilesDirFixed(context));

        // A null or empty msgData means no local file exists yet, so the download path is taken.
        boolean startdownload = mae.msg.msgData == null || mae.msg.msgData.length() == 0;
        if (startdownload) {
            prepareImageViewForDownload(mvh, mae, true);
        } else {
            // A local file exists: the download caption and background are dropped and the file is
            // loaded the same way as for outgoing images.
            mvh.cell_cbo_image_v.setAdjustViewBounds(false);
            ViewGroup.LayoutParams lp = mvh.cell_cbo_inner_cont.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mvh.cell_cbo_inner_cont.setLayoutParams(lp);
            if (mvh.cell_cbo_imagename != null) {
                mvh.cell_cbo_imagename.setVisibility(View.GONE);
                mvh.cell_cbo_image_ll.setBackgroundColor(context.getResources().getColor(R.color.qc_transparent));
                mvh.msgView.setVisibility(View.GONE);
            }
            outgoingImageMessageLoadImage(mvh, mae);
        }

    }

    /**
     * Loads msgData as a local path, bounded to a square of max_size. On an error, incoming rows
     * fall back to the download placeholder, and progress reports are ignored. The size and
     * placeholder are set before loading so the row keeps its height while the bitmap arrives.
     */
    void outgoingImageMessageLoadImage(final MessageViewHolder mvh, final MessageAdapterEntry mae) {
        int max_size = (int) (AndroidUtilities.displaySize.x * .6);
        ImageSamples is = new ImageSamples(mae.msg.msgData, max_size, max_size, new StandardCallback() {
            @Override
            public void fire(Object data) {
                mvh.cell_cbo_image_v.setImageBitmap((Bitmap) data);
            }

            @Override
            public void error(int error) {
                if (mae.msg.direction.intValue() == 0) {
                    prepareImageViewForDownload(mvh, mae, false);
                }
            }

            @Override
            public void progress(int total, int offcet) {
            }
        }, null);
        setImageViewSize(mvh, mae, max_size, is.getThumbnail());
        if (iloader != null) {
            iloader.loadImage(is);
            mvh.cell_cbo_image_v.setTag(is);
        }
    }

    /**
     * Scales photoSize into a max_size square through getScaledSize and gives the container that
     * exact size. Nothing changes when photoSize or the scaled size is null.
     */
    void setImageContSize(final MessageViewHolder mvh, final MessageAdapterEntry mae, int max_size) {
        if (mae.photoSize != null) {
            MessageAdapterEntry.PhotoSize sz = ImageLoader.getScaledSize(mae.photoSize.w, mae.photoSize.h, max_size, max_size);
            if (sz != null) {
                ViewGroup.LayoutParams lp = mvh.cell_cbo_image_ll.getLayoutParams();
                lp.width = sz.w;
                lp.height = sz.h;
                mvh.cell_cbo_image_ll.setLayoutParams(lp);
            }
        }
    }

    /**
     * Undoes any fixed container size left by setImageContSize on a recycled cell.
     */
    void resetImageContSize(final MessageViewHolder mvh) {
        if (mvh.cell_cbo_image_ll != null) {
            ViewGroup.LayoutParams lp = mvh.cell_cbo_image_ll.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mvh.cell_cbo_image_ll.setLayoutParams(lp);
        }
    }

    /**
     * When the bitmap is not yet cached, the view shows the thumbnail or, failing that, a blank
     * picture at 1/16 of the scaled size. For example, 400x300 gives 25x18. A zero side is first
     * replaced by 50, which gives 3 px.
     */
    void setImageViewSize(final MessageViewHolder mvh, final MessageAdapterEntry mae, int max_size, Bitmap thumbnail) {
        resetImageContSize(mvh);
        if (mae.photoSize != null) {
            MessageAdapterEntry.PhotoSize sz = ImageLoader.getScaledSize(mae.photoSize.w, mae.photoSize.h, max_size, max_size);
            if (sz != null) {
                mvh.cell_cbo_image_v.setMinimumWidth(sz.w);
                mvh.cell_cbo_image_v.setMinimumHeight(sz.h);
                if (iloader.getImageFromChash(mae.msg.msgData) == null) {
                    if (thumbnail != null)
                        mvh.cell_cbo_image_v.setImageBitmap(thumbnail);
                    else {

                        if (sz.w == 0) sz.w = 50;
                        if (sz.h == 0) sz.h = 50;

                        mvh.cell_cbo_image_v.setImageBitmap(BitmapUtils.createBlankPicture((int) (sz.w / 16), (int) (sz.h / 16)));
                    }
                }
            }
        }
    }

    /**
     * For outgoing messages, upload progress comes from the listener registered under the message
     * id. The percentage is 100 * offset / size, so 512 of 2048 gives 25. Updates are posted to
     * the bar so they run on the UI thread.
     */
    void outgoingImageMessage(final MessageViewHolder mvh, final MessageAdapterEntry mae) {
        outgoingImageMessageLoadImage(mvh, mae);
        if (mvh.pb != null) {
            mvh.pb.setVisibility(View.GONE);
            // direction 1 is an outgoing message
            if (mae.msg.direction.intValue() == 1) {
                LinphoneChatMessageListenerQC l = LinphoneChatMessageListenerQC.get(mae.msg.getId());
                if (l != null) {
                    l.setStatusCallback(new LinphoneChatMessageListenerQC.UploadStatusCallback() {
                        @Override
                        public void fire(int offcet, int size) {
                            int p = (int) (100 * ((float) offcet / size));
                            mvh.pb.post(new Runnable() {
                                @Override
                                public void run() {
                                    mvh.pb.setProgress(p);
                                    if (p < 100)
                                        mvh.pb.setVisibility(View.VISIBLE);
                                    else
                                        mvh.pb.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void fire(ChatMessage.State state) {
                            if (state == ChatMessage.State.FileTransferDone) {
                                mvh.pb.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mvh.pb.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    });
                    // Sets the bar's initial visibility from the progress the listener already
                    // holds, so rebinding mid-upload shows the bar straight away.
                    if (l.progress != 100)
                        mvh.pb.setVisibility(View.VISIBLE);
                    else
                        mvh.pb.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The listener captures the message id, not the position, so it still deletes the right row
     * after the list is re-sorted.
     */
    public void assignDelete(Button b, int position) {
        DeleteClickListener dlt = new DeleteClickListener(data.get(position).msg.getId());
        b.setOnClickListener(dlt);
    }

    class DeleteClickListener implements View.OnClickListener {

        Long idd;

        public DeleteClickListener(Long id) {
            idd = id;
        }

        @Override
        public void onClick(View v) {
            // The stored message is deleted when it exists. The list entry is removed in either
            // case, and then the view is refreshed.
            ChatLog cl = QCApplication.get().getORM().getMessageById(idd);
            if (cl != null) {
                cl.delete();
            }
            deleteByMsgId(idd);
            notifyDataSetChanged();
        }

    }

    /**
     * Clears the per-adapter loader's cache.
     */
    public void recycle() {
        if (iloader != null)
            iloader.clearCache();



    }

    class UriGMap {
        String getMapURL = "http://maps.googleapis.com/maps/api/staticmap?zoom=18&size=560x240&markers=size:mid|color:red|latitude,longitude&sensor=false";
    }

    /**
     * Carries download results for one holder and entry pair back to the views. Every view change
     * is posted to the UI thread.
     */
    class WebProgressCallback implements StandardCallback {
        MessageViewHolder mvh;
         MessageAdapterEntry mae;

        WebProgressCallback(MessageViewHolder _mvh, MessageAdapterEntry messageAdapterEntry) {
            mvh = _mvh;
            mae = messageAdapterEntry;
        }

        @Override
        public void fire(Object data) {
            // A null image means the download produced no bitmap here. The layout is reset, the
            // spinner is hidden and the image is loaded from msgData through
            // outgoingImageMessageLoadImage.
            ImageSamples is = (ImageSamples) data;
            if (is != null) {
                final Bitmap b = is.getImage();
                if (b == null) {
                    mvh.cell_cbo_image_v.post(new Runnable() {
                        @Override
                        public void run() {
                            mvh.cell_cbo_image_v.setAdjustViewBounds(false);
                            ViewGroup.LayoutParams lp = mvh.cell_cbo_inner_cont.getLayoutParams();
                            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            mvh.cell_cbo_inner_cont.setLayoutParams(lp);
                            mvh.cell_cbo_image_v.setVisibility(View.VISIBLE);
                            mvh.cpb.setVisibility(View.GONE);
                            outgoingImageMessageLoadImage(mvh, mae);
                        }
                    });
                } else {
                    mvh.cell_cbo_image_v.post(new Runnable() {
                        @Override
                        public void run() {
                            // When photoSize is known, the view is held to the scaled size through
                            // its minimum and maximum bounds, and a blank placeholder is shown
                            // first if the cache does not have the image.
                            if (mae.photoSize != null) {
                                int max_size = (int) (AndroidUtilities.displaySize.x * .6);
                                final MessageAdapterEntry.PhotoSize sz = ImageLoader.getScaledSize(mae.photoSize.w, mae.photoSize.h, max_size, max_size);
                                if (sz != null) {
                                    mvh.cell_cbo_image_v.setMinimumWidth(sz.w);
                                    mvh.cell_cbo_image_v.setMinimumHeight(sz.h);
                                    if (iloader.getImageFromChash(mae.msg.msgData) == null) {

                                        mvh.cell_cbo_image_v.setImageBitmap(BitmapUtils.createBlankPicture((int) (sz.w / 16), (int) (sz.h / 16)));
                                    }
                                    mvh.cell_cbo_image_v.setMaxHeight(sz.h);
                                    mvh.cell_cbo_image_v.setMaxWidth(sz.w);
                                    mvh.cell_cbo_image_v.setMinimumWidth(sz.w);
                                    mvh.cell_cbo_image_v.setMinimumHeight(sz.h);

                                }
                                mvh.cell_cbo_image_v.setAdjustViewBounds(false);
                                ViewGroup.LayoutParams lp = mvh.cell_cbo_inner_cont.getLayoutParams();
                                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                mvh.cell_cbo_inner_cont.setLayoutParams(lp);
                            }
                            mvh.cell_cbo_image_v.setImageBitmap(b);
                            mvh.pb.setVisibility(View.GONE);
                        }
                    });
                }

            }

        }

        /**
         * Download errors change no views, so the placeholder stays.
         */
        @Override
        public void error(int errorType) {

        }

        @Override
        public void progress(int total, int offcet) {

            // A total of 0 leaves p at 0, which shows an indefinite spin. For example, 300000 of
            // 1200000 gives 25, which sets the circle to 25 and shows the byte counts as text.
            int p = 0;
            if (total > 0)
                p = (int) (100 * ((float) offcet / total));
            if (mvh.pb != null) {

				final int _p = p;
                mvh.pb.post(new Runnable() {
                    @Override
                    public void run() {
                        mvh.pb.setProgress(_p);
                        if (mvh.cell_cbo_image_v.getVisibility() == View.VISIBLE)
                            mvh.cell_cbo_image_v.setVisibility(View.GONE);
                        // At 100 or more the progress views and text are hidden. Once any non-zero
                        // progress arrives, the size caption is removed and the background made
                        // transparent.
                        if (_p == 0) {
                            mvh.cpb.setSeekModeEnabled(true);
                            mvh.cpb.spin();
                            mvh.cpb.setVisibility(View.VISIBLE);
                        } else {
                            mvh.cpb.setSeekModeEnabled(false);
                            if (_p < 100) {
                                mvh.cpb.setVisibility(View.VISIBLE);
                                mvh.cpb.setValue(_p);

                                mvh.msgView.setVisibility(View.VISIBLE);
                                mvh.msgView.setText(AndroidUtilities.humanReadableByteCount(offcet, true) + "/" + AndroidUtilities.humanReadableByteCount(total, true));
                            } else {
                                mvh.pb.setVisibility(View.GONE);
                                mvh.cpb.setVisibility(View.GONE);
                                mvh.msgView.setVisibility(View.GONE);
                            }

                            if (mvh.cell_cbo_imagename != null && mvh.cell_cbo_imagename.getVisibility() == View.VISIBLE) {
                                mvh.cell_cbo_imagename.setVisibility(View.GONE);
                                mvh.cell_cbo_image_ll.setBackgroundColor(context.getResources().getColor(R.color.qc_transparent));
                            }
                        }
                    }
                });
            }
        }
    }


}
