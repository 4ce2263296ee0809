/*
 * Sugar ORM record storing a country code, name and flag string for one favorite rate. The
 * no-argument constructor leaves all three fields null, while the three-argument one sets every
 * field directly.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.orm.SugarRecord;

public class FavoriteRate extends SugarRecord {
	public Integer countryCode;
	public String countryName;
	public String countryFlag;
	
	public FavoriteRate() {
		
	}
	
	public FavoriteRate(Integer countryCode, String countryName, String countryFlag) {
		this.countryCode = countryCode;
		this.countryName = countryName;
		this.countryFlag = countryFlag;
	}

}
