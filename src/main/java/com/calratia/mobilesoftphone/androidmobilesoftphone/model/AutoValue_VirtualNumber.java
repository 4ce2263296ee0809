/*
 * Converts VirtualNumber to and from JSON through a Gson TypeAdapter. The JSON keys VNumberE164,
 * Nickname, CountryCode, IsRemovable, SmsEnabled and numberType map to the fields number, name,
 * countrycode, isremovable, smsenabled and numberType. Each field uses a delegate adapter that
 * Gson supplies for its type. On writing, numberType is left out when it is null. On reading, null
 * values and unknown keys are skipped, and any key that is missing leaves its field null.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_VirtualNumber extends $AutoValue_VirtualNumber {

    AutoValue_VirtualNumber(String number, String name, Long countrycode, Long isremovable, Long smsenabled, Integer numberType) {
        super(number, name, countrycode, isremovable, smsenabled, numberType);
    }

    /**
     * Holds one delegate adapter per field, all fetched once in the constructor and reused for
     * every read and write.
     */
    public static final class GsonTypeAdapter extends TypeAdapter<VirtualNumber> {
        private final TypeAdapter<String> numberAdapter;
        private final TypeAdapter<String> nameAdapter;
        private final TypeAdapter<Long> countrycodeAdapter;
        private final TypeAdapter<Long> isremovableAdapter;
        private final TypeAdapter<Long> smsenabledAdapter;
        private final TypeAdapter<Integer> numberTypeAdapter;

        /**
         * Asks Gson for an adapter by the field's type: two String, three Long and one Integer.
         */
        public GsonTypeAdapter(Gson gson) {
            this.numberAdapter = gson.getAdapter(String.class);
            this.nameAdapter = gson.getAdapter(String.class);
            this.countrycodeAdapter = gson.getAdapter(Long.class);
            this.isremovableAdapter = gson.getAdapter(Long.class);
            this.smsenabledAdapter = gson.getAdapter(Long.class);
            this.numberTypeAdapter = gson.getAdapter(Integer.class);
        }

        @Override
        public void write(JsonWriter jsonWriter, VirtualNumber object) throws IOException {
            // Writes the first five keys on every call, whatever their values. numberType is the
            // only conditional one.
            jsonWriter.beginObject();
            jsonWriter.name("VNumberE164");
            numberAdapter.write(jsonWriter, object.number());
            jsonWriter.name("Nickname");
            nameAdapter.write(jsonWriter, object.name());
            jsonWriter.name("CountryCode");
            countrycodeAdapter.write(jsonWriter, object.countrycode());
            jsonWriter.name("IsRemovable");
            isremovableAdapter.write(jsonWriter, object.isremovable());
            jsonWriter.name("SmsEnabled");
            smsenabledAdapter.write(jsonWriter, object.smsenabled());
            // Without this check a null numberType would still get its key. When it is null the
            // key is left out entirely.
            if (object.numberType() != null) {
                jsonWriter.name("numberType");
                numberTypeAdapter.write(jsonWriter, object.numberType());
            }
            jsonWriter.endObject();
        }

        @Override
        public VirtualNumber read(JsonReader jsonReader) throws IOException {
            String _name;
            String number = null;
            String name = null;
            Long countrycode = null;
            Long isremovable = null;
            Long smsenabled = null;
            Integer numberType = null;
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                _name = jsonReader.nextName();
                // A JSON null is consumed and skipped, so the field keeps its null default and the
                // value never reaches the delegate adapter.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                switch (_name) {
                    case "VNumberE164":
                        number = numberAdapter.read(jsonReader);
                        break;
                    case "Nickname":
                        name = nameAdapter.read(jsonReader);
                        break;
                    case "CountryCode":
                        countrycode = countrycodeAdapter.read(jsonReader);
                        break;
                    case "IsRemovable":
                        isremovable = isremovableAdapter.read(jsonReader);
                        break;
                    case "SmsEnabled":
                        smsenabled = smsenabledAdapter.read(jsonReader);
                        break;
                    case "numberType":
                        numberType = numberTypeAdapter.read(jsonReader);
                        break;
                    // Unknown keys are skipped so that extra server fields do not break parsing.
                    // For example, {"VNumberE164":"x","Extra":5} sets only number.
                    default:
                        jsonReader.skipValue();
                        break;
                }
            }

            jsonReader.endObject();
            // Any key that did not appear, or that held null, reaches the constructor as null.
            return new AutoValue_VirtualNumber(number, name, countrycode, isremovable, smsenabled, numberType);
        }
    }
}
