/*
 * Mutable record of one voicemail entry: owner and domain, media URL, message length, read and
 * creation times as epoch values, and caller ID.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class ResponceVoiceMail {

    public long id;
    public String username;
    public String domain;
    public String uuid ;
    public String url ;
    public long message_len ;
    public long read_epoch ;
    public long created_epoch ;
    public String cid_number ;
    public String cid_name ;
}
