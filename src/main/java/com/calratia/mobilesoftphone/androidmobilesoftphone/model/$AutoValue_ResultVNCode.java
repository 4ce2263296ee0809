/*
 * Converts a ResultVNCode to and from a JSON object with "AreaCode" and "City" keys, using Gson's
 * String adapter for both fields. The outer class only passes its two arguments to its superclass.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_ResultVNCode extends $$AutoValue_ResultVNCode {

  $AutoValue_ResultVNCode(
      String areaCode,
      String city) {
    super(areaCode, city);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ResultVNCode> {
    private final TypeAdapter<String> areaCodeAdapter;
    private final TypeAdapter<String> cityAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.areaCodeAdapter = gson.getAdapter(String.class);
      this.cityAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, ResultVNCode object) throws IOException {
      jsonWriter.beginObject();
      // Both keys are written on every call, AreaCode before City, whatever their values.
      jsonWriter.name("AreaCode");
      areaCodeAdapter.write(jsonWriter, object.areaCode());
      jsonWriter.name("City");
      cityAdapter.write(jsonWriter, object.city());
      jsonWriter.endObject();
    }

    @Override
    public ResultVNCode read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String areaCode = null;
      String city = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A JSON null or an absent key leaves the field null. Unknown keys are skipped, and a
        // repeated key keeps its last value.
        if(jsonReader.peek() == JsonToken.NULL){
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "AreaCode": {
            areaCode = areaCodeAdapter.read(jsonReader);
            break;
          }
          case "City": {
            city = cityAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_ResultVNCode(
          areaCode,
          city);
    }
  }
}
