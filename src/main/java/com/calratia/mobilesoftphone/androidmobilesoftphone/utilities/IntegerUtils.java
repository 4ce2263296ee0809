/*
 * Integer helpers: a three-way compare returning 1, -1 or 0, and a parse that returns a default
 * instead of throwing.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities;

public class IntegerUtils
{
    public static int compare(int lhs, int rhs)
    {
        return lhs > rhs ? 1 : (lhs < rhs ? -1 : 0);
    }

    public static int safeParse(String str)
    {
        return safeParse(str, -1);
    }

    public static int safeParse(String str, int Default)
    {
        int ret;

        try {
            ret = Integer.parseInt(str);
        } catch (Exception e) {
            // Any failure, including null or " 7" with a leading space, gives the default.
            ret = Default;
        }

        return ret;
    }
}
