/*
 * Shows the app's launch screen. It fetches a provisioning profile, then either signs in with a
 * stored or account-manager token and forwards to TabbedPageActivity, or shows a login and
 * registration panel gated by a terms checkbox and the contacts permission. onCreate builds the
 * views and injects dependencies, and onStart starts the provisioning request, whose result or
 * error always leads to actualStart. actualStart ends either in safeResume or in showing the
 * panel. safeResume uses handleIntent to turn a share intent (vCards, text, images, video,
 * documents) into an IntentShareDataContaineed for the tab activity, or passes on a VIEW deep
 * link's host and path. The token futures and the provisioning subscription are fields that onStop
 * and onDestroy cancel.
 */
package com.calratia.mobilesoftphone.quickcall.ui;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.mopub.mobileads.MoPubConversionTracker;
import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebServiceSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiAdapter;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiProvisioningDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ComponentProvider;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Installation;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ORMException;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultProvisProf;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.AndroidUtilities;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.StringUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.FullScreenActivity;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.IntentUtilities;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.authentication.AuthenticationHelper;
import com.calratia.mobilesoftphone.quickcall.di.DaggerSplashScreenComponent;
import com.calratia.mobilesoftphone.quickcall.di.DaggerSplashScreenComponent_SplashScreenRetainedComponent;
import com.calratia.mobilesoftphone.quickcall.di.SplashScreenComponent;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;
import com.calratia.quickcall.shared.analytics.Analytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.inject.Inject;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SplashscreenActivity extends FullScreenActivity implements ComponentProvider<SplashScreenComponent> {
    private static final String TAG = "SplashscreenActivity";
    /**
     * Request code passed to requestPermissions in showContacts; onRequestPermissionsResult acts
     * only on this value.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    /**
     * Request code checked in onActivityResult: a child started with it that returns RESULT_OK
     * closes this activity too.
     */
    public final static int REQUEST_EXIT = 1;
    private SplashScreenComponent activityComponent;
    /**
     * Future of the token request made by actualStart, kept so onStop and onDestroy can cancel it.
     */
    private AccountManagerFuture<Bundle> managerFuture;
    /**
     * Provisioning request started in onStart; unsubscribed and cleared in onDestroy.
     */
    Subscription provisioning;
    /**
     * Future of the token request made by the login and create-account buttons, held apart from
     * managerFuture so both can be cancelled.
     */
    private AccountManagerFuture<Bundle> managerFutureNewWay;
    private CheckBox checkBoxAgreeToTerms;
    TextView textViewTerms;
    TextView textViewConditions;
    private Button btnCreateNewAccount;
    /**
     * Loading area shown while provisioning and sign-in run; actualStart swaps it for
     * llSplashScreenMain when the user must act.
     */
    LinearLayout llLoading;
    LinearLayout llSplashScreenMain;
    Button btnLogin;


    /**
     * Filled by getComponent().inject in onCreate; onStart reads it, so injection has to happen
     * before onStart.
     */
    @Inject
    ApiProvisioningDao provisioningD;
    @Inject
    ApiAdapter adapter;

    @Inject
    Analytics analytics;


    Installation installation;
    /**
     * The part of the graph that can outlive a configuration change; getComponent reuses the
     * instance from getLastNonConfigurationInstance when there is one.
     */
    private SplashScreenComponent.SplashScreenRetainedComponent retainedComponent;
    /**
     * Request code for the terms and privacy pages; onActivityResult takes no action on it.
     */
    public static final int SHOW_AGREEMENT = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reports an app open to the MoPub conversion tracker each time this activity is created.
        new MoPubConversionTracker().reportAppOpen(this);

        AndroidUtilities.checkDisplaySize(this, getResources().getConfiguration());

        try {
            // Updates the security provider through Google Play services before any network call.
            // Both failure types are only logged, so startup goes on with the existing provider.
            ProviderInstaller.installIfNeeded(getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play services is out of date, disabled, etc.
            Timber.i(e, " GooglePlayServicesRepairableException");
        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates a non-recoverable error; the ProviderInstaller is not able
            // to install an up-to-date Provider.
            Timber.i(e, "GooglePlayServicesNotAvailableException");
        }

        // Asks for READ_CONTACTS early. The answer arrives later in onRequestPermissionsResult,
        // after the buttons below have been set up.
        showContacts();

        getComponent().inject(this);
        setContentView(R.layout.activity_splashscreen);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // resetConfig runs here and again in onResume.
        installation = QCApplication.get().getORM().getInstallation();

        QCApplication.get().resetConfig();


        llLoading = (LinearLayout) findViewById(R.id.splash_screen_loading);
        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.fadeout_zoomin);
        // The repeat count, together with the restart in onAnimationEnd, keeps the logo animating
        // for as long as the loading view is up.
        anim.setRepeatCount(1000);
        final ImageView iv = (ImageView) findViewById(R.id.animation_logo);
        iv.setAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarts the same animation each time it ends, so the loop never stops by
                // itself.
                iv.startAnimation(anim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        llSplashScreenMain = (LinearLayout) findViewById(R.id.splash_screen_main);
        // The login panel stays hidden until actualStart finds that the user has to sign in or
        // create an account.
        llSplashScreenMain.setVisibility(View.GONE);


        checkBoxAgreeToTerms = (CheckBox) findViewById(R.id.sscr_cnb_agree);
        textViewTerms = (TextView) findViewById(R.id.sscr_terms);
        // The underline flag is ORed into the current flags, so other paint settings are kept.
        textViewTerms.setPaintFlags(textViewTerms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textViewConditions = (TextView) findViewById(R.id.sscr_ppolicy);
        textViewConditions.setPaintFlags(textViewConditions.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        btnCreateNewAccount = (Button) findViewById(R.id.btnCreateNewAccount);
        btnCreateNewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Registration starts only with the terms box checked; otherwise checkAggrement
                // marks the checkbox with an error.
                if(checkAggrement()) {
                    startRegistration();
                }
            }
        });
        btnLogin = (Button) findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Any exception from the check or the token request is logged instead of
                // propagating out of the click handler.
                try
                {

                if(checkAggrement()) {
                    startLogin();
                }

                }
                catch (Exception ex)
                {
                    Log.e("SplashscreenActivity",""+ex);
                }

            }
        });

        // Both buttons stay disabled until READ_CONTACTS is granted, already or as reported by
        // onRequestPermissionsResult.
        boolean contactsGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        btnLogin.setEnabled(contactsGranted);
        btnCreateNewAccount.setEnabled(contactsGranted);


        checkBoxAgreeToTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try
                {
                    // Clears the error that checkAggrement set, on every tap, whether the box
                    // becomes checked or not.
                    checkBoxAgreeToTerms.setError(null);
                }
                catch (Exception ex)
                {
                    Log.e("SplashscreenActivity",""+ex);
                }
            }
        });

        // Set alongside a click listener that opens the full terms page in WebViewActivity.
        textViewTerms.setMovementMethod(LinkMovementMethod.getInstance());
        textViewTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent showAgreement = new Intent(SplashscreenActivity.this, WebViewActivity.class);

                // The page address travels in the documentsurl extra; the result comes back under
                // SHOW_AGREEMENT and is ignored.
                showAgreement.putExtra("documentsurl", "https://www.vendor.example/app-help/terms-conditions.aspx");
                startActivityForResult(showAgreement,SHOW_AGREEMENT);
            }
        });
        textViewConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent showAgreement = new Intent(SplashscreenActivity.this, WebViewActivity.class);

                showAgreement.putExtra("documentsurl", "https://www.vendor.example/app-help/privacy-policy.aspx");
                startActivityForResult(showAgreement,SHOW_AGREEMENT);
            }
        });
    }

    private void showContacts(){
        // Runtime permission requests exist only from Android M on; on older versions this method
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                        PERMISSIONS_REQUEST_READ_CONTACTS);


            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the contacts request is handled; any other request code has no effect.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    // permission denied
                    Toast.makeText(this, "Until you grant the permission to access the contacts, you can login", Toast.LENGTH_LONG).show();

                }
                else{
                    // The buttons are enabled only on a grant; a denial leaves them disabled and
                    // shows a toast.
                    btnLogin.setEnabled(true);
                    btnCreateNewAccount.setEnabled(true);
                }


            }
            break;


        }
    }


    /**
     * Returns true when the terms box is ticked. Otherwise it sets an error on the checkbox,
     * focuses it and returns false, which blocks both login and registration.
     */
    private boolean checkAggrement()
    {
        boolean bRet = true;
        if(!checkBoxAgreeToTerms.isChecked())
        {
            checkBoxAgreeToTerms.setError(getString(R.string.you_must_agree_to_qc_terms));
            checkBoxAgreeToTerms.requestFocus();
            bRet = false;
        }
        return bRet;
    }



    /**
     * True only for an ACTION_VIEW intent that carries a data Uri, the form a deep link arrives
     * in.
     */
    Boolean isDeepLinkLaunch() {

        Boolean result = false;
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            Uri intentData = intent.getData();
            if (!StringUtils.isEmpty(action) && Intent.ACTION_VIEW.equals(action) && intentData != null) {
                result = true;
            }
        }
        return result;
    }


    /**
     * Marks the configuration as logged in, then opens TabbedPageActivity in one of three ways:
     * with share data, with deep-link details, or plain. Only the deep-link and plain branches
     * call finish() here.
     */
    public void safeResume() {
        QCApplication.get().getConfiguration().LoggedIn = true;


        // handleIntent returns null unless the launch intent was an ACTION_SEND whose content
        // yielded something to share.
        IntentShareDataContaineed isdc = handleIntent(getIntent());

        if (isdc != null) {
            RelativeLayout gettingStartedContainer = (RelativeLayout) findViewById(R.id.gettingStartedContainer);
            gettingStartedContainer.setVisibility(View.GONE);

            Class<TabbedPageActivity> c = TabbedPageActivity.class;
            final IntentShareDataContaineed isdcClosure = isdc;
            // The callback wraps the parcelable share data in a Bundle under shareData, then
            // stores that bundle as shareDataBundle.
            IntentUtilities.IAddExtras i = new IntentUtilities.IAddExtras() {
                @Override
                public void onAddExtras(Intent i) {

                    Bundle b = new Bundle();
                    b.putParcelable("shareData", isdcClosure);


                    i.putExtra("shareDataBundle", b);
                }
            };



            IntentUtilities.startActivity(this, c, i, 0, 0, true, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (isDeepLinkLaunch()) {
            RelativeLayout gettingStartedContainer = (RelativeLayout)findViewById(R.id.gettingStartedContainer);
            gettingStartedContainer.setVisibility(View.GONE);
            Class<TabbedPageActivity> c = TabbedPageActivity.class;
            IntentUtilities.IAddExtras i = new IntentUtilities.IAddExtras() {
                @Override
                public void onAddExtras(Intent i){
                    i.putExtra("deepLinkHost", getIntent().getData().getHost().toString());
                    // Every slash is removed, not just the leading one: a path of /calls/recent is
                    // sent as callsrecent.
                    i.putExtra("deepLinkPath", getIntent().getData().getPath().toString().replace("/", ""));
                }
            };
            IntentUtilities.startActivity(this,c,i,0,0,true, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
        }
         else {
            IntentUtilities.startActivity(this, TabbedPageActivity.class);
            finish();
        }
    }

    /**
     * Builds share data from an ACTION_SEND intent. A text/x-vcard stream becomes a list of
     * contacts; anything else becomes text plus at most one image, video or document. It returns
     * null when nothing usable is found. error only decides whether an Unsupported content toast
     * appears, and a result can still be returned while the toast shows.
     */
    IntentShareDataContaineed handleIntent(Intent intent) {
        boolean error = false;
        IntentShareDataContaineed ISDC_result = null;
        int flags = intent.getFlags();

        String dialogId = "";

        if (intent != null && intent.getExtras() != null) {
            // The dialogId extra, or an empty string when it is absent, is copied onto a non-null
            // result at the end.
            dialogId = intent.getExtras().getString("dialogId", "");
        }

        if (intent != null && intent.getAction() != null && Intent.ACTION_SEND.equals(intent.getAction())) {
            String type = intent.getType();
            if (type != null && type.equals("text/x-vcard")) {
                try {
                    // The stream is read line by line; an exception anywhere below is caught,
                    // logged, and turned into the toast.
                    Uri loadUri = (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);
                    if (loadUri != null) {
                        ContentResolver cr = this.getContentResolver();
                        InputStream stream = cr.openInputStream(loadUri);

                        ArrayList<IntentShareDataContaineed.VcardData> vcardDatas = new ArrayList<>();
                        IntentShareDataContaineed.VcardData currentData = null;
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                        String line = null;
                        try {
                        while ((line = bufferedReader.readLine()) != null) {
                            // Only lines that split into exactly two parts on colons are used:
                            // NAME:VALUE qualifies, but a value that itself holds a colon gives
                            // three parts and the line is skipped.
                            String args[] = line.split(":");
                            if (args.length != 2) {
                                continue;
                            }
                            // BEGIN:VCARD opens a new contact and END:VCARD closes it; the check
                            // that follows skips every line outside a card.
                            if (args[0].equals("BEGIN") && args[1].equals("VCARD")) {
                                currentData = new IntentShareDataContaineed.VcardData();
                                vcardDatas.add(currentData);
                            } else if (args[0].equals("END") && args[1].equals("VCARD")) {
                                currentData = null;
                            }
                            if (currentData == null) {
                                continue;
                            }
                            // Because && binds tighter than ||, any FN line sets the name, while
                            // an ORG line sets it only when no name is known yet.
                            if (args[0].startsWith("FN") || args[0].startsWith("ORG") && TextUtils.isEmpty(currentData.name)) {
                                String nameEncoding = null;
                                String nameCharset = null;
                                // Parameters follow the property name after semicolons. For
                                // example, FN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE yields
                                // charset UTF-8 and encoding QUOTED-PRINTABLE; parts without
                                // exactly one '=' are skipped.
                                String params[] = args[0].split(";");
                                for (String param : params) {
                                    String args2[] = param.split("=");
                                    if (args2.length != 2) {
                                        continue;
                                    }
                                    if (args2[0].equals("CHARSET")) {
                                        nameCharset = args2[1];
                                    } else if (args2[0].equals("ENCODING")) {
                                        nameEncoding = args2[1];
                                    }
                                }
                                currentData.name = args[1];
                                // Example: a value Jo= followed by a line hn becomes John before
                                // decoding. If the stream ends mid-value, whatever was gathered so
                                // far is decoded.
                                if (nameEncoding != null && nameEncoding.equalsIgnoreCase("QUOTED-PRINTABLE")) {
                                    // soft line breaks: a trailing '=' continues the value on the next line
                                    while (currentData.name.endsWith("=") && nameEncoding != null) {
                                        currentData.name = currentData.name.substring(0, currentData.name.length() - 1);
                                        line = bufferedReader.readLine();
                                        if (line == null) {
                                            break;
                                        }
                                        currentData.name += line;
                                    }
                                    byte[] bytes = AndroidUtilities.decodeQuotedPrintable(currentData.name.getBytes());
                                    if (bytes != null && bytes.length != 0) {
                                        // Uses the charset named in the parameters, else UTF-8; an
                                        // unknown charset name throws and ends parsing through the
                                        // outer catch. If decoding gives no bytes, the raw name is
                                        // kept.
                                        String decodedName = new String(bytes, nameCharset != null ? nameCharset : "UTF-8");
                                        if (decodedName != null) {
                                            currentData.name = decodedName;
                                        }
                                    }
                                }
                            } else if (args[0].startsWith("TEL")) {
                                // Formatting is stripped and empty results dropped, so each card
                                // keeps only numbers with characters left.
                                String phone = PhoneNumberFormattingUtil.removeFormatting(args[1]);
                                if (phone.length() > 0) {
                                    currentData.phones.add(phone);
                                }
                            }
                        }
                        } finally {
                        // Reader and stream are closed even when parsing throws; a failure while
                        // closing is only logged.
                        try {
                            bufferedReader.close();
                            stream.close();
                        } catch (Exception e) {
                            Timber.e(e,"bufferedReader.close()");
                        }
                        }
                        // Keeps only cards with a name and at least one phone. If none qualify,
                        // the result stays null with no toast, and safeResume takes its plain
                        // branch.
                        for (int a = 0; a < vcardDatas.size(); a++) {
                            IntentShareDataContaineed.VcardData vcardData = vcardDatas.get(a);
                            if (vcardData.name == null || vcardData.phones.isEmpty()) {
                                continue;
                            }
                            if (ISDC_result == null)
                                ISDC_result = new IntentShareDataContaineed();
                            if (ISDC_result.contactsToSend == null)
                                ISDC_result.contactsToSend = new ArrayList<>();
                            ISDC_result.contactsToSend.add(vcardData);
                        }
                    } else {
                        // A vCard share with no stream Uri counts as unsupported.
                        error = true;
                    }
                } catch (Exception e) {
                    Timber.e(e,"handleIntent");
                    error = true;
                }
            } else {
                // Text may arrive as a String or only as a CharSequence, so both getters are
                // tried.
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);

                if (sharedText == null) {
                    CharSequence sharedTextCS = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
                    if (sharedTextCS != null) {
                        sharedText = sharedTextCS.toString();
                    }
                }
                String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);

                if (sharedText != null && sharedText.length() != 0) {
                    // A shared link gets the subject on the line above it: subject News with a
                    // link as the text gives News, a line break, then the link.
                    if ((sharedText.startsWith("http://") || sharedText.startsWith("https://")) && subject != null && subject.length() != 0) {
                        sharedText = subject + "\n" + sharedText;
                    }
                    if (ISDC_result == null)
                        ISDC_result = new IntentShareDataContaineed();
                    ISDC_result.sendingText = sharedText;
                } else if (subject != null && subject.length() > 0) {
                    if (ISDC_result == null)
                        ISDC_result = new IntentShareDataContaineed();
                    ISDC_result.sendingText = subject;
                }

                Parcelable parcelable = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (parcelable != null) {
                    // A stream extra that is not a Uri is parsed from its string form, so the
                    // checks below can treat it as one.
                    if (!(parcelable instanceof Uri)) {
                        parcelable = Uri.parse(parcelable.toString());
                    }
                    Uri uri = (Uri) parcelable;
                    // file Uris that resolve inside the app's own data directory are rejected as
                    // unsupported.
                    if (uri != null && "file".equalsIgnoreCase(uri.getScheme()) && isInternalPath(uri.getPath())) {
                        error = true;
                    }
                    if (!error) {
                        // Images are recognised by an image/ MIME type or by a .jpg ending on the
                        // lower-cased Uri. They are kept as Uris, not resolved to paths.
                        if (uri != null && (type != null && type.startsWith("image/") || uri.toString().toLowerCase().endsWith(".jpg"))) {
                            if (ISDC_result == null)
                                ISDC_result = new IntentShareDataContaineed();
                            if (ISDC_result.photoPathsArray == null) {
                                ISDC_result.photoPathsArray = new ArrayList<>();
                            }
                            ISDC_result.photoPathsArray.add(uri);
                        } else {

                            String tempPath = AndroidUtilities.getPath(uri, getApplicationContext());
                            if (tempPath != null) {
                                if (tempPath.startsWith("file:")) {
                                    tempPath = tempPath.replace("file://", "");
                                }
                                if (isInternalPath(tempPath)) {
                                    error = true;
                                } else if (type != null && type.startsWith("video/")) {
                                    if (ISDC_result == null)
                                        ISDC_result = new IntentShareDataContaineed();
                                    // A video/ type goes to videoPath, which holds a single path.
                                    ISDC_result.videoPath = tempPath;
                                } else {
                                    if (ISDC_result == null)
                                        ISDC_result = new IntentShareDataContaineed();
                                    // Both document lists are created together and filled in step,
                                    // so entry i of documentsOriginalPathsArray is the Uri string
                                    // behind path i.
                                    if (ISDC_result.documentsPathsArray == null) {
                                        ISDC_result.documentsPathsArray = new ArrayList<>();
                                        ISDC_result.documentsOriginalPathsArray = new ArrayList<>();
                                    }
                                    ISDC_result.documentsPathsArray.add(tempPath);
                                    ISDC_result.documentsOriginalPathsArray.add(uri.toString());
                                }
                            } else {
                                // When no path can be resolved, the Uri itself is kept together
                                // with the intent's MIME type.
                                if (ISDC_result == null)
                                    ISDC_result = new IntentShareDataContaineed();
                                if (ISDC_result.documentsUrisArray == null) {
                                    ISDC_result.documentsUrisArray = new ArrayList<>();
                                }
                                ISDC_result.documentsUrisArray.add(uri);
                                ISDC_result.documentsMimeType = type;
                            }
                        }
                    }
                } else {
                    // Without a stream, the share counts as supported only if text or a subject
                    // produced sendingText.
                    if (ISDC_result != null && ISDC_result.sendingText != null)
                        error = false;
                    else
                        error = true;
                }
            }
            if (error) {
                Toast.makeText(this, "Unsupported content", Toast.LENGTH_SHORT).show();
            }
        }
        if (dialogId != null)
        {
            if (ISDC_result != null) {
                ISDC_result.dialogId = dialogId;
            }
        }
        return ISDC_result;

    }

    /**
     * Resolves symlinks and .. segments with getCanonicalPath, then tests whether the path is the
     * data directory or lies inside it. The separator suffix stops a sibling directory whose name
     * merely begins with the data directory's name from matching. Null counts as not internal, and
     * an IOException counts as internal, which makes the caller reject the share.
     */
    private boolean isInternalPath(String path) {
        if (path == null) {
            return false;
        }
        try {
            String canonical = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    //region dagger code
    @Override
    public SplashScreenComponent getComponent() {

        // The graph is built once per activity instance; later calls return the cached one.
        if (activityComponent == null) {
            // Reuses the retained part handed over across a configuration change, if any;
            // otherwise builds it from the application component.
            retainedComponent = (SplashScreenComponent.SplashScreenRetainedComponent) getLastNonConfigurationInstance();
            if (retainedComponent == null) {
                retainedComponent = DaggerSplashScreenComponent_SplashScreenRetainedComponent
                        .builder()
                        .applicationComponent(((QCApplication) getApplication()).component()).build();
            }
            activityComponent = DaggerSplashScreenComponent.builder()
                    .splashScreenModule(new SplashScreenComponent.SplashScreenModule(this))
                    .splashScreenRetainedComponent(retainedComponent)
                    .build();
        }
        return activityComponent;
    }

    //endregion

    @Override
    protected void onResume() {
        super.onResume();
        // Config is reset on every resume, as well as in onCreate.
        QCApplication.get().resetConfig();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop cancels pending token requests without interrupting them; onDestroy cancels them
        // again and allows interruption.
        if (managerFuture != null) {
            managerFuture.cancel(false);
        }
        if (managerFutureNewWay != null) {
            managerFutureNewWay.cancel(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Requests the profile with the app name, version name and version code. The profile, or
        // null after any error, always reaches actualStart, so startup continues even when
        // provisioning fails.
        provisioning = provisioningD.getProvisioningProfile(QCApplication.APPNAME, QCApplication.get().QCPackageInfo.versionName, Integer.toString(QCApplication.get().QCPackageInfo.versionCode))
                .flatMap(new Func1<ResultProvisProf, Single<ResultProvisProf>>() {
                    @Override
                    public Single<ResultProvisProf> call(ResultProvisProf s) {
                        // A profile, when present, replaces the web service URL, stores both the
                        // API and SIP URLs in the installation record, and then recreates the
                        // adapter. All of this happens before actualStart runs.
                        if (s != null) {
                            WebServiceSettings.getInstance().setWsUrl(s.wsUrl());

                            Installation install = QCApplication.get().getORM().getInstallation();
                            install.apiUrlFromProvisioning = s.wsUrl();
                            install.sipUrlFromProvisioning = s.sipUrl();
                            install.save();
                            adapter.RecreateAdapter();
                        }
                        return Single.just(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, ResultProvisProf>() {
                    @Override
                    public ResultProvisProf call(Throwable throwable) {
                        // Errors are logged and mapped to null, so the subscriber below still
                        // runs.
                        Timber.w(throwable.getMessage(), "Provisioning Error Mode:Release");
                        return null;
                    }
                })
                .subscribe(new Action1<ResultProvisProf>() {
                    @Override
                    public void call(ResultProvisProf s) {
                        // Runs on the main thread because of observeOn, which actualStart needs,
                        // since it changes views.
                        actualStart();
                    }
                });
    }


    /**
     * With no stored token, asks the account manager for one and finishes in the callback.
     * Otherwise it loads configuration from app settings, starts the application and forwards
     * through safeResume. A load failure writes MODE NODB into the intent and shows the login
     * panel.
     */
    void actualStart() {
        if (AuthenticationHelper.getInstance().getAuthToken().equals("")) {
            AccountManagerCallback<Bundle> callback = new AccountManagerCallback<Bundle>() {
                @Override
                public void run(AccountManagerFuture<Bundle> result) {
                    try {

                        // getResult throws if the request failed or was cancelled; every exception
                        // here ends with the login panel shown.
                        Bundle bnd = result.getResult();
                        AuthenticationHelper.getInstance().setAuthToken(bnd.getString(AccountManager.KEY_AUTHTOKEN));
                        AuthenticationHelper.getInstance().LoadConfigurationFromAppSettings(SplashscreenActivity.this);
                        QCApplication.get().Start();
                        safeResume();
                    } catch (ORMException ormException) {
                        //Can't load from db
                        getIntent().putExtra("MODE", "NODB");
                        llLoading.setVisibility(View.GONE);
                        llSplashScreenMain.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        getIntent().putExtra("MODE", "NODB");
                        llLoading.setVisibility(View.GONE);
                        llSplashScreenMain.setVisibility(View.VISIBLE);
                    }


                }
            };
            // MODE is written into this activity's intent before GetToken is called; the values
            // used in this class are CONTINUE, CREATE, LOGIN and, after failures, NODB.
            getIntent().putExtra("MODE", "CONTINUE");
            managerFuture = AuthenticationHelper.getInstance().GetToken(this, callback);
            // A null future means no request was started, so the login panel is shown instead of
            // the loading view.
            if (managerFuture == null) {
                llLoading.setVisibility(View.GONE);
                llSplashScreenMain.setVisibility(View.VISIBLE);
            }
        } else {
            try {
                AuthenticationHelper.getInstance().LoadConfigurationFromAppSettings(this);
                QCApplication.get().Start();
                safeResume();
            } catch (ORMException ormException) {
                //Can't load from db
                getIntent().putExtra("MODE", "NODB");
                llLoading.setVisibility(View.GONE);
                llSplashScreenMain.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The callback ignores its result; only the MODE value CREATE sets this apart from startLogin.
     */
    void startRegistration() {
        AccountManagerCallback<Bundle> callbackRegister = new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> result) {}
        };
        getIntent().putExtra("MODE", "CREATE");
        managerFutureNewWay = AuthenticationHelper.getInstance().GetToken(this, callbackRegister);
    }

    void startLogin() {
        AccountManagerCallback<Bundle> callbackRegister = new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> result) {}
        };
        getIntent().putExtra("MODE", "LOGIN");
        managerFutureNewWay = AuthenticationHelper.getInstance().GetToken(this, callbackRegister);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_EXIT with RESULT_OK closes the splash screen; SHOW_AGREEMENT results and
        // all other codes are ignored.
        if (requestCode == REQUEST_EXIT && resultCode == RESULT_OK) {
            this.finish();
        }

    }

        @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing drops a provisioning result that arrives after destruction, so actualStart
        // is not called on a destroyed activity.
        if (provisioning != null) {
            provisioning.unsubscribe();
            provisioning = null;
        }
        if (managerFuture != null) {
            // Passing true allows a running request to be interrupted.
            managerFuture.cancel(true);
        }
        if (managerFutureNewWay != null) {
            managerFutureNewWay.cancel(true);
        }

    }
}
