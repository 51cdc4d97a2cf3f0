/*
 * A request whose body NetClient sends as a POST with a fixed Content-Length.
 */
package com.valnetec.core.net;

public final class PostRequest extends Request {

  public PostRequest(String url, byte[] body) {
    super(url, body);
  }
}
