/*
 * ArrayList of CustomObject pairs that adds a linear lookup by key.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import java.util.ArrayList;

@SuppressWarnings("unused")

public class ListCustomObject extends ArrayList<CustomObject> {

    /**
     * Scans in list order and returns the first match, so with duplicate keys the earlier entry
     * wins. A missing key throws, and an entry whose Key is null causes a NullPointerException.
     */
    public String getValue(String skey) throws Exception
    {
        for(CustomObject co : this)
        {
            if (co.Key.equals(skey))
                return co.Value;
        }
        throw new Exception("Key: " + skey + " not found");
    }

    /**
     * Reports whether the key is present by calling getValue and treating any exception as absent.
     */
    public boolean hasKey(String skey)
    {
        try {
            getValue(skey);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
}
