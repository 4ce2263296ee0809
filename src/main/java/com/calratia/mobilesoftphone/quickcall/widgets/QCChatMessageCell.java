/*
 * Renders one chat message as a bubble: create inflates the bubble layout into this LinearLayout
 * and collects its child views into a MessageViewHolder, adding per-type parts such as a join
 * button or a non-focusable map. setData then binds a MessageAdapterEntry by setting the error
 * marker, text, time, a one-time slide-in and the delete button, and then branches on the
 * message's dataType to the map, conference or image path. Images either load from msgData through
 * the cell's ImageLoader or, for incoming images not yet stored, show a download placeholder whose
 * WebProgressCallback reports progress. Every asynchronous callback posts to a view and first
 * checks that the cell's data field still holds the entry it was made for, so a rebound cell
 * ignores stale updates.
 */
package com.calratia.mobilesoftphone.quickcall.widgets;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.calratia.mobilesoftphone.quickcall.ui.chat.ChatFragment;
import com.calratia.mobilesoftphone.quickcall.ui.chat.ChatMessagesDataTypes;
import com.calratia.mobilesoftphone.quickcall.ui.chat.LinphoneChatMessageListenerQC;
import com.calratia.mobilesoftphone.quickcall.ui.chat.MessageAdapterEntry;
import com.calratia.mobilesoftphone.quickcall.ui.chat.MessageViewHolder;
import com.calratia.mobilesoftphone.quickcall.ui.chat.NamedLocation;

import java.util.HashSet;

import org.linphone.core.ChatMessage;
import org.linphone.core.CoreException;

import timber.log.Timber;

public class QCChatMessageCell extends LinearLayout {

	/**
	 * Direction values; the code below compares the message direction with the literals 0 and 1,
	 * which match these constants.
	 */
	public final static int DIRECTION_INCOMING = 0;
	public final static int DIRECTION_OUTGOING = 1;
	/**
	 * Parity of the data type's ordinal, set in create; for example, ordinal 3 gives 1.
	 */
	int typeView;
	/**
	 * Inflating with this cell as the parent attaches the layout and returns the parent, so this
	 * refers to the cell itself and all lookups search the cell.
	 */
	View view;
	Context context;
	TextView secondTextView;
	TextView firstTextView;
	/**
	 * The entry currently bound; posted callbacks compare it against their captured entry and do
	 * nothing once the cell has been rebound to another entry.
	 */
	MessageAdapterEntry data;
	/**
	 * Read by setData, so a change only affects the delete button on the next bind.
	 */
	boolean delete_mode;
	MessageViewHolder holder;
	TextView vErr;

	/**
	 * Set only by the three-argument constructor. When it is null, outgoingImageMessageLoadImage
	 * starts no load and setImageViewSize always draws a placeholder.
	 */
	ImageLoader iloader;
	/**
	 * Shared by all cells, created lazily by the first incoming image bind and cleared through
	 * Clear.
	 */
	static ImageLoader il_downloader;
	
	/**
	 * Holds the map view of every cell created for the location type.
	 */
	private final HashSet<MapView> mMaps = new HashSet<MapView>();

	public QCChatMessageCell(Context context) {
		super(context);
		create(context,ChatMessagesDataTypes.CMDTE_TEXT);
	}
	/**
	 * This is the only constructor that chooses the message type and the image loader; the others
	 * build a plain text cell without a loader.
	 */
	public QCChatMessageCell(Context context, ChatMessagesDataTypes type,ImageLoader il) {
		super(context);
		iloader = il;
		create(context,type);
	}

	public QCChatMessageCell(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		create(context, ChatMessagesDataTypes.CMDTE_TEXT);
	}

	public QCChatMessageCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		create(context, ChatMessagesDataTypes.CMDTE_TEXT);
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public QCChatMessageCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes ) {
		super(context, attrs, defStyleAttr,defStyleRes);
		create(context, ChatMessagesDataTypes.CMDTE_TEXT);
	}

	/**
	 * Slides the bubble along x from -500 for incoming (direction 0) or +500 otherwise, reaching 0
	 * over 500 ms. The flag is kept on the entry, so rebinding a recycled cell to an entry that
	 * has already been shown does not replay the slide.
	 */
	void applyAnimation() {
		if (! data.first_init ) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(
					view, "x",
					((data.getMsg().direction == 0) ? -1 : 1) * 500, 0.0f);

			anim.setDuration(500);
			anim.start();
			data.first_init = true;
		}
	}

	/**
	 * The position argument is not read. The listener captures the message id at bind time.
	 */
	public void assignDelete(Button b, int position) {
		DeleteClickListener dlt = new DeleteClickListener(data.getMsg().getId());
		b.setOnClickListener(dlt);
	}

	/**
	 * Must finish before setData, which relies on the holder fields being set. A view the layout
	 * lacks is stored as null, which is why later code checks some of these fields for null.
	 */
	void create(Context context, ChatMessagesDataTypes dataType) {
		typeView = dataType.ordinal() % 2;
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		doInflate(inflater);
		holder = new MessageViewHolder();
		vErr = (TextView) view.findViewById(R.id.cbo_error_tv);
		holder.cell_cbo_inner_cont = (LinearLayout) view.findViewById(R.id.cell_cbo_inner_cont);
		holder.cell_cbo_image_ll = (LinearLayout) view.findViewById(R.id.cell_cbo_image_ll);
		holder.cell_cbo_imagename = (TextView) view.findViewById(R.id.cell_cbo_imagename);
		holder.cell_cbo_image_v = (ImageView) view.findViewById(R.id.cell_cbo_image_v);
		holder.cpb = (CircleProgressView) view.findViewById(R.id.circleProgress);
		holder.pb = (ProgressBar) view.findViewById(R.id.cell_cbo_progressbar);
		holder.mapView = (MapView) view.findViewById(R.id.lite_listrow_map);
		holder.btnDelete = (Button) view.findViewById(R.id.clearChatLine);
		holder.ll = (LinearLayout) view.findViewById(R.id.chat_bbl_ll);
		holder.msgView = (TextView) view.findViewById(R.id.message);
		holder.timeView = (TextView) view.findViewById(R.id.time);

		if (dataType == ChatMessagesDataTypes.CMDTE_LOCATION ) {
			// The map takes no focus, so focus and clicks stay with the list row. Every map view
			// is also kept in the cell's own set.
			holder.mapView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			holder.mapView.setFocusableInTouchMode(false);
			holder.mapView.setFocusable(false);
			holder.initializeMapView();
			mMaps.add(holder.mapView);
		} else if (dataType == ChatMessagesDataTypes.CMDTE_CONFERENCE) {
			Button b = new Button(getContext());
			b.setText("Join");
			b.setBackgroundResource(R.drawable.dialpad_call_button_goliaf);
			b.setTextColor(getContext().getResources().getColor(R.color.qc_white));
			LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MetricsUtils.dpToPx(50, getContext()));
			params.setMargins(MetricsUtils.dpToPx(20, getContext()), MetricsUtils.dpToPx(10, getContext()), MetricsUtils.dpToPx(20, getContext()), MetricsUtils.dpToPx(5, getContext()));
			b.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
			b.setLayoutParams(params);
			holder.join_conference_btn = b;
			holder.ll.addView(b);

			ViewGroup.LayoutParams paramsll = holder.ll.getLayoutParams();
			paramsll.width = LayoutParams.MATCH_PARENT;
			paramsll.height = LayoutParams.WRAP_CONTENT;
			holder.ll.setLayoutParams(paramsll);
		} else if (dataType == ChatMessagesDataTypes.CMDTE_IMAGE) {
			holder.msgView.setVisibility(View.GONE);
			holder.pb.setVisibility(View.GONE);
		} else if (holder.mapView != null){
			holder.mapView.setVisibility(View.GONE);
		}
	}

	/**
	 * Protected hook for the inflation step. An override must still assign view, because create
	 * reads it straight afterwards.
	 */
	protected void doInflate(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.chat_bubble_outgoing, this);
	}

	/**
	 * The image view can still hold the previous entry's picture and its ImageSamples tag, so the
	 * view is cleared and that sample's unsubscribeCallback is called before the new entry is
	 * bound. Direction 0 takes the incoming path; any other value takes the outgoing one.
	 */
	void imageMessage(final MessageViewHolder mvh, final MessageAdapterEntry mae) {
		mvh.cell_cbo_image_v.setVisibility(View.VISIBLE);
		mvh.msgView.setVisibility(View.GONE);
		mvh.cell_cbo_image_v.setImageBitmap(null);
		ImageSamples isT = (ImageSamples)mvh.cell_cbo_image_v.getTag();
		if (isT != null){
			isT.unsubscribeCallback();
		}
		if (mae.getMsg().direction == 0) {
			if  (mvh.cell_cbo_image_ll != null) {
				mvh.cell_cbo_image_ll.setVisibility(View.VISIBLE);
			}
			incomingImageMessage(mvh, mae);
		} else {
            outgoingImageMessage(mvh, mae);
        }
	}

	/**
	 * Empty or null msgData means there is no local copy of the image, so a resizable download
	 * placeholder is shown. Otherwise the bubble wraps its content, the size label is hidden, and
	 * the image is loaded the same way as an outgoing one.
	 */
	void incomingImageMessage(final MessageViewHolder mvh, final MessageAdapterEntry mae) {
		if (il_downloader == null){
			il_downloader = new ImageLoader(context.getResources().getDisplayMetrics(), context.getCacheDir(), AndroidUtilities.getFilesDirFixed(context));
		}
		if (mae.getMsg().msgData == null || mae.getMsg().msgData.length() == 0) {
			prepareImageViewForDownload(mvh, mae, true);
		} else {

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
	 * After starting the load, hooks upload progress if a chat-message listener is registered for
	 * this message id.
	 */
	void outgoingImageMessage(final MessageViewHolder mvh, final MessageAdapterEntry mae) {
		outgoingImageMessageLoadImage(mvh, mae);

		if (mvh.pb != null) {
			mvh.pb.setVisibility(View.GONE);
			if (mae.getMsg().direction == 1) {
				LinphoneChatMessageListenerQC l = LinphoneChatMessageListenerQC.get(mae.getMsg().getId());
				if (l != null) {
					l.setStatusCallback(new LinphoneChatMessageListenerQC.UploadStatusCallback() {
						@Override
						public void fire(int offset, int size) {
							// Worked example: offset 512 of size 2048 gives 25. With a size of 0,
							// float division yields NaN for offset 0, which casts to 0, and
							// Infinity otherwise, which casts to Integer.MAX_VALUE and hides the
							// bar.
							final int p = (int) (100 * ((float) offset / size));
							mvh.pb.post(new Runnable() {
								@Override
								public void run() {
									if (data != mae) return;
									mvh.pb.setProgress(p);
									if (p < 100) {
										mvh.pb.setVisibility(View.VISIBLE);
									} else {
										mvh.pb.setVisibility(View.GONE);
									}
								}
							});

						}

						@Override
						public void fire(ChatMessage.State state) {
							if (state == ChatMessage.State.FileTransferDone) {
								mvh.pb.post(new Runnable() {
									@Override
									public void run() {
										if (data != mae) return;
										mvh.pb.setVisibility(View.GONE);
									}
								});
							}
						}
					});
					// Sets the bar's starting visibility from the listener's current progress,
					// because the upload may have moved on or finished before this callback was
					// attached.
					if (l.progress != 100) {
						mvh.pb.setVisibility(View.VISIBLE);
					} else {
						mvh.pb.setVisibility(View.GONE);
					}
				}
			}

		}
	}

	/**
	 * Bounds the image to a square 60% of the display width; a 1080 px wide display gives 648. The
	 * view is sized and given a placeholder before loading starts. If an incoming image fails to
	 * load, the cell falls back to the download placeholder without resizing.
	 */
	void outgoingImageMessageLoadImage(final MessageViewHolder mvh, final MessageAdapterEntry mae) {
		int max_size = (int) (AndroidUtilities.displaySize.x * 0.6);
		ImageSamples is = new ImageSamples(mae.getMsg().msgData,max_size,max_size,new StandardCallback() {
			@Override
			public void progress(int total, int offcet) {
			}
			@Override
			public void error(int err) {
				if (mae.getMsg().direction == 0) {
					prepareImageViewForDownload(mvh, mae, false);
				}
			}
			@Override
			public void fire(Object data) {
				mvh.cell_cbo_image_v.setImageBitmap((Bitmap)data);
			}
		},null);

		setImageViewSize(mvh, mae, max_size, is.getThumbnail() );

		if (iloader != null) {
			iloader.loadImage(is);
			// The tag is set only when a load was started, so imageMessage finds a sample to
			// unsubscribe only in that case.
			mvh.cell_cbo_image_v.setTag(is);
		}
	}

	/**
	 * The join button exists only in cells created with the conference type. Its listener reads
	 * data when clicked rather than when bound, so it dials the entry bound at that moment, using
	 * msgData followed by "@" and the app domain as the SIP target. Call setup failures show the
	 * exception message in a toast.
	 */
	void prepareConferenceLayout() {
		if (holder.mapView != null) {
			holder.mapView.setVisibility(View.GONE);
		}
		holder.msgView.setText(data.getMsg().msgText);
		if (data.getMsg().msgData != null) {
			if (holder.join_conference_btn != null) {
				holder.join_conference_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (data.getMsg().msgData != null) {
							CallConfiguration callConfig = new CallConfiguration();
							callConfig.useGloabalVN = QCApplication.get().getConfiguration().AlwaysUseVirtualNumber;
							callConfig.globalVNl = QCApplication.get().getConfiguration().virtualNumber;
							callConfig.toSipNumber = data.getMsg().msgData+"@"+QCApplication.QUICKCALLDOMAIN;
							callConfig.isInNetwork = true;
							try {
								VoipManager.getInstance().newOutgoingCall(callConfig);
							} catch (CoreException e) {
								e.printStackTrace();
								Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Shows a download icon and, when the layout has a label, "Image." plus a readable size taken
	 * from data3 if present. With resize set, the icon area is fixed at 65% by one third of the
	 * bound; for example, a bound of 648 gives 421 by 216. Otherwise the container takes the
	 * photo's scaled size. The download is looked up by data2 in ChatFragment's static loader,
	 * with progress sent to a WebProgressCallback.
	 */
	void prepareImageViewForDownload(final MessageViewHolder mvh, final MessageAdapterEntry mae, boolean resize ) {
		mvh.cell_cbo_image_v.setImageResource(R.drawable.downloads_icon);
		if (mvh.cell_cbo_imagename != null) {
			mvh.cell_cbo_imagename.setVisibility(View.VISIBLE);
			String ln = ChatLogMdl.getData3SizeLN(mae.getMsg().data3);
			String s = "";
			if (ln != null) {
				s = AndroidUtilities.humanReadableByteCount(Long.parseLong(ln), true);
			}
			mvh.cell_cbo_imagename.setText("Image.\n" + s);
			mvh.cell_cbo_image_ll.setBackgroundResource(R.drawable.background_qc_white);
		}
		int max_size = (int) (AndroidUtilities.displaySize.x * 0.6);

		if (resize) {
			int w = (int) (0.65f * max_size);
			mvh.cell_cbo_image_v.setAdjustViewBounds(true);
			mvh.cell_cbo_image_v.setMinimumWidth(w);
			mvh.cell_cbo_image_v.setMinimumHeight(max_size / 3);

			mvh.cell_cbo_image_v.setMaxWidth(w);
			mvh.cell_cbo_image_v.setMaxHeight(max_size / 3);

			ViewGroup.LayoutParams lp = mvh.cell_cbo_inner_cont.getLayoutParams();
			lp.width = w;
			mvh.cell_cbo_inner_cont.setLayoutParams(lp);
		} else {
			ViewGroup.LayoutParams lp = mvh.cell_cbo_inner_cont.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			mvh.cell_cbo_inner_cont.setLayoutParams(lp);

			mvh.cell_cbo_image_v.setAdjustViewBounds(false);
			mvh.cell_cbo_imagename.setVisibility(View.GONE);
			max_size = (int) (AndroidUtilities.displaySize.x * 0.6);
			setImageContSize(mvh, mae, max_size);
		}

		ImageSamples is = new ImageSamples(mae.getMsg().data2,0);
		is.setMaxWidth(max_size);
		is.setWebProgressCallback(new WebProgressCallback(mvh, mae));
		ChatFragment.il_downloader.findDownload(is);
	}

	/**
	 * msgData is expected to read "lat,lon", for example "52.5,13.4". Any other number of
	 * comma-separated parts leaves the map's visibility unchanged, and a parse failure is logged
	 * while nothing else changes.
	 */
	void prepareMapLayout() {
		String []lls =null;
		if (data.getMsg().msgData != null) {
			lls = data.getMsg().msgData.split(",");
		}
		if (lls != null && lls.length == 2) {
			holder.mapView.setVisibility(View.VISIBLE);
			Double d1 = null,dl2= null;
			try {
				d1 = Double.parseDouble(lls[0]);
				dl2 = Double.parseDouble(lls[1]);
			} catch(Exception e) {
				Timber.e("parsing coordinates",e);
			}
			if (d1 != null && dl2 != null) {
				NamedLocation nl = new NamedLocation("", new LatLng(d1, dl2));
				if (holder.mapView != null) {
					// The location is stored on the map view's tag; the map is moved right away
					// only if holder.map is already set.
					holder.mapView.setTag(nl);
				}
				if (holder.map != null) {
					holder.setMapLocation(holder.map, nl);
				}

				if (nl.name.length() > 0) {
					holder.msgView.setVisibility(View.VISIBLE);
					holder.msgView.setText(nl.name);
				} else {
					holder.msgView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Undoes the fixed size that setImageContSize may have left on the shared container from an
	 * earlier bind.
	 */
	void resetImageContSize(MessageViewHolder mvh) {
		if (mvh.cell_cbo_image_ll != null) {
			ViewGroup.LayoutParams lp = mvh.cell_cbo_image_ll.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mvh.cell_cbo_image_ll.setLayoutParams(lp);
		}
	}

	/**
	 * Each call rebinds the whole cell, so every branch sets visibility explicitly rather than
	 * relying on the state left by the previous entry.
	 */
	public void setData(MessageAdapterEntry d) {
		data = d;

		if (vErr != null) {
			// A sendSuccess value other than 1 shows the error marker. INVISIBLE keeps the
			// marker's space, so the bubble layout does not shift between states.
			if (data.getMsg().sendSuccess != 1) {
				vErr.setVisibility(View.VISIBLE);
			} else {
				vErr.setVisibility(View.INVISIBLE);
			}
		}
		holder.msgView.setText(data.getMsg().msgText);
		holder.timeView.setText(new DateTimeFormattingUtils().getDateTime(data.getMsg().msgTime / 1000, "MMM d HH:mm"));
		applyAnimation();

		if (data.delete_button) {
			holder.btnDelete.setVisibility(View.VISIBLE);
			assignDelete(holder.btnDelete,0);
		} else {
			holder.btnDelete.setVisibility(View.GONE);
		}

		// The delete button is visible only when both the entry's delete_button flag and the
		// cell's delete_mode are true.
		if (!delete_mode) {
			holder.btnDelete.setVisibility(View.GONE);
		}

		// dataType is stored as an int and compared with enum ordinals, so the enum's order must
		// match the stored values.
		if (data.getMsg().dataType == ChatMessagesDataTypes.CMDTE_LOCATION.ordinal()) {
			prepareMapLayout();
		} else if (data.getMsg().dataType == ChatMessagesDataTypes.CMDTE_CONFERENCE.ordinal()) {
			prepareConferenceLayout();
		} else if (data.getMsg().dataType == ChatMessagesDataTypes.CMDTE_IMAGE.ordinal()) {
			imageMessage (holder,data);
		} else if (holder.mapView != null){
			holder.mapView.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks the message up by id when clicked and deletes it only if it still exists, so a second
	 * click after deletion does nothing.
	 */
	class DeleteClickListener implements View.OnClickListener {
		Long messageId;

		public DeleteClickListener(Long id) {
			messageId = id;
		}
		@Override
		public void onClick(View v) {
			ChatLog cl = QCApplication.get().getORM().getMessageById(messageId);
			if (cl != null) {
				cl.delete();
			}
		}
	}

	public void setDeleteMode(boolean d) {
		delete_mode = d;
	}

	/**
	 * Fits the photo's width and height inside a square of max_size. If there is no photo size or
	 * the scaled size is null, the container's layout is left as it is.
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
	 * Clears any old container size, then reserves the scaled photo size as a minimum. A
	 * placeholder is drawn unless the loader already has msgData cached: the thumbnail if there is
	 * one, or else a blank bitmap at 1/16 scale, with a zero side first raised to 50, so it
	 * becomes 3 px.
	 */
	void setImageViewSize(final MessageViewHolder mvh, final MessageAdapterEntry mae, int max_size, Bitmap thumbnail ) {
		resetImageContSize(mvh);
		if (mae.photoSize != null) {
			MessageAdapterEntry.PhotoSize sz = ImageLoader.getScaledSize(mae.photoSize.w, mae.photoSize.h, max_size, max_size);
			if (sz != null) {

				mvh.cell_cbo_image_v.setMinimumWidth(sz.w);
				mvh.cell_cbo_image_v.setMinimumHeight(sz.h);
				if (iloader == null || iloader.getImageFromChash(mae.getMsg().msgData) == null) {
					if (thumbnail != null) {
						mvh.cell_cbo_image_v.setImageBitmap(thumbnail);
					} else {
						if (sz.w==0) sz.w=50;
						if (sz.h==0) sz.h=50;
						mvh.cell_cbo_image_v.setImageBitmap(BitmapUtils.createBlankPicture(sz.w / 16, sz.h / 16));
					}
				}
			}
		}
	}

	/**
	 * Receives download events for one holder and entry. The view updates are posted to the views,
	 * and each posted task checks first that the cell is still bound to that entry.
	 */
	class WebProgressCallback implements StandardCallback {
		MessageViewHolder viewHolder;
		MessageAdapterEntry entry;

		 WebProgressCallback(MessageViewHolder _mvh, MessageAdapterEntry messageAdapterEntry) {
			viewHolder = _mvh;
			entry = messageAdapterEntry;
		}

		@Override
		public void fire(Object data) {
			ImageSamples is = (ImageSamples)data;
			if (is != null) {
				final Bitmap b = is.getImage();
				// When no bitmap comes back, the layout is restored and the image is loaded
				// through the regular msgData path instead.
				if (b == null) {
					viewHolder.cell_cbo_image_v.post(new Runnable() {
						@Override
						public void run() {
							if (QCChatMessageCell.this.data != entry) return;
							viewHolder.cell_cbo_image_v.setAdjustViewBounds(false);
							ViewGroup.LayoutParams lp = viewHolder.cell_cbo_inner_cont.getLayoutParams();
							lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
							viewHolder.cell_cbo_inner_cont.setLayoutParams(lp);
							viewHolder.cell_cbo_image_v.setVisibility(View.VISIBLE);
							viewHolder.cpb.setVisibility(View.GONE);
							outgoingImageMessageLoadImage(viewHolder, entry);
						}
					});
				} else {
					viewHolder.cell_cbo_image_v.post(new Runnable() {
						@Override
						public void run() {
							if (QCChatMessageCell.this.data != entry) return;
							// With a known photo size, the view is pinned to the scaled size in
							// both directions before the bitmap is set, so it shows at the
							// expected dimensions.
							if (entry.photoSize != null) {
								int max_size = (int) (AndroidUtilities.displaySize.x * 0.6);
								MessageAdapterEntry.PhotoSize sz = ImageLoader.getScaledSize(entry.photoSize.w, entry.photoSize.h, max_size, max_size);
								if (sz != null) {

									viewHolder.cell_cbo_image_v.setMinimumWidth(sz.w);
									viewHolder.cell_cbo_image_v.setMinimumHeight(sz.h);
									if (iloader == null || iloader.getImageFromChash(entry.getMsg().msgData) == null) {
										viewHolder.cell_cbo_image_v.setImageBitmap(BitmapUtils.createBlankPicture(sz.w / 16, sz.h / 16));
									}

									viewHolder.cell_cbo_image_v.setMaxHeight(sz.h);
									viewHolder.cell_cbo_image_v.setMaxWidth(sz.w);
									viewHolder.cell_cbo_image_v.setMinimumWidth(sz.w);
									viewHolder.cell_cbo_image_v.setMinimumHeight(sz.h);
								}
								ViewGroup.LayoutParams lp = viewHolder.cell_cbo_inner_cont.getLayoutParams();
								viewHolder.cell_cbo_image_v.setAdjustViewBounds(false);
								lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
								viewHolder.cell_cbo_inner_cont.setLayoutParams(lp);
							}
							viewHolder.cell_cbo_image_v.setImageBitmap(b);
							viewHolder.pb.setVisibility(View.GONE);
						}
					});
				}
			}
		}
		@Override
		public void error(int err) {
		}

		/**
		 * Worked example: offset 1536 of total 4096 gives 37. A total of 0 or less keeps the value
		 * at 0.
		 */
		@Override
		public void progress(int total, int offset) {
			int p =0;
			if (total>0) {
				p = (int)(100 * ((float)offset/total));
			}
			if (viewHolder.pb != null) {
				final int finalP = p;
				viewHolder.pb.post(new Runnable() {
					@Override
					public void run() {
						if (QCChatMessageCell.this.data != entry) return;
						viewHolder.pb.setProgress(finalP);
						if (viewHolder.cell_cbo_image_v.getVisibility() == View.VISIBLE ) {
							viewHolder.cell_cbo_image_v.setVisibility(View.GONE);
						}
						// At 0 the circle spins without a value, since no amount is known yet.
						// From 1 to 99 it shows the percentage and a bytes-so-far/total label, and
						// at 100 both progress views and the label are hidden.
						if (finalP == 0) {
							viewHolder.cpb.setSeekModeEnabled(true);
							viewHolder.cpb.spin();
							viewHolder.cpb.setVisibility(View.VISIBLE);
						} else {
							viewHolder.cpb.setSeekModeEnabled(false);
							if (finalP < 100) {
								viewHolder.cpb.setVisibility(View.VISIBLE);
								viewHolder.cpb.setValue(finalP);
								viewHolder.msgView.setVisibility(View.VISIBLE);
								viewHolder.msgView.setText(AndroidUtilities.humanReadableByteCount(offset, true) + "/" + AndroidUtilities.humanReadableByteCount(total, true));
							} else {
								viewHolder.pb.setVisibility(View.GONE);
								viewHolder.cpb.setVisibility(View.GONE);
								viewHolder.msgView.setVisibility(View.GONE);
							}

							// Once the first progress above 0 arrives, the placeholder's size
							// label and white background are dropped.
							if (viewHolder.cell_cbo_imagename != null && viewHolder.cell_cbo_imagename.getVisibility() == View.VISIBLE) {
								viewHolder.cell_cbo_imagename.setVisibility(View.GONE);
								viewHolder.cell_cbo_image_ll.setBackgroundColor(context.getResources().getColor(R.color.qc_transparent));
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Does nothing until some incoming image bind has created the shared loader.
	 */
	public static void Clear() {
		if (il_downloader != null) {
			il_downloader.clearCache();
		}
	}
}
