/*
 * Adds only a string result to BaseEntry, with no nested record type.
 */
package com.dalritix.app.entry;

public class PostResultInfo extends BaseEntry {

    public String result;

}
