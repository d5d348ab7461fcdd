/*
 * Mutable pair of two independently typed values held in public fields.
 */
package com.dalritix.app.utils;

public class KeyValuePair<F, S> {
    public KeyValuePair(F f, S s)
    {
        first = f;
        second = s;
    }
    public F first;
    public S second;
}
