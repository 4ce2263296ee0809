/*
 * Stores application settings, virtual numbers and conferences. AppSettings objects persist
 * through their own save(), single-column settings are written with raw UPDATE statements that
 * reach every app_settings row, and the virtual number and conference tables are read through
 * sqlbrite live queries cut to their first result. Each write runs when its Single or Observable
 * is subscribed, not when the method is called.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.squareup.sqlbrite.BriteDatabase;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AppSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Conference;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.VirtualNumber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;

import timber.log.Timber;

public class SettingsDaoImpl implements SettingsDao {

  private final BriteDatabase db;

  public SettingsDaoImpl(BriteDatabase db) {
    this.db = db;
    // Passes empty VirtualNumber and Conference instances to DBMonitor once per instance.
    final DBMonitor monitor = new DBMonitor(db);
    monitor.dbMonitor(VirtualNumber.builder().build());
    monitor.dbMonitor(Conference.builder().build());
  }

  @Override
  public Observable<Integer> setSettingsMarketServices(@NonNull final AppSettings appSettings, @NonNull final boolean[] config) {
    return Observable.create(new Observable.OnSubscribe<Integer>() {
      @Override
      public void call(Subscriber<? super Integer> sub) {
        // config needs at least five entries, mapped in order to the PD, PC, PS, PY and
        // Referfriends availability fields as 1 or 0; {true, false, true, false, false} gives 1,
        // 0, 1, 0, 0.
        appSettings.marketServicePDAvl = config[0]? 1 : 0;
        appSettings.marketServicePCAvl = config[1]? 1 : 0;
        appSettings.marketServicePSAvl = config[2]? 1 : 0;
        appSettings.marketServicePYAvl = config[3]? 1 : 0;
        appSettings.marketServiceReferfriendsAvl = config[4]? 1 : 0;
        // The fields are assigned before save(), so the in-memory AppSettings keeps the new values
        // even when save() fails and the subscriber gets onError without a value; on success it
        // gets 1 and then completion.
        try {
          appSettings.save();
        } catch (Exception e) {
          sub.onError(e);
          return;
        }
        sub.onNext(1);
        sub.onCompleted();
      }
    });
  }

  @Override
  public Single<String> saveVNinfoToDB(final String VN, final AppSettings appSettings) {
    return Single.create(new Single.OnSubscribe<String>() {
      @Override public void call(SingleSubscriber<? super String> singleSubscriber) {
        // Stores the number on the AppSettings object, saves it and emits the same string back.
        appSettings.VirtualNumber = VN;
        appSettings.save();
        singleSubscriber.onSuccess(VN);
      }
    });
  }

  @Override
  public Single<Boolean> saveVNinfoToDB(final boolean use_as_default, final AppSettings appSettings) {
    return Single.create(new Single.OnSubscribe<Boolean>() {
      @Override public void call(SingleSubscriber<? super Boolean> singleSubscriber) {
        appSettings.AlwaysUseVirtualNumber = use_as_default;
        appSettings.save();
        singleSubscriber.onSuccess(use_as_default);
      }
    });
  }

  @Override
  public Single<Boolean> saveShowSMS(final int show) {
    return Single.create(new Single.OnSubscribe<Boolean>() {
      @Override public void call(SingleSubscriber<? super Boolean> singleSubscriber) {
        // With no where clause, every app_settings row is updated, and the result is always true.
        Cursor c = db.query("update app_settings set show_Sms_Not_Free_Warning = "
                + Integer.toString(show) );
        while(c!=null && c.moveToNext());
        if(c!=null)
          c.close();
        singleSubscriber.onSuccess(true);
      }
    });
  }

  @Override public Single<Boolean> enableSMSService(final int enable) {
    return Single.create(new Single.OnSubscribe<Boolean>() {
      @Override public void call(SingleSubscriber<? super Boolean> singleSubscriber) {
        Cursor c = null;
        try {
          c = db.query("update app_settings set sms_Service_Enabled = "
                  + Integer.toString(enable) );
          while( c != null && c.moveToNext() );
          if( c != null )
            c.close();
          // Reports whether the stored value is exactly 1: enable = 2 is written as 2 but emits
          // false.
          singleSubscriber.onSuccess(enable == 1);
        } catch( Exception e ) {
          if( c != null )
            c.close();
          singleSubscriber.onError(e);
        }
      }
    });
  }

  @Override public Single<Boolean> enableLogstash(final int enable) {
    return settingsChangeVal("logstash_Emabled", enable);
  }

  @Override
  public Single<Boolean> changeLogstashMode(int mode) {
    return settingsChangeVal("logstash_Networking_Mode", mode);
  }

  /**
   * Used by enableLogstash and changeLogstashMode. field goes into the SQL verbatim, so it must be
   * an existing app_settings column name; the value is written to every row.
   */
  public Single<Boolean> settingsChangeVal(final String field, final int val) {
    return Single.create(new Single.OnSubscribe<Boolean>() {
      @Override
      public void call(SingleSubscriber<? super Boolean> singleSubscriber) {
        Cursor c = null;
        try {
          c = db.query("update app_settings set " + field + " = "
                  + Integer.toString(val));
          while (c != null && c.moveToNext()) ;
          if (c != null)
            c.close();
          singleSubscriber.onSuccess(true);
        } catch (Exception e) {
          if (c != null)
            c.close();
          singleSubscriber.onError(e);
        }
      }
    });
  }

  @Override
  public Single<List<VirtualNumber>> getVNFromDB() {
    // Emits the virtual_number table once; the null default applies only if the live query
    // completes without emitting.
    return db.createQuery("virtual_number", "select * from virtual_number")
            .mapToList(VNMapper)
            .firstOrDefault(null)
            .toSingle();
  }

  /**
   * Makes the virtual_number table match t_vns, comparing numbers without regard to case.
   */
  @Override public Single<List<VirtualNumber>> saveVNinfoToDB(final List<VirtualNumber> t_vns) {
    return Single.create(new Single.OnSubscribe<List<VirtualNumber>>() {
      @Override
      public void call(SingleSubscriber<? super List<VirtualNumber>> singleSubscriber) {
      try {
        List<VirtualNumber> vns = new ArrayList<>(t_vns);
        List<String> remove_list = new ArrayList<>();
        Cursor c = db.query("select * from virtual_number");
        while(c!=null && c.moveToNext()){
          int numb_col_i = c.getColumnIndex("number");
          String nmb = c.getString(numb_col_i);
          boolean match = false;
          // Drops every input entry with this stored number from the working copy; i-- keeps the
          // loop from skipping the element that shifts into slot i. A stored number with no match
          // is queued for deletion.
          for(int i=0; i<vns.size(); i++)
          {
            if(nmb.equalsIgnoreCase(vns.get(i).number())) {
              vns.remove(i);
              match = true;
              i--;
            }
          }
          if(!match) remove_list.add(nmb);
        }
        if(c!=null){
          c.close();
        }
        // Deletes run after the cursor is closed. Then only unmatched inputs are inserted, so
        // existing rows keep their stored name. Example: stored A and B with input a and C delete
        // B, keep A and insert C.
        for(int i=0; i<remove_list.size(); i++){
          db.delete("virtual_number", "number = ?", remove_list.get(i));
        }
        for(int i=0; i<vns.size(); i++){
          ContentValues vnValues = new VirtualNumber.Marshal()
                  .name(vns.get(i).name())
                  .number(vns.get(i).number())
                  .countrycode(vns.get(i).countrycode())
                  .smsenabled(vns.get(i).smsenabled())
                  .asContentValues();
          // insert returns the new row id or -1; a failure is only logged and does not fail the
          // Single.
          boolean savedSuccessfully = (db.insert("virtual_number", vnValues) > 0);
          if (savedSuccessfully) {
            Timber.i("Saved virtual number %s successfully", vns.get(i));
          } else {
            Timber.w("Failed to save virtual number %s ", vns.get(i));
          }
        }
        // Emits the caller's original list, not the subset that was inserted.
        singleSubscriber.onSuccess(t_vns);
      } catch (Exception e) {
        singleSubscriber.onError(e);
      }
      }
    });
  }

  @Override
  public Single<List<Conference>> getConferencesFromDB() {
    return db.createQuery("conference", "select * from conference")
            .mapToList(ConferenceMapper)
            .firstOrDefault(null)
            .toSingle();
  }

  @Override
  public Single<List<Conference>> saveConferencesToDB(final List<Conference> t_cs) {
    return Single.create(new Single.OnSubscribe<List<Conference>>() {
      @Override
      public void call(SingleSubscriber<? super List<Conference>> singleSubscriber) {
        try{
          // Inserts every conference without checking for existing numbers; a failed insert is
          // only logged.
          for(int i=0; i<t_cs.size(); i++){
            ContentValues vnValues = new Conference.Marshal()
                    .name(t_cs.get(i).name())
                    .number(t_cs.get(i).number())
                    .owned(t_cs.get(i).owned())
                    .asContentValues();
            boolean savedSuccessfully = (db.insert("conference", vnValues) > 0);
            if (savedSuccessfully) {
              Timber.i("Saved Conference %s successfully", t_cs.get(i));
            } else {
              Timber.w("Failed to save Conference %s ", t_cs.get(i));
            }
          }
          singleSubscriber.onSuccess(t_cs);
        } catch (Exception e) {
          singleSubscriber.onError(e);
        }
      }
    });
  }

  @Override
  public Single<Integer> removeConfDB(final List<Conference> t_vns) {
    return Single.create(new Single.OnSubscribe<Integer>() {
      @Override
      public void call(SingleSubscriber<? super Integer> singleSubscriber) {
        try{
          for(int i=0; i<t_vns.size(); i++){
            db.delete("conference", "number = ?", t_vns.get(i).number());
          }
          // Emits 1 however many rows the deletes removed, even for an empty list.
          singleSubscriber.onSuccess(1);
        } catch (Exception e){
          singleSubscriber.onError(e);
        }
      }
    });
  }
}
