/*
 * ResponseMessageBase whose payload, DataResult, holds a cheapest-rate summary and an array of
 * per-destination rates. All three nested types are inner (non-static) classes, so each instance
 * belongs to an enclosing response object.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class RatesListResponse extends ResponseMessageBase<RatesListResponse.DataResult> {

    public class DataResult {
        /**
         * Inside this class the name PrepaidRate refers to the nested type below, not to the
         * top-level PrepaidRate with int and double fields.
         */
        public MinPrepaidRate MinPrepaidRate;
        public PrepaidRate PrepaidRates[];
    }

    public class MinPrepaidRate {
        public Integer MinutesOneMobileDisplay;
        public Integer MinutesOneLandlineDisplay;
        public Integer MinutesTwoMobileDisplay;
        public Integer MinutesTwoLandlineDisplay;
        public CountryOld Country;
        public String CreditOneDisplay;
        public String CreditTwoDisplay;
        public Double MinMobileRate;
        public String MinMobileRateDisplay;
        public String MinMobileRateValueDisplay;
        public String MinMobileRateSymbolDisplay;
        public Double MinLandlineRate;
        public String MinLandlineRateDisplay;
        public String MinLandlineRateValueDisplay;
        public String MinLandlineRateSymbolDisplay;
    }

    /**
     * Has the same fields as the top-level PrepaidRate but with boxed types, so an unset value
     * stays null instead of becoming 0 or false. Its Country is a CountryOld.
     */
    public class PrepaidRate {
        public String DestinationName;
        public Integer DestinationID;
        public Double DefaultRate;
        public String DefaultRateDisplay;
        public String DefaultRateValueDisplay;
        public String DefaultRateSymbolDisplay;
        public Boolean isMobile;
        public CountryOld Country;
    }
}
