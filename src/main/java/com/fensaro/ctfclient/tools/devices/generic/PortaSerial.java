/*
 * Opens a named serial port through the javax.comm API, registers a data listener, applies line
 * settings given as strings and reads single bytes with a per-call timeout. abrirPortaSerial must
 * run first, because it sets port, in and out, which configurarPortaSerial, fecharPortaSerial and
 * receberByteTimeout use. Failures surface as ExcecaoPortaSerial with codes PER100 to PER107.
 */
package com.fensaro.ctfclient.tools.devices.generic;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

public class PortaSerial {

	public static final byte EOT = 0x04;

	public static final byte ENQ = 0x05;

	public static final byte ACK = 0x06;

	public static final byte SI = 0x0F;

	public static final byte SO = 0x0E;

	public static final byte NAK = 0x15;

	public static final byte STX = 0x02;

	public static final byte ETX = 0x03;

	public static final byte FS = 0x1C;

	private String nomePorta = null;

	public SerialPort port = null;

	public InputStream in;

	public OutputStream out;

	/**
	 * Last timeout applied to the port, so receberByteTimeout only reconfigures it when the
	 * requested value changes; starting at TIMEOUT_INDEFINIDO means a first call with that value
	 * does not call disableReceiveTimeout.
	 */
	private int timeoutLeitura = TIMEOUT_INDEFINIDO;

	public static final int ERR_TIMEOUT = -1;

	public static final int TIMEOUT_INDEFINIDO = -1;

	public void abrirPortaSerial(SerialPortEventListener listenerDados, String aPorta, String baud, String bits, String paridade,
			String stop) throws ExcecaoPortaSerial {
		Enumeration portList = CommPortIdentifier.getPortIdentifiers();
		CommPortIdentifier thePort = null;
		boolean encontrouPorta = false;

		// Stops at the first serial-type port whose name equals aPorta exactly; thePort then holds
		// that identifier.
		while (portList.hasMoreElements() && !encontrouPorta) {
			thePort = (CommPortIdentifier) portList.nextElement();
			if (thePort.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				if (thePort.getName().equals(aPorta)) {
					encontrouPorta = true;
				}
			}
		}

		if (!encontrouPorta) {
			throw new ExcecaoPortaSerial("PER104");
		}

		nomePorta = aPorta;

		try {
			// The listener's class name is passed as the owner name, with a 2000 ms wait for the
			// port.
			port = thePort.open(listenerDados.getClass().getName(), 2000);
		} catch (Exception e) {
			throw new ExcecaoPortaSerial("PER105", e);
		}

		try {
			in = port.getInputStream();
			out = port.getOutputStream();
		} catch (IOException e) {
			// Only the port is closed here, since the streams could not be obtained.
			port.close();
			throw new ExcecaoPortaSerial("PER106", e);
		}

		try {
			port.addEventListener(listenerDados);
		} catch (TooManyListenersException e) {
			fecharPortaSerial();
			throw new ExcecaoPortaSerial("PER106", e);
		}

		// Parameters are applied after the listener is registered. On PER100 to PER107 the port is
		// closed.
		configurarPortaSerial(baud, bits, paridade, stop);

		// Both buffers are set to 4096 bytes, and data-available events are enabled so the
		// registered listener is notified on incoming bytes.
		port.setInputBufferSize(0x1000);
		port.setOutputBufferSize(0x1000);
		port.notifyOnDataAvailable(true);
	}

	public void configurarPortaSerial(String baud, String bits, String paridade, String stop) throws ExcecaoPortaSerial {

		int baudRate = 0;
		int dataBits = 0;
		int stopBits = 0;
		int parity = SerialPort.PARITY_NONE;

		try {
			baudRate = Integer.parseInt(baud);
		} catch (NumberFormatException e) {
			// A non-numeric baud closes the port and gives PER100.
			fecharPortaSerial();
			throw new ExcecaoPortaSerial("PER100");
		}

		// Matching is exact and case-sensitive: bits only 5 to 8, stop only 1, 1.5 or 2, parity
		// only N, E, O, M or S; anything else closes the port.
		if (bits.equals("5")) {
			dataBits = SerialPort.DATABITS_5;
		} else if (bits.equals("6")) {
			dataBits = SerialPort.DATABITS_6;
		} else if (bits.equals("7")) {
			dataBits = SerialPort.DATABITS_7;
		} else if (bits.equals("8")) {
			dataBits = SerialPort.DATABITS_8;
		} else {
			fecharPortaSerial();
			throw new ExcecaoPortaSerial("PER101");
		}

		if (stop.equals("1")) {
			stopBits = SerialPort.STOPBITS_1;
		} else if (stop.equals("1.5")) {
			stopBits = SerialPort.STOPBITS_1_5;
		} else if (stop.equals("2")) {
			stopBits = SerialPort.STOPBITS_2;
		} else {
			fecharPortaSerial();
			throw new ExcecaoPortaSerial("PER102");
		}

		if (paridade.equals("N")) {
			parity = SerialPort.PARITY_NONE;
		} else if (paridade.equals("E")) {
			parity = SerialPort.PARITY_EVEN;
		} else if (paridade.equals("O")) {
			parity = SerialPort.PARITY_ODD;
		} else if (paridade.equals("M")) {
			parity = SerialPort.PARITY_MARK;
		} else if (paridade.equals("S")) {
			parity = SerialPort.PARITY_SPACE;
		} else {
			fecharPortaSerial();
			throw new ExcecaoPortaSerial("PER103");
		}

		try {
			// A combination the driver rejects closes the port and gives PER107.
			port.setSerialPortParams(baudRate, dataBits, stopBits, parity);
		} catch (UnsupportedCommOperationException e) {
			fecharPortaSerial();
			throw new ExcecaoPortaSerial("PER107", e);
		}
	}

	public void fecharPortaSerial() {
		// Errors closing the streams are ignored so the port itself is still closed.
		try {
			in.close();
			out.close();
		} catch (IOException e) {
		}

		if (port != null) {
			port.close();
		}
	}

	/**
	 * Recebe um byte da porta serial dentro do intervalo de tempo especificado.
	 * 
	 * @param aTimeout
	 *            tempo de timeout para receber o byte.
	 * 
	 * @return o byte lido; ou, caso dê timeout esgotado, ERR_TIMEOUT.
	 */
	public int receberByteTimeout(int aTimeout) {
		// Negative values other than -1 return ERR_TIMEOUT without reading; 0 is passed on to
		// enableReceiveTimeout.
		if (aTimeout < 0 && aTimeout != TIMEOUT_INDEFINIDO) {
			return ERR_TIMEOUT;
		}

		if (timeoutLeitura != aTimeout) {
			// If the driver does not support the timeout change, the error is ignored and
			// timeoutLeitura is still updated, so it is not retried for the same value.
			try {
				if (aTimeout == TIMEOUT_INDEFINIDO) {
					port.disableReceiveTimeout();
				} else {
					port.enableReceiveTimeout(aTimeout);
				}
			} catch (UnsupportedCommOperationException e) {
			}

			timeoutLeitura = aTimeout;
		}

		int res = ERR_TIMEOUT;
		try {
			// A read returns 0 to 255 for a byte, e.g. 6 for ACK; -1 from the stream or an
			// IOException both leave res at ERR_TIMEOUT.
			int lido = in.read();

			if (lido >= 0) {
				res = lido;
			}
		} catch (IOException e) {
		}

		return res;
	}

	/**
	 * Retorna o nome da porta serial utilizada.
	 * 
	 * @return String PORTA.
	 */
	public String getNomePorta() {
		return nomePorta;
	}
}
