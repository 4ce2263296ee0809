/*
 * Implements the settings service, passing most calls straight to a SettingsDao that must be set
 * through setDaoSettings before any method is called, or settDao is null. Two methods add their
 * own logic. The list overload of saveVNinfoToDB turns add results into VirtualNumber records
 * before storing them. checkGlobalVN chains the flag and string overloads to record whether a
 * number is known, and clears it when it is not.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.service;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.SettingsDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AppSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Conference;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNAdd;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.VirtualNumber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Single;

public class SettingsServiceImpl implements SettingsService
{
	/**
	 * Shared by every method and assigned only by setDaoSettings.
	 */
	SettingsDao settDao;

	public void setDaoSettings(SettingsDao chatDao){
		this.settDao = chatDao;
	}
	
	public Observable<Integer> setSettingsMarketServices(@NonNull AppSettings sett, @NonNull boolean[] config){
		return settDao.setSettingsMarketServices(sett, config);
	}

	public Single<String> saveVNinfoToDB(String VN, AppSettings appSettings){
		return settDao.saveVNinfoToDB(VN, appSettings);
	}

	public Single<Boolean> saveVNinfoToDB(boolean use_as_default, AppSettings appSettings){
		return settDao.saveVNinfoToDB(use_as_default, appSettings);
	}

	@Override
	public Single<List<VirtualNumber>> saveVNinfoToDB(List<ResultVNAdd> t_vns) {
		List<VirtualNumber> vnList = new ArrayList<>();
		// This loop runs when the method is called, not on subscription, so any exception escapes
		// to the caller directly instead of reaching onError.
		for (int i=0; i < t_vns.size(); i++) {
			ResultVNAdd rvn = t_vns.get(i);
			VirtualNumber vn = VirtualNumber.builder()
					.name(rvn.nickname())
					.number(rvn.vNumberE164())
					.countrycode(Long.parseLong(rvn.countryCode()))
					.isremovable(rvn.isRemovable() ? (long)1 : 0)
					.smsenabled(rvn.smsEnabled() ? (long)1 : 0)
					.build();
			vnList.add(vn);
		}
		return settDao.saveVNinfoToDB(vnList);
	}

	public Single<List<VirtualNumber>> getVNFromDB(){
		return settDao.getVNFromDB();
	}

	// Stores whether VN is one of the known numbers; if not, the saved VN is cleared.
	public Single<Pair<String, Boolean>> checkGlobalVN(final String VN, final List<VirtualNumber> t_vns, final AppSettings appSettings){
		// The match check runs only on subscription; VN must be non-null because equals is called
		// on it, and an empty list gives false.
		return Single.create((Single.OnSubscribe<Boolean>) singleSubscriber -> {
			boolean matchs = false;
			for (int i=0; i < t_vns.size(); i++) {
				if(VN.equals(t_vns.get(i).number())){
					matchs = true;
					break;
				}
			}
			singleSubscriber.onSuccess(matchs);
		}).flatMap(matches -> saveVNinfoToDB(matches, appSettings))
				.flatMap(matches -> {
					// This branch tests the Boolean emitted by the DAO's flag save, not the match
					// result itself. If it is false, an empty string is saved and the DAO's
					// returned string is paired with false. Otherwise the original VN is paired
					// with true.
					if(!matches) {
						return saveVNinfoToDB("", appSettings).flatMap(s -> Single.just(Pair.create(s, matches)));
					}else {
						return Single.just(Pair.create(VN, matches));
					}
				});
	}

	public Single<Boolean> saveShowSMS(int sms){
		return settDao.saveShowSMS(sms);
	}

	public Single<Boolean> enableSMSService(int enbSMS){
		return settDao.enableSMSService(enbSMS);
	}

	public Single<Boolean> enableLogstash(int enblogstash){
		return settDao.enableLogstash(enblogstash);
	}

	public Single<Boolean> changeLogstashMode(int clogstashmode){
		return settDao.changeLogstashMode(clogstashmode);
	}

	@Override
	public Single<List<Conference>> getConferencesFromDB() {
		return settDao.getConferencesFromDB();
	}

	public Single<List<Conference>> saveConferencesToDB(List<Conference> t_cs){
		return settDao.saveConferencesToDB(t_cs);
	}

	@Override
	public Single<Integer> removeConfDB(List<Conference> t_vns) {
		return settDao.removeConfDB(t_vns);
	}
}
