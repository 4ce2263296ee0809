/*
 * Maps a result with an integer code and an optional message to and from a JSON object with keys
 * Code and Message through a Gson TypeAdapter, and passes both values to the superclass
 * constructor.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_GlobalResult extends $$AutoValue_GlobalResult {

  $AutoValue_GlobalResult(
      final int code,
      final String message) {
    super(code, message);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<GlobalResult> {
    private final TypeAdapter<Integer> codeAdapter;
    private final TypeAdapter<String> messageAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.codeAdapter = gson.getAdapter(Integer.class);
      this.messageAdapter = gson.getAdapter(String.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(final JsonWriter jsonWriter, final GlobalResult object) throws IOException {
      jsonWriter.beginObject();
      // Code is always written because it is a primitive int. Message is left out when null rather
      // than written as a JSON null.
      jsonWriter.name("Code");
      codeAdapter.write(jsonWriter, object.code());
      if (object.message() != null) {
        jsonWriter.name("Message");
        messageAdapter.write(jsonWriter, object.message());
      }
      jsonWriter.endObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlobalResult read(final JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      // These are the defaults for a key that is missing or null, so an object without Code reads
      // back as code 0.
      int code = 0;
      String message = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // A JSON null is consumed and ignored, so the local keeps its default. Unknown keys are
        // skipped below, and a repeated key overwrites the earlier value.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "Code": {
            code = codeAdapter.read(jsonReader);
            break;
          }
          case "Message": {
            message = messageAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_GlobalResult(code, message);
    }
  }
}
