/*
 * String checks: a case-insensitive substring test, and an emptiness test that treats null as
 * empty.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities;

import android.os.Build;

public class StringUtils
{
    public static boolean ContainsNoCase(String str, String strFilter)
    {
        // Both strings are lowercased with the default locale; a null argument throws.
        return str.toLowerCase().contains(strFilter.toLowerCase());
    }

    public boolean isNullorEmpty(String str)
    {
        return isEmpty(str);
    }

    public static boolean isEmpty(String str)
    {
        if (str != null)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                return str.isEmpty();
            }

            return str.length() == 0;
        }

        return true;
    }
}
