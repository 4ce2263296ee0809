/*
 * ResponseMessageBase whose payload is an array of DataResult, each pairing a string key with a
 * list of doubles.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import java.util.List;

public class GetRechargeAmountsResponse extends ResponseMessageBase<GetRechargeAmountsResponse.DataResult[]> {
    public class DataResult {
        public String Key;
        public List<Double> Value;
    }
}
