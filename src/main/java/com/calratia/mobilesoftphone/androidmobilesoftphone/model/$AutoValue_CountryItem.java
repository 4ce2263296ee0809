/*
 * Converts a CountryItem to and from a flat JSON object of four string properties. Each property
 * has its own String adapter, fetched once in the adapter's constructor. The value-class
 * constructor only forwards the four strings to its superclass. Writing skips null properties, and
 * reading treats a missing key like a JSON null, so both leave the property null and a round trip
 * returns the same four strings.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson layer of CountryItem, with the keys "CountryCode", "CountryIsoCode", "CountryName" and
 * "CountryDesc"; null values are left out.
 */
abstract class $AutoValue_CountryItem extends $$AutoValue_CountryItem {

  $AutoValue_CountryItem(
      final String countryCode,
      final String countryIsoCode,
      final String countryName,
      final String countryDesc) {
    super(countryCode, countryIsoCode, countryName, countryDesc);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<CountryItem> {
    private final TypeAdapter<String> countryCodeAdapter;
    private final TypeAdapter<String> countryIsoCodeAdapter;
    private final TypeAdapter<String> countryNameAdapter;
    private final TypeAdapter<String> countryDescAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.countryCodeAdapter = gson.getAdapter(String.class);
      this.countryIsoCodeAdapter = gson.getAdapter(String.class);
      this.countryNameAdapter = gson.getAdapter(String.class);
      this.countryDescAdapter = gson.getAdapter(String.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(final JsonWriter jsonWriter, final CountryItem object) throws IOException {
      jsonWriter.beginObject();
      // Each of the four keys appears only when its value is non-null; the written order is fixed,
      // but read does not rely on it.
      if (object.countryCode() != null) {
        jsonWriter.name("CountryCode");
        countryCodeAdapter.write(jsonWriter, object.countryCode());
      }
      if (object.countryIsoCode() != null) {
        jsonWriter.name("CountryIsoCode");
        countryIsoCodeAdapter.write(jsonWriter, object.countryIsoCode());
      }
      if (object.countryName() != null) {
        jsonWriter.name("CountryName");
        countryNameAdapter.write(jsonWriter, object.countryName());
      }
      if (object.countryDesc() != null) {
        jsonWriter.name("CountryDesc");
        countryDescAdapter.write(jsonWriter, object.countryDesc());
      }
      jsonWriter.endObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    public CountryItem read(final JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String countryCode = null;
      String countryIsoCode = null;
      String countryName = null;
      String countryDesc = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // A JSON null is skipped here, before the switch, for every key, so no adapter is asked to
        // read a null.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        // Matching is exact and case-sensitive: "countryCode" in lower case falls to default and
        // is skipped, leaving countryCode null. A key that appears twice keeps its last value.
        switch (_name) {
          case "CountryCode": {
            countryCode = countryCodeAdapter.read(jsonReader);
            break;
          }
          case "CountryIsoCode": {
            countryIsoCode = countryIsoCodeAdapter.read(jsonReader);
            break;
          }
          case "CountryName": {
            countryName = countryNameAdapter.read(jsonReader);
            break;
          }
          case "CountryDesc": {
            countryDesc = countryDescAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Any property not seen in the object reaches the constructor as null.
      return new AutoValue_CountryItem(countryCode, countryIsoCode, countryName, countryDesc);
    }
  }
}
