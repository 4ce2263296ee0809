/*
 * Maps ResultVNSubOption to and from a flat JSON object of ten keys: four strings, three ints and
 * three floats. The nested adapter obtains Integer, Float and String adapters from Gson once.
 * write emits all ten keys in declaration order. read fills primitive and string locals from
 * matching keys, then constructs AutoValue_ResultVNSubOption in the same positional order.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_ResultVNSubOption extends $$AutoValue_ResultVNSubOption {

  /**
   * read passes its locals to AutoValue_ResultVNSubOption by position. Swapping two arguments of
   * the same type, such as periodId and periodMonths, would still compile but would silently
   * exchange their values.
   */
  $AutoValue_ResultVNSubOption(
      int periodId,
      String periodName,
      String periodDesc,
      int periodMonths,
      float discount,
      int categoryId,
      float subscrAmount,
      float saleAmount,
      String subscrName,
      String subscrDesc) {
    super(periodId, periodName, periodDesc, periodMonths, discount, categoryId, subscrAmount, saleAmount, subscrName, subscrDesc);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ResultVNSubOption> {
    private final TypeAdapter<Integer> periodIdAdapter;
    private final TypeAdapter<String> periodNameAdapter;
    private final TypeAdapter<String> periodDescAdapter;
    private final TypeAdapter<Integer> periodMonthsAdapter;
    /**
     * discount, subscrAmount and saleAmount go through Gson's Float adapter and hold
     * single-precision values. A JSON 9.99 is read as the nearest float, not as an exact decimal.
     */
    private final TypeAdapter<Float> discountAdapter;
    private final TypeAdapter<Integer> categoryIdAdapter;
    private final TypeAdapter<Float> subscrAmountAdapter;
    private final TypeAdapter<Float> saleAmountAdapter;
    private final TypeAdapter<String> subscrNameAdapter;
    private final TypeAdapter<String> subscrDescAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.periodIdAdapter = gson.getAdapter(Integer.class);
      this.periodNameAdapter = gson.getAdapter(String.class);
      this.periodDescAdapter = gson.getAdapter(String.class);
      this.periodMonthsAdapter = gson.getAdapter(Integer.class);
      this.discountAdapter = gson.getAdapter(Float.class);
      this.categoryIdAdapter = gson.getAdapter(Integer.class);
      this.subscrAmountAdapter = gson.getAdapter(Float.class);
      this.saleAmountAdapter = gson.getAdapter(Float.class);
      this.subscrNameAdapter = gson.getAdapter(String.class);
      this.subscrDescAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, ResultVNSubOption object) throws IOException {
      jsonWriter.beginObject();
      jsonWriter.name("PeriodId");
      periodIdAdapter.write(jsonWriter, object.periodId());
      jsonWriter.name("PeriodName");
      periodNameAdapter.write(jsonWriter, object.periodName());
      jsonWriter.name("PeriodDesc");
      periodDescAdapter.write(jsonWriter, object.periodDesc());
      jsonWriter.name("PeriodMonths");
      // Every numeric property is boxed and written as a JSON number on every call, including when
      // it is 0.
      periodMonthsAdapter.write(jsonWriter, object.periodMonths());
      jsonWriter.name("Discount");
      discountAdapter.write(jsonWriter, object.discount());
      jsonWriter.name("CategoryId");
      categoryIdAdapter.write(jsonWriter, object.categoryId());
      jsonWriter.name("SubscrAmount");
      subscrAmountAdapter.write(jsonWriter, object.subscrAmount());
      jsonWriter.name("SaleAmount");
      saleAmountAdapter.write(jsonWriter, object.saleAmount());
      jsonWriter.name("SubscrName");
      subscrNameAdapter.write(jsonWriter, object.subscrName());
      jsonWriter.name("SubscrDesc");
      subscrDescAdapter.write(jsonWriter, object.subscrDesc());
      jsonWriter.endObject();
    }

    @Override
    public ResultVNSubOption read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      // Absent or null keys leave the numbers at 0 or 0.0F and the strings at null, so a missing
      // "SaleAmount" reads the same as an explicit 0.
      int periodId = 0;
      String periodName = null;
      String periodDesc = null;
      int periodMonths = 0;
      float discount = 0.0F;
      int categoryId = 0;
      float subscrAmount = 0.0F;
      float saleAmount = 0.0F;
      String subscrName = null;
      String subscrDesc = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Skipping nulls protects the six primitive locals: a "Discount": null would otherwise
        // reach the Float adapter, come back null and fail on unboxing.
        if(jsonReader.peek() == JsonToken.NULL){
          jsonReader.skipValue();
          continue;
        }
        // Trace for {"PeriodId":3,"PeriodMonths":12,"Discount":0.1,"Note":"x"}: periodId becomes
        // 3, periodMonths 12 and discount 0.1F. Note is skipped by the default case, and every
        // other field keeps its default.
        switch (_name) {
          case "PeriodId": {
            periodId = periodIdAdapter.read(jsonReader);
            break;
          }
          case "PeriodName": {
            periodName = periodNameAdapter.read(jsonReader);
            break;
          }
          case "PeriodDesc": {
            periodDesc = periodDescAdapter.read(jsonReader);
            break;
          }
          case "PeriodMonths": {
            periodMonths = periodMonthsAdapter.read(jsonReader);
            break;
          }
          case "Discount": {
            discount = discountAdapter.read(jsonReader);
            break;
          }
          case "CategoryId": {
            categoryId = categoryIdAdapter.read(jsonReader);
            break;
          }
          case "SubscrAmount": {
            subscrAmount = subscrAmountAdapter.read(jsonReader);
            break;
          }
          case "SaleAmount": {
            saleAmount = saleAmountAdapter.read(jsonReader);
            break;
          }
          case "SubscrName": {
            subscrName = subscrNameAdapter.read(jsonReader);
            break;
          }
          case "SubscrDesc": {
            subscrDesc = subscrDescAdapter.read(jsonReader);
            break;
          }
          // Any key not listed is skipped whole, including keys that differ only in case, such as
          // "periodid".
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_ResultVNSubOption(
          periodId,
          periodName,
          periodDesc,
          periodMonths,
          discount,
          categoryId,
          subscrAmount,
          saleAmount,
          subscrName,
          subscrDesc);
    }
  }
}
