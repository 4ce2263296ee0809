/*
 * Converts Conference values to and from JSON objects through Gson. The nested adapter gets its
 * Long and String delegates from the Gson instance once. write emits the four keys in a fixed
 * order, and read gathers them by key in any order before building the value through the
 * package-private constructor. On reading, a JSON null and a missing key both leave the field
 * null.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson layer of Conference, keyed by the column names; a null confid is left out.
 */
final class AutoValue_Conference extends $AutoValue_Conference {

  AutoValue_Conference(
      Long confid,
      String number,
      String name,
      Long owned) {
    super(confid, number, name, owned);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<Conference> {
    private final TypeAdapter<Long> confidAdapter;
    private final TypeAdapter<String> numberAdapter;
    private final TypeAdapter<String> nameAdapter;
    private final TypeAdapter<Long> ownedAdapter;

    /**
     * Delegates are looked up once here and reused on every write and read, so no per-field
     * lookups happen during conversion.
     */
    public GsonTypeAdapter(Gson gson) {
      this.confidAdapter = gson.getAdapter(Long.class);
      this.numberAdapter = gson.getAdapter(String.class);
      this.nameAdapter = gson.getAdapter(String.class);
      this.ownedAdapter = gson.getAdapter(Long.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, Conference object) throws IOException {
      jsonWriter.beginObject();
      if (object.confid() != null) {
        jsonWriter.name("confid");
        confidAdapter.write(jsonWriter, object.confid());
      }
      // Unlike confid, these three keys are always written, even when their value is null; how a
      // null is then emitted is left to the delegate adapter and the writer.
      jsonWriter.name("number");
      numberAdapter.write(jsonWriter, object.number());
      jsonWriter.name("name");
      nameAdapter.write(jsonWriter, object.name());
      jsonWriter.name("owned");
      ownedAdapter.write(jsonWriter, object.owned());
      jsonWriter.endObject();
    }

    @Override
    public Conference read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      Long confid = null;
      String number = null;
      String name = null;
      Long owned = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Nulls are consumed before the switch, so {"name": null} leaves name at its null default
        // exactly as if the key were absent.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "confid": {
            confid = confidAdapter.read(jsonReader);
            break;
          }
          case "number": {
            number = numberAdapter.read(jsonReader);
            break;
          }
          case "name": {
            name = nameAdapter.read(jsonReader);
            break;
          }
          case "owned": {
            owned = ownedAdapter.read(jsonReader);
            break;
          }
          // Unknown keys are skipped rather than failing the read; if a known key repeats, the
          // later value wins.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_Conference(confid, number, name, owned);
    }
  }

}
