/*
 * Declares the reactive storage contract for app setting toggles, virtual numbers and conferences,
 * each exposed as a Single, plus an Observable for the market service flags. It also holds the two
 * cursor mappers that implementations pass to sqlbrite's mapToList, so every implementation
 * converts rows the same way.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.dao;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AppSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Conference;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.VirtualNumber;

import java.util.List;

import rx.Observable;
import rx.Single;
import rx.functions.Func1;

public interface SettingsDao {

  Single<Boolean> saveShowSMS(int show);

  Single<Boolean> enableSMSService(int enable);

  Single<Boolean> enableLogstash(int enable);

  Single<Boolean> changeLogstashMode(int mode);

  Single<String> saveVNinfoToDB(String VN, AppSettings appSettings);

  Single<Boolean> saveVNinfoToDB(boolean use_as_default, AppSettings appSettings);

  Single<List<VirtualNumber>> getVNFromDB();

  Single<List<VirtualNumber>> saveVNinfoToDB(List<VirtualNumber> vns);

  Single<List<Conference>> getConferencesFromDB();

  Single<List<Conference>> saveConferencesToDB(List<Conference> cs);

  Single<Integer> removeConfDB(List<Conference> t_vns);

  Observable<Integer> setSettingsMarketServices(@NonNull AppSettings appSettings, @NonNull boolean[] config);

  /**
   * Hands row conversion to VirtualNumber.MAPPER; as an interface field it is implicitly public
   * static final and shared by every implementation.
   */
  Func1<Cursor, VirtualNumber> VNMapper = new Func1<Cursor, VirtualNumber>() {
    @Override public VirtualNumber call(Cursor cursor) {
      VirtualNumber vn = VirtualNumber.MAPPER.map(cursor);
      return vn;
    }
  };

  /**
   * The same pattern for conference rows, through Conference.MAPPER.
   */
  Func1<Cursor, Conference> ConferenceMapper = new Func1<Cursor, Conference>() {
    @Override public Conference call(Cursor cursor) {
      Conference vn = Conference.MAPPER.map(cursor);
      return vn;
    }
  };
}
