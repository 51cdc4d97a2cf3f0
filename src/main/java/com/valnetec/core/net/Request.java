/*
 * The fields and the constructor are package-private, so only this package's subclasses build
 * requests and only NetClient reads them.
 */
package com.valnetec.core.net;

/** What NetClient sends: a GET when there is no body, else a POST of the body. */
public abstract class Request {

  final String url;
  final byte[] body;

  Request(String url, byte[] body) {
    this.url = url;
    this.body = body;
  }
}
