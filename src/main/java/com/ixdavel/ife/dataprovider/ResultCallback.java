/*
 * Single-method callback receiving one result value of type T.
 */
package com.ixdavel.ife.dataprovider;

public interface ResultCallback<T> {

  void accept(T result);

}
