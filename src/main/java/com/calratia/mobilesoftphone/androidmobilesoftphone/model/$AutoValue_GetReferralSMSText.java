/*
 * Converts a GetReferralSMSText to and from a JSON object with the single key "RefBTN"; the
 * constructor only forwards the string to its superclass.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson layer of GetReferralSMSText: refBtn travels under the key "RefBTN".
 */
abstract class $AutoValue_GetReferralSMSText extends $$AutoValue_GetReferralSMSText {

  $AutoValue_GetReferralSMSText(
      final String refBtn) {
    super(refBtn);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<GetReferralSMSText> {
    private final TypeAdapter<String> refBtnAdapter;

    public GsonTypeAdapter(Gson gson) {
      // Looked up once here and reused for every read and write.
      this.refBtnAdapter = gson.getAdapter(String.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(final JsonWriter jsonWriter, final GetReferralSMSText object) throws IOException {
      jsonWriter.beginObject();
      // The key is written whatever the value, with no null check, unlike the Country adapter.
      jsonWriter.name("RefBTN");
      refBtnAdapter.write(jsonWriter, object.refBtn());
      jsonWriter.endObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    public GetReferralSMSText read(final JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String refBtn = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // A null, absent or unknown-key entry leaves refBtn null; for example,
        // {"RefBTN":null,"Other":"x"} skips both values and passes null to the constructor.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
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
      return new AutoValue_GetReferralSMSText(refBtn);
    }
  }
}
