/*
 * Maps one row of the contact table through Sugar ORM, with each private field bound by @Column to
 * a named column. Only the display name, lookup, photo thumbnail URI and online flag have getters
 * and setters, and useVB returns the stored useVirtualNUmber string.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "contact")
public class ContactEntity extends SugarRecord {
    @Column(name = "rawContactId")
    private Long rawContactId;
    @Column(name = "contactNonRawId")
    private Long contactNonRawId;
    @Column(name = "display_name")
    private String display_name;
    @Column(name = "lookup")
    private String lookup;
    @Column(name = "photo_thumb_uri")
    private String photo_thumb_uri;
    /**
     * The column name keeps the capital U in NUmber, matching USEVIRTUALNUMBER in ContactModel.
     */
    @Column(name = "useVirtualNUmber")
    private String useVN;
    /**
     * Declared notNull and backed by a primitive, so this flag is false until set.
     */
    @Column(name = "isOnlineContact", notNull = true)
    private boolean isOnline;
    @Column(name = "inNetworkContact", notNull = true)
    private boolean inNetwork;

    public String getDisplay_name() {
        return display_name;
    }

    public String getLookup() {
        return lookup;
    }

    public String getPhoto_thumb_uri() {
        return photo_thumb_uri;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setLookup(String lookup) {
        this.lookup = lookup;
    }

    public void setPhoto_thumb_uri(String photo_thumb_uri) {
        this.photo_thumb_uri = photo_thumb_uri;
    }

    /**
     * Autoboxes the primitive field, so the returned Boolean is never null.
     */
    public Boolean getIsOnline() {
        return isOnline;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException.
     */
    public void setIsOnline(Boolean online) {
        isOnline = online;
    }

    public String useVB() {
        return useVN;
    }
}
