/*
 * Sugar ORM record for one chat message: destination and origin numbers, text, time, direction,
 * read flag and type, plus the extra data fields. ChatLogMdl.builder(ChatLog) reads these public
 * fields to build the immutable model, and it unboxes several of them.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.orm.SugarRecord;

public class ChatLog extends SugarRecord {

	public String dstNumber;
    public String originNumber;
    public String msgText;
    public Long msgTime;
    public Integer direction;
	public Integer isRead;
	public Integer custId;
    public Integer msgType;
    /**
     * These are the values the empty constructor leaves in place; the full constructor overwrites
     * both.
     */
    public Integer sendSuccess = 1;
	public Long userId = 0L;
    public Long dataType;
    public String msgData;
    public String data2;
    public String data3;

	public ChatLog() {
	}

    /**
     * Constructor
     */
    public ChatLog(String dstNumber, String originNumber, String msgText,
				   Integer direction, Long msgTime, Integer isRead, Integer custId, Integer msgType, int sendSuccess,
				   Long userId, Long dataType, String msgData,
				   String data2, String data3) {
		super();
        this.dstNumber = dstNumber;
		this.msgText = msgText;
		this.msgTime = msgTime;
		this.direction = direction;
		this.isRead = isRead;
		this.custId = custId;
        this.msgType = msgType;
		// The parameter is a primitive int boxed into the field, so this constructor can never
		// leave sendSuccess null.
		this.sendSuccess = sendSuccess;
        this.originNumber = originNumber;
		this.userId = userId;
        this.dataType = dataType;
        this.msgData = msgData;
        this.data2 = data2;
        this.data3 = data3;
	}

}
