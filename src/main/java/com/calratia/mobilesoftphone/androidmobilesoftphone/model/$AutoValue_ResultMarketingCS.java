/*
 * Maps a ResultMarketingCS value to and from a JSON object with the keys "ID", "Name",
 * "StyleName", "Type" and "isAvailable". The nested GsonTypeAdapter fetches its five adapters from
 * the given Gson instance once and reuses them. Write always emits "ID" and "isAvailable" and
 * includes the three descriptive keys only when they are set. Read accepts any subset of keys in
 * any order, skipping nulls and unknown names.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_ResultMarketingCS extends $$AutoValue_ResultMarketingCS {

  $AutoValue_ResultMarketingCS(
      final String id,
      final String name,
      final String styleName,
      final String type,
      final Boolean isAvailable) {
    super(id, name, styleName, type, isAvailable);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ResultMarketingCS> {
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<String> nameAdapter;
    private final TypeAdapter<String> styleNameAdapter;
    private final TypeAdapter<String> typeAdapter;
    private final TypeAdapter<Boolean> isAvailableAdapter;

    public GsonTypeAdapter(final Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      this.nameAdapter = gson.getAdapter(String.class);
      this.styleNameAdapter = gson.getAdapter(String.class);
      this.typeAdapter = gson.getAdapter(String.class);
      this.isAvailableAdapter = gson.getAdapter(Boolean.class);
    }

    @Override
    public void write(final JsonWriter jsonWriter, final ResultMarketingCS object)
        throws IOException {
      jsonWriter.beginObject();
      // ID is written with no null check, so its key is always emitted.
      jsonWriter.name("ID");
      this.idAdapter.write(jsonWriter, object.id());
      // Name, StyleName and Type are each left out when null, so a value holding only an id and
      // isAvailable writes just those two keys.
      if (object.name() != null) {
        jsonWriter.name("Name");
        this.nameAdapter.write(jsonWriter, object.name());
      }
      if (object.styleName() != null) {
        jsonWriter.name("StyleName");
        this.styleNameAdapter.write(jsonWriter, object.styleName());
      }
      if (object.type() != null) {
        jsonWriter.name("Type");
        this.typeAdapter.write(jsonWriter, object.type());
      }
      // The key "isAvailable" starts in lower case, unlike the other keys, and read matches that
      // exact spelling.
      jsonWriter.name("isAvailable");
      this.isAvailableAdapter.write(jsonWriter, object.isAvailable());
      jsonWriter.endObject();
    }

    @Override
    public ResultMarketingCS read(final JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String id = null;
      String name = null;
      String styleName = null;
      String type = null;
      Boolean isAvailable = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // A JSON null is skipped and the local stays null; for isAvailable this means null, not
        // false.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        // Each case simply reassigns its local, so a repeated key overwrites the earlier value.
        switch (_name) {
          case "ID":
            {
              id = this.idAdapter.read(jsonReader);
              continue;
            }
          case "Name":
            {
              name = this.nameAdapter.read(jsonReader);
              continue;
            }
          case "StyleName":
            {
              styleName = this.styleNameAdapter.read(jsonReader);
              continue;
            }
          case "Type":
            {
              type = this.typeAdapter.read(jsonReader);
              continue;
            }
          case "isAvailable":
            {
              isAvailable = this.isAvailableAdapter.read(jsonReader);
              continue;
            }
          default:
            {
              // Unknown keys are skipped whole.
              jsonReader.skipValue();
            }
        }
      }
      jsonReader.endObject();
      // Keys absent from the object reach the value as null arguments.
      return new AutoValue_ResultMarketingCS(id, name, styleName, type, isAvailable);
    }
  }
}
