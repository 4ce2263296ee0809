/*
 * A call log entry stored through Sugar ORM's SugarRecord. The constructor with arguments sets ten
 * of the fields, and the getters and setters read and write them directly. Yes/no style values
 * such as isIncoming, isMissed, missedView and isRated are Integer objects, not booleans.
 * countCall carries an @Ignore annotation and is set separately with setCountCall.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

public class CallHistory extends SugarRecord {

    //region Definitions
    public static final String CALL_DURATION = "CALL_DURATION";
    /**
     * Each of these constants holds a field name written in upper snake case, with ID matching no
     * field in this class.
     */
    public static final String CALL_TIME = "CALL_TIME";
    public static final String CALL_TYPE = "CALL_TYPE";
    public static final String COUNT_CALL = "COUNT_CALL";
    public static final String DIALED_NUMBER = "DIALED_NUMBER";
    public static final String DISPLAY_NAME = "DISPLAY_NAME";
    public static final String GROUP_ID = "GROUP_ID";
    public static final String ID = "ID";
    public static final String MISSED_VIEW = "MISSED_VIEW";
    public static final String USER_ID = "USER_ID";
    public static final String IS_INCOMING = "IS_INCOMING";
    public static final String IS_MISSED = "IS_MISSED";
    public static final String IS_RATED = "IS_RATED";
    //endregion

    //region Vars

    public String dialedNumber;
    public Integer callDuration;
    public Integer callType;
    public Integer isIncoming;
    public Integer isMissed;
    public Long callTime;
    public String displayName;
    public Integer missedView;
    public Integer isRated;
    public Long groupId;
    public Long userId;
    @Ignore
    public Integer countCall; // number of calls for grouped items, not persisted
    //endregion

    //region Constructors
    public CallHistory() {
    }

    /**
     * This constructor sets neither isRated nor countCall, so both stay null until their setters
     * are called.
     */
    public CallHistory(String dialedNumber, Integer callDuration, Integer callType,
                       Integer isIncoming, Integer isMissed,
                       Long callTime, String displayName, Integer missedView, Long groupId,
                       Long userId) {
        this.dialedNumber = dialedNumber;
        this.callDuration = callDuration;
        this.callType = callType;
        this.isIncoming = isIncoming;
        this.isMissed = isMissed;
        this.callTime = callTime;
        this.displayName = displayName;
        this.missedView = missedView;
        this.groupId = groupId;
        this.userId = userId;
    }
    //endregion

    //region Public Functions

    public String getDialedNumber() {
        return this.dialedNumber;
    }

    public void setDialedNumber(String dialedNumber) {
        this.dialedNumber = dialedNumber;
    }

    public Integer getCallDuration() {
        return this.callDuration;
    }

    public void setCallDuration(Integer callDuration) {
        this.callDuration = callDuration;
    }

    public Integer getCallType() {
        return this.callType;
    }

    public void setCallType(Integer callType) {
        this.callType = callType;
    }

    public Integer getIsIncoming() {
        return this.isIncoming;
    }

    public void setIsIncoming(Integer isIncoming) {
        this.isIncoming = isIncoming;
    }

    public Integer getIsMissed() {
        return this.isMissed;
    }

    public void setIsMissed(Integer isMissed) {
        this.isMissed = isMissed;
    }

    public Long getCallTime() {
        return this.callTime;
    }

    public void setCallTime(Long callTime) {
        this.callTime = callTime;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Integer getMissedView() {
        return this.missedView;
    }

    public void setMissedView(Integer missedView) {
        this.missedView = missedView;
    }

    public Long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Integer getIsRated() {
        return isRated;
    }

    public void setIsRated(Integer isRated) {
        this.isRated = isRated;
    }

    /**
     * Takes a primitive int that is boxed into the Integer field, so this setter cannot store
     * null.
     */
    public void setCountCall(int countCall) {
        this.countCall = countCall;
    }

    /**
     * Returns null unless setCountCall was called on this instance.
     */
    public Integer getCountCall() {
        return this.countCall;
    }
}
