/*
 * Converts between a RequestContactsPhoneNumbers value and a JSON object with a single
 * "ContactsPhoneNumbers" key whose value is a list of RequestCPNContact entries. The nested
 * GsonTypeAdapter resolves the list adapter once from the supplied Gson instance and reuses it for
 * both reading and writing. Each contact element is converted by whatever adapter that Gson
 * instance holds for RequestCPNContact.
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

abstract class $AutoValue_RequestContactsPhoneNumbers extends $$AutoValue_RequestContactsPhoneNumbers {

  $AutoValue_RequestContactsPhoneNumbers(
      final List<RequestCPNContact> contactsPhoneNumbers) {
    super(contactsPhoneNumbers);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<RequestContactsPhoneNumbers> {
    private final TypeAdapter<List<RequestCPNContact>> contactsPhoneNumbersAdapter;

    public GsonTypeAdapter(final Gson gson) {
      this.contactsPhoneNumbersAdapter =
          gson.getAdapter(new TypeToken<List<RequestCPNContact>>() {});
    }

    @Override
    public void write(final JsonWriter jsonWriter, final RequestContactsPhoneNumbers object)
        throws IOException {
      jsonWriter.beginObject();
      jsonWriter.name("ContactsPhoneNumbers");
      // The list goes to the adapter with no null check, so the key is always written and a null
      // list is left to the writer's null handling.
      this.contactsPhoneNumbersAdapter.write(jsonWriter, object.contactsPhoneNumbers());
      jsonWriter.endObject();
    }

    @Override
    public RequestContactsPhoneNumbers read(final JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      List<RequestCPNContact> contactsPhoneNumbers = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // A JSON null is consumed and skipped, so the list stays null, exactly as if the key were
        // absent.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "ContactsPhoneNumbers":
            {
              contactsPhoneNumbers = this.contactsPhoneNumbersAdapter.read(jsonReader);
              continue;
            }
          default:
            {
              jsonReader.skipValue();
            }
        }
      }
      jsonReader.endObject();
      return new AutoValue_RequestContactsPhoneNumbers(contactsPhoneNumbers);
    }
  }
}
