// Stand-in for the Alvonia easy layer printer library: text and image alignment.
package br.com.alvonia.easylayer.printer;

public enum Alignment { LEFT, CENTER, RIGHT }
