/*
 * Holds a list of AccessoriesInfo records in result, with no nested type of its own.
 */
package com.dalritix.app.entry;

import java.util.ArrayList;

public class ShoppingCartInfos extends BaseEntry {

    public ArrayList<AccessoriesInfo> result;
}
