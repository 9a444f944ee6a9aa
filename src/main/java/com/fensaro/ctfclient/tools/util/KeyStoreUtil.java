/*
 * Loads or creates a JCEKS key store file protected by a fixed password, and writes it back to
 * disk. getDefaultKeyStory and store use the same relative file name, so both act on the file in
 * the working directory, and a store loaded by one can be saved by the other.
 */
package com.fensaro.ctfclient.tools.util;

import com.fensaro.ctfclient.servicos.CTFClientCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class KeyStoreUtil {
	
    
    private static final String KEYSTORE      = "keystore.jks";
    private static final String STOREPASSWORD = "<STORE_PASSWORD>";
    private static final Logger logger        = LogManager.getLogger(CTFClientCore.class);

    
    public static KeyStore getDefaultKeyStory(){
    	try {
			return createKeyStore(KEYSTORE,STOREPASSWORD);
		} catch (Exception e) {
			logger.error("nao foi possivel carregar keystore", e);
		}
    	return null;
    }

    public static KeyStore createKeyStore(String keyPath,String storePassword) throws Exception
    {
              File file = new File(keyPath);
              
              KeyStore keyStore = KeyStore.getInstance("JCEKS");
              if (file.exists())
                     keyStore.load(new FileInputStream(file), (storePassword.toCharArray()));
              else
              {
                     // A missing file gets an empty store that is written out at once, so the next
                     // load finds the file.
                     keyStore.load(null,null);
                     keyStore.store(new FileOutputStream(keyPath),storePassword.toCharArray());
              }
              
              return keyStore;
    }
    
	public static void store(KeyStore keyStore) throws Exception {
		
		File keyPath = new File(KEYSTORE);		
		try{
		keyStore.store(new FileOutputStream(keyPath), STOREPASSWORD.toCharArray());	
		}catch ( KeyStoreException e) {
			logger.error("erro: ", e);
			// Each checked exception is logged, then rethrown wrapped in a plain Exception.
			throw new Exception(e);			
		} catch (NoSuchAlgorithmException e) {
			logger.error("erro: ", e);
			throw new Exception(e);				
		} catch (CertificateException e) {
			logger.error("erro: ", e);
			throw new Exception(e);				
		} catch (FileNotFoundException e) {
			logger.error("erro: ", e);
			throw new Exception(e);				
		} catch (IOException e) {
			logger.error("erro: ", e);
			throw new Exception(e);				
		}		
	}
    
   
}
