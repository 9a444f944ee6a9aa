package br.com.alvonia.ppcomp;

/**
 * Constants shared by the PPComp library classes.
 */
public interface IPPCompConstants {
}
