/*
 * Gives Gson type adapters for a fixed set of model classes by checking a requested type against a
 * list of known classes. On a match it returns that class's own static typeAdapter(gson), which
 * carries the JSON field names declared on the model. On no match it returns null, which Gson
 * reads as "not handled here" and then moves on to its other factories. A new model class is
 * handled only after a branch is added here.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ContactsPhone;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Country;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CountryItem;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GetReferralSMSText;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GlobalResult;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PhoneNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PostpayCredentials;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepaidServiceAccessNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepayCredentials;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResetPasswordResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultAccountSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultGetReferralLink;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultGetReferralLinkPropierties;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultMarketingCS;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultProvisProf;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultReadSms;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNAdd;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNCode;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNCountry;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNState;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNSubOption;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.SendReferral;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.TransactionHistory;

/**
 * Holds no state, so one instance can be registered with any number of Gson builders.
 */
public class AutoValueTypeAdapterFactory implements TypeAdapterFactory {

    /**
     * Gson calls this for each type it needs to read or write and caches what comes back, so a
     * given model type normally reaches this method once per Gson instance.
     */
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Generic arguments are dropped, so a List of PhoneNumber has raw type List and does not
        // match any branch here.
        Class<? super T> rawType = type.getRawType();

        // Exact equals checks mean a subclass does not match its parent's branch. The listed
        // classes are all distinct, so their order does not change the result. Each unchecked cast
        // is sound because the branch runs only when T's raw type is the very class whose adapter
        // is returned. For example, a request for Country.class fails every check above it and
        // returns Country.typeAdapter(gson); a request for String reaches the final null.
        return  rawType.equals(PhoneNumber.class) ? (TypeAdapter<T>) PhoneNumber.typeAdapter(gson) :
                rawType.equals(PostpayCredentials.class) ? (TypeAdapter<T>) PostpayCredentials.typeAdapter(gson) :
                rawType.equals(TransactionHistory.class) ? (TypeAdapter<T>) TransactionHistory.typeAdapter(gson) :
                rawType.equals(GetReferralSMSText.class) ? (TypeAdapter<T>) GetReferralSMSText.typeAdapter(gson) :
                rawType.equals(SendReferral.class) ? (TypeAdapter<T>) SendReferral.typeAdapter(gson) :
                rawType.equals(CountryItem.class) ? (TypeAdapter<T>) CountryItem.typeAdapter(gson) :
                rawType.equals(ContactsPhone.class) ? (TypeAdapter<T>) ContactsPhone.typeAdapter(gson) :
                rawType.equals(PrepayCredentials.class) ? (TypeAdapter<T>) PrepayCredentials.typeAdapter(gson) :
                rawType.equals(ResultGetReferralLink.class) ? (TypeAdapter<T>) ResultGetReferralLink.typeAdapter(gson) :
                rawType.equals(ResultGetReferralLinkPropierties.class) ? (TypeAdapter<T>) ResultGetReferralLinkPropierties.typeAdapter(gson) :
                rawType.equals(GlobalResult.class) ? (TypeAdapter<T>) GlobalResult.typeAdapter(gson) :
                rawType.equals(PrepaidServiceAccessNumber.class) ? (TypeAdapter<T>) PrepaidServiceAccessNumber.typeAdapter(gson) :
                rawType.equals(ResultMarketingCS.class) ? (TypeAdapter<T>) ResultMarketingCS.typeAdapter(gson) :
                rawType.equals(ResetPasswordResponse.class) ? (TypeAdapter<T>) ResetPasswordResponse.typeAdapter(gson) :
                rawType.equals(Country.class) ? (TypeAdapter<T>) Country.typeAdapter(gson) :
                rawType.equals(ResultVNCountry.class) ? (TypeAdapter<T>) ResultVNCountry.typeAdapter(gson) :
                rawType.equals(ResultVNState.class) ? (TypeAdapter<T>) ResultVNState.typeAdapter(gson) :
                rawType.equals(ResultVNCode.class) ? (TypeAdapter<T>) ResultVNCode.typeAdapter(gson) :
                rawType.equals(ResultVNSubOption.class) ? (TypeAdapter<T>) ResultVNSubOption.typeAdapter(gson) :
                rawType.equals(ResultVNAdd.class) ? (TypeAdapter<T>) ResultVNAdd.typeAdapter(gson) :
                rawType.equals(ResultProvisProf.class) ? (TypeAdapter<T>) ResultProvisProf.typeAdapter(gson) :
                rawType.equals(ResultAccountSettings.class) ? (TypeAdapter<T>) ResultAccountSettings.typeAdapter(gson) :
                rawType.equals(ResultReadSms.class) ? (TypeAdapter<T>) ResultReadSms.typeAdapter(gson) :
                        null;
    }
}
