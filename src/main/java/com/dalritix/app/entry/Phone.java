/*
 * Adds a single phone string to BaseEntry and declares the class Serializable.
 */
package com.dalritix.app.entry;

import java.io.Serializable;

public class Phone extends BaseEntry implements Serializable {
    public String phone;
}
