/*
 * compress and decompress are inverses. compress turns text into UTF-8 bytes and runs them through
 * Deflater in 4096-byte steps; decompress runs the bytes back through Inflater. As a
 * ResponseListener this class handles the settings reply: on success the reply is loaded into the
 * Settings object and written to the cache under that object's lock, and on failure the current
 * settings stay as they are.
 */
package com.valnetec.analyse;

import com.valnetec.core.net.ResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib over UTF-8 for the settings cache, event files and uploads; built with the Settings, it
 * takes the settings reply: it loads it and writes the cache.
 */
final class CompressionCodec implements ResponseListener {

  private final Settings settings;

  CompressionCodec(Settings settings) {
    this.settings = settings;
  }

  @Override
  public void onUploadSuccess(String response) {
    // Locking on the settings object keeps code that locks the same object from seeing settings
    // that are only half loaded from the reply.
    synchronized (settings) {
      settings.loadCache(response);
      Settings.saveCache(settings);
    }
  }

  @Override
  public void onUploadFailed() {
    DebugLog.e("fetch settings failed");
  }

  static byte[] compress(String text) throws UnsupportedEncodingException {
    Deflater deflater = new Deflater();
    deflater.setInput(text.getBytes("UTF-8"));
    // finish tells the deflater that all input is in; without it, finished() would never turn true
    // and the loop would not end.
    deflater.finish();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    while (!deflater.finished()) {
      out.write(buffer, 0, deflater.deflate(buffer));
    }
    deflater.end();
    return out.toByteArray();
  }

  static String decompress(byte[] data) throws UnsupportedEncodingException, DataFormatException {
    Inflater inflater = new Inflater();
    inflater.setInput(data);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    try {
      while (!inflater.finished()) {
        int count = inflater.inflate(buffer);
        // A zero count while the inflater needs input means the data ended before its end marker,
        // for example a truncated file; without this check the loop would spin forever.
        if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
          throw new DataFormatException("incomplete data");
        }
        out.write(buffer, 0, count);
      }
    } finally {
      // end frees the inflater's native memory at once, even when the data is bad.
      inflater.end();
    }
    return out.toString("UTF-8");
  }
}
