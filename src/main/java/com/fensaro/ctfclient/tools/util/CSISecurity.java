/*
 * Java front end to the native library csisecurity, which the static initializer loads once when
 * the class is first used; almost every operation is a native method. The public getOriginalMsg
 * and getOriginalArrayMsg overloads pass the message to their private native counterparts with a
 * fresh key string from createKey. createKey builds a random number below user_key, then a digit
 * derived from that number, then a digit derived from the current day of month and day of week.
 * main is a small command-line driver for the printable and original-message calls.
 */
package com.fensaro.ctfclient.tools.util;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

public class CSISecurity{
	static {
		try {
			System.loadLibrary("csisecurity");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public CSISecurity(){
	}

	private native String getOriginalMsg(String msgCriptografada, String criptographKey);

	public native String getPrintableMsg(String msgCriptografada);
	
	private native byte[] getOriginalArrayMsg(String msgCriptografada, String criptographKey);

	public String getOriginalMsg(String msgCriptografada){

		return(getOriginalMsg(msgCriptografada,createKey()));
	}

	public byte[] getOriginalArrayMsg(String msgCriptografada){

		return(getOriginalArrayMsg(msgCriptografada,createKey()));
	}

	/**
	 * Example: rand 1234 splits into 12 and 34, and 12 XOR 34 is 46, so check is 6. On the 15th
	 * with DAY_OF_WEEK 3, 15 XOR 3 is 12, so check2 is 2. Any exception makes the method return
	 * null.
	 */
	private String createKey(){

		try{
			StringBuffer chave=new StringBuffer("");
			Calendar calendar=new GregorianCalendar();
			calendar.setTime(new Date());
			Random  gerador=new SecureRandom();
			int rand=gerador.nextInt(user_key);
			int check=(((rand/100)^(rand%100))%10);
			int check2=((calendar.get(Calendar.DATE)^calendar.get(Calendar.DAY_OF_WEEK))%10);
			chave.append(StringUtil.sprintf("%04.4d%d%d",new Object[]{new Integer(rand),new Integer(check),new Integer(check2)}));
			return(chave.toString());
		}
		catch(Exception e){
		}
		return(null);
	}

	public native String getRSAPubKey(String rsa_pub);
	
	public native int setBuffFile(String path, String file_name, String content_in);
	
	public native int getBuffFile(String path, String file_name, String content_out);
	
	public native int makeCryptKey(String content, int size);
	
	public native String decryptRSA(String path, String priv_key);
	
	public native String decrypt3DES(String content, String cryptKey64);
	
	public native int obfuscData(String data, String obfusc_type);
	
	public native int deobfuscData(String data, String obfusc_type);

	/**
	 * The exclusive upper bound for nextInt, so the random part of the key is 0 to 9999, at most
	 * four digits.
	 */
	static final int user_key=10000;
	public static void main(String args[]){                        
		CSISecurity csisecurity=new CSISecurity();
		// Expects exactly two arguments: an option of 1 or 2, then the message. Any other count or
		// option prints a message and exits with status 0. A non-numeric option throws
		// NumberFormatException from parseInt.
		if (args == null || args.length != 2) {
			System.out.println("numero de parametros invalido");
			System.exit(0);
		}
		int option = Integer.parseInt(args[0]);
		String msg = args[1];
		if (option == 1)
			System.out.println(csisecurity.getPrintableMsg(msg));
		else if (option == 2)
			System.out.println(csisecurity.getOriginalMsg(msg, csisecurity.createKey()));
		else
		{
			System.out.println("opcao invalida");
			System.exit(0);
		}
	}
}
