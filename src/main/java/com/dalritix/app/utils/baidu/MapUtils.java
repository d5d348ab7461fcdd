/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.dalritix.app.utils.baidu;

public class MapUtils {
}
