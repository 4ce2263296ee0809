/*
 * Declares two String getters, getCreate and getName, for implementing types.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.dao;

public interface BaseDBModelFunc {
    public String getCreate();

    String getName();
}
