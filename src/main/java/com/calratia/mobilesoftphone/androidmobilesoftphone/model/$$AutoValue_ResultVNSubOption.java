/*
 * Holds one subscription option as an immutable value. Ten final fields are set once in the
 * constructor, read through accessors tagged with capitalised JSON key names, and compared by
 * value in equals and hashCode. The nested Builder collects the same ten properties in boxed
 * fields, so an unset one stays null. Its build method checks them all before passing the unboxed
 * values to the concrete subclass's constructor. A Builder can start empty, or be seeded from an
 * existing option to copy it with a few changes.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_ResultVNSubOption extends ResultVNSubOption {
    private final int periodId;
    private final String periodName;
    private final String periodDesc;
    private final int periodMonths;
    private final float discount;
    private final int categoryId;
    private final float subscrAmount;
    private final float saleAmount;
    private final String subscrName;
    private final String subscrDesc;

    /**
     * Every String argument must be non-null and is checked just before it is stored, so the first
     * null met in parameter order raises a NullPointerException naming it. The int and float
     * values cannot be null and are stored unchecked, so any value is accepted, including negative
     * numbers or NaN.
     */
    $$AutoValue_ResultVNSubOption(
            final int periodId,
            final String periodName,
            final String periodDesc,
            final int periodMonths,
            final float discount,
            final int categoryId,
            final float subscrAmount,
            final float saleAmount,
            final String subscrName,
            final String subscrDesc) {
        this.periodId = periodId;
        if (periodName == null) {
            throw new NullPointerException("Null periodName");
        }
        this.periodName = periodName;
        if (periodDesc == null) {
            throw new NullPointerException("Null periodDesc");
        }
        this.periodDesc = periodDesc;
        this.periodMonths = periodMonths;
        this.discount = discount;
        this.categoryId = categoryId;
        this.subscrAmount = subscrAmount;
        this.saleAmount = saleAmount;
        if (subscrName == null) {
            throw new NullPointerException("Null subscrName");
        }
        this.subscrName = subscrName;
        if (subscrDesc == null) {
            throw new NullPointerException("Null subscrDesc");
        }
        this.subscrDesc = subscrDesc;
    }

    /**
     * Each accessor returns its stored field unchanged. The annotation gives the JSON key, here
     * PeriodId, and the nine below follow the same capitalised pattern.
     */
    @SerializedName("PeriodId")
    @Override
    public int periodId() {
        return periodId;
    }

    @SerializedName("PeriodName")
    @Override
    public String periodName() {
        return periodName;
    }

    @SerializedName("PeriodDesc")
    @Override
    public String periodDesc() {
        return periodDesc;
    }

    @SerializedName("PeriodMonths")
    @Override
    public int periodMonths() {
        return periodMonths;
    }

    @SerializedName("Discount")
    @Override
    public float discount() {
        return discount;
    }

    @SerializedName("CategoryId")
    @Override
    public int categoryId() {
        return categoryId;
    }

    @SerializedName("SubscrAmount")
    @Override
    public float subscrAmount() {
        return subscrAmount;
    }

    @SerializedName("SaleAmount")
    @Override
    public float saleAmount() {
        return saleAmount;
    }

    @SerializedName("SubscrName")
    @Override
    public String subscrName() {
        return subscrName;
    }

    @SerializedName("SubscrDesc")
    @Override
    public String subscrDesc() {
        return subscrDesc;
    }

    /**
     * Accepts any ResultVNSubOption, not just this class, and reads the other side through its
     * accessors, so two options with the same ten values are equal whatever their concrete class.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ResultVNSubOption) {
            final ResultVNSubOption that = (ResultVNSubOption) o;
            // Floats are compared by their bit patterns, so unlike the == operator a NaN discount
            // equals another NaN, while 0.0f and -0.0f count as different. String fields call
            // equals directly because the constructor keeps them non-null.
            return (this.periodId == that.periodId())
                    && (this.periodName.equals(that.periodName()))
                    && (this.periodDesc.equals(that.periodDesc()))
                    && (this.periodMonths == that.periodMonths())
                    && (Float.floatToIntBits(this.discount) == Float.floatToIntBits(that.discount()))
                    && (this.categoryId == that.categoryId())
                    && (Float.floatToIntBits(this.subscrAmount) == Float.floatToIntBits(that.subscrAmount()))
                    && (Float.floatToIntBits(this.saleAmount) == Float.floatToIntBits(that.saleAmount()))
                    && (this.subscrName.equals(that.subscrName()))
                    && (this.subscrDesc.equals(that.subscrDesc()));
        }
        return false;
    }

    /**
     * Multiplies by 1000003 and then XORs in each field, in the same order and with the same float
     * bit conversion as equals, so equal options give equal hashes. For example, starting at 1 the
     * first multiply gives 1000003, and a periodId of 5 XORs that to 1000006 before the next
     * multiply; int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.periodId;
        h *= 1000003;
        h ^= this.periodName.hashCode();
        h *= 1000003;
        h ^= this.periodDesc.hashCode();
        h *= 1000003;
        h ^= this.periodMonths;
        h *= 1000003;
        h ^= Float.floatToIntBits(this.discount);
        h *= 1000003;
        h ^= this.categoryId;
        h *= 1000003;
        h ^= Float.floatToIntBits(this.subscrAmount);
        h *= 1000003;
        h ^= Float.floatToIntBits(this.saleAmount);
        h *= 1000003;
        h ^= this.subscrName.hashCode();
        h *= 1000003;
        h ^= this.subscrDesc.hashCode();
        return h;
    }

    /**
     * Fields are boxed so that null means not yet set; a number set to zero still counts as set.
     */
    static final class Builder extends ResultVNSubOption.Builder {
        private Integer periodId;
        private String periodName;
        private String periodDesc;
        private Integer periodMonths;
        private Float discount;
        private Integer categoryId;
        private Float subscrAmount;
        private Float saleAmount;
        private String subscrName;
        private String subscrDesc;

        Builder() {
        }

        /**
         * Copies all ten values from an existing option, autoboxing the primitives, so calling
         * build on an untouched copy yields an equal option.
         */
        Builder(final ResultVNSubOption source) {
            this.periodId = source.periodId();
            this.periodName = source.periodName();
            this.periodDesc = source.periodDesc();
            this.periodMonths = source.periodMonths();
            this.discount = source.discount();
            this.categoryId = source.categoryId();
            this.subscrAmount = source.subscrAmount();
            this.saleAmount = source.saleAmount();
            this.subscrName = source.subscrName();
            this.subscrDesc = source.subscrDesc();
        }

        /**
         * Setters overwrite without checks and return this for chaining. A String setter also
         * accepts null, which build then reports as missing.
         */
        @Override
        public ResultVNSubOption.Builder periodId(final int periodId) {
            this.periodId = periodId;
            return this;
        }

        @Override
        public ResultVNSubOption.Builder periodName(final String periodName) {
            this.periodName = periodName;
            return this;
        }

        @Override
        public ResultVNSubOption.Builder periodDesc(final String periodDesc) {
            this.periodDesc = periodDesc;
            return this;
        }

        @Override
        public ResultVNSubOption.Builder periodMonths(final int periodMonths) {
            this.periodMonths = periodMonths;
            return this;
        }

        @Override
        public ResultVNSubOption.Builder discount(final float discount) {
            this.discount = discount;
            return this;
        }

        @Override
        public ResultVNSubOption.Builder categoryId(final int categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        @Override
        public ResultVNSubOption.Builder subscrAmount(final float subscrAmount) {
            this.subscrAmount = subscrAmount;
            return this;
        }

        @Override
        public ResultVNSubOption.Builder saleAmount(final float saleAmount) {
            this.saleAmount = saleAmount;
            return this;
        }

        @Override
        public ResultVNSubOption.Builder subscrName(final String subscrName) {
            this.subscrName = subscrName;
            return this;
        }

        @Override
        public ResultVNSubOption.Builder subscrDesc(final String subscrDesc) {
            this.subscrDesc = subscrDesc;
            return this;
        }

        /**
         * Gathers the name of every unset property before failing, so one exception lists them
         * all. For example, with periodId and subscrDesc unset the message reads "Missing required
         * properties: periodId subscrDesc".
         */
        @Override
        public ResultVNSubOption build() {
            String missing = "";
            if (this.periodId == null) {
                missing += " periodId";
            }
            if (this.periodName == null) {
                missing += " periodName";
            }
            if (this.periodDesc == null) {
                missing += " periodDesc";
            }
            if (this.periodMonths == null) {
                missing += " periodMonths";
            }
            if (this.discount == null) {
                missing += " discount";
            }
            if (this.categoryId == null) {
                missing += " categoryId";
            }
            if (this.subscrAmount == null) {
                missing += " subscrAmount";
            }
            if (this.saleAmount == null) {
                missing += " saleAmount";
            }
            if (this.subscrName == null) {
                missing += " subscrName";
            }
            if (this.subscrDesc == null) {
                missing += " subscrDesc";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // At this point every field is non-null, so unboxing the numbers cannot throw and the
            // constructor's null checks pass.
            return new AutoValue_ResultVNSubOption(
                    this.periodId,
                    this.periodName,
                    this.periodDesc,
                    this.periodMonths,
                    this.discount,
                    this.categoryId,
                    this.subscrAmount,
                    this.saleAmount,
                    this.subscrName,
                    this.subscrDesc);
        }
    }

}
