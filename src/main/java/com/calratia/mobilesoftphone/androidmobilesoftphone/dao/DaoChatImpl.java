/*
 * Reads and writes chat log rows in two ways: Sugar ORM static queries (Select, ChatLog.find) for
 * the unread count and unpaged history, and a sqlbrite BriteDatabase for paged history,
 * conversation lists, failed messages, deletion and partial updates. Live sqlbrite queries are cut
 * to their first emission with firstOrDefault, so every read returns a Single that completes. Rows
 * from sqlbrite are turned into objects by the shared ChatMapper, and msg_type 1 threads are
 * further split by origin_number.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.orm.query.Condition;
import com.orm.query.Select;
import com.squareup.sqlbrite.BriteDatabase;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLogMdl;

import java.util.ArrayList;
import java.util.List;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.functions.Func1;

import timber.log.Timber;

public class DaoChatImpl implements DaoChat {

  private final BriteDatabase db;
  /**
   * Copies the current cursor row into a new ChatLog by column name. custId is set only when
   * CUST_ID is non-null, so a null column leaves the field's default instead of reading as 0.
   * Every other column is read unconditionally, so the query must return all of them.
   */
  private static final Func1<Cursor, ChatLog> ChatMapper = new Func1<Cursor, ChatLog>() {
    @Override
    public ChatLog call(Cursor cursor) {
      ChatLog cl = new ChatLog();

      int cust_id_i = cursor.getColumnIndex("cust_id".toUpperCase());
      if(!cursor.isNull(cust_id_i))
        cl.custId = cursor.getInt(cust_id_i);
      cl.direction = cursor.getInt(cursor.getColumnIndex("DIRECTION"));
      cl.msgText = cursor.getString(cursor.getColumnIndex("MSG_TEXT"));
      cl.sendSuccess = cursor.getInt(cursor.getColumnIndex("SEND_SUCCESS"));

      cl.msgType = cursor.getInt(cursor.getColumnIndex("MSG_TYPE"));
      cl.dstNumber = cursor.getString(cursor.getColumnIndex("DST_NUMBER"));
      cl.isRead = cursor.getInt(cursor.getColumnIndex("IS_READ"));
      cl.msgTime = cursor.getLong(cursor.getColumnIndex("MSG_TIME"));
      cl.originNumber = cursor.getString(cursor.getColumnIndex("ORIGIN_NUMBER"));

      cl.setId(cursor.getLong(cursor.getColumnIndex("ID")));

      cl.dataType = cursor.getLong(cursor.getColumnIndex("DATA_TYPE"));
      cl.msgData = cursor.getString(cursor.getColumnIndex("MSG_DATA"));
      cl.data2 = cursor.getString(cursor.getColumnIndex("DATA2"));
      cl.data3 = cursor.getString(cursor.getColumnIndex("DATA3"));
      return cl;
    }
  };

  public DaoChatImpl(BriteDatabase db) {
    this.db = db;
    final String log = new DBMonitor(db).TableInfo("CHAT_LOG").toString();
    Timber.d(log);
  }

  /**
   * Counts, on each subscription, the ChatLog rows with is_read 0 for this userId; any query
   * failure reaches the subscriber as onError.
   */
  @Override public Single<Long> getUnreadMessagesCount(final Long userId) {
      return Single.create(new Single.OnSubscribe<Long>() {
        @Override
        public void call(SingleSubscriber<? super Long> subscribe) {
          try {
            subscribe.onSuccess(Select.from(ChatLog.class)
                    .where(Condition.prop("is_read").eq(0),
                            Condition.prop("user_id").eq(userId))
                    .count());
          } catch (Throwable error) {
            subscribe.onError(error);
          }

        }
      });
  }

  @Override public Single<List<ChatLog>> getChatByDstNumber(final String remote_contact, final int chat0_sms1, final String originNUmber,
                                                            final Long userId) {
    return Single.create(new Single.OnSubscribe<List<ChatLog>>() {
      @Override public void call(SingleSubscriber<? super List<ChatLog>> singleSubscriber) {
        List<ChatLog> chat_message;
        // A null contact gives an empty list without a database query.
        if(remote_contact == null)
        {
          singleSubscriber.onSuccess(new ArrayList<ChatLog>());
          return;
        }
        try {
          String andOrigin = "";
          // Only msg_type 1 also filters on origin: a null or empty originNUmber matches rows with
          // no origin, otherwise origin_number must equal the escaped value. For example
          // chat0_sms1 = 0 and userId = 5 give dst_number = ? AND msg_type = ? and user_id = 5,
          // with arguments remote_contact and "0".
          if(chat0_sms1 == 1){
            if(originNUmber == null || originNUmber.length() == 0)
              andOrigin = " and origin_number is null ";
            else
              andOrigin = " and origin_number = " + DatabaseUtils.sqlEscapeString(originNUmber) + " ";
          }
          String andUserId = " and user_id = " + String.valueOf(userId) + " ";
          String select = "dst_number = ? AND msg_type = ?" +
                  andOrigin + andUserId;
          chat_message = ChatLog.find(ChatLog.class, select,
                  remote_contact, Integer.toString(chat0_sms1));
          singleSubscriber.onSuccess(chat_message);

        } catch (Exception e){
          singleSubscriber.onError(e);
        }
      }
    });
  }

  /**
   * Unlike the overload above, this one builds its SQL when called rather than on subscription,
   * and returns at most count rows, newest id first.
   */
  @Override
  public Single<List<ChatLog>> getChatByDstNumber(final String remote_contact, final int chat0_sms1,
                                                  final String originNUmber, final Long userId, final int from, final int count)
  {
    String andOrigin = "";
    if(chat0_sms1 == 1){
      if(originNUmber == null || originNUmber.length() == 0)
        andOrigin = " and origin_number is null ";
      else
        andOrigin = " and origin_number = " + DatabaseUtils.sqlEscapeString(originNUmber) + " ";
    }
    String andUserId = " and user_id = " + userId + " ";
    String sFrom = "";
    // Keyset paging: a non-negative from keeps only ids below it, so passing the smallest id of
    // the previous page fetches the next older page, and a negative from starts at the newest row.
    // With from = 120 and count = 20 you get up to 20 ids below 120, highest first.
    if(from >= 0){
        sFrom = " AND id < " + from;
    }
    String select = "where dst_number = ? AND msg_type = ?" +
            andOrigin + andUserId + sFrom + " order by id DESC limit " + count;
    // createQuery re-emits whenever chat_log changes, so firstOrDefault keeps the first list, or
    // an empty one if none arrives, to let the Single complete.
    return db.createQuery("chat_log", "select * from chat_log " + select,
            remote_contact, Integer.toString(chat0_sms1))
            .mapToList(ChatMapper)
            .flatMap(new Func1<List<ChatLog>, Observable<List<ChatLog>>>() {
              @Override public Observable<List<ChatLog>> call(List<ChatLog> chatLogs1) {
                return Observable.just(chatLogs1);
              }
            })
            .firstOrDefault(new ArrayList<ChatLog>())
            .toSingle();
  }

  @Override public Single<List<ChatLog>> getChatList(String param, final Long userId) {
    String param2 = param + "%";
    String s = " and msg_text like " + DatabaseUtils.sqlEscapeString(param2);
    String andUserId = " and user_id = " + userId + " ";
    // The msg_text prefix filter is added only for a non-empty param; "ab" adds msg_text like
    // 'ab%'.
    final String where = "where msg_type = 0 " + andUserId + ((param!=null && param.length() > 0) ? s: "");
    final String where2 = "where msg_type = 1 " + andUserId + ((param!=null && param.length() > 0) ? s: "");
    return db.createQuery("chat_log", "select * from chat_log " + where +
                    " group by dst_number order by msg_time", null)
            .mapToList(ChatMapper)
            .flatMap(new Func1<List<ChatLog>, Observable<List<ChatLog>>>() {
              @Override public Observable<List<ChatLog>> call(final List<ChatLog> chatLogs1) {
                // msg_type 1 rows are grouped by both dst_number and origin_number, so one contact
                // can appear once per origin.
                return db.createQuery("chat_log", "select * from chat_log " + where2
                                + " group by dst_number, origin_number "
                                + "order by msg_time", null)
                        .mapToList(ChatMapper)
                        .map(new Func1<List<ChatLog>, List<ChatLog>>() {
                          @Override public List<ChatLog> call(List<ChatLog> chatLogs) {
                            // The msg_type 1 rows come first and the msg_type 0 rows are appended,
                            // so the combined list is ordered by time only within each part.
                            chatLogs.addAll(chatLogs1);
                            return chatLogs;
                          }
                        });
              }
            })
            .firstOrDefault(new ArrayList<ChatLog>())
            .toSingle();
  }

  /**
   * Selects rows with direction 0 and send_success 0 for every user id, oldest msg_time first.
   */
  @Override public Single<List<ChatLog>> getAllErrorMessages() {
    return db.createQuery("chat_log", "select * from chat_log" +
                    " where direction = 0" +
                    " and send_success = 0" +
                    " order by msg_time", null)
            .mapToList(ChatMapper)
            .firstOrDefault(new ArrayList<ChatLog>())
            .toSingle();
  }

  @Override public Completable deleteMessage(final Long id) {
   return Completable.create(new Completable.CompletableOnSubscribe() {
     @Override public void call(Completable.CompletableSubscriber completableSubscriber) {
       try{
         Cursor c = db.query("delete from chat_log where id = " +
                        Long.toString(id), (String[]) null);
         while(c.moveToNext());
         if(c!=null)
           c.close();
         completableSubscriber.onCompleted();
       }catch (Exception e){
         completableSubscriber.onError(e);
       }
     }
   });
  }

  @Override
  public Completable updateChatMessage(final ChatLogMdl cmdl) {
    return Completable.create(new Completable.CompletableOnSubscribe() {
      @Override
      public void call(Completable.CompletableSubscriber completableSubscriber) {
        try {
          // Only data3 and msg_data are marshalled, so the update changes just those two columns
          // of the row with cmdl.id(); other fields of cmdl are ignored.
          ContentValues chatValues = new ChatLogMdl.Marshal()
                  .data3(cmdl.data3())
                  .msg_data(cmdl.msg_data())
                  .asContentValues();
          db.update("CHAT_LOG", chatValues, "id = ?", new String[]{cmdl.id() + ""});
          completableSubscriber.onCompleted();
        }catch (Exception e) {
          completableSubscriber.onError(e);
        }
      }
    });
  }
}
