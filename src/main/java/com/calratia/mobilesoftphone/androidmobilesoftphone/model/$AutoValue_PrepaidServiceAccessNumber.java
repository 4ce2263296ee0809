/*
 * Converts an access number entry (a preferred flag plus an optional description and phone number)
 * to and from a JSON object through a Gson TypeAdapter. The keys are IsPreferred, Desc and
 * phone_number.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_PrepaidServiceAccessNumber extends $$AutoValue_PrepaidServiceAccessNumber {

  $AutoValue_PrepaidServiceAccessNumber(
      final boolean isPreferred,
      final String desc,
      final String phoneNumber) {
    super(isPreferred, desc, phoneNumber);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<PrepaidServiceAccessNumber> {
    private final TypeAdapter<Boolean> isPreferredAdapter;
    private final TypeAdapter<String> descAdapter;
    private final TypeAdapter<String> phoneNumberAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.isPreferredAdapter = gson.getAdapter(Boolean.class);
      this.descAdapter = gson.getAdapter(String.class);
      this.phoneNumberAdapter = gson.getAdapter(String.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(final JsonWriter jsonWriter, final PrepaidServiceAccessNumber object) throws IOException {
      jsonWriter.beginObject();
      // IsPreferred is written on every call because the property is a primitive boolean. Desc and
      // phone_number are omitted when null.
      jsonWriter.name("IsPreferred");
      isPreferredAdapter.write(jsonWriter, object.isPreferred());
      if (object.desc() != null) {
        jsonWriter.name("Desc");
        descAdapter.write(jsonWriter, object.desc());
      }
      if (object.phoneNumber() != null) {
        jsonWriter.name("phone_number");
        phoneNumberAdapter.write(jsonWriter, object.phoneNumber());
      }
      jsonWriter.endObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    public PrepaidServiceAccessNumber read(final JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      // A missing or null IsPreferred reads as false. The Boolean that the adapter returns is
      // unboxed into this primitive, and it never meets a null because null values are skipped
      // before the switch.
      boolean isPreferred = false;
      String desc = null;
      String phoneNumber = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "IsPreferred": {
            isPreferred = isPreferredAdapter.read(jsonReader);
            break;
          }
          case "Desc": {
            desc = descAdapter.read(jsonReader);
            break;
          }
          // The phone number travels under the key phone_number. Names are matched exactly, so
          // read and write must keep this key identical.
          case "phone_number": {
            phoneNumber = phoneNumberAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Desc and the phone number stay null when they were absent from the input.
      return new AutoValue_PrepaidServiceAccessNumber(isPreferred, desc, phoneNumber);
    }
  }
}
