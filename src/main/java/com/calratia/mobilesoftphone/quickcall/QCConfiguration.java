/*
 * Mutable holder for the signed-in account, SIP credentials, dialing preferences and service
 * access numbers, shared by callers through public fields. clearAccountData resets most account
 * fields to empty strings, zeros or fixed defaults on logout. The lookup helpers choose a prepaid
 * access number or the number to present as the caller's own. setSipUser is the one writer with a
 * side effect: it re-seeds the shared phone-number formatter's region.
 */
package com.calratia.mobilesoftphone.quickcall;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.DialingMethod;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.DialingRule;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepaidServiceAccessNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepaidServiceAccessNumberOld;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.VirtualNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.WifiConnectionMode;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QCConfiguration
	{
	/**
	 * Private, unlike the other fields, so every write goes through setSipUser and updates the
	 * formatter region.
	 */
	private String SipUser;
	
	/* Sip Service Settings - Start */	
	
	public String AndroidVersion;
	public String FirstName;
	public String LastName;
	public Long UserId;
	public boolean LoggedIn = false;
	public boolean AutoLogin;
	public String Email;
	public String DeviceUID;
	public String SipUrl;
	public String RegisteredNumber;
    public String AppUUID;
	public DialingRule dialingRule = new DialingRule();
	public boolean AlwaysUseVirtualNumber;
	public String virtualNumber;
    public String PromoMessage;
    public String PromoStatus;
    public String InAppBillingKey;
    public int showSmsNotFreeWarning;
    public String PushNotificationID;
    public String websiteName;
    public String websiteURL;
	
	/**
	 * True only for the VOIP dialing method, which is also the default value of dialingMethod
	 * below.
	 */
	public boolean isVOIPConnectionMode()
		{
		return dialingMethod == DialingMethod.VOIP;
		}

	/* Sip Service Settings - Stop */

	/* QCProfileActivity Settings - Start */
	public String MyAccLink;
	public String RequestToken;
	public String CodeRequestedForNumber;
	public int AccountType;
	
	public String Password;
	public int CustId;
	public String CustIdAsString;
	public int TenantId;
	public String CompanyMarket;
	public float PrepaidBalance;
	public String PrepaidBalanceAsString;
	public String CustomerServiceNumber;
		
	public int UpdateVersionDay;
	public boolean UpdateVersionHideDialog;	  	 
	public String UpdateVersionPlayStore;
	public String SipDomain;
	public String SipPassword;
	public boolean SMSEnabled;
	public int TutorialShow;
	public boolean msPD_Available = false;
    public boolean msFRIEND_Available = false;
    public boolean msPC_Available = false;
    public boolean msPS_Available = false;
    public boolean msPY_Available = false;

	public int RateDay;
	public int RateApp;
	
	public boolean hasPostpaid;
	public boolean hasPrepaid;
	
	public int DefaultCallType;
	public int CallPlanSettings;

	public Boolean ShowGettingStartedOnStartup;
	public int TutorialStep;
		
	public boolean initialized = false;
    public List<PrepaidServiceAccessNumberOld> prepaidServiceAccessNumberOldList = new ArrayList<PrepaidServiceAccessNumberOld>();
	public List<PrepaidServiceAccessNumber> prepaidServiceAccessNumberList = new ArrayList<PrepaidServiceAccessNumber>();
    public  List<String> prepaidServiceDirectDialNumberList = new ArrayList<String>();
	public int showPopupContatsSyncWarning = 0;
	public long lastSyncDate = 0;

    public int logstashEmabled;
    public int logstashNetworkingMode;
	public int smsServiceEnabled;

	public List<VirtualNumber> virtualNumbers = new ArrayList<VirtualNumber>();

	public DialingMethod dialingMethod = DialingMethod.VOIP;		// default DialingMEthod at startup
	public WifiConnectionMode wifiConnectionMode = WifiConnectionMode.WIFI;	// default Wifi connection mode set at startup

	public QCConfiguration() {

	}
	/* QCProfileActivity Settings - Stop */
	
	public void clearAccountData()
		{
		// Fields not named here, such as UserId, LoggedIn, dialingMethod and the number lists,
		// keep their values. String fields become "" rather than null, so getCurrentActiveNumber
		// can call length() on them afterwards. CustId becomes -1, not 0. showSmsNotFreeWarning
		// and smsServiceEnabled are set to 1, not cleared.
		showPopupContatsSyncWarning = 0;
		LastName = "";
		FirstName = "";
		Password = "";
		CompanyMarket = "";
		CustIdAsString = "";
		RegisteredNumber = "";
		PrepaidBalanceAsString = "";
		CustomerServiceNumber = "";
		MyAccLink = "";
		Email = "";
		SipDomain = "";
		SipPassword = "";
		SipUser = "";
		virtualNumber = "";
		hasPostpaid = false;
		hasPrepaid = false;
		AlwaysUseVirtualNumber = false;
		CustId = -1;
		PrepaidBalance = 0;
		ShowGettingStartedOnStartup = true;
		RateApp = 0;
		RateDay = 0;
		CallPlanSettings = 0;
		UpdateVersionHideDialog = false;
		UpdateVersionPlayStore = "";
		lastSyncDate = 0;
		showSmsNotFreeWarning = 1;
		smsServiceEnabled = 1;
		}
	
	// return the preferred number or the first in the list
	public String getPreferredPrepaidServiceAccessNumber()
		{
		// The first entry flagged preferred wins, even if several are flagged. For [A,
		// B(preferred), C(preferred)] it returns B's number. If none is flagged it returns A's
		// number. A null or empty list gives "".
		if(prepaidServiceAccessNumberList != null)
			{
			for(PrepaidServiceAccessNumber pn : prepaidServiceAccessNumberList)
				{
				if(pn.isPreferred())
					return pn.phoneNumber();
				}
			// no preferred has been found, so return the first number or an empty string if the list itself is empty
			return (prepaidServiceAccessNumberList.size() > 0 ? prepaidServiceAccessNumberList.get(0).phoneNumber() :  "");
			}
		return "";
		}
	
	// return the preferred number or the first in the list
		public String getPreferredPrepaidServiceAccessNumberOld()
			{
			// Same selection as getPreferredPrepaidServiceAccessNumber, but reads the older
			// model's public fields directly instead of calling accessors.
			if(prepaidServiceAccessNumberOldList != null)
				{
				for(PrepaidServiceAccessNumberOld pn : prepaidServiceAccessNumberOldList)
					{
					if(pn.IsPreferred)
						return pn.phone_number;
					}
				// no preferred has been found, so return the first number or an empty string if the list itself is empty
				return (prepaidServiceAccessNumberOldList.size() > 0 ? prepaidServiceAccessNumberOldList.get(0).phone_number :  "");
				}
			return "";
			}
		
		public Boolean searchPrepaidServiceDirectDialNumber(String dialed_number)
			{
			// Exact string match, so "+15551234" and "15551234" do not match. A null dialed_number
			// never matches because equals(null) is false. A null list returns false.
			if(prepaidServiceDirectDialNumberList != null)
				{
				for(String directDialNumber : prepaidServiceDirectDialNumberList)
					{
					if(directDialNumber.toString().equals(dialed_number))
						return true;
					}
				}	
			return false;
			}

	/**
	 * Returns the value last set through setSipUser; it is null until the first call, because
	 * clearAccountData sets the field to "".
	 */
	public String getSipUser() {
		return SipUser;
	}

	/**
	 * The region comes from the SIM country via PhoneNumberFormattingUtil.getCountryISOFromSim,
	 * given the new user name, and is set on the shared singleton, so later number formatting
	 * anywhere uses the region of the latest user.
	 */
	public void setSipUser(String sipUser) {
		SipUser = sipUser;
		// init the phone utility object based on sim card country iso code and the new sip username
		PhoneNumberFormattingUtil.getInstance().setRegistrationRegion(PhoneNumberFormattingUtil.getCountryISOFromSim(sipUser));

	}

	public String getCurrentActiveNumber()
		{
		// Needs virtualNumber and RegisteredNumber to be non-null. For example, with
		// AlwaysUseVirtualNumber true and virtualNumber "" it falls through to RegisteredNumber,
		// and if that is also "" it returns virtualNumber, which is "".
		if(AlwaysUseVirtualNumber && virtualNumber.length() > 0)
			return virtualNumber;
		if(RegisteredNumber.length() > 0)
			return RegisteredNumber;
		return virtualNumber;
		}
	}
