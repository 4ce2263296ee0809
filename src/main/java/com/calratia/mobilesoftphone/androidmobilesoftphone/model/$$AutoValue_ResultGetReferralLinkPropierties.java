/*
 * Holds one entry of the referral properties list as an immutable value of four strings, mapped to
 * the JSON keys "Type", "Title", "Image" and "Message" by SerializedName. Every field is required.
 * The constructor throws on the first null in declaration order, while the nested Builder collects
 * all missing names before creating the concrete subclass. Because no field may be null, equals
 * and hashCode compare and hash each field directly with no null branches.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_ResultGetReferralLinkPropierties extends ResultGetReferralLinkPropierties {

  private final String type;

  private final String title;

  private final String image;

  private final String message;

  $$AutoValue_ResultGetReferralLinkPropierties(
          String type,
          String title,
          String image,
          String message) {
    // Checks run in field order, so with both type and title null only "Null type" is reported.
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
    if (image == null) {
      throw new NullPointerException("Null image");
    }
    this.image = image;
    if (message == null) {
      throw new NullPointerException("Null message");
    }
    this.message = message;
  }

  @SerializedName("Type")
  @Override
  public String type() {
    return type;
  }

  @SerializedName("Title")
  @Override
  public String title() {
    return title;
  }

  @SerializedName("Image")
  @Override
  public String image() {
    return image;
  }

  @SerializedName("Message")
  @Override
  public String message() {
    return message;
  }

  @Override
  public String toString() {
    return "ResultGetReferralLinkPropierties{"
        + "type=" + type + ", "
        + "title=" + title + ", "
        + "image=" + image + ", "
        + "message=" + message
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ResultGetReferralLinkPropierties) {
      ResultGetReferralLinkPropierties that = (ResultGetReferralLinkPropierties) o;
      // Fields are dereferenced without null checks because the constructor forbids null. An empty
      // string is still accepted and compared like any other.
      return (this.type.equals(that.type()))
           && (this.title.equals(that.title()))
           && (this.image.equals(that.image()))
           && (this.message.equals(that.message()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixed as h = (h * 1000003) ^ fieldHash for type, title, image and then message, so swapping
    // two field values normally changes the hash.
    int h = 1;
    h *= 1000003;
    h ^= this.type.hashCode();
    h *= 1000003;
    h ^= this.title.hashCode();
    h *= 1000003;
    h ^= this.image.hashCode();
    h *= 1000003;
    h ^= this.message.hashCode();
    return h;
  }

  static final class Builder extends ResultGetReferralLinkPropierties.Builder {
    private String type;
    private String title;
    private String image;
    private String message;
    Builder() {
    }
    /**
     * Starts from an existing value so single fields can be replaced before build.
     */
    Builder(ResultGetReferralLinkPropierties source) {
      this.type = source.type();
      this.title = source.title();
      this.image = source.image();
      this.message = source.message();
    }
    @Override
    public ResultGetReferralLinkPropierties.Builder type(String type) {
      this.type = type;
      return this;
    }
    @Override
    public ResultGetReferralLinkPropierties.Builder title(String title) {
      this.title = title;
      return this;
    }
    @Override
    public ResultGetReferralLinkPropierties.Builder image(String image) {
      this.image = image;
      return this;
    }
    @Override
    public ResultGetReferralLinkPropierties.Builder message(String message) {
      this.message = message;
      return this;
    }
    @Override
    public ResultGetReferralLinkPropierties build() {
      // Each null field appends its name with a leading space. With title and message unset the
      // exception reads "Missing required properties: title message".
      String missing = "";
      if (this.type == null) {
        missing += " type";
      }
      if (this.title == null) {
        missing += " title";
      }
      if (this.image == null) {
        missing += " image";
      }
      if (this.message == null) {
        missing += " message";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ResultGetReferralLinkPropierties(
          this.type,
          this.title,
          this.image,
          this.message);
    }
  }

}
