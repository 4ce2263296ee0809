/*
 * Builds the about page shown as one tab of the tabbed activity. It fills a text view with the
 * app's version name, version code and the current year, and it wires a legal-documents link and
 * two buttons that open fixed web pages. While the page is visible it keeps its tab highlighted in
 * the host activity: it sets the highlight when the view is created and on resume, and clears it
 * on stop. The fragment must therefore be attached to a TabbedPageActivity, or the casts fail.
 */
package com.calratia.mobilesoftphone.quickcall.ui.about;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.WebViewActivity;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import java.util.Calendar;

public class AboutTabPageFragment extends TabPageFragment {

    /**
     * Tags this page with the about tab identifier, which is kept in the field inherited from
     * TabPageFragment.
     */
    public AboutTabPageFragment() {
        TabID = TabPageEnum.ABOUT;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The lint suppression covers the format call below, whose arguments lint checks against the
     * about_information string resource.
     */
    @SuppressLint("StringFormatMatches")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        TextView textViewAbout = view.findViewById(R.id.textViewAbout);
        TextView textViewAboutDebug = view.findViewById(R.id.textViewAboutDebug);
        TextView fr_about_legal_docs = view.findViewById(R.id.fr_about_legal_docs);
        fr_about_legal_docs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms page inside the app's own web view screen, passing the address
                // and a title under the extra keys documentsurl and name; the title is the
                // terms_conditions string with a leading space added.
                Intent show = new Intent(getContext(), WebViewActivity.class);
                show.putExtra("documentsurl", "https://resources.softphone.example/PPLegal/terms-service.html");
                show.putExtra("name", " " + getResources().getString(R.string.terms_conditions));
                startActivity(show);
            }
        });


        ((TabbedPageActivity) getActivity()).setTabSelected(4);

        // If reading the package info fails, for example because the package lookup throws, the
        // version text is replaced by the error_getting_app_version string and view creation still
        // completes.
        try {
            // The year is read from the device clock when the view is built, so it only changes
            // when the view is recreated.
            int year = Calendar.getInstance().get(Calendar.YEAR);
            PackageInfo pInfo = QCApplication.get().getPackageManager()
                    .getPackageInfo(QCApplication.get().getPackageName(), 0);
            textViewAbout.setText(String.format(getString(R.string.about_information),
                            pInfo.versionName,
                            pInfo.versionCode,
                            year
                    )
            );
        } catch (Exception e) {
            textViewAbout.setText(getString(R.string.error_getting_app_version));
        }

        // Both buttons pass a fixed web address to whatever app handles ACTION_VIEW.
        view.findViewById(R.id.button_fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.facebook.com/ExampleSoftphone");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.button_tw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://twitter.com/ExampleSoftphone");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // onStop clears the tab's highlight; it is set again when the page comes back.
        ((TabbedPageActivity) getActivity()).setTabSelected(4);
        ((TabbedPageActivity) getActivity()).updateTitleTabChange("");
    }

    /**
     * Clears the highlight before the base class stops, undoing the setTabSelected calls made in
     * onCreateView and onResume.
     */
    @Override
    public void onStop() {
        ((TabbedPageActivity) getActivity()).disableTabSelected(4);
        super.onStop();
    }


    /**
     * Pairs a display name with a link. toString returns only the name, so a widget that renders
     * items by toString shows the name, while getLink supplies the address.
     */
    class MapCont {
        String name;
        String link;

        public MapCont(String name, String link) {
            this.name = name;
            this.link = link;
        }

        public String toString() {
            return name;
        }

        public String getLink() {
            return link;
        }
    }
}
