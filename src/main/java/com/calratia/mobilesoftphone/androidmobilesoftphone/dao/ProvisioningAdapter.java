/*
 * Declares the Retrofit endpoint that POSTs a parameter map as the body to GetProvisioningProfile,
 * sends a Flags combination in the flags header, and returns the whole Response wrapping a Result
 * of ResultProvisProf as a Single.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.dao;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Result;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultProvisProf;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Single;

public interface ProvisioningAdapter {

  /**
   * Error code constants held in a source-retention annotation, which leaves nothing in compiled
   * classes.
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface ErrorCode {
    int SERVER_ERROR = 500;
    int UNAUTHORIZED = 2001;
    int EMAIL_UNAVAILABLE = 2020;
    int BTN_UNAVAILABLE = 2030;
    int INVALID_SESSION_ID = 2005;
    int FACEBOOK_PROFILE_MATCH_NOT_FOUND = 3030;
    int FACEBOOK_PROFILE_MATCH_ONLY_EMAIL = 3040;
    int FACEBOOK_PROFILE_NO_EMAIL = 3050;
    int INVALID_EMAIL_SANITY = 1001;
    int INVALID_PASSWORD_SANITY = 1002;
    int INVALID_PHONE_NUMBER_SANITY = 1003;

    int EMPTY_TRANSACTION_HISTORY = 6970;
  }

  /**
   * Returning Response instead of the body lets callers read the HTTP status and headers even for
   * non-2xx replies.
   */
  @POST("GetProvisioningProfile")
  Single<Response<Result<ResultProvisProf>>> getProvisioningProfile(@Body Map<String, Object> params,
                                                                    @Header("flags") @Flags int flags);
}
