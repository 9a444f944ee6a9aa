/*
 * Fixed build information: the artifact version string agrees with the major, minor, patch and
 * draft getters, and getBuildDate returns a new Date on each call.
 */
package br.com.minonia.ctfclient;

import java.util.Date;

/**
 * Informações de versão do artefato.
 */
public class Version
{
    public static Date getBuildDate() { return new Date(1594849538265l); }
    public static String getArtifactVersion() { return "3.9.2-D2"; }
    public static int getDraft() { return 2; }
    public static int getMajor() { return 3; }
    public static int getMinor() { return 9; }
    public static int getPatch() { return 2; }
}
