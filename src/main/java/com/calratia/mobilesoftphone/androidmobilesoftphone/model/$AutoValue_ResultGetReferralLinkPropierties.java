/*
 * Maps a ResultGetReferralLinkPropierties value to and from a JSON object with the string keys
 * "Type", "Title", "Image" and "Message". The nested GsonTypeAdapter takes one String adapter per
 * field from the supplied Gson instance at construction. Write emits all four keys in that order
 * on every call. Read accepts them in any order and leaves any absent or null one as null.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_ResultGetReferralLinkPropierties extends $$AutoValue_ResultGetReferralLinkPropierties {

  $AutoValue_ResultGetReferralLinkPropierties(
      final String type, final String title, final String image, final String message) {
    super(type, title, image, message);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ResultGetReferralLinkPropierties> {
    private final TypeAdapter<String> typeAdapter;
    private final TypeAdapter<String> titleAdapter;
    private final TypeAdapter<String> imageAdapter;
    private final TypeAdapter<String> messageAdapter;

    public GsonTypeAdapter(final Gson gson) {
      this.typeAdapter = gson.getAdapter(String.class);
      this.titleAdapter = gson.getAdapter(String.class);
      this.imageAdapter = gson.getAdapter(String.class);
      this.messageAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(final JsonWriter jsonWriter, final ResultGetReferralLinkPropierties object)
        throws IOException {
      jsonWriter.beginObject();
      // No field is null-checked before writing, so all four keys are always present and null
      // values are left to the writer's null handling.
      jsonWriter.name("Type");
      this.typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("Title");
      this.titleAdapter.write(jsonWriter, object.title());
      jsonWriter.name("Image");
      this.imageAdapter.write(jsonWriter, object.image());
      jsonWriter.name("Message");
      this.messageAdapter.write(jsonWriter, object.message());
      jsonWriter.endObject();
    }

    @Override
    public ResultGetReferralLinkPropierties read(final JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String type = null;
      String title = null;
      String image = null;
      String message = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // A JSON null is consumed and the field keeps its null default.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        // Names are matched case-sensitively, so a lower-case "type" falls to the default branch
        // and is skipped. A repeated key keeps its last value.
        switch (_name) {
          case "Type":
            {
              type = this.typeAdapter.read(jsonReader);
              continue;
            }
          case "Title":
            {
              title = this.titleAdapter.read(jsonReader);
              continue;
            }
          case "Image":
            {
              image = this.imageAdapter.read(jsonReader);
              continue;
            }
          case "Message":
            {
              message = this.messageAdapter.read(jsonReader);
              continue;
            }
          default:
            {
              jsonReader.skipValue();
            }
        }
      }
      jsonReader.endObject();
      // For example, {"Title":"T","Extra":1} gives title "T" and leaves type, image and message
      // null.
      return new AutoValue_ResultGetReferralLinkPropierties(type, title, image, message);
    }
  }
}
