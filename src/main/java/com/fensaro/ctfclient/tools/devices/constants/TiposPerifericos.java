/*
 * Peripheral type codes as long bit masks. Each value is a distinct power of two, so types combine
 * with | and are tested with &; for example SCANNER | PIN is 0x06.
 */
package com.fensaro.ctfclient.tools.devices.constants;

public interface TiposPerifericos
{
	public static final long TECLADO = 0x01;
	public static final long SCANNER = 0x02;
	public static final long PIN = 0x04;
	public static final long LEITOR_CARTAO = 0x08;
	public static final long LEITOR_DOCUMENTO = 0x10;
	public static final long IMPRESSORA_CHEQUE = 0x40;
	public static final long DISPLAY = 0x0400;
}
