/*
 * Converts credentials made of seven optional strings (email, password, app and device UUIDs,
 * company market, device type and push notification ID) to and from a JSON object through a Gson
 * TypeAdapter. write and read use the same keys: Email, Password, AppUUID, DeviceUUID,
 * CompanyMarket, DeviceType and PushNotificationID. As a result, an instance written here reads
 * back with the same values.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_PrepayCredentials extends $$AutoValue_PrepayCredentials {

  $AutoValue_PrepayCredentials(
      final String email,
      final String password,
      final String appUUID,
      final String deviceUUID,
      final String companyMarket,
      final String deviceType,
      final String pushNotificationID) {
    super(email, password, appUUID, deviceUUID, companyMarket, deviceType, pushNotificationID);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<PrepayCredentials> {
    private final TypeAdapter<String> emailAdapter;
    private final TypeAdapter<String> passwordAdapter;
    private final TypeAdapter<String> appUUIDAdapter;
    private final TypeAdapter<String> deviceUUIDAdapter;
    private final TypeAdapter<String> companyMarketAdapter;
    private final TypeAdapter<String> deviceTypeAdapter;
    private final TypeAdapter<String> pushNotificationIDAdapter;

    /**
     * All seven fields hold the String adapter from Gson, looked up once per TypeAdapter instance
     * rather than on every read or write.
     */
    public GsonTypeAdapter(Gson gson) {
      this.emailAdapter = gson.getAdapter(String.class);
      this.passwordAdapter = gson.getAdapter(String.class);
      this.appUUIDAdapter = gson.getAdapter(String.class);
      this.deviceUUIDAdapter = gson.getAdapter(String.class);
      this.companyMarketAdapter = gson.getAdapter(String.class);
      this.deviceTypeAdapter = gson.getAdapter(String.class);
      this.pushNotificationIDAdapter = gson.getAdapter(String.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(final JsonWriter jsonWriter, final PrepayCredentials object) throws IOException {
      // Each property is written only when it is non-null, so absent values produce no key at all.
      // For example, an instance with only email and password set serializes to an object with
      // just Email and Password.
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
      if (object.companyMarket() != null) {
        jsonWriter.name("CompanyMarket");
        companyMarketAdapter.write(jsonWriter, object.companyMarket());
      }
      if (object.deviceType() != null) {
        jsonWriter.name("DeviceType");
        deviceTypeAdapter.write(jsonWriter, object.deviceType());
      }
      if (object.pushNotificationID() != null) {
        jsonWriter.name("PushNotificationID");
        pushNotificationIDAdapter.write(jsonWriter, object.pushNotificationID());
      }
      jsonWriter.endObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    public PrepayCredentials read(final JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      // Every local starts null, and only a matching key with a non-null value replaces it. A key
      // that appears twice keeps the later value.
      String email = null;
      String password = null;
      String appUUID = null;
      String deviceUUID = null;
      String companyMarket = null;
      String deviceType = null;
      String pushNotificationID = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // A JSON null has to be consumed with skipValue before continuing; otherwise the next
        // nextName call would find a value instead of a name.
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
          case "CompanyMarket": {
            companyMarket = companyMarketAdapter.read(jsonReader);
            break;
          }
          case "DeviceType": {
            deviceType = deviceTypeAdapter.read(jsonReader);
            break;
          }
          case "PushNotificationID": {
            pushNotificationID = pushNotificationIDAdapter.read(jsonReader);
            break;
          }
          // Keys outside the seven are skipped whole, so extra fields in the input do not stop
          // parsing.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      // endObject consumes the closing brace and leaves the reader just past this object for the
      // caller, such as an enclosing array adapter.
      jsonReader.endObject();
      return new AutoValue_PrepayCredentials(email, password, appUUID, deviceUUID, companyMarket, deviceType, pushNotificationID);
    }
  }
}
