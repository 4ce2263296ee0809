/*
 * Carries a customer's rating of one call, with its numbers, start and end times, quality stats
 * and issues, plus inherited session identifiers.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import java.util.ArrayList;
import java.util.Date;

public class CallRateRequest extends BaseWSRequest {
    public Integer CustID;
    public String CallType;
    public String SourceNumber;
    public String DestNumber;
    public Date CallStartTime;
    public Date CallEndTime;
    public Integer Rating;
    public CallQualityStats CallStats;
    public ArrayList<String> CallIssues;
}
