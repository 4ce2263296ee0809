/*
 * Maps a ResultVNAdd value to and from a JSON object with capitalised keys such as "VNumber" and
 * "SmsEnabled". The abstract class only hands its twelve constructor arguments to its superclass,
 * and the nested GsonTypeAdapter does the conversion. Its constructor asks the supplied Gson once
 * for a String or Boolean adapter per property. write streams the accessors out in a fixed order,
 * and read gathers matching keys into locals before building a single AutoValue_ResultVNAdd at the
 * end.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_ResultVNAdd extends $$AutoValue_ResultVNAdd {

  /**
   * Passes all twelve arguments on in their declared order. read builds its result by position in
   * this same order, so the order here, in the super call and in read's constructor call must stay
   * aligned.
   */
  $AutoValue_ResultVNAdd(
      String vNumber,
      String countryCode,
      String vNumberE164,
      String vNCountryCode,
      String errorCode,
      String resultCode,
      String message,
      String nickname,
      String serviceId,
      String sIPServiceId,
      boolean isRemovable,
      boolean smsEnabled) {
    super(vNumber, countryCode, vNumberE164, vNCountryCode, errorCode, resultCode, message, nickname, serviceId, sIPServiceId, isRemovable, smsEnabled);
  }

  /**
   * One adapter per property is kept in a final field, so the Gson lookups happen once in the
   * constructor rather than on every write or read.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<ResultVNAdd> {
    private final TypeAdapter<String> vNumberAdapter;
    private final TypeAdapter<String> countryCodeAdapter;
    private final TypeAdapter<String> vNumberE164Adapter;
    private final TypeAdapter<String> vNCountryCodeAdapter;
    private final TypeAdapter<String> errorCodeAdapter;
    private final TypeAdapter<String> resultCodeAdapter;
    private final TypeAdapter<String> messageAdapter;
    private final TypeAdapter<String> nicknameAdapter;
    private final TypeAdapter<String> serviceIdAdapter;
    private final TypeAdapter<String> sIPServiceIdAdapter;
    private final TypeAdapter<Boolean> isRemovableAdapter;
    private final TypeAdapter<Boolean> smsEnabledAdapter;

    /**
     * The ten string properties all use Gson's String adapter and the two flags its Boolean
     * adapter. The primitive booleans are boxed when written and unboxed when read.
     */
    public GsonTypeAdapter(Gson gson) {
      this.vNumberAdapter = gson.getAdapter(String.class);
      this.countryCodeAdapter = gson.getAdapter(String.class);
      this.vNumberE164Adapter = gson.getAdapter(String.class);
      this.vNCountryCodeAdapter = gson.getAdapter(String.class);
      this.errorCodeAdapter = gson.getAdapter(String.class);
      this.resultCodeAdapter = gson.getAdapter(String.class);
      this.messageAdapter = gson.getAdapter(String.class);
      this.nicknameAdapter = gson.getAdapter(String.class);
      this.serviceIdAdapter = gson.getAdapter(String.class);
      this.sIPServiceIdAdapter = gson.getAdapter(String.class);
      this.isRemovableAdapter = gson.getAdapter(Boolean.class);
      this.smsEnabledAdapter = gson.getAdapter(Boolean.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, ResultVNAdd object) throws IOException {
      jsonWriter.beginObject();
      // Each string property is written only when non-null. A value with a null nickname, for
      // example, produces an object with no "Nickname" key at all.
      if (object.vNumber() != null) {
        jsonWriter.name("VNumber");
        vNumberAdapter.write(jsonWriter, object.vNumber());
      }
      if (object.countryCode() != null) {
        jsonWriter.name("CountryCode");
        countryCodeAdapter.write(jsonWriter, object.countryCode());
      }
      if (object.vNumberE164() != null) {
        jsonWriter.name("VNumberE164");
        vNumberE164Adapter.write(jsonWriter, object.vNumberE164());
      }
      if (object.vNCountryCode() != null) {
        jsonWriter.name("VNCountryCode");
        vNCountryCodeAdapter.write(jsonWriter, object.vNCountryCode());
      }
      if (object.errorCode() != null) {
        jsonWriter.name("ErrorCode");
        errorCodeAdapter.write(jsonWriter, object.errorCode());
      }
      if (object.resultCode() != null) {
        jsonWriter.name("ResultCode");
        resultCodeAdapter.write(jsonWriter, object.resultCode());
      }
      if (object.message() != null) {
        jsonWriter.name("Message");
        messageAdapter.write(jsonWriter, object.message());
      }
      if (object.nickname() != null) {
        jsonWriter.name("Nickname");
        nicknameAdapter.write(jsonWriter, object.nickname());
      }
      if (object.serviceId() != null) {
        jsonWriter.name("ServiceId");
        serviceIdAdapter.write(jsonWriter, object.serviceId());
      }
      if (object.sIPServiceId() != null) {
        jsonWriter.name("SIPServiceId");
        sIPServiceIdAdapter.write(jsonWriter, object.sIPServiceId());
      }
      // The two flags are primitive and have no null case, so both keys always appear in the
      // output, including when they are false.
      jsonWriter.name("IsRemovable");
      isRemovableAdapter.write(jsonWriter, object.isRemovable());
      jsonWriter.name("SmsEnabled");
      smsEnabledAdapter.write(jsonWriter, object.smsEnabled());
      jsonWriter.endObject();
    }

    @Override
    public ResultVNAdd read(JsonReader jsonReader) throws IOException {
      // beginObject requires the next token to open a JSON object. The endObject after the loop
      // consumes the closing brace and leaves the reader positioned after this object.
      jsonReader.beginObject();
      String vNumber = null;
      String countryCode = null;
      String vNumberE164 = null;
      String vNCountryCode = null;
      String errorCode = null;
      String resultCode = null;
      String message = null;
      String nickname = null;
      String serviceId = null;
      String sIPServiceId = null;
      // Locals start at null or false. A key that never appears keeps its default, so the result
      // may carry null for any string and false for either flag.
      boolean isRemovable = false;
      boolean smsEnabled = false;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit JSON null is consumed and ignored, which keeps the default. This matters for
        // the two boolean cases, where reading a null Boolean and unboxing it would throw.
        if(jsonReader.peek() == JsonToken.NULL){
          jsonReader.skipValue();
          continue;
        }
        // Key matching is exact and case-sensitive, and a repeated key overwrites its earlier
        // value. For example, {"VNumber":null,"IsRemovable":true,"Extra":5} leaves vNumber null,
        // sets isRemovable true, skips Extra and leaves smsEnabled false.
        switch (_name) {
          case "VNumber": {
            vNumber = vNumberAdapter.read(jsonReader);
            break;
          }
          case "CountryCode": {
            countryCode = countryCodeAdapter.read(jsonReader);
            break;
          }
          case "VNumberE164": {
            vNumberE164 = vNumberE164Adapter.read(jsonReader);
            break;
          }
          case "VNCountryCode": {
            vNCountryCode = vNCountryCodeAdapter.read(jsonReader);
            break;
          }
          case "ErrorCode": {
            errorCode = errorCodeAdapter.read(jsonReader);
            break;
          }
          case "ResultCode": {
            resultCode = resultCodeAdapter.read(jsonReader);
            break;
          }
          case "Message": {
            message = messageAdapter.read(jsonReader);
            break;
          }
          case "Nickname": {
            nickname = nicknameAdapter.read(jsonReader);
            break;
          }
          case "ServiceId": {
            serviceId = serviceIdAdapter.read(jsonReader);
            break;
          }
          case "SIPServiceId": {
            sIPServiceId = sIPServiceIdAdapter.read(jsonReader);
            break;
          }
          case "IsRemovable": {
            isRemovable = isRemovableAdapter.read(jsonReader);
            break;
          }
          case "SmsEnabled": {
            smsEnabled = smsEnabledAdapter.read(jsonReader);
            break;
          }
          // An unrecognised key has its whole value skipped, nested objects or arrays included, so
          // extra fields do not break parsing.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_ResultVNAdd(
          vNumber,
          countryCode,
          vNumberE164,
          vNCountryCode,
          errorCode,
          resultCode,
          message,
          nickname,
          serviceId,
          sIPServiceId,
          isRemovable,
          smsEnabled);
    }
  }
}
