/*
 * Converts credentials made of six optional strings (email, password, app and device UUIDs,
 * company ID and a log configuration) to and from a JSON object through a Gson TypeAdapter. write
 * emits only non-null properties, under the keys Email, Password, AppUUID, DeviceUUID, CompanyID
 * and logConfig. read accepts the same keys in any order and builds an
 * AutoValue_PostpayCredentials.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_PostpayCredentials extends $$AutoValue_PostpayCredentials {

  $AutoValue_PostpayCredentials(
      final String email,
      final String password,
      final String appUUID,
      final String deviceUUID,
      final String companyId,
      final String logConfig) {
    super(email, password, appUUID, deviceUUID, companyId, logConfig);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<PostpayCredentials> {
    private final TypeAdapter<String> emailAdapter;
    private final TypeAdapter<String> passwordAdapter;
    private final TypeAdapter<String> appUUIDAdapter;
    private final TypeAdapter<String> deviceUUIDAdapter;
    private final TypeAdapter<String> companyIdAdapter;
    private final TypeAdapter<String> logConfigAdapter;

    /**
     * All six fields hold the String adapter from Gson, looked up once here and reused on every
     * call.
     */
    public GsonTypeAdapter(Gson gson) {
      this.emailAdapter = gson.getAdapter(String.class);
      this.passwordAdapter = gson.getAdapter(String.class);
      this.appUUIDAdapter = gson.getAdapter(String.class);
      this.deviceUUIDAdapter = gson.getAdapter(String.class);
      this.companyIdAdapter = gson.getAdapter(String.class);
      this.logConfigAdapter = gson.getAdapter(String.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(final JsonWriter jsonWriter, final PostpayCredentials object) throws IOException {
      // A null property is omitted rather than written as a JSON null, so an instance with every
      // property null serializes as {}.
      jsonWriter.beginObject();
      if (object.email() != null) {
        jsonWriter.name("Email");
        emailAdapter.write(jsonWriter, object.email());
      }
      if (object.password() != null) {
        jsonWriter.name("Password");
        passwordAdapter.write(jsonWriter, object.password());
      }
      if (object.appUUID() != null) {
        jsonWriter.name("AppUUID");
        appUUIDAdapter.write(jsonWriter, object.appUUID());
      }
      if (object.deviceUUID() != null) {
        jsonWriter.name("DeviceUUID");
        deviceUUIDAdapter.write(jsonWriter, object.deviceUUID());
      }
      if (object.companyId() != null) {
        jsonWriter.name("CompanyID");
        companyIdAdapter.write(jsonWriter, object.companyId());
      }
      if (object.logConfig() != null) {
        // This is the only key that starts with a lowercase letter. read matches names
        // case-sensitively, so the key must stay logConfig on both sides.
        jsonWriter.name("logConfig");
        logConfigAdapter.write(jsonWriter, object.logConfig());
      }
      jsonWriter.endObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    public PostpayCredentials read(final JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      // Every local starts null, so a missing key or a JSON null leaves that property null in the
      // result. When a key repeats, the last value wins.
      String email = null;
      String password = null;
      String appUUID = null;
      String deviceUUID = null;
      String companyId = null;
      String logConfig = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "Email": {
            email = emailAdapter.read(jsonReader);
            break;
          }
          case "Password": {
            password = passwordAdapter.read(jsonReader);
            break;
          }
          case "AppUUID": {
            appUUID = appUUIDAdapter.read(jsonReader);
            break;
          }
          case "DeviceUUID": {
            deviceUUID = deviceUUIDAdapter.read(jsonReader);
            break;
          }
          case "CompanyID": {
            companyId = companyIdAdapter.read(jsonReader);
            break;
          }
          case "logConfig": {
            logConfig = logConfigAdapter.read(jsonReader);
            break;
          }
          // Unrecognized keys are consumed with skipValue, which skips nested objects or arrays
          // whole and leaves the reader at the next name.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_PostpayCredentials(email, password, appUUID, deviceUUID, companyId, logConfig);
    }
  }
}
