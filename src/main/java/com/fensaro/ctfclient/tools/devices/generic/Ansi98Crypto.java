/*
 * Builds and opens ANSI X9.8-style PIN blocks with single DES in ECB mode without padding. The
 * constructor turns two 16-digit hex strings into bytes and decrypts the first under the second to
 * get workingKey, which the PIN methods and the one-argument DES methods then use.
 * criptografaANSI98 encodes the PIN and the PAN into 8-byte blocks, XORs them and encrypts the
 * result; decriptografaANSI98 runs those steps in reverse and cuts the PIN digits out of the hex
 * form. All instances share one static Cipher, which is re-initialised before every encryption or
 * decryption.
 */
package com.fensaro.ctfclient.tools.devices.generic;

import java.io.FileInputStream;
import java.io.Serializable;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class Ansi98Crypto implements Serializable {
	
	private static final int SIZE = 8;
    private static final long serialVersionUID = 1L;
	public byte[] workingKey0;
	public byte[] masterKey;
	public    byte[] workingKey;
	/**
	 * One Cipher shared by every instance; init and doFinal run on it in two steps, so one call's
	 * pair must finish before another call re-inits it.
	 */
	private static Cipher des;
	private static final Logger logger = LogManager.getLogger(Ansi98Crypto.class);

	
public void touch(){};

static public void main(String argv[])
{
}
	/**
	 * Packs 12 PAN digits into bytes 2..7 as nibbles, with bytes 0 and 1 left zero; an empty PAN
	 * gives eight zero bytes.
	 */
	private byte[] codificaPAN8(byte[] pan) {
		byte out[] = new byte[SIZE];
		int pani = 0;
Skip:
		
		{
			int SizePAN = pan.length;
			// Starting at length minus 13 takes the 12 digits before the last one: for a 16-digit
			// PAN, pani is 3, so indices 3 to 14 are used and index 15 is skipped.
			if (pan.length > 12)
				pani = pan.length - 13;

			out[0] = out[1] = 0x00;
			if (pan.length == 0) {
				break Skip;
			}
			for (int i = 0; i < 6; i++) {
				int upPan;
				int lowPan;
				// A position past the end, or a space character, becomes nibble 0, so a PAN
				// shorter than 12 digits is padded with zero nibbles on the right.
				upPan = ((pani + (2 * i)) < SizePAN) ? (char) pan[(pani + (2 * i))] : ' ';
				if (upPan != ' ')
					upPan -= 48;
				else {
					upPan = 0;
				}
				lowPan = ((pani + (2 * i) + 1) < SizePAN) ? (char) pan[(pani + (2 * i) + 1)] : ' ';
				if (lowPan != ' ')
					lowPan -= 48;
				else {
					lowPan = 0;
				}
				out[i + 2] = (byte) ((upPan << 4) + lowPan);
			}
		}
		return out;
	}

	/**
	 * Byte 0 holds the PIN length and bytes 1..7 hold 14 nibbles of digits, padded with 0xF: PIN
	 * "1234" gives 04 12 34 FF FF FF FF FF. Digits beyond the 14th are ignored.
	 */
	private byte[] codificaPIN8(byte[] pin) {
		byte out[] = new byte[SIZE];
		int SizePIN = pin.length;
		byte _pin;
		out[0] = (byte) pin.length;

		for (int i = 0; i < 7; i++) {
			int upPin;
			int lowPin;

			upPin = ((2 * i) < SizePIN) ? pin[(2 * i)] - '0' : 0x0f;
			lowPin = ((2 * i + 1) < SizePIN) ? pin[(2 * i + 1)] - '0' : 0x0f;
			_pin = (byte) ((upPin << 4) + lowPin);
			out[i + 1] = _pin;
		}

		return out;
	}

	public byte[] criptografaANSI98(byte[] pinRaw, byte[] pan) {	
		byte[] stage1,stage2;
		byte[] resultadoCriptografado;
		try {
			stage1 = null;
			stage2 = null;
			resultadoCriptografado = null;
			// The PIN block and the PAN block are each exactly 8 bytes, which matches the one DES
			// block that NoPadding accepts.
			stage1 = PIN8xorPAN8(codificaPIN8(pinRaw), codificaPAN8(pan));
			stage2 = criptografaDES(stage1, workingKey);
			resultadoCriptografado = stage2;

		} catch (Exception ex) {
			System.out.println("ERRO!!!! em criptografa()");
			System.out.println(ex);
			resultadoCriptografado = null;
		}
		System.out.println("chave criptografada = " + Ansi98Crypto.chaveBin2StrHex(resultadoCriptografado));
		return resultadoCriptografado;
	}

	/**
	 * Encrypts the data in chave under the DES key built from valor. With NoPadding, a chave whose
	 * length is not a multiple of 8 makes doFinal throw, and null is returned.
	 */
	public byte[] criptografaDES(byte chave[], byte[] valor) {
		byte out[] = null;
		try {
			des = getMyCipher();
			des.init(Cipher.ENCRYPT_MODE, getCriptoKey(valor));

			out = des.doFinal(chave);
		} catch (Exception e) {
			System.out.println("erro em criptografaDES");
			return null;
		}
		return out;
	}

	public byte[] decriptografaANSI98(byte[] pinCifrado, byte[] pan) {
		byte[] stage1;
		byte[] stage2;
		byte[] pinDecifrado;
		pinDecifrado = "".getBytes();
		try {
			stage1 = null;
			stage2 = null;
			// Decrypting and then XORing with the same PAN block undoes the steps of
			// criptografaANSI98 and gives back the plain PIN block.
			stage1 = decriptografaDES(pinCifrado, workingKey);
			stage2 = PIN8xorPAN8(stage1, codificaPAN8(pan));
			pinDecifrado = stage2;
			// The length byte selects the digits from the hex text: for block 04 12 34 FF..., the
			// text "041234FFFFFFFFFF" is cut from 2 to 6, giving "1234". Any failure gives an
			// empty array.
			int tamPIN = pinDecifrado[0];
			int inicio = 2;
			int fim = inicio + tamPIN;
			pinDecifrado = Ansi98Crypto.chaveBin2StrHex(pinDecifrado).substring(inicio, fim).getBytes();
		} catch (Exception ex) {
			System.out.println("ERRO!!!! em criptografa()");
			System.out.println(ex);
			pinDecifrado = "".getBytes();
		}
		return pinDecifrado;
	}

	public byte[] decriptografaDES(byte chave[], byte[] valor) {
		byte out[] = null;
		try {
			des = getMyCipher();
			des.init(Cipher.DECRYPT_MODE, getCriptoKey(valor));
			out = des.doFinal(chave);
		} catch (Exception e) {
			System.out.println(e);
			return null;
		}
		return out;
	}
	/**
	 * Looks for "des = " in the file, matching the letters in either case, then copies the next 8
	 * raw bytes; key bytes that are never reached keep their initial value.
	 */
	public static byte[] getBytesDes(){

	        byte[] retorno = new byte[8];

	        int offset = 0;
	        int estado = 0;

	        String arquivo = "parametrosGerais.properties";

	        FileInputStream fis = null;

	        try {

	            fis = new FileInputStream(arquivo);

	            boolean fim = false;
	            byte dado;

	            while (!fim) {

	                int lido = fis.read();
	                // end of file reached without finding the whole key
	                if (lido == -1) {
	                    break;
	                }
	                dado = (byte) lido;

	                switch (estado) {

	                    // A byte that does not fit the current state resets to state 0 without
	                    // being checked again as a new 'd', so "ddes = " is not matched.
	                    case 0:

	                            if ((((char)dado == 'd') || ((char)dado == 'D'))) {
	                                estado = 1;
	                            }
	                            break;

	                        case 1:

	                            if ((((char)dado == 'e') || ((char)dado == 'E'))) {
	                                estado = 2;
	                            } else {
	                                estado = 0;
	                            }
	                            break;

	                        case 2:

	                            if ((((char)dado == 'S') || ((char)dado == 's'))) {
	                                estado = 3;
	                            } else {
	                                estado = 0;
	                            }
	                            break;

	                        case 3:

	                             if (((char)dado == ' ')) {
	                                estado = 4;
	                            } else {
	                                estado = 0;
	                            }
	                            break;


	                        case 4:

	                            if (((char)dado == '=')) {
	                                estado = 5;
	                            } else {
	                                estado = 0;
	                            }
	                            break;

	                        case 5:

	                            if (((char)dado == ' ')) {
	                                estado = 6;
	                            } else {
	                                estado = 0;
	                            }
	                            break;

	                        case 6:

	                        retorno[offset] = dado;
	                        offset++;

	                        // Stopping at SIZE bytes keeps offset inside the 8-byte array.
	                        if (offset == SIZE) {
	                            fim = true;
	                        }

	                        break;

	                }

	            }

	            } catch (Exception e) {
	                logger.error(e.getMessage());
	        } finally {


	            try {
                     if (fis != null) {
	                    fis.close();
	                }
	            } catch (Exception e) {
	                logger.error(e.getMessage());
	            }
	        }

	        return retorno;
	    }

	/**
	 * DESKeySpec reads the first 8 bytes of valor and throws if there are fewer; on any failure
	 * null is returned, and init then fails inside the caller's try block.
	 */
	private static SecretKey getCriptoKey(byte valor[]) {
		try {
			DESKeySpec crip_key = new DESKeySpec(valor);
			return SecretKeyFactory.getInstance("DES").generateSecret(crip_key);
		} catch (Exception e) {
			System.out.println("CRIPTOKEY erro:" + e);
			return null;
		}
	}

	/**
	 * Creates the shared cipher on first use only; if creation fails it stays null and each later
	 * DES call fails and returns null.
	 */
	public static Cipher getMyCipher() {
		if (des == null)
		 try {
			 des = Cipher.getInstance("DES/ECB/NoPadding");	
		 } catch (Throwable e) {
			System.out.println("Erro na criacao do CIPHER");
		}
		 return des;
	}

	/**
	 * XORs the first 8 bytes of both arrays; an array shorter than 8 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public byte[] PIN8xorPAN8(byte[] a, byte[] b) {
		byte resultado[] = new byte[SIZE];
		int i;
		for (i = 0; i < SIZE; i++)
			resultado[i] = (byte) (a[i] ^ b[i]);
		return resultado;
	}


	/**
	 * Both strings must hold at least 16 hex digits; if decrypting fails, workingKey is null and
	 * later PIN operations return null or an empty array.
	 */
	public Ansi98Crypto(String workingKeyID0, String masterKeyID) {
		workingKey0 = chaveStrHex2Bin(workingKeyID0);	//CRIPTO DADOS
		masterKey = chaveStrHex2Bin(masterKeyID);
		try {
			des = getMyCipher();
		} catch (Exception e) {
			
		}
		workingKey = decriptografaDES(workingKey0, masterKey);
	}



	/**
	 * Masking with 0xF0 before shifting keeps negative bytes correct: (byte) 0xF3 gives "F3".
	 */
	static private String byte2Str(byte b) {
		int CodHi;
		int CodLo;
		char caractereAsc;

		CodLo = b & 0x0F;
		CodHi = (b & 0xF0) >> 4;
		caractereAsc = (char) (CodHi + ((CodHi < 10) ? '0' : ('A' - 10)));
		String retorno = "" + caractereAsc;
		caractereAsc = (char) (CodLo + ((CodLo < 10) ? '0' : ('A' - 10)));
		retorno += caractereAsc;
		return retorno;
	}

	/**
	 * Always converts exactly the first 8 bytes into 16 uppercase hex characters.
	 */
	static public String chaveBin2StrHex(byte chave[]) {
		String retorno = "";
		int i;
		for (i = 0; i < 8; i++) {
			retorno = retorno + byte2Str(chave[i]);
		}
		return retorno;
	}


	static public byte[] chaveStrHex2Bin(String chaveHex) {
		int i;
		byte retorno[] = new byte[8];
		String bytes;

		for (i = 0; i < 8; i++) {
			bytes = chaveHex.substring(i * 2, (i + 1) * 2);
			// Each pair is high*16 + low: "0A" gives 10. A string shorter than 16 characters
			// throws StringIndexOutOfBoundsException.
			retorno[i] = (byte) (chr2Byte(bytes.charAt(0)) * 16 + chr2Byte(bytes.charAt(1)));
		}

		return retorno;
	}
	

	/**
	 * Shortcut to the two-argument form, using the working key decrypted in the constructor.
	 */
	public  byte[] criptografaDES(byte valor[]) {
		return criptografaDES(valor, workingKey);
	}
	
	public  byte[] decriptografaDES(byte valor[]) {
		return decriptografaDES(valor, workingKey);
	}
	
	/**
	 * Only '0'-'9' and uppercase 'A'-'F' are decoded; any other character, lowercase hex included,
	 * counts as 0, so "0a" gives 0.
	 */
	static private int chr2Byte(char caractereAsc) {
		if ((caractereAsc >= '0') && (caractereAsc <= '9'))
			return (caractereAsc - '0');
		else if ((caractereAsc >= 'A') && (caractereAsc <= 'F'))
			return (caractereAsc - 'A' + 10);
		else
			return 0;
	}
}
