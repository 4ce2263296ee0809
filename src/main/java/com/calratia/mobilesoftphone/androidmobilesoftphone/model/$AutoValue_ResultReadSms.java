/*
 * Maps a ResultReadSms value to and from a JSON object with the keys "SmsId", "Message",
 * "FromNumber", "ToNumber" and "MessageDate". The nested GsonTypeAdapter gets one adapter per
 * field from the given Gson instance at construction and reuses them on every call. Write emits
 * all five keys in a fixed order. Read accepts them in any order, skips nulls and unknown names,
 * and passes whatever it collected to the value's constructor.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_ResultReadSms extends $$AutoValue_ResultReadSms {

  $AutoValue_ResultReadSms(
      final Integer smsId,
      final String message,
      final String fromNumber,
      final String toNumber,
      final String messageDate) {
    super(smsId, message, fromNumber, toNumber, messageDate);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ResultReadSms> {
    private final TypeAdapter<Integer> smsIdAdapter;
    private final TypeAdapter<String> messageAdapter;
    private final TypeAdapter<String> fromNumberAdapter;
    private final TypeAdapter<String> toNumberAdapter;
    private final TypeAdapter<String> messageDateAdapter;

    public GsonTypeAdapter(final Gson gson) {
      // SmsId uses Gson's Integer adapter, while MessageDate is handled as a plain String, so no
      // date parsing happens here.
      this.smsIdAdapter = gson.getAdapter(Integer.class);
      this.messageAdapter = gson.getAdapter(String.class);
      this.fromNumberAdapter = gson.getAdapter(String.class);
      this.toNumberAdapter = gson.getAdapter(String.class);
      this.messageDateAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(final JsonWriter jsonWriter, final ResultReadSms object) throws IOException {
      jsonWriter.beginObject();
      // No field is null-checked, so all five keys are always emitted and a null value is left to
      // the writer's null handling.
      jsonWriter.name("SmsId");
      this.smsIdAdapter.write(jsonWriter, object.smsId());
      jsonWriter.name("Message");
      this.messageAdapter.write(jsonWriter, object.message());
      jsonWriter.name("FromNumber");
      this.fromNumberAdapter.write(jsonWriter, object.fromNumber());
      jsonWriter.name("ToNumber");
      this.toNumberAdapter.write(jsonWriter, object.toNumber());
      jsonWriter.name("MessageDate");
      this.messageDateAdapter.write(jsonWriter, object.messageDate());
      jsonWriter.endObject();
    }

    @Override
    public ResultReadSms read(final JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      Integer smsId = null;
      String message = null;
      String fromNumber = null;
      String toNumber = null;
      String messageDate = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // A JSON null is consumed and the local keeps its null default, which gives the same
        // result as a missing key.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "SmsId":
            {
              // An SmsId that cannot be read as an int makes this call throw, and the whole read
              // fails.
              smsId = this.smsIdAdapter.read(jsonReader);
              continue;
            }
          case "Message":
            {
              message = this.messageAdapter.read(jsonReader);
              continue;
            }
          case "FromNumber":
            {
              fromNumber = this.fromNumberAdapter.read(jsonReader);
              continue;
            }
          case "ToNumber":
            {
              toNumber = this.toNumberAdapter.read(jsonReader);
              continue;
            }
          case "MessageDate":
            {
              messageDate = this.messageDateAdapter.read(jsonReader);
              continue;
            }
          default:
            {
              jsonReader.skipValue();
            }
        }
      }
      jsonReader.endObject();
      // For example, {"SmsId":7,"Message":"hi"} gives smsId 7 and message "hi", with the other
      // three fields null.
      return new AutoValue_ResultReadSms(smsId, message, fromNumber, toNumber, messageDate);
    }
  }
}
