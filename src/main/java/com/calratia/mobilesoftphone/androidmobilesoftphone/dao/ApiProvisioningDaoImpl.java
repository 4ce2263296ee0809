/*
 * Sends the app name, version and build number to the provisioning adapter with a fixed integer.
 * It returns the adapter's Single after the same error-mapping, result-mapping and
 * authentication-transform chain used in ApiDaoImpl.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.dao;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultProvisProf;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;

import java.util.HashMap;
import java.util.Map;

import rx.Single;

public class ApiProvisioningDaoImpl implements ApiProvisioningDao {

    private ProvisioningAdapter pAdapter;

    public ApiProvisioningDaoImpl(ProvisioningAdapter pAdapter) {
        this.pAdapter = pAdapter;
    }

    @Override
    public Single<ResultProvisProf> getProvisioningProfile(String package_name, String version_name, String safeLongVersionCode) {

        // Fixed value passed as the adapter's second argument on every request.
        final int version = 6;

        Map<String, Object> params = new HashMap<>();

        params.put("AppName", package_name);
        params.put("AppVersion", version_name);
        // The build number is sent as the String it arrives as, not converted to a number.
        params.put("BuildNumber", safeLongVersionCode);

        return pAdapter.getProvisioningProfile(params, version).flatMap(new ApiService.ApiErrorMapper<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());
    }
}
