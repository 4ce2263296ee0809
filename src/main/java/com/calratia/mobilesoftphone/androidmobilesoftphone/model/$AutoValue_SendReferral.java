/*
 * Maps SendReferral to and from a JSON object with four string keys: "RefFName", "RefLName",
 * "RefUK" and "RefBTN". write emits all four in that order. read accepts them in any order, skips
 * unknown keys and nulls, and builds AutoValue_SendReferral from whatever it found.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_SendReferral extends $$AutoValue_SendReferral {

  $AutoValue_SendReferral(
      String refFName,
      String refLName,
      String refUk,
      String refBtn) {
    super(refFName, refLName, refUk, refBtn);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<SendReferral> {
    private final TypeAdapter<String> refFNameAdapter;
    private final TypeAdapter<String> refLNameAdapter;
    private final TypeAdapter<String> refUkAdapter;
    private final TypeAdapter<String> refBtnAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.refFNameAdapter = gson.getAdapter(String.class);
      this.refLNameAdapter = gson.getAdapter(String.class);
      this.refUkAdapter = gson.getAdapter(String.class);
      this.refBtnAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, SendReferral object) throws IOException {
      jsonWriter.beginObject();
      jsonWriter.name("RefFName");
      refFNameAdapter.write(jsonWriter, object.refFName());
      jsonWriter.name("RefLName");
      refLNameAdapter.write(jsonWriter, object.refLName());
      // The accessor refUk pairs with the key "RefUK" and refBtn with "RefBTN". Their
      // capitalisation differs from the property names, and read's case labels must use the same
      // spelling.
      jsonWriter.name("RefUK");
      refUkAdapter.write(jsonWriter, object.refUk());
      jsonWriter.name("RefBTN");
      refBtnAdapter.write(jsonWriter, object.refBtn());
      jsonWriter.endObject();
    }

    @Override
    public SendReferral read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String refFName = null;
      String refLName = null;
      // All four fields start null. For {"RefFName":"x","RefUK":null} the result has refFName "x"
      // and the other three fields null.
      String refUk = null;
      String refBtn = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if(jsonReader.peek() == JsonToken.NULL){
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "RefFName": {
            refFName = refFNameAdapter.read(jsonReader);
            break;
          }
          case "RefLName": {
            refLName = refLNameAdapter.read(jsonReader);
            break;
          }
          // Matching is case-sensitive, so a key spelled "RefUk" like the property would not match
          // and would be skipped.
          case "RefUK": {
            refUk = refUkAdapter.read(jsonReader);
            break;
          }
          case "RefBTN": {
            refBtn = refBtnAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_SendReferral(
          refFName,
          refLName,
          refUk,
          refBtn);
    }
  }
}
