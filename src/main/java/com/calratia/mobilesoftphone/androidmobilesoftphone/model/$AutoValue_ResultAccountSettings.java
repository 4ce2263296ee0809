/*
 * Maps a ResultAccountSettings value to and from a JSON object with the keys "SMSEnabled",
 * "TenantId", "WebsiteURL" and "WebsiteName". The nested GsonTypeAdapter fetches one adapter per
 * field from the supplied Gson instance once and reuses them. On write, the first two keys are
 * emitted every time and the two website keys only when they are set. On read, any subset of keys
 * is accepted and missing ones stay null.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_ResultAccountSettings extends $$AutoValue_ResultAccountSettings {

  $AutoValue_ResultAccountSettings(
      final Boolean smsEnabled,
      final String tenantID,
      final String websiteURL,
      final String websiteName) {
    super(smsEnabled, tenantID, websiteURL, websiteName);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ResultAccountSettings> {
    private final TypeAdapter<Boolean> smsEnabledAdapter;
    private final TypeAdapter<String> tenantIDAdapter;
    private final TypeAdapter<String> websiteURLAdapter;
    private final TypeAdapter<String> websiteNameAdapter;

    public GsonTypeAdapter(final Gson gson) {
      this.smsEnabledAdapter = gson.getAdapter(Boolean.class);
      this.tenantIDAdapter = gson.getAdapter(String.class);
      this.websiteURLAdapter = gson.getAdapter(String.class);
      this.websiteNameAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(final JsonWriter jsonWriter, final ResultAccountSettings object)
        throws IOException {
      jsonWriter.beginObject();
      // SMSEnabled and TenantId are written with no null check, so their keys are always present
      // and a null value is left to the writer's null handling.
      jsonWriter.name("SMSEnabled");
      this.smsEnabledAdapter.write(jsonWriter, object.smsEnabled());
      // The JSON key is spelled "TenantId" while the accessor is tenantID. Read matches the same
      // "TenantId" spelling, so both directions must change together.
      jsonWriter.name("TenantId");
      this.tenantIDAdapter.write(jsonWriter, object.tenantID());
      if (object.websiteURL() != null) {
        jsonWriter.name("WebsiteURL");
        this.websiteURLAdapter.write(jsonWriter, object.websiteURL());
      }
      if (object.websiteName() != null) {
        jsonWriter.name("WebsiteName");
        this.websiteNameAdapter.write(jsonWriter, object.websiteName());
      }
      jsonWriter.endObject();
    }

    @Override
    public ResultAccountSettings read(final JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      Boolean smsEnabled = null;
      String tenantID = null;
      String websiteURL = null;
      String websiteName = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // JSON nulls are skipped and the local keeps its null default; for example,
        // {"SMSEnabled":null} gives smsEnabled null, not false.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "SMSEnabled":
            {
              smsEnabled = this.smsEnabledAdapter.read(jsonReader);
              continue;
            }
          case "TenantId":
            {
              tenantID = this.tenantIDAdapter.read(jsonReader);
              continue;
            }
          case "WebsiteURL":
            {
              websiteURL = this.websiteURLAdapter.read(jsonReader);
              continue;
            }
          case "WebsiteName":
            {
              websiteName = this.websiteNameAdapter.read(jsonReader);
              continue;
            }
          // Unrecognised keys are skipped, so extra fields in the object do not break parsing.
          default:
            {
              jsonReader.skipValue();
            }
        }
      }
      jsonReader.endObject();
      // Any key that never appeared leaves its argument null here.
      return new AutoValue_ResultAccountSettings(smsEnabled, tenantID, websiteURL, websiteName);
    }
  }
}
