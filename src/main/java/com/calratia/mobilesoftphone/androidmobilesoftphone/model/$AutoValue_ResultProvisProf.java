/*
 * Maps a ResultProvisProf value to and from a JSON object with string values under "SIP_URL" and
 * "WS_URL" and string lists under "WS_URL_BACKUPS" and "SIP_URL_BACKUPS". The nested
 * GsonTypeAdapter gets its adapters from the supplied Gson instance once. Write emits all four
 * keys on every call. Read collects any of them, in any order, into locals before building the
 * value.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

abstract class $AutoValue_ResultProvisProf extends $$AutoValue_ResultProvisProf {

  $AutoValue_ResultProvisProf(
      final String sipUrl,
      final String wsUrl,
      final List<String> wsUrlBckps,
      final List<String> sipUrlBcps) {
    super(sipUrl, wsUrl, wsUrlBckps, sipUrlBcps);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ResultProvisProf> {
    private final TypeAdapter<String> sipUrlAdapter;
    private final TypeAdapter<String> wsUrlAdapter;
    private final TypeAdapter<List<String>> wsUrlBckpsAdapter;
    private final TypeAdapter<List<String>> sipUrlBcpsAdapter;

    public GsonTypeAdapter(final Gson gson) {
      this.sipUrlAdapter = gson.getAdapter(String.class);
      this.wsUrlAdapter = gson.getAdapter(String.class);
      // The TypeToken keeps the String element type, so the adapter reads a JSON array of strings
      // into a List and writes a List back out as an array.
      this.wsUrlBckpsAdapter = gson.getAdapter(new TypeToken<List<String>>() {});
      this.sipUrlBcpsAdapter = gson.getAdapter(new TypeToken<List<String>>() {});
    }

    @Override
    public void write(final JsonWriter jsonWriter, final ResultProvisProf object)
        throws IOException {
      jsonWriter.beginObject();
      // None of the four fields is null-checked, so every key is always written and null values
      // are left to the writer's null handling.
      jsonWriter.name("SIP_URL");
      this.sipUrlAdapter.write(jsonWriter, object.sipUrl());
      jsonWriter.name("WS_URL");
      this.wsUrlAdapter.write(jsonWriter, object.wsUrl());
      // The JSON keys spell out BACKUPS while the accessors are wsUrlBckps and sipUrlBcps. Read
      // matches these same key strings.
      jsonWriter.name("WS_URL_BACKUPS");
      this.wsUrlBckpsAdapter.write(jsonWriter, object.wsUrlBckps());
      jsonWriter.name("SIP_URL_BACKUPS");
      this.sipUrlBcpsAdapter.write(jsonWriter, object.sipUrlBcps());
      jsonWriter.endObject();
    }

    @Override
    public ResultProvisProf read(final JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String sipUrl = null;
      String wsUrl = null;
      List<String> wsUrlBckps = null;
      List<String> sipUrlBcps = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // A JSON null is skipped, so {"WS_URL_BACKUPS":null} leaves wsUrlBckps null rather than an
        // empty list.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "SIP_URL":
            {
              sipUrl = this.sipUrlAdapter.read(jsonReader);
              continue;
            }
          case "WS_URL":
            {
              wsUrl = this.wsUrlAdapter.read(jsonReader);
              continue;
            }
          case "WS_URL_BACKUPS":
            {
              wsUrlBckps = this.wsUrlBckpsAdapter.read(jsonReader);
              continue;
            }
          case "SIP_URL_BACKUPS":
            {
              sipUrlBcps = this.sipUrlBcpsAdapter.read(jsonReader);
              continue;
            }
          // Unknown keys are skipped whole.
          default:
            {
              jsonReader.skipValue();
            }
        }
      }
      jsonReader.endObject();
      return new AutoValue_ResultProvisProf(sipUrl, wsUrl, wsUrlBckps, sipUrlBcps);
    }
  }
}
