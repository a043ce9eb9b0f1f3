/*
 * Lets an object overwrite its own state from a source object.
 */
package com.fenvavel.client.model;

public interface Copyable<T> {
    void fromCopy(T source);
}
