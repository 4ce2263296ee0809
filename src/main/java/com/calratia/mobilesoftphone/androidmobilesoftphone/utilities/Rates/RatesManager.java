/*
 * Fetches prepaid rates for a country by handing a RatesListRequest to a new WebMethodJsonAsync
 * client with JSON logging on. It invokes the web method GetPrepaidRatesForCountry and passes
 * along the caller's callback, which is typed for a RatesListResponse.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.Rates;

import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebMethodJsonAsync;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RatesListRequest;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RatesListResponse;

public class RatesManager
{

    public RatesManager()
    {
    }

    public void GetRatesForCountry(RatesListRequest ratesListRequest, final WebMethodJsonAsync.CallWebMethodJsonAsync<RatesListResponse> onCallWebMethodJsonAsync)
    {
        WebMethodJsonAsync<RatesListRequest ,RatesListResponse> ws = new WebMethodJsonAsync<>();
        ws.setLogJson(true);
        ws.CallWebservice("GetPrepaidRatesForCountry",RatesListRequest.class,ratesListRequest, RatesListResponse.class, onCallWebMethodJsonAsync);
    }
}
