/*
 * Maps ResultVNCountry to and from a JSON object with seven keys: six strings and an integer
 * country code. The nested adapter fetches its per-field adapters from Gson once. write emits
 * every key in a fixed order, and read gathers matching keys into locals, skipping others, before
 * constructing AutoValue_ResultVNCountry.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_ResultVNCountry extends $$AutoValue_ResultVNCountry {

  $AutoValue_ResultVNCountry(
      String companyMarketId,
      String serviceId,
      int countryCode,
      String tnCategory,
      String countryName,
      String countryAbbr2,
      String flagURL) {
    super(companyMarketId, serviceId, countryCode, tnCategory, countryName, countryAbbr2, flagURL);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ResultVNCountry> {
    private final TypeAdapter<String> companyMarketIdAdapter;
    private final TypeAdapter<String> serviceIdAdapter;
    /**
     * countryCode is a primitive int in the value, so it goes through Gson's Integer adapter,
     * boxed on write and unboxed on read.
     */
    private final TypeAdapter<Integer> countryCodeAdapter;
    private final TypeAdapter<String> tnCategoryAdapter;
    private final TypeAdapter<String> countryNameAdapter;
    private final TypeAdapter<String> countryAbbr2Adapter;
    private final TypeAdapter<String> flagURLAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.companyMarketIdAdapter = gson.getAdapter(String.class);
      this.serviceIdAdapter = gson.getAdapter(String.class);
      this.countryCodeAdapter = gson.getAdapter(Integer.class);
      this.tnCategoryAdapter = gson.getAdapter(String.class);
      this.countryNameAdapter = gson.getAdapter(String.class);
      this.countryAbbr2Adapter = gson.getAdapter(String.class);
      this.flagURLAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, ResultVNCountry object) throws IOException {
      jsonWriter.beginObject();
      jsonWriter.name("CompanyMarketId");
      companyMarketIdAdapter.write(jsonWriter, object.companyMarketId());
      jsonWriter.name("ServiceId");
      serviceIdAdapter.write(jsonWriter, object.serviceId());
      jsonWriter.name("CountryCode");
      // Because it is an int, the code is written as a JSON number, for example 44 rather than
      // "44".
      countryCodeAdapter.write(jsonWriter, object.countryCode());
      jsonWriter.name("TnCategory");
      tnCategoryAdapter.write(jsonWriter, object.tnCategory());
      // The countryName property travels under the JSON key "Country", not "CountryName". read
      // matches the same key, so both sides must change together.
      jsonWriter.name("Country");
      countryNameAdapter.write(jsonWriter, object.countryName());
      jsonWriter.name("CountryAbbr2");
      countryAbbr2Adapter.write(jsonWriter, object.countryAbbr2());
      jsonWriter.name("FlagURL");
      flagURLAdapter.write(jsonWriter, object.flagURL());
      jsonWriter.endObject();
    }

    @Override
    public ResultVNCountry read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String companyMarketId = null;
      String serviceId = null;
      // countryCode defaults to 0 rather than null. After reading, a missing or null "CountryCode"
      // cannot be told apart from a real 0.
      int countryCode = 0;
      String tnCategory = null;
      String countryName = null;
      String countryAbbr2 = null;
      String flagURL = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Skipping nulls before the switch keeps the int default intact. Reading a null through
        // the Integer adapter and unboxing it into countryCode would throw instead.
        if(jsonReader.peek() == JsonToken.NULL){
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "CompanyMarketId": {
            companyMarketId = companyMarketIdAdapter.read(jsonReader);
            break;
          }
          case "ServiceId": {
            serviceId = serviceIdAdapter.read(jsonReader);
            break;
          }
          case "CountryCode": {
            countryCode = countryCodeAdapter.read(jsonReader);
            break;
          }
          case "TnCategory": {
            tnCategory = tnCategoryAdapter.read(jsonReader);
            break;
          }
          // Matches the "Country" key that write produces for countryName.
          case "Country": {
            countryName = countryNameAdapter.read(jsonReader);
            break;
          }
          case "CountryAbbr2": {
            countryAbbr2 = countryAbbr2Adapter.read(jsonReader);
            break;
          }
          case "FlagURL": {
            flagURL = flagURLAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_ResultVNCountry(
          companyMarketId,
          serviceId,
          countryCode,
          tnCategory,
          countryName,
          countryAbbr2,
          flagURL);
    }
  }
}
