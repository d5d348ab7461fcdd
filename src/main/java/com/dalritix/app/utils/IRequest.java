/*
 * Callback that receives one value of type T; AudioManager.play sends a Boolean.
 */
package com.dalritix.app.utils;

public interface IRequest<T> {

    void request(T  t);
}
