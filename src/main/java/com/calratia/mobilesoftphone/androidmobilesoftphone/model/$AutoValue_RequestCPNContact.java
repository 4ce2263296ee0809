/*
 * Converts a contact (first name, last name and a list of detail entries) to and from a JSON
 * object with keys FirstName, LastName and ContactDetail through a Gson TypeAdapter. The list goes
 * through the adapter Gson supplies for a List of RequestCPNContactDetail. That adapter handles
 * each element with whatever adapter Gson resolves for the element type.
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

abstract class $AutoValue_RequestCPNContact extends $$AutoValue_RequestCPNContact {

  $AutoValue_RequestCPNContact(
      final String firstName,
      final String lastName,
      final List<RequestCPNContactDetail> contactDetail) {
    super(firstName, lastName, contactDetail);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<RequestCPNContact> {
    private final TypeAdapter<String> firstNameAdapter;
    private final TypeAdapter<String> lastNameAdapter;
    private final TypeAdapter<List<RequestCPNContactDetail>> contactDetailAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.firstNameAdapter = gson.getAdapter(String.class);
      this.lastNameAdapter = gson.getAdapter(String.class);
      // The anonymous TypeToken subclass keeps the generic element type, which a lookup by
      // List.class alone would lose.
      this.contactDetailAdapter = gson.getAdapter(new TypeToken<List<RequestCPNContactDetail>>() {});
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(final JsonWriter jsonWriter, final RequestCPNContact object) throws IOException {
      // All three keys are written with no null check, and each value, even a null, is passed
      // straight to its adapter.
      jsonWriter.beginObject();
      jsonWriter.name("FirstName");
      firstNameAdapter.write(jsonWriter, object.firstName());
      jsonWriter.name("LastName");
      lastNameAdapter.write(jsonWriter, object.lastName());
      jsonWriter.name("ContactDetail");
      contactDetailAdapter.write(jsonWriter, object.contactDetail());
      jsonWriter.endObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestCPNContact read(final JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String firstName = null;
      String lastName = null;
      // A missing or null ContactDetail leaves the list null rather than empty, so a parsed
      // contact can carry a null list.
      List<RequestCPNContactDetail> contactDetail = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "FirstName": {
            firstName = firstNameAdapter.read(jsonReader);
            break;
          }
          case "LastName": {
            lastName = lastNameAdapter.read(jsonReader);
            break;
          }
          case "ContactDetail": {
            // The nested array is read in one call that consumes all of its elements before the
            // loop moves on to the next key.
            contactDetail = contactDetailAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_RequestCPNContact(firstName, lastName, contactDetail);
    }
  }
}
