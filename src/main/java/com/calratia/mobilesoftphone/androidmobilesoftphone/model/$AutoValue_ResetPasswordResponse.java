/*
 * Maps a ResetPasswordResponse to and from a JSON object with the optional keys "Message", "Code",
 * "CustID" and "Email". The nested GsonTypeAdapter takes one adapter per field from the given Gson
 * instance at construction and reuses them on every call. Write drops any field that is null. Read
 * gathers whichever keys appear, in any order, into locals and then builds the value from them.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_ResetPasswordResponse extends $$AutoValue_ResetPasswordResponse {

  $AutoValue_ResetPasswordResponse(
      final String message, final String code, final Integer custID, final String email) {
    super(message, code, custID, email);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ResetPasswordResponse> {
    private final TypeAdapter<String> messageAdapter;
    private final TypeAdapter<String> codeAdapter;
    private final TypeAdapter<Integer> custIDAdapter;
    private final TypeAdapter<String> emailAdapter;

    public GsonTypeAdapter(final Gson gson) {
      this.messageAdapter = gson.getAdapter(String.class);
      this.codeAdapter = gson.getAdapter(String.class);
      this.custIDAdapter = gson.getAdapter(Integer.class);
      this.emailAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(final JsonWriter jsonWriter, final ResetPasswordResponse object)
        throws IOException {
      jsonWriter.beginObject();
      // Each field is written only when it is non-null, so a response that has only a message
      // serialises as {"Message":"..."} with no other keys.
      if (object.message() != null) {
        jsonWriter.name("Message");
        this.messageAdapter.write(jsonWriter, object.message());
      }
      if (object.code() != null) {
        jsonWriter.name("Code");
        this.codeAdapter.write(jsonWriter, object.code());
      }
      if (object.custID() != null) {
        jsonWriter.name("CustID");
        this.custIDAdapter.write(jsonWriter, object.custID());
      }
      if (object.email() != null) {
        jsonWriter.name("Email");
        this.emailAdapter.write(jsonWriter, object.email());
      }
      jsonWriter.endObject();
    }

    @Override
    public ResetPasswordResponse read(final JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String message = null;
      String code = null;
      Integer custID = null;
      String email = null;
      // Keys are matched case-sensitively and may arrive in any order. If a key repeats, the later
      // value overwrites the earlier one.
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // A null value is consumed here and the field keeps its null default, e.g.
        // {"CustID":null,"Email":"a"} gives custID null and email "a".
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "Message":
            {
              message = this.messageAdapter.read(jsonReader);
              continue;
            }
          case "Code":
            {
              code = this.codeAdapter.read(jsonReader);
              continue;
            }
          case "CustID":
            {
              // CustID is read through Gson's Integer adapter, so a value that cannot be parsed as
              // an int makes the read throw rather than being skipped.
              custID = this.custIDAdapter.read(jsonReader);
              continue;
            }
          case "Email":
            {
              email = this.emailAdapter.read(jsonReader);
              continue;
            }
          default:
            {
              // Keys other than the four above are skipped whole, including any nested objects or
              // arrays.
              jsonReader.skipValue();
            }
        }
      }
      jsonReader.endObject();
      return new AutoValue_ResetPasswordResponse(message, code, custID, email);
    }
  }
}
