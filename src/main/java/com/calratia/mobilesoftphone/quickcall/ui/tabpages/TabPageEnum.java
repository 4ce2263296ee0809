/*
 * Identifiers for the app's tab pages and sub-pages; TabPageFragment stores one as its TabID,
 * records it as the current tab and passes it to listener callbacks.
 */
package com.calratia.mobilesoftphone.quickcall.ui.tabpages;

public enum TabPageEnum {

    CHATLIST,
    CALL_HISTORY,
    CONTACTS,
    DIALPAD,
    MORE,
    ABOUT,
    RATES,
    STATEMENTS,
    CALL_HISTORY_DETAIL,
    CHATUI,
    CONTACTS_DETAIL,
    CUSTOMER_SERVICE,
    SETTINGS,
    RECHARGE,
    SHARE,
    HELP,
    LOGOUT,
    AUTOMATICRECHARGE,
    RATESVIEW,
    RATESFAVORITES,
    WEBPMT,
    COUPON,
    ECHO,
    CALL_RATE,
    GOOGLE_BILLING,
    VIRTUAL_NUMBER,
    VOICE_MAIL,
    CONFERENCES;
}
