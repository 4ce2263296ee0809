package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class RatesListResponse extends ResponseMessageBase<RatesListResponse.DataResult> {

    /**
     * PrepaidRates uses the nested PrepaidRate below, not the top-level class. All nested fields
     * are boxed, so absent values stay null.
     */
    public class DataResult {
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
        /**
         * MinMobileRate and MinLandlineRate are Integer. A fractional JSON number such as 0.5
         * cannot be read into them.
         */
        public Integer MinMobileRate;
        public String MinMobileRateDisplay;
        public String MinMobileRateValueDisplay;
        public String MinMobileRateSymbolDisplay;
        public Integer MinLandlineRate;
        public String MinLandlineRateDisplay;
        public String MinLandlineRateValueDisplay;
        public String MinLandlineRateSymbolDisplay;
    }

    public class PrepaidRate {
        public String DestinationName;
        public Integer DestinationID;
        /**
         * This is Integer here, while the top-level PrepaidRate uses double. Only whole-number
         * JSON values read into this field.
         */
        public Integer DefaultRate;
        public String DefaultRateDisplay;
        public String DefaultRateValueDisplay;
        public String DefaultRateSymbolDisplay;
        public Boolean isMobile;
        public CountryOld Country;
    }
}
