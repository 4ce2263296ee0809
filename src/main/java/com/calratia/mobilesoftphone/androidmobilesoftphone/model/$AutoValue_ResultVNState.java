/*
 * Maps ResultVNState to and from a JSON object with "State", "CountryCode" and "Country" keys, the
 * middle one an int. write emits all three keys every time, and read tolerates missing, null and
 * unknown keys.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_ResultVNState extends $$AutoValue_ResultVNState {

  $AutoValue_ResultVNState(
      String state,
      int countryCode,
      String countryName) {
    super(state, countryCode, countryName);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ResultVNState> {
    private final TypeAdapter<String> stateAdapter;
    private final TypeAdapter<Integer> countryCodeAdapter;
    private final TypeAdapter<String> countryNameAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.stateAdapter = gson.getAdapter(String.class);
      this.countryCodeAdapter = gson.getAdapter(Integer.class);
      this.countryNameAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, ResultVNState object) throws IOException {
      jsonWriter.beginObject();
      jsonWriter.name("State");
      stateAdapter.write(jsonWriter, object.state());
      jsonWriter.name("CountryCode");
      // The int is boxed and written as a JSON number. countryName goes out under "Country", the
      // same key read expects.
      countryCodeAdapter.write(jsonWriter, object.countryCode());
      jsonWriter.name("Country");
      countryNameAdapter.write(jsonWriter, object.countryName());
      jsonWriter.endObject();
    }

    @Override
    public ResultVNState read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String state = null;
      // Absent or null keys leave state and countryName null and countryCode 0. For
      // {"State":"TX","Country":null} the result has state "TX", countryCode 0 and countryName
      // null.
      int countryCode = 0;
      String countryName = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Nulls are skipped before dispatch, so the Integer read below never has to unbox a null
        // into the primitive countryCode.
        if(jsonReader.peek() == JsonToken.NULL){
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "State": {
            state = stateAdapter.read(jsonReader);
            break;
          }
          case "CountryCode": {
            countryCode = countryCodeAdapter.read(jsonReader);
            break;
          }
          case "Country": {
            countryName = countryNameAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_ResultVNState(
          state,
          countryCode,
          countryName);
    }
  }
}
