/*
 * Holds a named command as a char array and renders its character codes for display, as hex or as
 * decimal.
 */
package com.solvonor.android.data.objects;

public class DebugCommand {
  private char hex[];

  private String name;

  private String toHex(int value) {
    return String.format("%02X ", value);
  }

  /**
   * Each char becomes at least two uppercase hex digits followed by two spaces, e.g. 10 gives "0A
   * ". hex must be set first.
   */
  public String getFineHexForDisplay() {
    StringBuilder s = new StringBuilder();
    for (char c : hex) {
      s.append(toHex(c));
      s.append(" ");
    }
    return s.toString();
  }

  public char[] getHex() {
    return hex;
  }

  /**
   * Writes each char's decimal code and a space, e.g. 10 gives "10 ".
   */
  public String getHexForDisplay() {
    StringBuilder s = new StringBuilder();
    for (char c : hex) {
      s.append((int) c);
      s.append(" ");
    }
    return s.toString();
  }

  public String getName() {
    return name;
  }

  public void setHex(char[] hex) {
    this.hex = hex;
  }

  public void setName(String name) {
    this.name = name;
  }
}
