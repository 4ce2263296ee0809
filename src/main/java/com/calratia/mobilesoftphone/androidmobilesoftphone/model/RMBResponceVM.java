/*
 * ResponseMessageBase whose payload is a list of voicemail entries, adding no members.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import java.util.List;

public class RMBResponceVM extends ResponseMessageBase<List<ResponceVoiceMail>>{

}
