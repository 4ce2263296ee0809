/*
 * Shows the user's favorite rates as a list loaded from the ORM, with each row's flag image
 * downloaded in the background. Tapping a row, when the VoIP core reports the network as
 * reachable, shows a busy dialog, stores that row's country code as shared data after 100 ms and
 * switches the activity to the rates view page. Without a core or a network, a toast is shown
 * instead. The fragment marks its tab as selected on view creation and on resume, and clears that
 * mark on stop. Rows are built fresh and each one starts its own download, so each rebuild fetches
 * the flags again.
 */
package com.calratia.mobilesoftphone.quickcall.ui.rates;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.FavoriteRate;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.linphone.core.Core;

public class RatesFavoritesTabPageFragment extends TabPageFragment implements AdapterView.OnItemClickListener {

    private ListView favoriteRateList;
    private List<FavoriteRate> mFavRates;
    private LayoutInflater mInflater;
    private View thisView;
    private ImageView imageViewCountryFlagFav;
    private boolean isNetworkReachable;
    /**
     * Null when VoipManager was not set up in onCreate, and then the network is treated as
     * unreachable.
     */
    Core lc;
    /**
     * Bound to the looper of the thread that constructs the fragment, and used to defer list
     * loading and tab switching.
     */
    private Handler mHandler = new Handler();

    public RatesFavoritesTabPageFragment() {
        TabID = TabPageEnum.RATESFAVORITES;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (VoipManager.isInstanciated()) {
            lc = VoipManager.getmLC();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.fragment_rates_favorites_tab_page, container, false);

        mInflater = inflater;
        ((TabbedPageActivity) getActivity()).setTabSelected(4);
        favoriteRateList = (ListView) thisView.findViewById(R.id.rateFavoriteList);
        favoriteRateList.setOnItemClickListener(this);
        refresh();
        return thisView;
    }

    public void refresh() {
        // Posting defers loading until after onCreateView returns; if the activity is not a
        // TabbedPageActivity, the earlier list is kept.
        mHandler.post(new Runnable() {
            public void run() {

                if (getActivity() instanceof TabbedPageActivity) {

                    mFavRates = QCApplication.get().getORM().getFavRateList();
                }

                favoriteRateList.setAdapter(new FavoriteRateAdapter());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, final View view, final int position, final long id)
    {
        // Checked again on each tap rather than cached.
        isNetworkReachable = lc == null ? false : lc.isNetworkReachable();

        if (isNetworkReachable)
        {
            DialogUtils.showOverlayBusyDialog(getActivity(), true);
            // The busy dialog is shown first, and the switch runs 100 ms later on the handler's
            // thread.
            mHandler.postDelayed(new Runnable() {
                public void run() {

                    // The tag is the Integer country code set in getView, stored here as a string.
                    QCApplication.get().setSharedData(QCApplication.SHARED_DATA.COUNTRY_CODE, view.getTag().toString());
                    ((TabbedPageActivity)getActivity()).onTabPageChanged(TabPageEnum.RATESVIEW);
                    ((TabbedPageActivity)getActivity()).updateTitleTabChange("");
                }
            }, 100);
        }
        else
        {
            DialogUtils.Toast(getParentTabbedPageActivity(), getString(R.string.network_unavailable));
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // onStop clears the tab's highlight; it is set again when the page comes back.
        ((TabbedPageActivity) getActivity()).setTabSelected(4);
        ((TabbedPageActivity)getActivity()).updateTitleTabChange("");
    }

    @Override
    public void onStop() {

        ((TabbedPageActivity)getActivity()).disableTabSelected(4);
        super.onStop();
    }

    /**
     * Reads mFavRates when called, so it reflects the list that refresh most recently loaded.
     */
    class FavoriteRateAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFavRates.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the FavoriteRate.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // convertView is ignored, so every call inflates a new row and starts a new flag
            // download.
            View textEntryView = mInflater.inflate(R.layout.favorite_rate_list_cell, parent, false);

            Integer code = mFavRates.get(position).countryCode;
            TextView t = (TextView) textEntryView.findViewById(R.id.countryCode);
            t.setText(String.valueOf(mFavRates.get(position).countryCode));

            TextView u = (TextView) textEntryView.findViewById(R.id.countryName);
            u.setText(mFavRates.get(position).countryName);

            // onItemClick reads this tag to learn which country was tapped.
            textEntryView.setTag(code);

            // This field is overwritten for each row, so the task is given its own reference to
            // this row's image view.
            imageViewCountryFlagFav = (ImageView)textEntryView.findViewById(R.id.imageViewCountryFlagFav);

            // When offline, each row that is built shows a toast, and its flag is not loaded.
            isNetworkReachable = lc == null ? false : lc.isNetworkReachable();


            if (isNetworkReachable)
            {
                try
                {
                    FlagDownloadTask task = new FlagDownloadTask(imageViewCountryFlagFav, textEntryView);
                    // The country's flag string is used as the download URL.
                    task.execute(mFavRates.get(position).countryFlag);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            else
            {
                DialogUtils.Toast(getParentTabbedPageActivity(), getString(R.string.network_unavailable));
            }
            return textEntryView;
        }



        /**
         * Downloads one flag in the background and shows it in its row on the UI thread.
         */
        private class FlagDownloadTask extends AsyncTask<String, Void, Bitmap>
        {
            private ImageView flag_view;
            private View row_view;

            public FlagDownloadTask(ImageView flag_view, View row_view)
            {
                this.flag_view = flag_view;
                this.row_view = row_view;
            }

            @Override
            protected Bitmap doInBackground(String... urls) {

                Bitmap map = null;

                // With several URLs only the last bitmap is returned; here one URL is passed.
                for (String url : urls) {
                    map = downloadImage(url);
                }
                return map;
            }

            // Sets the Bitmap returned by doInBackground
            @Override
            protected void onPostExecute(Bitmap result) {
                // The spinner is hidden and the image view shown even when the result is null,
                // which leaves the flag empty.
                row_view.findViewById(R.id.spinnerFlag).setVisibility(View.GONE);
                flag_view.setVisibility(View.VISIBLE);
                flag_view.setImageBitmap(result);
            }

            // Creates Bitmap from InputStream and returns it
            private Bitmap downloadImage(String url) {
                Bitmap bitmap = null;
                InputStream stream = null;
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // A sample size of 1 decodes the image at full size.
                bmOptions.inSampleSize = 1;

                try {
                    stream = getHttpConnection(url);
                    // The stream is null for a non-200 response or a failed connection, and then
                    // null is returned.
                    if (stream != null) {
                        bitmap = BitmapFactory.decodeStream(stream, null, bmOptions);
                        stream.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                return bitmap;
            }

            // Makes HttpURLConnection and returns InputStream
            private InputStream getHttpConnection(String urlString) throws IOException {
                InputStream stream = null;
                // A malformed URL throws an IOException here, which downloadImage catches,
                // returning null.
                URL url = new URL(urlString);
                URLConnection connection = url.openConnection();

                try {
                    // A connection that is not HTTP fails this cast; the catch below handles it
                    // and null is returned.
                    HttpURLConnection httpConnection = (HttpURLConnection) connection;
                    httpConnection.setRequestMethod("GET");
                    httpConnection.connect();

                    // Only a 200 response yields a stream.
                    if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        stream = httpConnection.getInputStream();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                return stream;
            }
        }
    }

}
