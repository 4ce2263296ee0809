/*
 * Gson TypeAdapter that maps the seven PhoneNumber properties to and from a JSON object. Writing
 * always emits the three booleans, and emits each reference property only when it is non-null.
 * Reading starts from null or false defaults, overwrites them for each recognised key, and builds
 * the value once the object ends. Some JSON keys differ from the property names: phone_number is
 * stored under "PhoneNumber" and sip under "SipDomain".
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_PhoneNumber extends $AutoValue_PhoneNumber {

  AutoValue_PhoneNumber(
      String lookup,
      Integer type,
      boolean isOnline,
      String phone_number,
      boolean isInNetwork,
      String sip,
      boolean favorite) {
    super(lookup, type, isOnline, phone_number, isInNetwork, sip, favorite);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<PhoneNumber> {
    private final TypeAdapter<String> lookupAdapter;
    private final TypeAdapter<Integer> typeAdapter;
    private final TypeAdapter<Boolean> isOnlineAdapter;
    private final TypeAdapter<String> phone_numberAdapter;
    private final TypeAdapter<Boolean> isInNetworkAdapter;
    private final TypeAdapter<String> sipAdapter;
    private final TypeAdapter<Boolean> favoriteAdapter;

    /**
     * Fetches one delegate adapter per property from the given Gson, so Gson's own String, Integer
     * and Boolean handling applies to each field.
     */
    public GsonTypeAdapter(Gson gson) {
      this.lookupAdapter = gson.getAdapter(String.class);
      this.typeAdapter = gson.getAdapter(Integer.class);
      this.isOnlineAdapter = gson.getAdapter(Boolean.class);
      this.phone_numberAdapter = gson.getAdapter(String.class);
      this.isInNetworkAdapter = gson.getAdapter(Boolean.class);
      this.sipAdapter = gson.getAdapter(String.class);
      this.favoriteAdapter = gson.getAdapter(Boolean.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, PhoneNumber object) throws IOException {
      jsonWriter.beginObject();
      if (object.lookup() != null) {
        jsonWriter.name("lookup");
        lookupAdapter.write(jsonWriter, object.lookup());
      }
      if (object.type() != null) {
        jsonWriter.name("type");
        typeAdapter.write(jsonWriter, object.type());
      }
      // Booleans are written unconditionally because they are primitives. The key isInNetwork
      // takes its value from inNetwork().
      jsonWriter.name("isOnline");
      isOnlineAdapter.write(jsonWriter, object.isOnline());
      if (object.phone_number() != null) {
        jsonWriter.name("PhoneNumber");
        phone_numberAdapter.write(jsonWriter, object.phone_number());
      }
      jsonWriter.name("isInNetwork");
      isInNetworkAdapter.write(jsonWriter, object.inNetwork());
      if (object.sip() != null) {
        jsonWriter.name("SipDomain");
        sipAdapter.write(jsonWriter, object.sip());
      }
      jsonWriter.name("favorite");
      favoriteAdapter.write(jsonWriter, object.favorite());
      jsonWriter.endObject();
    }

    @Override
    public PhoneNumber read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String lookup = null;
      Integer type = null;
      boolean isOnline = false;
      String phone_number = null;
      boolean isInNetwork = false;
      String sip = null;
      boolean favorite = false;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Keys may arrive in any order. An explicit JSON null is skipped, so that field keeps its
        // default; for example, {"isOnline":null} yields isOnline false.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "lookup": {
            lookup = lookupAdapter.read(jsonReader);
            break;
          }
          case "type": {
            type = typeAdapter.read(jsonReader);
            break;
          }
          case "isOnline": {
            isOnline = isOnlineAdapter.read(jsonReader);
            break;
          }
          // Must match the key used in write(); renaming only one side breaks round-tripping.
          case "PhoneNumber": {
            phone_number = phone_numberAdapter.read(jsonReader);
            break;
          }
          case "isInNetwork": {
            isInNetwork = isInNetworkAdapter.read(jsonReader);
            break;
          }
          case "SipDomain": {
            sip = sipAdapter.read(jsonReader);
            break;
          }
          case "favorite": {
            favorite = favoriteAdapter.read(jsonReader);
            break;
          }
          // Unknown keys are consumed and ignored, so extra fields in the input do not stop
          // parsing.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_PhoneNumber(lookup, type, isOnline, phone_number, isInNetwork, sip, favorite);
    }
  }

}
