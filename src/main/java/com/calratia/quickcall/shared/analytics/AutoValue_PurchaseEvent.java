/*
 * Immutable value holder for a purchase event. The nested Builder collects item, quantity, price
 * and an optional currency, and build() checks that the three required ones were set before
 * calling the private constructor. The accessors, equals, hashCode and toString then work from the
 * four final fields. Because equals and hashCode compare values, two events with the same fields
 * can stand in for each other as map keys or set entries.
 */
package com.calratia.quickcall.shared.analytics;

import javax.annotation.Nullable;

final class AutoValue_PurchaseEvent extends PurchaseEvent {

  private final String item;
  private final int quantity;
  private final double price;
  private final String currency;

  private AutoValue_PurchaseEvent(
      String item,
      int quantity,
      double price,
      @Nullable String currency) {
    // item is the only reference field that must be non-null; currency may stay null.
    if (item == null) {
      throw new NullPointerException("Null item");
    }
    this.item = item;
    this.quantity = quantity;
    this.price = price;
    this.currency = currency;
  }

  @Override
  public String item() {
    return item;
  }

  @Override
  public int quantity() {
    return quantity;
  }

  @Override
  public double price() {
    return price;
  }

  @Override
  @Nullable
  public String currency() {
    return currency;
  }

  @Override
  public String toString() {
    return "PurchaseEvent{"
        + "item=" + item + ", "
        + "quantity=" + quantity + ", "
        + "price=" + price + ", "
        + "currency=" + currency
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PurchaseEvent) {
      PurchaseEvent that = (PurchaseEvent) o;
      // Compares through the other object's accessors, so any PurchaseEvent subclass with equal
      // values matches. Prices compare by bit pattern, so NaN equals NaN while 0.0 and -0.0
      // differ.
      return (this.item.equals(that.item()))
           && (this.quantity == that.quantity())
           && (Double.doubleToLongBits(this.price) == Double.doubleToLongBits(that.price()))
           && (this.currency == null ? that.currency() == null : this.currency.equals(that.currency()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= item.hashCode();
    h *= 1000003;
    h ^= quantity;
    h *= 1000003;
    // Folds the 64-bit price bits by XOR-ing the high half into the whole value. The compound
    // assignment keeps only the low 32 bits, which gives the same result as Double.hashCode.
    h ^= (Double.doubleToLongBits(price) >>> 32) ^ Double.doubleToLongBits(price);
    h *= 1000003;
    h ^= (currency == null) ? 0 : currency.hashCode();
    return h;
  }

  static final class Builder extends PurchaseEvent.Builder {
    private String item;
    /**
     * Boxed so that null means "not yet set", which build() can tell apart from a real 0.
     */
    private Integer quantity;
    private Double price;
    private String currency;
    Builder() {
    }
    Builder(PurchaseEvent source) {
      this.item = source.item();
      this.quantity = source.quantity();
      this.price = source.price();
      this.currency = source.currency();
    }
    @Override
    public PurchaseEvent.Builder item(String item) {
      this.item = item;
      return this;
    }
    @Override
    public PurchaseEvent.Builder quantity(int quantity) {
      this.quantity = quantity;
      return this;
    }
    @Override
    public PurchaseEvent.Builder price(double price) {
      this.price = price;
      return this;
    }
    @Override
    public PurchaseEvent.Builder currency(String currency) {
      this.currency = currency;
      return this;
    }
    @Override
    public PurchaseEvent build() {
      // The name of each unset required property is appended in order; with item and price unset
      // the message reads "Missing required properties: item price".
      String missing = "";
      if (this.item == null) {
        missing += " item";
      }
      if (this.quantity == null) {
        missing += " quantity";
      }
      if (this.price == null) {
        missing += " price";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PurchaseEvent(
          this.item,
          this.quantity,
          this.price,
          this.currency);
    }
  }

}
