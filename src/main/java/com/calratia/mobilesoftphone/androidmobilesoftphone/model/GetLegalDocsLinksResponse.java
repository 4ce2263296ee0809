/*
 * ResponseMessageBase whose payload is a list of DataResult entries, each a key and value string
 * pair.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import java.util.List;

public class GetLegalDocsLinksResponse extends ResponseMessageBase<List<GetLegalDocsLinksResponse.DataResult>> {
    public class DataResult {
        public String Key;
        public String Value;
    }
}
