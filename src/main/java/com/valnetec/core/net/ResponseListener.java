/*
 * Reply callback for NetClient, which calls exactly one of these methods for each request.
 */
package com.valnetec.core.net;

public interface ResponseListener {

  void onUploadSuccess(String response);

  void onUploadFailed();
}
