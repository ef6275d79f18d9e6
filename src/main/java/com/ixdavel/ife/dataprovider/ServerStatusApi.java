/*
 * Retrofit endpoint fetching the server status from the relative path status.
 */
package com.ixdavel.ife.dataprovider;

import com.ixdavel.ife.model.ServerStatus;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ServerStatusApi {
  @GET("status")
  Call<ServerStatus> getStatus();
}
