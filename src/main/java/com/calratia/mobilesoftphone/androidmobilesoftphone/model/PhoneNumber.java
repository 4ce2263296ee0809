/*
 * Immutable phone number value built with AutoValue, serialized by Gson and mapped from database
 * rows through PhoneNumberModel. MAPPER turns row values into instances through builder(), whose
 * false defaults cover favorite, since the mapper never sets it. builder(contact) starts from an
 * existing instance so single fields can be changed in a new copy.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
@SuppressWarnings({"PublicConstructor", "TypeMayBeWeakened"})
public abstract class PhoneNumber implements PhoneNumberModel {

  // Column values arrive in the Creator's parameter order; sipDomain fills sip, and favorite keeps
  // the builder default of false.
  public static final PhoneNumberModel.Mapper<PhoneNumber> MAPPER =
          new PhoneNumberModel.Mapper<PhoneNumber>(
          new PhoneNumberModel.Mapper.Creator<PhoneNumber>() {
            @Override
            public PhoneNumber create(String lookup, String phone_number, Integer type, boolean isOnline, boolean inNetwork, String sipDomain) {
              return PhoneNumber.builder()
                      .lookup(lookup)
                      .type(type)
                      .isOnline(isOnline)
                      .inNetwork(inNetwork)
                      .sip(sipDomain)
                      .phone_number(phone_number)
                      .build();
            }
          });

  public static Builder builder() {
    // AutoValue builders fail on unset primitive properties, so these defaults let callers skip
    // isOnline, inNetwork and favorite.
    return new $AutoValue_PhoneNumber.Builder()
            .isOnline(false)
            .inNetwork(false)
            .favorite(false);
  }

  public static Builder builder(PhoneNumber contact){
    // Copies every property of contact into a new builder; build() then yields a new instance with
    // any changed fields.
    return new $AutoValue_PhoneNumber.Builder(contact);
  }

  // Gson reads and writes this under the JSON key "PhoneNumber", while the Java name stays
  // phone_number.
  @SerializedName("PhoneNumber")
  @Override @Nullable public abstract String phone_number();

  @SerializedName("SipDomain")
  @Override @Nullable public abstract String sip();

  // Serialized under "isInNetwork", not the accessor name.
  @SerializedName("isInNetwork")
  @Override public abstract boolean inNetwork();

  // used to mark favorite phone numbers
  public abstract boolean favorite();

  // Returns a Gson adapter bound to the given Gson instance, honoring the SerializedName keys
  // above.
  public static TypeAdapter<PhoneNumber> typeAdapter(Gson gson) {
    return new AutoValue_PhoneNumber.GsonTypeAdapter(gson);
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder lookup(@Nullable String lookup);
    public abstract Builder type(@Nullable Integer type);
    public abstract Builder phone_number(@Nullable String value);
    public abstract Builder isOnline(boolean isOnline);
    public abstract Builder sip(@Nullable String string);
    public abstract Builder inNetwork(boolean inNetwork);
    public abstract Builder favorite(boolean favorite);


    public abstract PhoneNumber build();
  }

  // Adds no behavior; binds PhoneNumberModel's marshal to this type.
  public static final class Marshal extends PhoneNumberModel.PhoneNumberMarshal<Marshal> {
  };
}
