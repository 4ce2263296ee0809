/*
 * Immutable virtual phone number model, read from JSON through Gson, from SQLite through MAPPER
 * and written back through Marshal. Getters carry the JSON field names, such as VNumberE164 for
 * number, while the inherited column constants name the database fields. numberType has no column,
 * so it never reaches the table; rows read through MAPPER get it only from the defaults in
 * builder().
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.BaseDBModelFunc;

@AutoValue
public abstract class VirtualNumber implements VirtuaNumberModel, BaseDBModelFunc {

    public enum NumberTypes {
        PhoneNumberType_VirtualNumber,
        PhoneNumberType_RegularNumber,
    }

    /**
     * Routes every row through builder(), so any value the row does not carry, such as numberType,
     * keeps its builder default.
     */
    public static final Mapper<VirtualNumber> MAPPER = new Mapper<>(new Mapper.Creator<VirtualNumber>() {
        @Override
        public VirtualNumber create(String number,
                                                                   String name,
                                                                   Long country_code,
                                                                   Long isremovable,
                                                                    Long smsenabled
                                                                   ) {
            return VirtualNumber.builder()
                    .number(number)
                    .name(name)
                    .countrycode(country_code)
                    .isremovable(isremovable)
                    .smsenabled(smsenabled)
                    .build();
        }
    });

    // table details
    @Override
    public String getName() {
        // Table name and schema come straight from the shared model interface, so this class and
        // the mapper describe the same table.
        return VirtuaNumberModel.TABLE_NAME;
    }

    @Override
    public String getCreate() {
        return VirtuaNumberModel.CREATE_TABLE;
    }


    @SerializedName("VNumberE164")
    @Nullable
    public abstract String number();

    @SerializedName("Nickname")
    @Override
    @Nullable
    public abstract String name();

    @SerializedName("CountryCode")
    public abstract Long countrycode();

    @SerializedName("IsRemovable")
    public abstract Long isremovable();

    @SerializedName("SmsEnabled")
    public abstract Long smsenabled();

    /**
     * Stores a NumberTypes ordinal, so reordering that enum changes what stored values mean.
     */
    @Nullable
    public abstract Integer numberType();

    public static TypeAdapter<VirtualNumber> typeAdapter(Gson gson) {
        return new AutoValue_VirtualNumber.GsonTypeAdapter(gson);
    }

    @AutoValue.Builder public static abstract class Builder {
        public abstract Builder number(@Nullable String number);

        public abstract Builder name(@Nullable String name);

        public abstract Builder countrycode(Long countrycode);

        public abstract Builder isremovable(Long isremovable);

        public abstract Builder smsenabled(Long smsenabled);

        @Nullable
        public abstract Builder numberType(Integer numberType);

        public abstract VirtualNumber build();
    }

    /**
     * Defaults differ from the SQL column defaults: here isremovable is 0 and smsenabled is 1, and
     * numberType is 0, the ordinal of PhoneNumberType_VirtualNumber.
     */
    public static Builder builder() {
        return new AutoValue_VirtualNumber.Builder().number("")
                .name("")
                .countrycode(0L)
                .isremovable(0L)
                .smsenabled(1L)
                .numberType(NumberTypes.PhoneNumberType_VirtualNumber.ordinal());
    }

    public static Builder builder(VirtualNumber contact) {
        // Starts from every value of the given instance, so only the properties set afterwards
        // change.
        return new AutoValue_VirtualNumber.Builder(contact);
    }

    /**
     * Binds the marshal's type parameter to itself, so its setters can be chained.
     */
    public static final class Marshal extends VirtuaNumberMarshal<Marshal> {
    }
}
