/*
 * Builds the app's data layer. It sets up a Sugar-based ORM over the Application, sqlbrite
 * wrappers for that database and for the ContentResolver that run query work on the io scheduler,
 * and DAOs on top of those. It also creates Retrofit clients for the web API and for provisioning,
 * and both share one OkHttpClient that carries an auth interceptor. The interface lists what
 * callers can fetch, and DaoModule builds each object from others it takes as parameters, along
 * chains such as Application to ORM to AuthInterceptor to OkHttpClient to ApiAdapter to ApiDao.
 * Every provider is marked @Singleton, and the Application, the Gson and the @IsDebug Boolean are
 * consumed here but never created here.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.gson.Gson;
import com.orm.SugarApp;
import com.squareup.sqlbrite.BriteContentResolver;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;
import com.calratia.mobilesoftphone.androidmobilesoftphone.EnviromentVariables;
import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebServiceSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiAdapter;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiDaoImpl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiProvisioningDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiProvisioningDaoImpl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.CallDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.CallDaoImpl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ContactsDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ContactsDaoImpl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.DaoChat;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.DaoChatImpl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ProvisioningAdapter;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.SettingsDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.SettingsDaoImpl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ORM;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.net.AuthInterceptor;

import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The data layer: the Sugar database and its sqlbrite wrapper, the DAOs and the web service clients.
 */
public interface DaoComponent {

    /**
     * BriteDatabase and CallDao are both built from this ORM's getDatabase() helper.
     */
    ORM database();

    /**
     * Building this adapter may overwrite the web service URL in the shared WebServiceSettings;
     * see DaoModule.apiAdapter.
     */
    ApiAdapter apiAdapter();

    ProvisioningAdapter provisioningAdapter();

    CallDao callDao();

    ApiDao apiDao();

    ApiProvisioningDao apiProvisioningDao();

    ContactsDao contactDao();

    BriteDatabase briteDatabase();

    BriteContentResolver briteContentResolver();

    SettingsDao settingsDao();

    DaoChat daoChat();

    GcmNetworkManager networkManager();

    /**
     * Each method builds one object from its parameters, which are filled from the other providers
     * here or from other bindings in the graph.
     */
    @dagger.Module
    class DaoModule {

        @Provides
        @Singleton
        public ContentResolver contentResolver(Application application) {
            return application.getContentResolver();
        }

        @Provides
        @Singleton
        public ORM database(Application application) {
            // The cast requires the Application to be a SugarApp; any other class throws
            // ClassCastException the first time the ORM is requested.
            return new ORM((SugarApp) application);
        }

        @Provides
        @Singleton
        public Interceptor authInterceptor(Application application, ORM database) {
            // Casts the Application to QCApplication, so that class is required here as well; the
            // AccountManager, the ORM and the two identical strings are passed to AuthInterceptor
            // as given.
            return new AuthInterceptor(AccountManager.get(application), "com.calratia.mobilesoftphone.quickcall",
                "com.calratia.mobilesoftphone.quickcall", database, (QCApplication) application);
        }

        @Provides
        @Singleton
        public OkHttpClient okHttpClient(Interceptor authInterceptor, @IsDebug Boolean debug) {
            // Every request sent by this client passes through the auth interceptor, and both
            // apiAdapter and provisioningAdapter are built on this client.
            return new OkHttpClient.Builder().addInterceptor(authInterceptor).build();
        }

        @Provides
        @Singleton
        public ApiAdapter apiAdapter(OkHttpClient okHttpClient, Gson gson, ORM database) {
            // getInstallation() must return a record here, or this line throws
            // NullPointerException.
            String url = database.getInstallation().apiUrlFromProvisioning;
            // A null or empty stored URL leaves WebServiceSettings untouched, so the URL it
            // already holds stays in use.
            if (url != null && url.length() != 0) {
                // This changes the process-wide WebServiceSettings instance, so every other reader
                // of getInstance() also sees the provisioned URL, and the change is made before
                // CreateAdapter runs.
                WebServiceSettings.getInstance().setWsUrl(url);
            }
            ApiAdapter apiAdapter = new ApiAdapter();
            apiAdapter.CreateAdapter(okHttpClient, gson);
            return apiAdapter;
        }

        @Provides
        @Singleton
        public ProvisioningAdapter provisioningAdapter(OkHttpClient okHttpClient, Gson gson) {
            // The base URL is read once here. Retrofit rejects a base URL that does not end in '/'
            // with an IllegalArgumentException. Gson converts the bodies, and the RxJava call
            // adapter lets ProvisioningAdapter methods return rx Observables.
            return new Retrofit.Builder()
                .baseUrl(WebServiceSettings.getInstance().getProvisioningUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build()
                .create(ProvisioningAdapter.class);
        }

        @Provides
        @Singleton
        public SqlBrite sqlBrite(@IsDebug Boolean debug) {
            // The logger only forwards to Timber; setLoggingEnabled on each wrapper below decides
            // whether any message reaches it.
            return SqlBrite.create(new SqlBrite.Logger() {
                @Override
                public void log(String message) {
                    Timber.tag("Database").v(message);
                }
            });
        }

        @Provides
        @Singleton
        public BriteDatabase briteDatabase(SqlBrite sqlBrite, ORM database, @IsDebug Boolean debug) {
            // Wraps the ORM's open helper so that query notifications are delivered on
            // Schedulers.io().
            BriteDatabase db = sqlBrite.wrapDatabaseHelper(database.getDatabase(), Schedulers.io());
            // Logging is on only when both flags are true; for example, debug true with
            // SQLBRITE_LOG_ENABLED false turns it off. The && unboxes debug, so a null flag throws
            // here.
            db.setLoggingEnabled(debug && EnviromentVariables.SQLBRITE_LOG_ENABLED);
            return db;
        }

        @Provides
        @Singleton
        public ContactsDao contactDao(BriteDatabase briteDatabase, Application application) {
            // Uses the Application's own ContentResolver directly rather than the ContentResolver
            // provider above.
            return ContactsDaoImpl.getInstance(briteDatabase, application.getContentResolver());
        }

        @Provides
        @Singleton
        public CallDao callDao(ORM database, ContactsDao contactDao) {
            // CallDao gets the raw writable SQLiteDatabase rather than the BriteDatabase, and
            // getWritableDatabase may create or upgrade the database file while this provider
            // runs.
            return new CallDaoImpl(database.getDatabase().getWritableDatabase(), contactDao);
        }

        @Provides
        @Singleton
        public ApiDao apiDao(ApiAdapter apiAdapter) {
            return new ApiDaoImpl(apiAdapter);
        }

        @Provides
        @Singleton
        public ApiProvisioningDao apiProvisioningDao(ProvisioningAdapter provisioningAdapter) {
            return new ApiProvisioningDaoImpl(provisioningAdapter);
        }

        @Provides
        @Singleton
        public BriteContentResolver briteContentResolver(SqlBrite sqlBrite, ContentResolver contentResolver,
            @IsDebug Boolean debug) {
            // Content provider queries made through this wrapper run on Schedulers.io().
            BriteContentResolver resolver = sqlBrite.wrapContentProvider(contentResolver, Schedulers.io());
            // Follows the same two-flag rule as briteDatabase, and a null debug flag throws while
            // it is unboxed.
            resolver.setLoggingEnabled(debug && EnviromentVariables.SQLBRITE_LOG_ENABLED);
            return resolver;
        }

        @Provides
        @Singleton
        public SettingsDao settingsDao(BriteDatabase briteDatabase) {
            return new SettingsDaoImpl(briteDatabase);
        }

        @Provides
        @Singleton
        public DaoChat daoChat(BriteDatabase briteDatabase) {
            return new DaoChatImpl(briteDatabase);
        }

        @Provides
        @Singleton
        public GcmNetworkManager networkManager(Application application) {
            // Whether one shared manager is returned for the application is left to
            // GcmNetworkManager.getInstance.
            return GcmNetworkManager.getInstance(application);
        }
    }
}
