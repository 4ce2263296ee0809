/*
 * Converts a TransactionHistory to and from a JSON object holding an int "Days" and two boolean
 * flags; the constructor forwards the three primitives to its superclass. Values are boxed on the
 * way out and unboxed on the way in through Gson's Integer and Boolean adapters.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson layer of TransactionHistory, with the keys "Days", "CPFlag" and "CDRFlag".
 */
abstract class $AutoValue_TransactionHistory extends $$AutoValue_TransactionHistory {

  $AutoValue_TransactionHistory(
      final int days,
      final boolean cpFlag,
      final boolean cdrFlag) {
    super(days, cpFlag, cdrFlag);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<TransactionHistory> {
    private final TypeAdapter<Integer> daysAdapter;
    private final TypeAdapter<Boolean> cpFlagAdapter;
    private final TypeAdapter<Boolean> cdrFlagAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.daysAdapter = gson.getAdapter(Integer.class);
      this.cpFlagAdapter = gson.getAdapter(Boolean.class);
      this.cdrFlagAdapter = gson.getAdapter(Boolean.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(final JsonWriter jsonWriter, final TransactionHistory object) throws IOException {
      // All three keys are always written, since the primitives are boxed into non-null values.
      jsonWriter.beginObject();
      jsonWriter.name("Days");
      daysAdapter.write(jsonWriter, object.days());
      jsonWriter.name("CPFlag");
      cpFlagAdapter.write(jsonWriter, object.cpFlag());
      jsonWriter.name("CDRFlag");
      cdrFlagAdapter.write(jsonWriter, object.cdrFlag());
      jsonWriter.endObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    public TransactionHistory read(final JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      // These defaults apply when a key is absent or null: for example, {"Days":30} reads as days
      // 30 with both flags false.
      int days = 0;
      boolean cpFlag = false;
      boolean cdrFlag = false;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // Skipping JSON null here keeps a null token away from the adapters whose results are
        // unboxed into the primitives below.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "Days": {
            days = daysAdapter.read(jsonReader);
            break;
          }
          case "CPFlag": {
            cpFlag = cpFlagAdapter.read(jsonReader);
            break;
          }
          case "CDRFlag": {
            cdrFlag = cdrFlagAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // An absent or null key arrives here as 0 or false rather than as a missing value, so
      // callers cannot tell those cases apart.
      return new AutoValue_TransactionHistory(days, cpFlag, cdrFlag);
    }
  }
}
