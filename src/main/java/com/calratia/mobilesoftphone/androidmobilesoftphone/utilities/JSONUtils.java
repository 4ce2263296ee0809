/*
 * Re-indents a JSON object string with two spaces; text that does not parse as an object, such as
 * a top-level array, yields a fixed error message.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils
{
    public static String prettyPrint(String sJson)
    {
        String s = "Error pretty formatting JSON";
        try
        {
            JSONObject jsonObject = new JSONObject(sJson);
            s =  jsonObject.toString(2);
        }
        catch(JSONException e) { }

        return s;
    }
}
