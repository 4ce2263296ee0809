/*
 * Immutable AutoValue form of a chat-log row, tied to the CHAT_LOG schema in ChatLogModel. Rows
 * come in through MAPPER, Sugar ChatLog records through builder(ChatLog), and JSON through the
 * Gson adapter, whose keys are set by the SerializedName annotations. Writes go out through
 * Marshal, which fills ContentValues. getName and getCreate hand the table name and CREATE
 * statement to the database layer. The static data3 helpers read key=value pairs from the
 * semicolon-separated data3 string.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.BaseDBModelFunc;

@AutoValue
public abstract class ChatLogMdl implements ChatLogModel, BaseDBModelFunc {

    /**
     * Turns a cursor row into a model. The parameter order must match ChatLogModel.Mapper.Creator,
     * which passes the columns in CREATE_TABLE order, so swapping two arguments of the same type
     * here would silently mix up fields.
     */
    public static final Mapper<ChatLogMdl> MAPPER = new Mapper<>(new Mapper.Creator<ChatLogMdl>() {
        @Override
        public ChatLogMdl create(Long _id, Long cust_id, Long direction, String dst_number, Long is_read, String msg_text, Long msg_time, String origin_number, Long user_id, String data2, Long send_success, Long msg_type, Long data_type, String msg_data, String data3) {
            return ChatLogMdl.builder()
                    .id(_id)
                    .cust_Id(cust_id)
                    .direction(direction)
                    .dst_Number(dst_number)
                    .is_Read(is_read)
                    .msg_Text(msg_text)
                    .msg_Time(msg_time)
                    .origin_number(origin_number)
                    .user_id(user_id)
                    .data2(data2)
                    .send_success(send_success)
                    .msg_type(msg_type)
                    .data_type(data_type)
                    .msg_data(msg_data)
                    .data3(data3)
                    .build();
        }
    });

    /**
     * Starts a builder with cust_Id, direction and user_id at 0 and dst_Number, data2 and data3
     * empty; every other property is left for the caller to set.
     */
    public static Builder builder() {
        return new AutoValue_ChatLogMdl.Builder()
                .cust_Id( 0L)
                .direction( 0L)
                .user_id( 0L)
                .dst_Number("")
                .data2("")
                .data3("");
    }

    /**
     * Copies every property of an existing model, so a caller can change a few of them and build a
     * new instance.
     */
    public static Builder builder(ChatLogMdl source) {
        return new AutoValue_ChatLogMdl.Builder(source);
    }

    public static TypeAdapter<ChatLogMdl> typeAdapter(Gson gson){
        return new AutoValue_ChatLogMdl.GsonTypeAdapter(gson);
    }

    @Override
    public String getName() {
        return TABLE_NAME;
    }

    @Override
    public String getCreate() {
        return CREATE_TABLE;
    }

    @SerializedName("ID")
    @Override
    abstract public Long id();

    @SerializedName("CUST_ID")
    @Override
    abstract public Long cust_Id();

    @SerializedName("DIRECTION")
    @Override
    abstract public Long direction();

    @SerializedName("DST_NUMBER")
    @Override
    abstract public String dst_Number();

    @SerializedName("IS_READ")
    @Override
    abstract public Long is_Read();

    @SerializedName("MSG_TEXT")
    @Override
    abstract public String msg_Text();

    @SerializedName("MSG_TIME")
    @Override
    abstract public Long msg_Time();

    /**
     * Unlike the other keys, this one is mixed case, so JSON must use exactly ORIGIN_Number.
     */
    @SerializedName("ORIGIN_Number")
    @Override
    abstract public String origin_number();

    @SerializedName("USER_ID")
    @Override
    abstract public Long user_id();

    @SerializedName("DATA2")
    @Override
    abstract public String data2();

    @SerializedName("SEND_SUCCESS")
    @Override
    abstract public Long send_success();

    @SerializedName("MSG_TYPE")
    @Override
    abstract public Long msg_type();

    @SerializedName("DATA_TYPE")
    @Override
    abstract public Long data_type();

    @SerializedName("MSG_DATA")
    @Override
    abstract public String msg_data();

    @SerializedName("DATA3")
    @Override
    abstract public String data3();

    @AutoValue.Builder
    public static abstract class Builder {
        abstract public Builder id(Long id);
        abstract public Builder cust_Id(Long id);
        abstract public Builder direction(Long id);
        abstract public Builder dst_Number(String id);
        abstract public Builder is_Read(Long id);
        abstract public Builder msg_Text(String id);
        abstract public Builder msg_Time(Long id);
        abstract public Builder origin_number(String id);
        abstract public Builder user_id(Long id);
        abstract public Builder data2(String data2);
        abstract public Builder send_success(Long send_success);
        abstract public Builder msg_type(Long msg_type);
        abstract public Builder data_type(Long data_type);
        abstract public Builder msg_data(String msg_data);
        abstract public Builder data3(String data3);
        abstract public ChatLogMdl build();
    }

    public static final class Marshal extends ChatLogMarshal<Marshal> {
    }

    /**
     * Converts a Sugar ChatLog. direction, isRead, msgType, custId, sendSuccess, msgTime and
     * getId() are unboxed, so a null in any of them throws NullPointerException. A null data2
     * keeps the "" default.
     */
    public static Builder builder(ChatLog source) {
        // The Integer fields are widened to Long through intValue. data3 is passed through as it
        // is, so a null there replaces the empty default.
        Builder b = builder()
                .dst_Number(source.dstNumber)
                .direction(Long.valueOf(source.direction.intValue()))
                .msg_Text(source.msgText)
                .msg_data(source.msgData)
                .user_id(source.userId)
                .data_type(source.dataType)
                .is_Read(Long.valueOf(source.isRead.intValue()))
                .msg_Time(source.msgTime.longValue())
                .msg_type(Long.valueOf(source.msgType.intValue()))
                .cust_Id(Long.valueOf(source.custId.intValue()))
                .origin_number(source.originNumber)
                .id(source.getId().longValue())
                .send_success(Long.valueOf(source.sendSuccess.intValue()))
                .data2(source.data2 != null ? source.data2 : "")
                .data3(source.data3)
                ;
        // msg_Text was first set from msgText, which may be null; this second call replaces a null
        // with an empty string, so a model built this way never holds null text.
        if(source.msgText == null ) {
            b.msg_Text("");
        }
        return b;
    }

    /**
     * Returns the first non-empty segment of data (split on semicolons) that starts with field,
     * with every occurrence of field removed from it. Null data or no match gives null. For data
     * "w=320;h=240;ln=3" and field "h=", the segments are w=320, h=240 and ln=3; the second one
     * matches and "240" comes back.
     */
    public static String getData3Field( String data, String field ){
        String ret = null;
        if( data != null ){
            String[] splitStr = data.split(";");
            for( int i = 0;i < splitStr.length;i++ ) {
                if ( splitStr[i].length() > 0 && splitStr[i].startsWith(field) ) {
                    ret = splitStr[i].replace( field, "");
                    break;
                }
            }
        }
        return ret;
    }
    /**
     * Width, height and ln values of data3, each found by its prefix through getData3Field. The
     * prefix test is a plain startsWith, so "w=" does not match the segment "ln=3".
     */
    public static String getData3SizeW( String data3 ) { String WString = "w="; return getData3Field( data3, WString ); }
    public static String getData3SizeH( String data3 ) { String WString = "h="; return getData3Field( data3, WString ); }
    public static String getData3SizeLN( String data3 ) { String WString = "ln="; return getData3Field( data3, WString ); }
}
