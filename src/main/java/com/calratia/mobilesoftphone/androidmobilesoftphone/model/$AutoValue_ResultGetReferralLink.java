/*
 * Maps a ResultGetReferralLink value to and from a JSON object with the keys "Result", "SharedUrl"
 * and "Properties", the last holding an array of ResultGetReferralLinkPropierties objects. The
 * nested GsonTypeAdapter gets its three adapters from the given Gson instance once. Write emits
 * "Result" every time and the other two keys only when they are set. Read gathers keys in any
 * order, skipping nulls and unknown names, before building the value.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

abstract class $AutoValue_ResultGetReferralLink extends $$AutoValue_ResultGetReferralLink {

    $AutoValue_ResultGetReferralLink(
            final Boolean result,
            final String sharedUrl,
            final ArrayList<ResultGetReferralLinkPropierties> properties) {
        super(result, sharedUrl, properties);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<ResultGetReferralLink> {
        private final TypeAdapter<Boolean> resultAdapter;
        private final TypeAdapter<String> sharedUrlAdapter;
        private final TypeAdapter<ArrayList<ResultGetReferralLinkPropierties>> propertiesAdapter;

        public GsonTypeAdapter(final Gson gson) {
            this.resultAdapter = gson.getAdapter(Boolean.class);
            this.sharedUrlAdapter = gson.getAdapter(String.class);
            // The TypeToken keeps the full ArrayList element type. Gson therefore supplies an
            // adapter that builds an ArrayList and converts each element through whatever adapter
            // it holds for ResultGetReferralLinkPropierties.
            this.propertiesAdapter =
                    gson.getAdapter(new TypeToken<ArrayList<ResultGetReferralLinkPropierties>>() {
                    });
        }

        @Override
        public void write(final JsonWriter jsonWriter, final ResultGetReferralLink object)
                throws IOException {
            jsonWriter.beginObject();
            // Result is written even when it is null, so its key is always present, unlike
            // SharedUrl and Properties below.
            jsonWriter.name("Result");
            this.resultAdapter.write(jsonWriter, object.result());
            if (object.sharedUrl() != null) {
                jsonWriter.name("SharedUrl");
                this.sharedUrlAdapter.write(jsonWriter, object.sharedUrl());
            }
            // A null list leaves out the key entirely, while an empty list is still written, as
            // [].
            if (object.properties() != null) {
                jsonWriter.name("Properties");
                this.propertiesAdapter.write(jsonWriter, object.properties());
            }
            jsonWriter.endObject();
        }

        @Override
        public ResultGetReferralLink read(final JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            Boolean result = null;
            String sharedUrl = null;
            ArrayList<ResultGetReferralLinkPropierties> properties = null;
            while (jsonReader.hasNext()) {
                final String _name = jsonReader.nextName();
                // A JSON null for any key is consumed and ignored, so {"Properties":null} leaves
                // properties null, the same as a missing key.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                switch (_name) {
                    case "Result": {
                        result = this.resultAdapter.read(jsonReader);
                        continue;
                    }
                    case "SharedUrl": {
                        sharedUrl = this.sharedUrlAdapter.read(jsonReader);
                        continue;
                    }
                    case "Properties": {
                        properties = this.propertiesAdapter.read(jsonReader);
                        continue;
                    }
                    // Keys not listed above are skipped, together with any nested values.
                    default: {
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            return new AutoValue_ResultGetReferralLink(result, sharedUrl, properties);
        }
    }
}
