/*
 * Holds the sandbox switch and turns it into the flag string that Settings compares.
 */
package com.valnetec.analyse;

final class SandboxSettings {

  /** Sandbox mode keeps its settings cache apart; nothing in this client turns it on. */
  static boolean enabled = false;

  /** The literal "true" or "false": Settings compares it with == */
  static String getFlag() {
    return enabled ? "true" : "false";
  }
}
