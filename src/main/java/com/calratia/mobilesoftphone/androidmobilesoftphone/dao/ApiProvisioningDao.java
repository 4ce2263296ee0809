/*
 * Declares one call that asynchronously fetches a ResultProvisProf as a Single from three string
 * arguments.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.dao;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultProvisProf;

import rx.Single;

public interface ApiProvisioningDao {

	Single<ResultProvisProf> getProvisioningProfile(String package_name, String version_name, String safeLongVersionCode);

}
