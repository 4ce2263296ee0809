/*
 * Converts a Country to and from a flat JSON object through one String adapter per property; the
 * constructor only forwards the three values to its superclass. write and read mirror each other.
 * A value that is written and read back keeps its three strings, nulls included, because an
 * omitted key and a skipped JSON null both leave the local at null.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson layer of Country, with the keys "CountryCode", "FlagURL" and "CountryName"; null values are
 * left out.
 */
abstract class $AutoValue_Country extends $$AutoValue_Country {

  $AutoValue_Country(
      final String countryCode,
      final String flagUrl,
      final String countryName) {
    super(countryCode, flagUrl, countryName);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<Country> {
    private final TypeAdapter<String> countryCodeAdapter;
    private final TypeAdapter<String> flagUrlAdapter;
    private final TypeAdapter<String> countryNameAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.countryCodeAdapter = gson.getAdapter(String.class);
      this.flagUrlAdapter = gson.getAdapter(String.class);
      this.countryNameAdapter = gson.getAdapter(String.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(final JsonWriter jsonWriter, final Country object) throws IOException {
      jsonWriter.beginObject();
      // Each key is written only for a non-null value, so a Country whose three values are all
      // null becomes {}.
      if (object.countryCode() != null) {
        jsonWriter.name("CountryCode");
        countryCodeAdapter.write(jsonWriter, object.countryCode());
      }
      if (object.flagUrl() != null) {
        jsonWriter.name("FlagURL");
        flagUrlAdapter.write(jsonWriter, object.flagUrl());
      }
      if (object.countryName() != null) {
        jsonWriter.name("CountryName");
        countryNameAdapter.write(jsonWriter, object.countryName());
      }
      jsonWriter.endObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Country read(final JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String countryCode = null;
      String flagUrl = null;
      String countryName = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // Peeking before the switch lets a JSON null be consumed for any key, leaving that
        // property null without asking an adapter to read it.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        // Keys may come in any order, and a repeated key overwrites the earlier value. Unknown
        // keys are skipped: {"CountryName":"X","Extra":1} gives countryName "X" and leaves the
        // other two null.
        switch (_name) {
          case "CountryCode": {
            countryCode = countryCodeAdapter.read(jsonReader);
            break;
          }
          case "FlagURL": {
            flagUrl = flagUrlAdapter.read(jsonReader);
            break;
          }
          case "CountryName": {
            countryName = countryNameAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_Country(countryCode, flagUrl, countryName);
    }
  }
}
