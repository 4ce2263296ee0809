/*
 * Carries a single screen or action name for analytics. The class defines string constants for
 * known names, and an event holds only the name given to its constructor.
 */
package com.calratia.quickcall.shared.analytics;

import com.google.j2objc.annotations.ObjectiveCName;

/**
 * Generic event for the tracking of viewing of screens within the app.
 */
public class ScreenViewEvent implements Event {

    /**
     * Values mix snake_case names with free-text ones such as "Clicked Invite button", so anything
     * that matches on them must use the exact strings.
     */
    public static final String SEARCH_RATES_VIEW_ACTION = "viewed_search_rates";
    public static final String SEARCHED_RATES_ACTION = "searched_rates";
    public static final String INVITE_CLICK_ACTION = "Clicked Invite button";
    public static final String VIRTUAL_NUMBER_VIEW_ACTION = "viewed_virtual_number";
    public static final String TRANSACTION_HISTORY_VIEW_ACTION = "viewed_transaction_history";
    public static final String RECHARGE_VIEW_ACTION = "viewed_quick_recharge";
    public static final String REFER_FRIENDS_VIEW_ACTION = "viewed_refer_friends";
    public static final String REFER_FRIENDS_INVITE_ACTION = "refer_clicked_invite_button";
    public static final String MORE_VIEW_ACTION = "viewed_more";
    public static final String FAVORITES_CONTACTS_VIEW_ACTION = "viewed_contacts_favorites";
    public static final String IN_NETWORK_CONTACTS_VIEW_ACTION = "viewed_contacts_in_network";
    /**
     * Named as a screen id rather than an action, but it holds the same kind of value as the
     * constants around it.
     */
    public static final String CONTACTS_VIEW_SCREEN_ID = "viewed_contacts_all";
    public static final String CONTACT_DETAIL_VIEW_ACTION = "viewed_contact_detail";
    public static final String HISTORY_VIEW_ACTION = "viewed_history_all";
    public static final String HISTORY_MISSED_VIEW_ACTION = "viewed_history_missed";
    public static final String HELP_VIEW_ACTION = "viewed_help";
    public static final String HELP_MAKE_CALL_VIEW_ACTION = "viewed_how_to_make_call";
    public static final String HELP_FREE_CALLS_VIEW_ACTION = "viewed_free_calls_messages";
    public static final String HELP_SUPPORT_VIEW_ACTION = "viewed_feedback_support";
    public static final String APP_LAUNCHED_ACTION = "app_launched";
    public static final String CHAT_VIEW_ACTION = "viewed_chat";
    public static final String CHAT_ROOM_VIEW_ACTION = "tapped_individual_chat_room";
    public static final String NEW_CHAT_ACTION = "clicked_new_chat_icon";

    /**
     * Like the invite-click constant, this value contains spaces and capitals.
     */
    public static final String RATED_CALL_ACTION = "Rated calls";

    public static final String REGISTERED_ACTION = "completed_registration";
    public static final String KEYPAD_VIEW_ACTION = "viewed_keypad";
    /**
     * Unlike most of its neighbours, this value has no verb prefix.
     */
    public static final String CONFERENCES = "conferences";
    public static final String IN_CALL_VIEW_ACTION = "viewed_in_call_screen";

    /**
     * Public and final, set once by the constructor with no null check. The class has no equals or
     * hashCode, so two events with the same name are still distinct objects.
     */
    public final String screenName;

    /**
     * @param screenName The screen name that the user has viewed.
     */
    @ObjectiveCName("initWithScreenName:")
    public ScreenViewEvent(String screenName) {
        this.screenName = screenName;
    }
}
