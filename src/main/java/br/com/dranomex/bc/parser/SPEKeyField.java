/*
 * Represents numbered key fields that SPEField does not list, each holding its own id, Format and
 * size bounds. Three static lists of 100 entries, all Format B and size 10, cover 0x9100–0x9163,
 * 0x9200–0x9263 and 0x9300–0x9363, while SPEParamFactory builds separate instances on demand.
 */
package br.com.dranomex.bc.parser;

import java.util.ArrayList;

public class SPEKeyField implements SPEFieldInterface {

  int id;
  Format format;
  int minsize;
  int maxsize;

  SPEKeyField(int id, Format format, int minsize, int maxsize){
    this.id = id;
    this.format = format;
    this.minsize = minsize;
    this.maxsize = maxsize;
  }

  @Override
  public int getID() {
    return this.id;
  }

  @Override
  public Format getFormat() {
    return this.format;
  }

  @Override
  public int getMinSize() {
    return this.minsize;
  }

  @Override
  public int getMaxSize() {
    return this.maxsize;
  }

  /**
   * equals is not overridden, so a factory-built key is a different map key from the list entry
   * with the same id.
   */
  public static ArrayList<SPEKeyField> KSNTDESP = init(0x9100);
  public static ArrayList<SPEKeyField> KSNTDESD = init(0x9200);
  public static ArrayList<SPEKeyField> TABVER = init(0x9300);

  // Builds 100 consecutive key fields starting at firstId
  private static ArrayList<SPEKeyField> init(int firstId){
    ArrayList<SPEKeyField> list = new ArrayList<SPEKeyField>();
    for(int offset = 0; offset < 100; offset++) {
      list.add(new SPEKeyField(firstId + offset, Format.B, 10, 10));
    }

    return list;
  }
}
