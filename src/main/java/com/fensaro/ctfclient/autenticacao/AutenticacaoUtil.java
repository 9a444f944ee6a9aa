/*
 * Stores authentication data for the station encrypted on disk and reads it back. A single lazily
 * created instance holds a KeyStore obtained from KeyStoreUtil and a Properties object loaded from
 * config.properties. Writing goes through configDadosAutenticacao, which first creates a fresh AES
 * key in the keystore, then encrypts the JSON of DadosAutenticacao and the token with it,
 * hex-encodes both into the properties and saves the file. Reading checks that both the key alias
 * and the property exist, then decrypts with the same key. clean removes the key entry, both
 * properties and the file.
 */
package com.fensaro.ctfclient.autenticacao;

import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.util.ByteUtil;
import com.fensaro.ctfclient.tools.util.KeyStoreUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStore.PasswordProtection;
import java.security.KeyStore.SecretKeyEntry;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class AutenticacaoUtil {
	
	/**
	 * Logged under the CTFClientCore category, so this class's errors appear with that class's
	 * output.
	 */
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

	private static AutenticacaoUtil autenticacaoUtil = null;
	
	/**
	 * Both this and properties are replaced whenever init runs, which happens in the constructor
	 * and again after every successful save.
	 */
	private KeyStore keyStore;
	private Properties properties;
	
	private String FILE_PROPERTIES = "config.properties";
	
	private final String keyStoreAlias = "key-aut-token";
	/**
	 * Same string as keyStoreAlias, so containsAlias(CONFIG_TOKEN) in the is... methods tests for
	 * the very key createSecretKey stores, while the same name also keys the encrypted token in
	 * properties.
	 */
	private final String CONFIG_TOKEN =  "key-aut-token";
	private final String CONFIG_DADOS =  "key-aut-dados";
	
	private AutenticacaoUtil()
	{
		init();
	}
	
	/**
	 * Lazy and unsynchronized; the first call runs init, which loads the keystore and the
	 * properties file.
	 */
	public static AutenticacaoUtil getInstance(){
		if(autenticacaoUtil == null) {
			autenticacaoUtil = new AutenticacaoUtil();
		}
		return autenticacaoUtil;
	}
	
	/**
	 * Returns the local host name, or null when the local host cannot be resolved, with the
	 * failure only logged.
	 */
	public static String getIdentificao(){
		
		String hostName = null;
		
		try {
		
			InetAddress endereco = InetAddress.getLocalHost();
			hostName = endereco.getHostName();
		
		} catch (UnknownHostException e) {
			
			logger.error("nao foi possivel recuperar a identificacao da estacao", e);
		
		}
		
		return hostName;
	}
	
	/**
	 * Each call generates a new 128-bit AES key and overwrites the entry under the alias, so
	 * values encrypted with the previous key can no longer be decrypted. The keystore is persisted
	 * through KeyStoreUtil.store before the key is returned.
	 */
	private SecretKey createSecretKey() throws Exception{
		
		SecretKey key; 
		 
		 try {
			 
			KeyGenerator keyGen = KeyGenerator.getInstance("AES");
			keyGen.init(128);
			key = keyGen.generateKey();
			
			// Constuct Keystore Data:
			SecretKeyEntry secretKeyEntry = new SecretKeyEntry(key);
			PasswordProtection ksPP = new PasswordProtection("<KEYSTORE_PASSWORD>".toCharArray());
			getKeyStory().setEntry(getKeyStoreAlias(), secretKeyEntry, ksPP);
			
			// store the key:
			KeyStoreUtil.store(getKeyStory());

		} catch (KeyStoreException e) {
			logger.error("erro: ", e);
			throw new Exception(e);
		} catch (NoSuchAlgorithmException e) {
			logger.error("erro: ", e);
			throw new Exception(e);
		}
		 
		return key; 
	 
	}
	
	/**
	 * KeyStore.getEntry yields null for an absent alias, which would make the cast result null and
	 * fail on getSecretKey(); callers reach this only after the alias check or right after
	 * createSecretKey.
	 */
	private SecretKey getSecretKey() throws Exception{
		
		SecretKey key;
		
		try {
			
			PasswordProtection passwordProtection = new PasswordProtection("<KEYSTORE_PASSWORD>".toCharArray());
			SecretKeyEntry secretKeyEntry =  (SecretKeyEntry) getKeyStory().getEntry(getKeyStoreAlias(), passwordProtection);
			key = secretKeyEntry.getSecretKey();
			
		}
		catch (NoSuchAlgorithmException e) {
			logger.error("erro: ", e);
			throw new Exception(e);
		} catch (UnrecoverableEntryException e) {
			logger.error("erro: ", e);
			throw new Exception(e);
		} catch (KeyStoreException e) {
			logger.error("erro: ", e);	
			throw new Exception(e);
		}
		
		return key;
	}
	
	/**
	 * A missing config.properties leaves properties empty rather than null, so later containsKey
	 * checks simply return false.
	 */
	private void init(){
		
		this.keyStore  = KeyStoreUtil.getDefaultKeyStory();
		
		properties = new Properties();
		
		if(new File(FILE_PROPERTIES).exists()){
			
			try (FileInputStream inputStream = new FileInputStream(FILE_PROPERTIES)) {
				
				properties.load(inputStream);
			
			} catch (FileNotFoundException e) {
				
				logger.error("nao foi possivel abrir o arquivo '" + FILE_PROPERTIES + "'" , e);
			
			} catch (IOException e) {
				
				logger.error("nao foi possivel ler o arquivo '" + FILE_PROPERTIES + "'" , e);
			
			}
		}
	}
	
	private KeyStore getKeyStory(){
		return keyStore;
	}
	
	private void deleteConfiguracoes() throws Exception{
				
		try {
			
			getKeyStory().deleteEntry(CONFIG_TOKEN);
			
			// Removal from properties is in memory only; clean deletes the file afterwards.
			if(properties != null && properties.containsKey(CONFIG_DADOS))
				properties.remove(CONFIG_DADOS);
			
			if(properties != null && properties.containsKey(CONFIG_TOKEN))
				properties.remove(CONFIG_TOKEN);
		
		} catch (KeyStoreException e) {
			throw new Exception("nao foi possivel remover alias de autenticacao.", e);
		}
				
	}
	
	/**
	 * Removes the key entry and both values, then deletes config.properties if it exists.
	 */
	public void clean() throws Exception{
		
		deleteConfiguracoes();
		
		File f = new File(FILE_PROPERTIES);
		
		if(f.exists())
			f.delete();
	}
	
	/**
	 * Returns null when the property is absent; otherwise decryption errors are logged and
	 * rethrown.
	 */
	private String getConfig(String nomeConfig) throws Exception{
		
		String valor = null;
		
		if(properties.containsKey(nomeConfig)){
			
			try{
				
				SecretKey key = getSecretKey();
				
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding"); 
				
				cipher.init(Cipher.DECRYPT_MODE, key);
				
				// Reverses config: hex text back to bytes, then AES decryption with the stored
				// key.
				byte[] value = cipher.doFinal(ByteUtil.hexToByteArray(properties.getProperty(nomeConfig)));
				
				// Decodes with the platform default charset, matching getBytes() in config, so
				// values round-trip on the same platform.
				valor =  new String(value);
			
			} catch (Exception e) {
			
				logger.error("erro ao recuperar configuracao", e);
				
				throw e;
			
			}
		}	
		return valor;
	}
	
	/**
	 * Encrypts with the current keystore key and stores hex text. PKCS5 padding rounds up to whole
	 * 16-byte blocks: a 5-byte token becomes 16 bytes of ciphertext, and a 16-byte one becomes 32.
	 */
	private void config(String nomeConfig, String valorConfig) throws Exception{
	
		byte[] value;
		
		try{
			
			SecretKey key = getSecretKey();
			
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding"); 
			
			cipher.init(Cipher.ENCRYPT_MODE, key);
			
			value = cipher.doFinal(valorConfig.getBytes());
		
		} catch (Exception e) {

			logger.error("erro no processamento da configuracao", e);
			
			throw e;
		
		}
		
		properties.setProperty(nomeConfig, ByteUtil.byteArrayToHex(value));
	}
	
	private boolean saveConfig(){
		
		try {
			
			FileOutputStream fileOutputStream = new FileOutputStream(FILE_PROPERTIES);

			properties.store(fileOutputStream, "autenticacao");
						
			fileOutputStream.close();
			
			// Re-running init reloads the keystore and rereads the file just written, so memory
			// matches disk.
			init();
			
			return true;
		
		} catch (Exception e) {
			
			logger.error("nao foi possivel salvar configuracoes. " + e.getMessage(), e);
			
			return false;
		
		}
	}
	
	public boolean isTokenAutorizacao() throws Exception{
		return (keyStore.containsAlias(CONFIG_TOKEN) && (properties != null && properties.containsKey(CONFIG_TOKEN)));
	}
	
	public String getTokenAutorizacao() throws Exception{
		
		String token = null;
		
		if(isTokenAutorizacao())
			token = getConfig(CONFIG_TOKEN);
		
		return token;
	}
	
	public boolean isDadosAutenticacao() throws Exception{
		return (keyStore.containsAlias(CONFIG_TOKEN) && (properties != null && properties.containsKey(CONFIG_DADOS)));
	}
	
	public DadosAutenticacao getDadosAutenticacao() throws Exception{
		
		DadosAutenticacao dadosAutenticacao = null;
		
		if(isDadosAutenticacao()){

			String atenticacao = getConfig(CONFIG_DADOS);
			
			if(atenticacao != null){

				Gson gson = new Gson();
				
				dadosAutenticacao = gson.fromJson(atenticacao, DadosAutenticacao.class);	
			}
		}
		
		return dadosAutenticacao;
	}
	
	/**
	 * createSecretKey must run first, because config fetches the key from the keystore. Both
	 * values are then encrypted with that new key, so no older ciphertext remains paired with it.
	 */
	public void configDadosAutenticacao(DadosAutenticacao dadosAutenticacao) throws Exception{
		
		createSecretKey();
		
		Gson gson = new Gson();
		
		config(CONFIG_DADOS, gson.toJson(dadosAutenticacao));
		config(CONFIG_TOKEN, dadosAutenticacao.getToken());
		
		saveConfig();
	}

	private String getKeyStoreAlias() {
		return keyStoreAlias;
	}
}
