/*
 * Converts a ContactsPhone to and from a JSON object whose single key "ContactsPhoneNumbers" holds
 * a list of strings; the constructor only forwards the list to its superclass.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Gson layer of ContactsPhone: the list travels under the key "ContactsPhoneNumbers".
 */
abstract class $AutoValue_ContactsPhone extends $$AutoValue_ContactsPhone {

  $AutoValue_ContactsPhone(
      final List<String> numbers) {
    super(numbers);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ContactsPhone> {
    private final TypeAdapter<List<String>> numbersAdapter;

    public GsonTypeAdapter(Gson gson) {
      // The anonymous TypeToken subclass keeps the full List<String> type, so Gson can look up an
      // adapter that knows the elements are strings.
      this.numbersAdapter = gson.getAdapter(new TypeToken<List<String>>() {});
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(final JsonWriter jsonWriter, final ContactsPhone object) throws IOException {
      jsonWriter.beginObject();
      jsonWriter.name("ContactsPhoneNumbers");
      // The list is written with no null check, unlike the per-key checks in the Country adapter.
      numbersAdapter.write(jsonWriter, object.numbers());
      jsonWriter.endObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    public ContactsPhone read(final JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      List<String> numbers = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // A JSON null for any key is consumed and skipped, so numbers stays null both then and
        // when the key is absent; keys other than "ContactsPhoneNumbers" are skipped too.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "ContactsPhoneNumbers": {
            numbers = numbersAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_ContactsPhone(numbers);
    }
  }
}
