/*
 * Collects a one-to-five star rating after a call, plus checked issue labels when the rating is
 * three or less. On submit it builds a CallRateRequest from the shared Call's log and audio stream
 * stats and posts it to the SaveCallQualityRating web method. The Call is read from QCApplication
 * shared data in onCreateView; if it is absent, submit sends nothing. Each view creation resets
 * the form to five filled stars and no checked issues. Swiping away is blocked through onTabHide
 * from onResume until onDestroy.
 */
package com.calratia.mobilesoftphone.quickcall.ui.callrate;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebMethodJsonAsync;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CallQualityStats;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CallRateRequest;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResponseMessageBase;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.CallStats;
import org.linphone.core.StreamType;

public class CallRatePageFragment  extends TabPageFragment implements View.OnClickListener
{
	private static final String TAG = "CallRatePageFragment";

	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	private LinearLayout reason_layout;

	private CheckBox distortedSpeechBox;
	private CheckBox electronicFeedbackBox;
	private CheckBox backgroundNoiseBox;
	private CheckBox callDroppedBox;
	private CheckBox echoBox;

	/**
	 * Taken from shared data in onCreateView; besides the log and stats, it supplies the average
	 * quality in the request.
	 */
	private Call call;
	private CallLog call_log;
	private CallStats call_stats;

	private ArrayList<String> issues_array;
	/**
	 * Star count sent as the rating; set to 5 on each view creation and replaced by selectStar.
	 */
	private Integer rating;

	public CallRatePageFragment()
	{
		TabID = TabPageEnum.CALL_RATE;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getComponent().inject(this);

		View view = inflater.inflate(R.layout.fragment_callrate, container, false);

		// Get the saved call data (Call details and variables)
		call = (Call) QCApplication.get().getSharedData(QCApplication.SHARED_DATA.CALL);
		// Without a call, call_log and call_stats stay null, and submit then skips building and
		// sending the request.
		if (call != null) {
			call_log = call.getCallLog();
			call_stats = call.getStats(StreamType.Audio);
		}

		// Set up Click listeners
		Button call_rate_close_button = (Button)view.findViewById(R.id.callrateCloseButton);
		call_rate_close_button.setOnClickListener(this);
		Button call_rate_submit_button = (Button)view.findViewById(R.id.callrateSubmitButton);
		call_rate_submit_button.setOnClickListener(this);

		// Progressive star buttons
		this.star1 = (ImageView)view.findViewById(R.id.callrate_star1);
		this.star1.setOnClickListener(this);
		this.star2 = (ImageView)view.findViewById(R.id.callrate_star2);
		this.star2.setOnClickListener(this);
		this.star3 = (ImageView)view.findViewById(R.id.callrate_star3);
		this.star3.setOnClickListener(this);
		this.star4 = (ImageView)view.findViewById(R.id.callrate_star4);
		this.star4.setOnClickListener(this);
		this.star5 = (ImageView)view.findViewById(R.id.callrate_star5);
		this.star5.setOnClickListener(this);

		// Issue checkboxes
		this.distortedSpeechBox = (CheckBox)view.findViewById(R.id.checkboxDistortedSpeech);
		this.distortedSpeechBox.setOnClickListener(this);
		this.electronicFeedbackBox = (CheckBox)view.findViewById(R.id.checkboxElectronicFeedback);
		this.electronicFeedbackBox.setOnClickListener(this);
		this.backgroundNoiseBox = (CheckBox)view.findViewById(R.id.checkboxBackgroundNoise);
		this.backgroundNoiseBox.setOnClickListener(this);
		this.callDroppedBox = (CheckBox)view.findViewById(R.id.checkboxCallDropped);
		this.callDroppedBox.setOnClickListener(this);
		this.echoBox = (CheckBox)view.findViewById(R.id.checkboxEcho);
		this.echoBox.setOnClickListener(this);

		// Issue Layout
		this.reason_layout = (LinearLayout)view.findViewById(R.id.linearLayoutRateIssue);

		// A fresh list for each view; getCheckedIssues refills it on each submit, and the request
		// holds this same list.
		this.issues_array = new ArrayList<String>();

		// Reset the form
		uncheckAllIssues();
		// Every view starts with all five stars filled, matching the rating of 5 set below and the
		// unchecked issues.
		for(int i =1; i < 6; i++) {
			ImageView star = this.getStar(i);
			star.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_filled));
		}

		this.rating = 5;

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Prevent swiping from this page
		onTabHide(true);
	}

	@Override
	public void onDestroy() {
		// Mirrors onResume's onTabHide(true), so swiping stays blocked from resume until the
		// fragment is destroyed, not merely paused.
		super.onDestroy();

		// Allow swiping again
		onTabHide(false);
	}

	@Override
	public void onClick(View v)
	{
		// Close goes to the dialpad without sending; submit sends only when a call log exists;
		// star clicks redraw the form. Checkbox clicks fall to default, since their state is read
		// only at submit.
		switch(v.getId()) {
			case R.id.callrateCloseButton:
				// Change to dialpad tab
				getParentTabbedPageActivity().onTabPageChanged(TabPageEnum.DIALPAD);
				break;
			case R.id.callrateSubmitButton:
				// Send the data to QC Server
				if (call_log != null) {
					// Debug log of the source user, destination user and raw start date in
					// seconds.
					Log.d("Params: ", "SN: " + call_log.getFromAddress().getUsername() + " DN: " + call_log.getToAddress().getUsername() + " CT: " + call_log.getStartDate());

					// Cycle through issue checkboxes and add all rated issues
					getCheckedIssues();

					//Send call rate WebMethodJsonAsync
					sendCallRateIssues();
				}

				// Change to dialpad tab
				if(analytics != null)
					getParentTabbedPageActivity().onTabPageChanged(TabPageEnum.DIALPAD);

				break;
			case R.id.callrate_star1:
				this.selectStar(1);
				break;
			case R.id.callrate_star2:
				this.selectStar(2);
				break;
			case R.id.callrate_star3:
				this.selectStar(3);
				break;
			case R.id.callrate_star4:
				this.selectStar(4);
				break;
			case R.id.callrate_star5:
				this.selectStar(5);
				break;

			default:
				break;
		}
	}

	/**
	 * Visually Fill in the form
	 *
	 * @param	total_stars	Stars start at 1  SO value doesn't equal array offset
	 */
	private void selectStar(int total_stars) {
		// Records the rating first, then redraws. For example, selectStar(2) empties all five
		// stars, unchecks every issue, fills stars 1 and 2 and shows the issue layout;
		// selectStar(4) fills four and hides it. Changing the rating therefore clears any issues
		// chosen before.
		this.rating = total_stars;
		for(int i =1; i < 6; i++) {
			ImageView star = this.getStar(i);
			star.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));
		}
		uncheckAllIssues();
		for(int i =1; i < total_stars+1; i++) {
			ImageView star = this.getStar(i);
			star.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_filled));
		}

		// Show checkboxes for ratings of 3 or less
		if( total_stars <= 3 ) {
			this.reason_layout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE hides the issue layout but keeps its space in the screen layout.
			this.reason_layout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns the star view for a star number
	 *
	 * @param	i		star number, starting at 1
	 */
	private ImageView getStar(int i) {
		// Numbers outside 1 to 5 match no case and fall back to star1.
		ImageView star = this.star1;
		switch(i) {
			case 1:
				star = this.star1;
				break;
			case 2:
				star = this.star2;
				break;
			case 3:
				star = this.star3;
				break;
			case 4:
				star = this.star4;
				break;
			case 5:
				star = this.star5;
				break;
		}

		return star;
	}

	/**
	 * Helper
	 *
	 * Checks all check boxes for clicked status
	 * Adds selected values to array
	 */
	private void getCheckedIssues() {
		// Clearing first keeps a second submit from appending duplicate labels.
		issues_array.clear();
		issues_array.add( (this.distortedSpeechBox.isChecked())?this.distortedSpeechBox.getText().toString():null );
		issues_array.add( (this.electronicFeedbackBox.isChecked())?this.electronicFeedbackBox.getText().toString():null );
		issues_array.add( (this.backgroundNoiseBox.isChecked())?this.backgroundNoiseBox.getText().toString():null );
		issues_array.add( (this.callDroppedBox.isChecked())?this.callDroppedBox.getText().toString():null );
		issues_array.add( (this.echoBox.isChecked())?this.echoBox.getText().toString():null );
		// Unchecked boxes add null, and removeAll drops those and any empty label. With distorted
		// speech and echo checked, the list ends as those two labels in checkbox order.
		issues_array.removeAll(Arrays.asList(null, ""));
	}

	/**
	 * Helper
	 *
	 * Unchecks all check boxes
	 */
	private void uncheckAllIssues() {
		this.distortedSpeechBox.setChecked(false);
		this.electronicFeedbackBox.setChecked(false);
		this.backgroundNoiseBox.setChecked(false);
		this.callDroppedBox.setChecked(false);
		this.echoBox.setChecked(false);
	}

	/**
	 * Helper
	 *
	 * Sends the call quality rating and call statistics to the server
  	 */
	private void sendCallRateIssues() {
		// PrepareWebRequest runs before the fields below are set, so any of them it may fill are
		// overwritten here.
		CallRateRequest request = new CallRateRequest();
		QCApplication.get().PrepareWebRequest(request);
		request.CustID = QCApplication.get().getConfiguration().CustId;
		request.SourceNumber = call_log.getFromAddress().getUsername();
		request.DestNumber = call_log.getToAddress().getUsername();
		request.CallType = QCApplication.get().getConfiguration().dialingMethod.toString();
		// The call log's start date is in seconds; the duration is added as seconds.
		request.CallStartTime = new Date(call_log.getStartDate() * 1000);
		// The start date times 1000 gives milliseconds, and the end is the start plus the duration
		// in seconds. For example, start 100 and duration 65 give a CallStartTime of 100000 ms and
		// a CallEndTime of 165000 ms after the epoch.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(call_log.getStartDate() * 1000);
		cal.add(Calendar.SECOND, call_log.getDuration());
		request.CallEndTime = new Date(cal.getTime().getTime());
		request.Rating = this.rating;
		request.CallIssues = this.issues_array;

		// A stats object is always attached, so calls without audio stats still send CallStats
		// holding whatever a new CallQualityStats contains.
		request.CallStats = new CallQualityStats();

		// Quality comes from the call itself and the rest from the audio stream stats; where a
		// value is cast to int, its fractional part is dropped.
		if(this.call_stats != null) {
			request.CallStats.Quality = this.call.getAverageQuality();
			request.CallStats.Jitter = (int) this.call_stats.getReceiverInterarrivalJitter();
			request.CallStats.MaxJitter = (int) this.call_stats.getJitterBufferSizeMs();
			request.CallStats.DownloadBandwidth = this.call_stats.getDownloadBandwidth();
			request.CallStats.UploadBandwidth = this.call_stats.getUploadBandwidth();
			request.CallStats.RoundTripDelay = this.call_stats.getRoundTripDelay();
			request.CallStats.PacketsSent = (int) this.call_stats.getReceiverLossRate();
			request.CallStats.PacketsReceived = (int) this.call_stats.getSenderLossRate();
			request.CallStats.TotalPacketLoss = (int) this.call_stats.getLocalLossRate();
		}

		CallRateManager callRate = new CallRateManager();
		WebMethodJsonAsync<CallRateRequest, ResponseMessageBase> webMethodJsonAsync = new WebMethodJsonAsync<>();
		callRate.QualityRating(request, new WebMethodJsonAsync.CallWebMethodJsonAsync<ResponseMessageBase>()
		{
			@Override
			public void onWebMethodResults(ResponseMessageBase response)
			{

				String s = response.RequestName;
			}
		});

	}

	/**
	 * Webservice call
	 */
	public class CallRateManager
	{
		/**
		 * Each call builds a new WebMethodJsonAsync with JSON logging on, posts the request to
		 * SaveCallQualityRating, and passes the delegate for the ResponseMessageBase reply.
		 */
		public void QualityRating(CallRateRequest request, WebMethodJsonAsync.CallWebMethodJsonAsync<ResponseMessageBase> delegate)
		{
			WebMethodJsonAsync<CallRateRequest, ResponseMessageBase> webMethodJsonAsync = new WebMethodJsonAsync<>();
			webMethodJsonAsync.setLogJson(true);
			webMethodJsonAsync.CallWebservice("SaveCallQualityRating", CallRateRequest.class, request, ResponseMessageBase.class, delegate);

		}
	}
}
