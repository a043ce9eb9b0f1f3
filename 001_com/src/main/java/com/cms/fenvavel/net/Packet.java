/*
 * Mutable packet holder: command code, flag, offset and body, defaulting to -1, -1, 0 and null.
 */
package com.cms.fenvavel.net;

public class Packet {
  public int cmd = -1;
  public byte flag = -1;
  public int offset = 0;
  public byte[] body = null;
}
