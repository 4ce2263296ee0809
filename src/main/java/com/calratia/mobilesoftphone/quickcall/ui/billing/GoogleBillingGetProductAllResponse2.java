/*
 * Typed response whose payload is a list of product and order records, each carrying an order
 * number and token, credit value, order details, a boolean code, product ID and name, and a total
 * cost.
 */
package com.calratia.mobilesoftphone.quickcall.ui.billing;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResponseMessageBase;

import java.math.BigInteger;
import java.util.List;

public class GoogleBillingGetProductAllResponse2 extends ResponseMessageBase<List<GoogleBillingGetProductAllResponse2.DataResult>>
{
    public class DataResult
    {
        public BigInteger OrderNumber;
        public String OrderDeveloperToken;
        public String CreditValue;
        public String OrderDetails;
        public Boolean Code;
        public String ProductID;
        public String ProductName;
        public Float TotalCost;
    }
}
