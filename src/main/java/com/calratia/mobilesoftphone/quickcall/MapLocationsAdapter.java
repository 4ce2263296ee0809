/*
 * A list adapter for a location picker. Row 0 is a SendLocationCell that offers to send a
 * location, and the other rows show venues by title and address. The constructor and setData both
 * put a placeholder venue at index 0 of places, so venue rows line up with positions from 1.
 * setGpsLocation and setCustomLocation store a location and relabel the kept row 0. A custom
 * location takes precedence over GPS.
 */
package com.calratia.mobilesoftphone.quickcall;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calratia.mobilesoftphone.quickcall.widgets.SendLocationCell;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONObject;

class MapLocationsAdapter extends  BaseAdapter  {

    Context context;
    LayoutInflater inflater;
    protected boolean searching;
    protected ArrayList<MessageMediaVenue> places = new ArrayList<>();
    protected ArrayList<String> iconUrls = new ArrayList<>();
    private Location customLocation;
    Location gpsLocation;
    private Timer searchTimer;
    private Location lastSearchLocation;
    private BaseLocationAdapterDelegate delegate;
    private AsyncTask<Void, Void, JSONObject> currentTask;
    private SendLocationCell sendLocationCell;


    public interface BaseLocationAdapterDelegate {
        void didLoadedSearchResult(ArrayList<MessageMediaVenue> places);
    }

    public MapLocationsAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
        // The placeholder only fills index 0. Its title and address are never drawn, because
        // getView builds row 0 as a SendLocationCell.
        places.add(new MessageMediaVenue("Choser", "Current Location", "", ""));
    }

    /**
     * Replaces every venue and puts a new placeholder first; for example, 3 results give 4 rows.
     */
    void setData(List<MessageMediaVenue> results) {
        places.clear();
        places.add(new MessageMediaVenue("Choser", "Current Location", "", ""));
        places.addAll(results);
    }

    void setData() {
    }

    @Override
    public int getCount() {
        return places.size();
    }
    @Override
    public MessageMediaVenue getItem(int position) {
        return places.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids change whenever setData changes the list.
        return position;
    }

    public void destroy() {
    }

    public void searchGooglePlacesWithQuery(String query, Location coordinate) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled view is kept only if its type matches the row: position 0 needs a
        // SendLocationCell and other rows need some other view. For example, a SendLocationCell
        // offered for row 3 is not reused.
        if (row == null || (position == 0) != (row instanceof SendLocationCell)) {
            // A new row is made when no recycled view of the row's type is given. Cell 0 is kept
            // so that location updates can relabel it.
            switch (position) {
                case 0:
                    row = new SendLocationCell(context);
                    sendLocationCell = (SendLocationCell) row;
                    break;
                default:
                    row = inflater.inflate(R.layout.simple_list_item, parent, false);
                    break;
            }
        }
        // Row 0 is not filled here; its text comes from updateCell.
        if (position > 0) {
            ((TextView) row.findViewById(R.id.sli_title)).setText(places.get(position).title);
            ((TextView) row.findViewById(R.id.sli_description)).setText(places.get(position).address);
        }
        return row;
    }

    public void setGpsLocation(Location location) {
        gpsLocation = location;
        updateCell();
    }

    public void setCustomLocation(Location location) {
        customLocation = location;
        updateCell();
    }

    /**
     * Does nothing until getView has built row 0. A custom location shows its coordinates with
     * Locale.US, for example (52.520000,13.405000). A GPS location shows its accuracy cut to whole
     * metres, so 12.7 becomes 12. With neither location, a loading label is shown.
     */
    private void updateCell()
    {
        if (sendLocationCell != null) {
            if (customLocation != null) {
                sendLocationCell.setText(context.getString(R.string.SendSelectedLocation), String.format(Locale.US, "(%f,%f)", customLocation.getLatitude(), customLocation.getLongitude()));
            } else if (gpsLocation != null) {
                sendLocationCell.setText(context.getString(R.string.SendLocation), context.getString(R.string.AccurateTo) + String.format(" %1$s ", (int)gpsLocation.getAccuracy()) + context.getString(R.string.Meters));
            } else {
                sendLocationCell.setText(context.getString(R.string.SendLocation), context.getString(R.string.Loading));
            }
        }

    }

    /**
     * Returns the same count as getCount, including the row 0 placeholder.
     */
    public int getItemCount() {
        return getCount();
    }
}
