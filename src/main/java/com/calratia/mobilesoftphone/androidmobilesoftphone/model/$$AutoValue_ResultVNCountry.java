/*
 * Holds six strings and an int countryCode, read through accessors that each carry a JSON member
 * name. The constructor refuses any null string, so equals, hashCode and toString use the fields
 * directly without null guards. The nested Builder keeps countryCode as a boxed Integer so that an
 * unset code differs from zero. Its build() names every unset property in one
 * IllegalStateException, or else hands all seven values in declaration order to the
 * AutoValue_ResultVNCountry constructor.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.annotations.SerializedName;

/**
 * Immutable value: all seven properties are required, countryCode being a primitive int.
 */
abstract class $$AutoValue_ResultVNCountry extends ResultVNCountry {

  private final String companyMarketId;

  private final String serviceId;

  /**
   * A primitive, so it can never be null; equals compares it with == and hashCode mixes in its own
   * value.
   */
  private final int countryCode;

  private final String tnCategory;

  private final String countryName;

  private final String countryAbbr2;

  private final String flagURL;

  /**
   * Checks each string for null in parameter order and throws at the first one, so later arguments
   * go unchecked. countryCode needs no check.
   */
  $$AutoValue_ResultVNCountry(
      String companyMarketId,
      String serviceId,
      int countryCode,
      String tnCategory,
      String countryName,
      String countryAbbr2,
      String flagURL) {
    if (companyMarketId == null) {
      throw new NullPointerException("Null companyMarketId");
    }
    this.companyMarketId = companyMarketId;
    if (serviceId == null) {
      throw new NullPointerException("Null serviceId");
    }
    this.serviceId = serviceId;
    this.countryCode = countryCode;
    if (tnCategory == null) {
      throw new NullPointerException("Null tnCategory");
    }
    this.tnCategory = tnCategory;
    if (countryName == null) {
      throw new NullPointerException("Null countryName");
    }
    this.countryName = countryName;
    if (countryAbbr2 == null) {
      throw new NullPointerException("Null countryAbbr2");
    }
    this.countryAbbr2 = countryAbbr2;
    if (flagURL == null) {
      throw new NullPointerException("Null flagURL");
    }
    this.flagURL = flagURL;
  }

  @SerializedName("CompanyMarketId")
  @Override
  public String companyMarketId() {
    return companyMarketId;
  }

  @SerializedName("ServiceId")
  @Override
  public String serviceId() {
    return serviceId;
  }

  @SerializedName("CountryCode")
  @Override
  public int countryCode() {
    return countryCode;
  }

  @SerializedName("TnCategory")
  @Override
  public String tnCategory() {
    return tnCategory;
  }

  /**
   * Maps to the JSON member "Country", whose name differs from the accessor countryName().
   */
  @SerializedName("Country")
  @Override
  public String countryName() {
    return countryName;
  }

  @SerializedName("CountryAbbr2")
  @Override
  public String countryAbbr2() {
    return countryAbbr2;
  }

  @SerializedName("FlagURL")
  @Override
  public String flagURL() {
    return flagURL;
  }

  @Override
  public String toString() {
    return "ResultVNCountry{"
        + "companyMarketId=" + companyMarketId + ", "
        + "serviceId=" + serviceId + ", "
        + "countryCode=" + countryCode + ", "
        + "tnCategory=" + tnCategory + ", "
        + "countryName=" + countryName + ", "
        + "countryAbbr2=" + countryAbbr2 + ", "
        + "flagURL=" + flagURL
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any ResultVNCountry through its accessors, comparing the int with == and each string
    // with equals. The other side's strings are only passed as arguments, never dereferenced, so a
    // null from another subclass yields false instead of throwing.
    if (o instanceof ResultVNCountry) {
      ResultVNCountry that = (ResultVNCountry) o;
      return (this.companyMarketId.equals(that.companyMarketId()))
           && (this.serviceId.equals(that.serviceId()))
           && (this.countryCode == that.countryCode())
           && (this.tnCategory.equals(that.tnCategory()))
           && (this.countryName.equals(that.countryName()))
           && (this.countryAbbr2.equals(that.countryAbbr2()))
           && (this.flagURL.equals(that.flagURL()));
    }
    return false;
  }

  /**
   * The int is XORed in as it stands, so its value serves as its own hash; for example,
   * countryCode 1 flips only the lowest bit of the running value.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.companyMarketId.hashCode();
    h *= 1000003;
    h ^= this.serviceId.hashCode();
    h *= 1000003;
    h ^= this.countryCode;
    h *= 1000003;
    h ^= this.tnCategory.hashCode();
    h *= 1000003;
    h ^= this.countryName.hashCode();
    h *= 1000003;
    h ^= this.countryAbbr2.hashCode();
    h *= 1000003;
    h ^= this.flagURL.hashCode();
    return h;
  }

  static final class Builder extends ResultVNCountry.Builder {
    private String companyMarketId;
    private String serviceId;
    /**
     * Boxed so that null marks "never set": a builder on which countryCode(0) was called passes
     * build(), and one where it was never called fails.
     */
    private Integer countryCode;
    private String tnCategory;
    private String countryName;
    private String countryAbbr2;
    private String flagURL;
    Builder() {
    }
    /**
     * Copies all seven properties, auto-boxing countryCode, so a builder made from an existing
     * value passes build() without changes.
     */
    Builder(ResultVNCountry source) {
      this.companyMarketId = source.companyMarketId();
      this.serviceId = source.serviceId();
      this.countryCode = source.countryCode();
      this.tnCategory = source.tnCategory();
      this.countryName = source.countryName();
      this.countryAbbr2 = source.countryAbbr2();
      this.flagURL = source.flagURL();
    }
    @Override
    public ResultVNCountry.Builder companyMarketId(String companyMarketId) {
      this.companyMarketId = companyMarketId;
      return this;
    }
    @Override
    public ResultVNCountry.Builder serviceId(String serviceId) {
      this.serviceId = serviceId;
      return this;
    }
    @Override
    public ResultVNCountry.Builder countryCode(int countryCode) {
      this.countryCode = countryCode;
      return this;
    }
    @Override
    public ResultVNCountry.Builder tnCategory(String tnCategory) {
      this.tnCategory = tnCategory;
      return this;
    }
    @Override
    public ResultVNCountry.Builder countryName(String countryName) {
      this.countryName = countryName;
      return this;
    }
    @Override
    public ResultVNCountry.Builder countryAbbr2(String countryAbbr2) {
      this.countryAbbr2 = countryAbbr2;
      return this;
    }
    @Override
    public ResultVNCountry.Builder flagURL(String flagURL) {
      this.flagURL = flagURL;
      return this;
    }
    /**
     * Checks run in declaration order, so with tnCategory and flagURL unset the message reads
     * "Missing required properties: tnCategory flagURL".
     */
    @Override
    public ResultVNCountry build() {
      String missing = "";
      if (this.companyMarketId == null) {
        missing += " companyMarketId";
      }
      if (this.serviceId == null) {
        missing += " serviceId";
      }
      if (this.countryCode == null) {
        missing += " countryCode";
      }
      if (this.tnCategory == null) {
        missing += " tnCategory";
      }
      if (this.countryName == null) {
        missing += " countryName";
      }
      if (this.countryAbbr2 == null) {
        missing += " countryAbbr2";
      }
      if (this.flagURL == null) {
        missing += " flagURL";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ResultVNCountry(
          this.companyMarketId,
          this.serviceId,
          this.countryCode,
          this.tnCategory,
          this.countryName,
          this.countryAbbr2,
          this.flagURL);
    }
  }

}
