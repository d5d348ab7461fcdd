package com.dalritix.app.utils.photos;

/**
 * A generic, mutable pair of two public values whose types are independent.
 */
public class KeyValuePair<F, S> 
{
    public F first;
    public S second;

    public KeyValuePair(F first, S second) 
    {
        this.first = first;
        this.second = second;
    }
}
