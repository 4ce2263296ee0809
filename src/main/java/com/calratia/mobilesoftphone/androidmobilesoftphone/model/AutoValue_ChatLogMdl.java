/*
 * Converts a ChatLogMdl to and from a flat JSON object of fifteen properties, ten Long and five
 * String, each handled by its own Gson adapter fetched once when the adapter is built. The
 * value-class constructor only forwards the fifteen values, in order, to $AutoValue_ChatLogMdl.
 * write emits every key in a fixed order with no null checks. read accepts the keys in any order,
 * skips unknown keys and JSON nulls, and hands a null to the constructor for any property it did
 * not see.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson layer of ChatLogMdl; the keys are the upper-case column names, except "ORIGIN_Number".
 */
final class AutoValue_ChatLogMdl extends $AutoValue_ChatLogMdl {

  /**
   * Parameters are positional and go straight to the superclass constructor in the same order;
   * swapping two Long or two String parameters would still compile but store values under the
   * wrong property.
   */
  AutoValue_ChatLogMdl(
      Long id,
      Long cust_Id,
      Long direction,
      String dst_Number,
      Long is_Read,
      String msg_Text,
      Long msg_Time,
      String origin_number,
      Long user_id,
      String data2,
      Long send_success,
      Long msg_type,
      Long data_type,
      String msg_data,
      String data3) {
    super(id, cust_Id, direction, dst_Number, is_Read, msg_Text, msg_Time, origin_number, user_id, data2, send_success, msg_type, data_type, msg_data, data3);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ChatLogMdl> {
    /**
     * One adapter per property, resolved in the adapter's constructor so that write and read reuse
     * them rather than looking them up on each call.
     */
    private final TypeAdapter<Long> idAdapter;
    private final TypeAdapter<Long> cust_IdAdapter;
    private final TypeAdapter<Long> directionAdapter;
    private final TypeAdapter<String> dst_NumberAdapter;
    private final TypeAdapter<Long> is_ReadAdapter;
    private final TypeAdapter<String> msg_TextAdapter;
    private final TypeAdapter<Long> msg_TimeAdapter;
    private final TypeAdapter<String> origin_numberAdapter;
    private final TypeAdapter<Long> user_idAdapter;
    private final TypeAdapter<String> data2Adapter;
    private final TypeAdapter<Long> send_successAdapter;
    private final TypeAdapter<Long> msg_typeAdapter;
    private final TypeAdapter<Long> data_typeAdapter;
    private final TypeAdapter<String> msg_dataAdapter;
    private final TypeAdapter<String> data3Adapter;

    public GsonTypeAdapter(Gson gson) {
      this.idAdapter = gson.getAdapter(Long.class);
      this.cust_IdAdapter = gson.getAdapter(Long.class);
      this.directionAdapter = gson.getAdapter(Long.class);
      this.dst_NumberAdapter = gson.getAdapter(String.class);
      this.is_ReadAdapter = gson.getAdapter(Long.class);
      this.msg_TextAdapter = gson.getAdapter(String.class);
      this.msg_TimeAdapter = gson.getAdapter(Long.class);
      this.origin_numberAdapter = gson.getAdapter(String.class);
      this.user_idAdapter = gson.getAdapter(Long.class);
      this.data2Adapter = gson.getAdapter(String.class);
      this.send_successAdapter = gson.getAdapter(Long.class);
      this.msg_typeAdapter = gson.getAdapter(Long.class);
      this.data_typeAdapter = gson.getAdapter(Long.class);
      this.msg_dataAdapter = gson.getAdapter(String.class);
      this.data3Adapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, ChatLogMdl object) throws IOException {
      // Every key is written, whatever its value, in the same order as the constructor parameters.
      jsonWriter.beginObject();
      jsonWriter.name("ID");
      idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("CUST_ID");
      cust_IdAdapter.write(jsonWriter, object.cust_Id());
      jsonWriter.name("DIRECTION");
      directionAdapter.write(jsonWriter, object.direction());
      jsonWriter.name("DST_NUMBER");
      dst_NumberAdapter.write(jsonWriter, object.dst_Number());
      jsonWriter.name("IS_READ");
      is_ReadAdapter.write(jsonWriter, object.is_Read());
      jsonWriter.name("MSG_TEXT");
      msg_TextAdapter.write(jsonWriter, object.msg_Text());
      jsonWriter.name("MSG_TIME");
      msg_TimeAdapter.write(jsonWriter, object.msg_Time());
      // This is the only mixed-case key, and read matches the same spelling; changing it on one
      // side alone would make that value be skipped on read.
      jsonWriter.name("ORIGIN_Number");
      origin_numberAdapter.write(jsonWriter, object.origin_number());
      jsonWriter.name("USER_ID");
      user_idAdapter.write(jsonWriter, object.user_id());
      jsonWriter.name("DATA2");
      data2Adapter.write(jsonWriter, object.data2());
      jsonWriter.name("SEND_SUCCESS");
      send_successAdapter.write(jsonWriter, object.send_success());
      jsonWriter.name("MSG_TYPE");
      msg_typeAdapter.write(jsonWriter, object.msg_type());
      jsonWriter.name("DATA_TYPE");
      data_typeAdapter.write(jsonWriter, object.data_type());
      jsonWriter.name("MSG_DATA");
      msg_dataAdapter.write(jsonWriter, object.msg_data());
      jsonWriter.name("DATA3");
      data3Adapter.write(jsonWriter, object.data3());
      jsonWriter.endObject();
    }

    @Override
    public ChatLogMdl read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      // All fifteen locals start null, so a key that is absent, null or misspelled reaches the
      // constructor as null.
      Long id = null;
      Long cust_Id = null;
      Long direction = null;
      String dst_Number = null;
      Long is_Read = null;
      String msg_Text = null;
      Long msg_Time = null;
      String origin_number = null;
      Long user_id = null;
      String data2 = null;
      Long send_success = null;
      Long msg_type = null;
      Long data_type = null;
      String msg_data = null;
      String data3 = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // For example, {"ID":5,"MSG_TEXT":null,"X":1} reads id 5, consumes the null for MSG_TEXT
        // here, skips X in the default branch and leaves the other fourteen properties null.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        // Key matching is exact and case-sensitive: "Origin_Number" or "ORIGIN_NUMBER" falls to
        // default and leaves origin_number null. A repeated key keeps its last value.
        switch (_name) {
          case "ID": {
            id = idAdapter.read(jsonReader);
            break;
          }
          case "CUST_ID": {
            cust_Id = cust_IdAdapter.read(jsonReader);
            break;
          }
          case "DIRECTION": {
            direction = directionAdapter.read(jsonReader);
            break;
          }
          case "DST_NUMBER": {
            dst_Number = dst_NumberAdapter.read(jsonReader);
            break;
          }
          case "IS_READ": {
            is_Read = is_ReadAdapter.read(jsonReader);
            break;
          }
          case "MSG_TEXT": {
            msg_Text = msg_TextAdapter.read(jsonReader);
            break;
          }
          case "MSG_TIME": {
            msg_Time = msg_TimeAdapter.read(jsonReader);
            break;
          }
          case "ORIGIN_Number": {
            origin_number = origin_numberAdapter.read(jsonReader);
            break;
          }
          case "USER_ID": {
            user_id = user_idAdapter.read(jsonReader);
            break;
          }
          case "DATA2": {
            data2 = data2Adapter.read(jsonReader);
            break;
          }
          case "SEND_SUCCESS": {
            send_success = send_successAdapter.read(jsonReader);
            break;
          }
          case "MSG_TYPE": {
            msg_type = msg_typeAdapter.read(jsonReader);
            break;
          }
          case "DATA_TYPE": {
            data_type = data_typeAdapter.read(jsonReader);
            break;
          }
          case "MSG_DATA": {
            msg_data = msg_dataAdapter.read(jsonReader);
            break;
          }
          case "DATA3": {
            data3 = data3Adapter.read(jsonReader);
            break;
          }
          default: {
            // skipValue consumes a whole nested object or array too, so an unknown structured
            // value does not upset the loop.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // The order here must match the constructor's parameter list, which is also the order write
      // uses for its keys.
      return new AutoValue_ChatLogMdl(id, cust_Id, direction, dst_Number, is_Read, msg_Text, msg_Time, origin_number, user_id, data2, send_success, msg_type, data_type, msg_data, data3);
    }
  }

}
