/*
 * Immutable AutoValue conference record for the conference table in ConferenceModel. It is read
 * from cursor rows through MAPPER and from JSON through the Gson adapter, and written through the
 * ContentValues that Marshal fills. getName and getCreate expose the table name and CREATE
 * statement to the database layer.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.BaseDBModelFunc;

@AutoValue
public abstract class Conference implements ConferenceModel, BaseDBModelFunc {
    /**
     * The parameter order follows ConferenceModel.Mapper.Creator: confid, number, name, owned.
     */
    public static final Mapper<Conference> MAPPER = new Mapper<>(new Mapper.Creator<Conference>() {
        @Override
        public Conference create(Long confid, String number, String name, Long owned) {
            return Conference.builder()
                    .number( number )
                    .name( name )
                    .owned( owned )
                    .confid( confid )
                    .build();
        }
    });

    /**
     * Starts with number and name empty and owned at 0. confid is left unset and, because that
     * property is Nullable, it builds as null.
     */
    public static Builder builder() {
        return new AutoValue_Conference.Builder()
                .number("")
                .name("")
                .owned( 0L);
    }

    /**
     * Copies every property of an existing conference so a changed copy can be built.
     */
    public static Builder builder(Conference source) {
        return new AutoValue_Conference.Builder(source);
    }

    public static TypeAdapter<Conference> typeAdapter(Gson gson){
        return new AutoValue_Conference.GsonTypeAdapter(gson);
    }

    @Override
    public String getName() {
        return TABLE_NAME;
    }

    @Override
    public String getCreate() {
        return CREATE_TABLE;
    }

    @SerializedName("confid")
    @Override
    public @Nullable
    abstract Long confid();

    @SerializedName("number")
    @Override
    abstract public String number();

    @SerializedName("name")
    @Override
    abstract public String name();

    @SerializedName("owned")
    @Override
    abstract public Long owned();

    @AutoValue.Builder
    public static abstract class Builder {
        @Nullable
        abstract public Builder confid(Long confid);
        abstract public Builder number(String number);
        abstract public Builder name(String name);
        abstract public Builder owned(Long owned);

        abstract public Conference build();
    }

    /**
     * Concrete ConferenceMarshal whose setters return Marshal; it builds ContentValues for this
     * table.
     */
    public static final class Marshal extends ConferenceMarshal<Marshal> {
    }
}
