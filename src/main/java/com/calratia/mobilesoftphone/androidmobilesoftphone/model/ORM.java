/*
 * Wraps SugarORM access for app settings, the device installation record, favorite contact
 * methods, chat and SMS logs, call history and favorite rates. Settings and installation lookups
 * cache their last result in fields, so getAppSettings or getNewAppSettings must run before
 * saveAppSettings, which persists whatever object that field holds. Chat methods split rows by
 * msg_type and user_id, either building SQL strings for findWithQuery or using Sugar's find and
 * Select builders. Only the settings lookups turn a missing table or row into ORMException
 * subtypes; the other methods report absence through empty lists, null or zero counts.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.provider.Settings;
import android.util.Log;

import com.orm.SugarApp;
import com.orm.SugarDb;
import com.orm.SugarHack;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import timber.log.Timber;

@Deprecated
public class ORM {
	final String TAG = "ORM";
    /**
     * The application is used as the content resolver for reading ANDROID_ID.
     */
    private SugarApp sugarApp;
	/**
	 * Cached settings row, kept together with the email it was loaded for; it is also the object
	 * saveAppSettings writes.
	 */
	private AppSettings appSettings = null;
	/**
	 * Lower-cased email that the cached appSettings belongs to; reset to empty whenever the cache
	 * is dropped.
	 */
	private String current_appSettings_email = "";
	/**
	 * Cached installation row, loaded at most once per ORM instance by getInstallation.
	 */
	private Installation installation = null;
	
	public ORM(SugarApp pSugarApp) {
		this.sugarApp = pSugarApp;
        Timber.tag(TAG);
	}
	
	/** Attempt to locate an AppSettings database record for given email, else
	 * create one. By using SugarORM find (see getAppSettings), only records
	 * matching the email are selected. Typically there will be only one
	 * AppSettings table but this would enable multiple records using the table
	 * typically by filtering on a email address.
	 * 
	 * @return newly created appSettings
	 */
	public AppSettings getNewAppSettings(String email) {
		try {

			// Look up the settings record by email
			appSettings = getAppSettings(email);
		} catch (ORMException e) {

			// Both ORMExceptionTableNotFound and ORMExceptionNoRecord land here; the new object is
			// held in appSettings but not saved, so saveAppSettings must follow to persist it.
			Timber.e("Reading Settings error! Creating new table.");
			// Create new appSettings record and populate it from the installation
			appSettings = new AppSettings();
			// Lower-casing matches the form getAppSettings searches for, so once saved, a lookup
			// with the same email in any letter case finds this row.
			appSettings.Email = (email != null) ? email.toLowerCase() : null;
			
			Installation i = getInstallation();
			
			// Use the installation appUUID if there is no appSettings record for it.
			appSettings.appUUID = i.AppUUID;
			appSettings.DeviceUID = i.DeviceUID;
		}

		return appSettings;
	}

	public SugarDb getDatabase() {
		return SugarHack.getDatabase();
	}

	/** Return the AppSettings database record for the given email.
	 *  
	 *  The last appSettings object is kept and returned again if the same
	 *  email is requested. If a different email is requested, the cached
	 *  object is discarded.
	 *
	 *  @throws ORMExceptionTableNotFound if the table does not exist
	 *  @throws ORMExceptionNoRecord if no record matches the email
	 */
	public AppSettings getAppSettings(String email) throws ORMException {
		if (email != null) {
			email = email.toLowerCase();
		}
		if (appSettings != null) {
			// A different email drops the cache and forces a query; the same email returns the
			// cached object without touching the database.
			if (!current_appSettings_email.equals(email)) {
				current_appSettings_email = "";
				appSettings = null;
			}
		}
		if (appSettings == null) {
			
			// Must do this in a way that copes with missing table
			List<AppSettings> appSettingsList;
			try {
				// Sugar raises SQLiteException when the table is absent, which is mapped to the
				// table-not-found subtype so callers can tell it apart from an empty result.
				appSettingsList = AppSettings.find(AppSettings.class, "email = ?", email);
			} catch (SQLiteException e) {
				throw new ORMExceptionTableNotFound("AppSettings table does not exist");
			}
			if (appSettingsList == null || appSettingsList.size() == 0) {
				throw new ORMExceptionNoRecord("No AppSettings records match email: " + email);
			}
			if (appSettingsList.size() > 0) {
				// When several rows share the email, only the first one returned is used.
				appSettings = appSettingsList.get(0);
			}
			
			// The key is recorded only after a row was found, so a failed lookup leaves the cache
			// empty.
			current_appSettings_email = email;
		}
		
		return appSettings;
	}
	
	/** Return the AppSettings first database record irrespective of email.
	 */
	public AppSettings getAppSettingsFirstRow() throws ORMException {
		
		// Must do this in a way that copes with missing table
		AppSettings ret;
		try {
			// A null result means the table has no rows, which becomes ORMExceptionNoRecord below.
			ret = AppSettings.first(AppSettings.class);
		} catch (SQLiteException e) {
			throw new ORMExceptionTableNotFound("AppSettings table does not exist");
		}
		if (ret == null) {
			throw new ORMExceptionNoRecord("No AppSettings records");
		}
		return ret;
	}
	
	public void saveAppSettings() throws ORMException{
		// Only the object cached by getAppSettings or getNewAppSettings can be saved; if nothing
		// was loaded yet, ORMException is raised.
		if (appSettings == null) {
			throw new ORMException("Attempt to save null appSettings");
		}
		
		appSettings.save();
	}
	
	/** Return the single installation record for this device creating it if needed
	 */
	public Installation getInstallation() {
		if (installation == null) {
			// Looks only at id 1; any other installation rows are ignored.
			installation = Installation.findById(Installation.class, 1L);
			
			if (installation == null ) {
				// Create a new installation table for this device
				installation = new Installation();
				// AppUUID is a random UUID for each newly created record, while DeviceUID comes
				// from the platform's ANDROID_ID.
				installation.AppUUID = UUID.randomUUID().toString();
				installation.DeviceUID = Settings.Secure.getString(sugarApp.getContentResolver(),Settings.Secure.ANDROID_ID);
				
				
				installation.PushNotificationID = "";
				// Saved at once, unlike new AppSettings objects, which wait for saveAppSettings.
				installation.save();
			}
		}
		
		return installation;
	}

	public boolean isContactMethodFavorite(String lookupkey, int phoneType){
		// True when at least one favorite row pairs this lookup key with this phone type.
		long contactCount = Select.from(PhoneNumberFavoriteEntity.class)
				.where(Condition.prop(PhoneNumberFavoriteEntity.LOOKUP_KEY).eq(lookupkey),
						Condition.prop(PhoneNumberFavoriteEntity.PHONE_TYPE).eq(phoneType))
				.count();
		return contactCount > 0;
	}

	public Set<Integer> getAllContactMethodFavorites(String lookupkey){
		// "LOOKUPKEY" is the same column name as PhoneNumberFavoriteEntity.LOOKUP_KEY; the set
		// holds the distinct favorite phone types for the contact, and is empty when there are
		// none.
		List<PhoneNumberFavoriteEntity> contactFavoriteMethodList = Select.from(PhoneNumberFavoriteEntity.class)
				.where(Condition.prop("LOOKUPKEY").eq(lookupkey))
				.list();
		final Set<Integer> ContactMethodFavorites = new HashSet<Integer>();
		for (PhoneNumberFavoriteEntity cfm : contactFavoriteMethodList) {
			ContactMethodFavorites.add(cfm.phoneType);
		}
		return ContactMethodFavorites;
	}


	public List<ChatLog> getChatList(Long userId) {
		// Probe query: when chat_log has no rows, the empty probe list is returned as is and the
		// two grouped queries are skipped.
		List<ChatLog> all_messages = ChatLog.findWithQuery(ChatLog.class, "Select * from chat_log limit 1");
		if (all_messages.isEmpty() == false) {
			all_messages = new ArrayList<>();
			String user_clause = " and user_id = " + userId + " ";
			// Grouping by dst_number yields one row per destination; msg_type "0" rows are added
			// before msg_type "1" rows, so both groups appear in that order for this user.
			List<ChatLog> chat_conversations = ChatLog.findWithQuery(ChatLog.class, "Select * from chat_log where msg_type = ?" + user_clause + "group by dst_number", "0");
			all_messages.addAll(chat_conversations);
			List<ChatLog> sms_conversations = ChatLog.findWithQuery(ChatLog.class, "Select * from chat_log where msg_type = ?" + user_clause + "group by dst_number", "1");
			all_messages.addAll(sms_conversations);
		}
		return all_messages;
	}

	public List<ChatLog> getChatList(String filter_text, Long userId) {
		List<ChatLog> all_messages = ChatLog.findWithQuery(ChatLog.class, "Select * from chat_log limit 1");
		if (all_messages.isEmpty() == false) {
			String user_clause = " and user_id = " + userId + " ";
			// sqlEscapeString quotes the text and doubles inner quotes, so "ab" becomes 'ab%' and
			// matches messages whose text starts with ab.
			String like_clause = DatabaseUtils.sqlEscapeString(filter_text + "%");
			// Unlike the other overload, this mixes both message types and orders the grouped rows
			// by msg_time.
			all_messages = ChatLog.findWithQuery(ChatLog.class, "Select * from chat_log where msg_text like " + like_clause + " " + user_clause + "group by dst_number order by msg_time");
		}else{
			Log.d("fragment", "no conversation in table");
		}
		return all_messages;
	}

	public ChatLog getLastMessage(String remote_contact, String filter_text, int msg_type, String origin_number, Long userId) {
		if(remote_contact == null)
			return null;
		String origin_clause = "";
		List<String> query_args = new ArrayList<>();
		// Bind arguments must follow the placeholder order: msg_type, then dst_number, then the
		// origin number when one is added.
		query_args.add(Integer.toString(msg_type));
		query_args.add(remote_contact);
		// Only msg_type 1 rows are filtered by origin; an empty origin_number selects rows with no
		// stored origin, otherwise the number is compared with its formatting removed.
		if(msg_type == 1){
			if(origin_number.length() == 0){
				origin_clause = "and origin_number is null";
			}else{
				String key = PhoneNumberFormattingUtil.removeFormatting(origin_number);
				origin_clause = "and origin_number = ?";
				query_args.add(key);
			}
		}
		String[] args = query_args.toArray(new String[0]);
		// user_id is written into the SQL as a double-quoted literal rather than bound as an
		// argument.
		String user_clause = " and user_id = \"" + userId + "\"";
		List<ChatLog> last_message;
		if(filter_text == null || filter_text.length()==0) {
			// Returns the newest matching row by msg_time, at most one.
			last_message = ChatLog.findWithQuery(ChatLog.class, "Select * from chat_log where msg_type = ? and dst_number = ? " + origin_clause + user_clause + " order by msg_time desc limit 1", args);
		}else{
			// Same escaping as getChatList: "hi" becomes the prefix pattern 'hi%'.
			filter_text = DatabaseUtils.sqlEscapeString(filter_text + "%");
			last_message = ChatLog.findWithQuery(ChatLog.class, "Select * from chat_log where msg_type = ? and  dst_number = ? " + origin_clause + user_clause+ " and msg_text like " + filter_text + " order by msg_time desc limit 1", args);
		}
		if(last_message.size() > 0)
			return last_message.get(0);
		return null;
	}

	public ChatLog getMessageById(int message_id) {
		// Widens the int id to Long for findById; the Long overload below passes its id straight
		// through.
		ChatLog chat_message = ChatLog.findById(ChatLog.class, Long.valueOf(message_id));
		return chat_message;
	}

	public ChatLog getMessageById(Long message_id) {
		ChatLog chat_message = ChatLog.findById(ChatLog.class, message_id);
		return chat_message;
	}

	/** Return a list of chat record contact object for the chat with specified
	 * recipient. Return an empty list if the recipient is null.
	 * @return The list of ChatLog.
	 */
	public List<ChatLog> getChatByDstNumber(String remote_contact, int sms1chat0, String originNUmber) {
		if(remote_contact == null)
			return new ArrayList<>();
		// Matches every row with that number and type, across all users.
		List<ChatLog> latest_messages = ChatLog.find(ChatLog.class, "dst_number = ? AND msg_type = ?", remote_contact, Integer.toString(sms1chat0));
		return latest_messages;
	}

	/** Remove ChatLog record for chat with specified recipient.
	 */
	public void deleteChatWithDstNumber(String remote_contact) {
		if (remote_contact != null) {
			// Removes rows of every msg_type and every user for that number; a null number deletes
			// nothing.
			ChatLog.deleteAll(ChatLog.class, "dst_number=?", remote_contact);
		}
	}

	public ChatLog onMessageSentReceive(ChatLogMdl msg) {

		// The timestamp comes from the clock, not from msg; each numeric accessor is unboxed with
		// intValue, so none of them may return null.
		ChatLog new_chat = new ChatLog(
			msg.dst_Number(),
			msg.origin_number(),
			msg.msg_Text(),
			msg.direction().intValue(),
			System.currentTimeMillis(),
			msg.is_Read().intValue(),
			msg.cust_Id().intValue(),
			msg.msg_type().intValue(),
			msg.send_success().intValue(),
			msg.user_id(),
			msg.data_type(),
			msg.msg_data(),
			msg.data2(),
			msg.data3());
		new_chat.save();
		return new_chat;
	}

	public ChatLog onMessageSentReceive(
		String dst_Number,
		String msg_Text,
		Integer direction,
		Integer is_Read,
		int sms1chat0,
		int send_success,
		String origin_number,
		Long user_id,
		Long data_type,
		String msg_data,
		String data2,
		String data3) {
		// Customer id is fixed at 0 and the timestamp is the current time.
		ChatLog new_chat = new ChatLog(dst_Number, origin_number,
				msg_Text,
				direction,
				System.currentTimeMillis(),
				is_Read,
				0,
				sms1chat0,
				send_success,
				user_id,
			data_type,
			msg_data,
			data2,
			data3);
		new_chat.save();
		return new_chat;
	}

	public ChatLog onMessageSentReceive(
			String dst_Number,
			String msg_Text,
			Integer direction,
			Integer is_Read,
			int sms1chat0,
			int send_success,
			String origin_number,
			String MsgTime,
			Long user_id, String msg_data) {
		// The row time comes from the clock; data_type is 0, and data2 and data3 are empty
		// strings.
		Long msg_time = System.currentTimeMillis();
		ChatLog new_chat = new ChatLog(dst_Number,
				PhoneNumberFormattingUtil.keepDigitsOnly(origin_number),
				msg_Text,
				direction,
				msg_time,
				is_Read,
				0,
				sms1chat0,
				send_success,
				user_id, (long)0, msg_data, "", "");

		new_chat.save();
		return new_chat;
	}

	public long getUnreadMessageCount(String dst_number, int msg_type, Long user_id) {
		// Counts unread rows (is_read 0) for one conversation, message type and user.
		Select total = Select.from(ChatLog.class).where(Condition.prop("dst_number").eq(dst_number),
				Condition.prop("is_read").eq(0),
				Condition.prop("msg_type").eq(msg_type),
				Condition.prop("user_id").eq(user_id));
		return total.count();
	}
	
	public long getUnreadMessageCountFromOrigin(String dst_number, int msg_type, String origin_number, Long user_id) {
		// Same count as above, narrowed further to a single origin number.
		Select total = Select.from(ChatLog.class).where(Condition.prop("dst_number").eq(dst_number),
																										Condition.prop("is_read").eq(0),
																										Condition.prop("msg_type").eq(msg_type),
																										Condition.prop("origin_number").eq(origin_number),
																										Condition.prop("user_id").eq(user_id));
		return total.count();
	}

	public void markAsRead(String dst_number, int msg_type, Long user_id) {
		String user_clause = " and user_id = " + user_id + " ";
		// Only rows that are still unread are updated; type and number are bound, while user_id is
		// concatenated into the SQL.
		ChatLog.executeQuery("UPDATE chat_log set is_read=1 where msg_type = ? and dst_number=? and is_read=0" + user_clause, Integer.toString(msg_type), dst_number);
	}

	public void markAsReadByChat(ChatLog chat) {
		// Marks a single row read and writes it back immediately.
		chat.isRead = 1;
		chat.save();
	}

	@Deprecated
	public CallHistory onCallSentReceive(String dialedNumber,
											Integer callDuration,
											Integer callType,
											Integer isIncoming,
											Integer isMissed,
											Long callTime,
											String displayName,
											Integer is_missed_view,
											Long user_id) {

		// The newest call by call_time decides the group. A repeat of the same number keeps that
		// group, and any other number gets the next id. For example, if the last call went to 555
		// in group 3, another 555 call stays in 3 and a 777 call gets 4; an empty table starts at
		// 1.
		List<CallHistory> last_log = CallHistory.findWithQuery(CallHistory.class, "Select * from call_history order by call_time desc limit 1");
		Long groupId;
		if(last_log.isEmpty() == true){
			groupId = (long)1;
		}else{
			groupId = last_log.get(0).groupId;
			if(last_log.get(0).dialedNumber.equals(dialedNumber) == false)
				groupId = last_log.get(0).groupId + 1;
		}

		CallHistory call_log = new CallHistory(dialedNumber,
				callDuration,
				callType,
				isIncoming,
				isMissed,
				callTime,
				displayName, is_missed_view, groupId, user_id);
		// New calls start unrated; rateLastCall sets the flag later.
		call_log.isRated = 0;
		call_log.save();
		return call_log;
	}

	public boolean getLastRatedCall(Integer rate_call_board, Integer rate_min_time) {

		// If no call has ever been rated, the method returns true straight away.
		List<CallHistory> last_rated_call = CallHistory.findWithQuery(CallHistory.class, "Select * from call_history where is_rated=1 order by call_time desc limit 1 ");

		if(last_rated_call.isEmpty() == false){
			boolean no_rate = true;
			// Checks the newest rate_call_board calls by id whose call_duration exceeds
			// rate_min_time. For example, board 5 and min 30 checks the last five calls longer
			// than 30; a single rated call among them makes the result false.
			List<CallHistory> rated_calls = CallHistory.findWithQuery(CallHistory.class, "Select * from call_history where call_duration>? order by id desc limit ?", rate_min_time.toString(), rate_call_board.toString());
			for(int i =0; i< rated_calls.size(); i++){
				CallHistory call_log_record = rated_calls.get(i);
				if(call_log_record.isRated > 0)
					no_rate = false;
				Log.d("Rated: ", call_log_record.isRated.toString());
			}
			return no_rate;
		}
		return true;
	}

	public void rateLastCall() {
		// The highest id counts as the last call, whatever its duration or rating.
		List<CallHistory> last_call = CallHistory.findWithQuery(CallHistory.class, "Select * from call_history order by id desc limit 1");
		if(last_call.size() > 0){
			last_call.get(0).isRated = 1;
			last_call.get(0).save();
		}
	}

	public FavoriteRate newFavoriteRate(Integer country_code,
										String country_name,
										String country_flag) {
		FavoriteRate fav_rate = new FavoriteRate(country_code,
													country_name,
													country_flag);
		// Saved right away without checking for an existing country code, so getFavoriteRate can
		// return several rows.
		fav_rate.save();
		return fav_rate;
	}

	public List<FavoriteRate> getFavoriteRate(String country_code) {
		List<FavoriteRate> fav_rate = FavoriteRate.find(FavoriteRate.class, "country_code=?", country_code);
		return fav_rate;
	}

	public void delFavoriteRate(String country_code) {
		// Removes every favorite row with that code.
		FavoriteRate.deleteAll(FavoriteRate.class, "country_code=?", country_code);
	}

	public Long getAllFavoriteRateCount() {
		// Counts rows whose country_code is not -1.
		Select total = Select.from(FavoriteRate.class).where(Condition.prop("country_code").notEq(-1));
		return total.count();
	}

	public List<FavoriteRate> getFavRateList() {
		// Probe as in getChatList: an empty table returns the empty probe list, otherwise every
		// favorite_rate row is returned.
		List<FavoriteRate> all_messages = FavoriteRate.findWithQuery(FavoriteRate.class, "Select * from favorite_rate limit 1");
		if (all_messages.isEmpty() == false) {
			all_messages = FavoriteRate.findWithQuery(FavoriteRate.class, "Select * from favorite_rate");
		}
		return all_messages;
	}
}
