// Stand-in for the GPOS pinpad SDK's languages of the pinpad messages (the ordinal is the native
// library's language number).
package br.com.alvonia.ppcomp.enums;

public enum LANGUAGE {
    PT, EN, ES
}
