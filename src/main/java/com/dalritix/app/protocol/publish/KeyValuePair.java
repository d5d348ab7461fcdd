/*
 * Mutable generic pair with public first and second fields.
 */
package com.dalritix.app.protocol.publish;

public class KeyValuePair<F, S> {
    public F first;
    public S second;

    public KeyValuePair(F f, S s) {// 这个构造方法用来创建该类实例
        first = f;
        second = s;
    }
}
