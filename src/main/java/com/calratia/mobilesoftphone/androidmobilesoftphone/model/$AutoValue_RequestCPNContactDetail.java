/*
 * Converts one contact field (a type string and a value string) to and from a JSON object with
 * keys ContactFieldType and ContactFieldValue through a Gson TypeAdapter. RequestCPNContact holds
 * a list of these.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_RequestCPNContactDetail extends $$AutoValue_RequestCPNContactDetail {

  $AutoValue_RequestCPNContactDetail(
      final String contactFieldType,
      final String contactFieldValue) {
    super(contactFieldType, contactFieldValue);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<RequestCPNContactDetail> {
    private final TypeAdapter<String> contactFieldTypeAdapter;
    private final TypeAdapter<String> contactFieldValueAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.contactFieldTypeAdapter = gson.getAdapter(String.class);
      this.contactFieldValueAdapter = gson.getAdapter(String.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(final JsonWriter jsonWriter, final RequestCPNContactDetail object) throws IOException {
      jsonWriter.beginObject();
      // Both keys are written unconditionally, type first and then value, and each string goes to
      // the String adapter as it is, null included.
      jsonWriter.name("ContactFieldType");
      contactFieldTypeAdapter.write(jsonWriter, object.contactFieldType());
      jsonWriter.name("ContactFieldValue");
      contactFieldValueAdapter.write(jsonWriter, object.contactFieldValue());
      jsonWriter.endObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestCPNContactDetail read(final JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      // read does not depend on key order: either key may come first, and a missing or null key
      // leaves its property null.
      String contactFieldType = null;
      String contactFieldValue = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "ContactFieldType": {
            contactFieldType = contactFieldTypeAdapter.read(jsonReader);
            break;
          }
          case "ContactFieldValue": {
            contactFieldValue = contactFieldValueAdapter.read(jsonReader);
            break;
          }
          // Any other key is skipped so the loop can carry on with the next name.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // An empty object {} yields a detail with both fields null rather than an error.
      return new AutoValue_RequestCPNContactDetail(contactFieldType, contactFieldValue);
    }
  }
}
