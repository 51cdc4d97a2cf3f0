/*
 * Reads a whole file into an array sized from its length; readFully throws EOFException if fewer
 * bytes arrive than that length.
 */
package com.valnetec.analyse;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

final class FileReader {

  /** The file's bytes, or null when there is no such file. */
  static byte[] readFile(String path) throws IOException {
    File file = new File(path);
    if (!file.isFile()) {
      return null;
    }
    byte[] data = new byte[(int) file.length()];
    DataInputStream in = new DataInputStream(new FileInputStream(file));
    try {
      in.readFully(data);
    } finally {
      in.close();
    }
    return data;
  }
}
