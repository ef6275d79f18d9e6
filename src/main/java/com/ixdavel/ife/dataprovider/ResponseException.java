/*
 * Checked exception for failed server calls; the Response form reads, for example, "404 --> Not
 * Found".
 */
package com.ixdavel.ife.dataprovider;

import retrofit2.Response;

public final class ResponseException extends Exception {
  public ResponseException(Response response) {
    super(response.code() + " --> " + response.message());
  }


  public ResponseException(String message) {
    super(message);
  }
}
