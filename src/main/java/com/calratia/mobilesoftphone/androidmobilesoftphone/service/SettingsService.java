/*
 * Declares the asynchronous settings operations: storing and checking virtual numbers, SMS and
 * Logstash switches, conference storage, and market-service configuration. Every method returns an
 * RxJava Observable or Single, so callers subscribe to get the result instead of receiving it
 * directly.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.service;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AppSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Conference;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNAdd;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.VirtualNumber;

import java.util.List;

import rx.Observable;
import rx.Single;

public interface SettingsService
{
	Observable<Integer> setSettingsMarketServices(@NonNull AppSettings sett, @NonNull boolean[] config);

	/**
	 * The three saveVNinfoToDB overloads are told apart only by their parameters: a number string,
	 * a default-use flag, or a list of add results.
	 */
	Single<String> saveVNinfoToDB(String VN, AppSettings appSettings);
	Single<Boolean> saveVNinfoToDB(boolean use_as_default, AppSettings appSettings);
	Single<List<VirtualNumber>> saveVNinfoToDB(List<ResultVNAdd> t_vns);
	Single<List<VirtualNumber>> getVNFromDB();
	Single<Pair<String, Boolean>> checkGlobalVN(String VN, List<VirtualNumber> vns, AppSettings appSettings);

	Single<Boolean> saveShowSMS(int sms);
	Single<Boolean> enableSMSService(int enbSMS);

	Single<Boolean> enableLogstash(int enblogstash);
	Single<Boolean> changeLogstashMode(int clogstashmode);

	Single<List<Conference>> getConferencesFromDB();
	Single<List<Conference>> saveConferencesToDB(List<Conference> t_vns);
	Single<Integer> removeConfDB(List<Conference> t_vns);
}
