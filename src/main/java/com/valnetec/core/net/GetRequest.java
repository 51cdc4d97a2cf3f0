/*
 * A request with no body, which NetClient sends as a GET.
 */
package com.valnetec.core.net;

public final class GetRequest extends Request {

  public GetRequest(String url) {
    super(url, null);
  }
}
