/*
 * Wraps an Android Context to keep key-value settings in the default shared preferences and small
 * text files in the app's private files directory. Preference reads go straight to the static
 * spConfig, so at least one CConfig must have been constructed before any getter runs. Each write
 * goes through its own editor and commit(), which saves before returning. The file helpers build
 * paths from the context saved at construction: writeFile appends, readFile returns the content or
 * an empty string, and removeFile tries several ways to delete.
 */
package com.belrelia.dtefmobile;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CConfig extends ContextWrapper {

	/**
	 * Static, so every CConfig shares it, and each new instance reassigns it to the default
	 * preferences of its own context.
	 */
	static SharedPreferences spConfig;
	Context context;
	public final static String PREFS_CONFIG = "DTEFMobileConfig";
	
	public void setConfigName(String ConfigName){
	}
	
	public CConfig(Context base) {
		super(base);
		// Passes this wrapper as the Context, which works only because super(base) above has
		// already set the base context.
		spConfig = PreferenceManager.getDefaultSharedPreferences(this);
		context = base;
	}  
	 
	public String getString(String Label, String Default){
		return spConfig.getString(Label, Default);
	}	

	public String getString(String Label){
		// A missing key comes back as an empty string rather than null.
		return spConfig.getString(Label, "");
	}	

	public void putString(String Label, String Value){
		SharedPreferences.Editor editor = spConfig.edit();
        editor.putString(Label, Value);
        editor.commit();
	}	

	public void clearString(String Label){
		SharedPreferences.Editor editor = spConfig.edit();
        editor.remove(Label);
        editor.commit();
	}	
	
	public Boolean getBoolean(String Label, Boolean Default){
		return spConfig.getBoolean(Label, Default);
	}	
	
	public void putBoolean(String Label, Boolean Value){
		SharedPreferences.Editor editor = spConfig.edit();
        editor.putBoolean(Label, Value);
        editor.commit();
	}	
	
	public boolean writeFile(String nameFile, String value){
		
		File myDir = null;
		// The name is joined under the files directory with a slash, so a name containing slashes
		// points into a subdirectory.
		myDir = new File(context.getFilesDir()+"/"+nameFile);

        Log.d("[writeFile]", "Diretorio: "+myDir.getAbsolutePath());
        Log.d("[writeFile]", "nameFile: "+nameFile);
        Log.d("[writeFile]", "value: "+value);

		try {
			// The true flag opens the file in append mode, so repeated calls add to its end; a
			// caller wanting fresh content must call removeFile first. getBytes() uses the
			// platform default charset.
			FileOutputStream fOut = new FileOutputStream(myDir, true);
			fOut.write(value.getBytes());
			fOut.close();

		} catch (Exception e) {
            Log.e("[writeFile]", "exception: "+e.getMessage());
			return false;
		}

		return true;
	}
	
	public String readFile(final String nameFile) {
		
	    File file = new File(context.getFilesDir()+"/"+nameFile);
        Log.d("[readFile]", "Diretorio: "+file.getAbsolutePath());
	    FileInputStream fin = null;
	    try {
	        fin = new FileInputStream(file);
	        // The buffer is sized from file.length() cast to int, and the bytes are decoded with
	        // the default charset.
	        byte[] bytes = new byte[(int) file.length()];
	        fin.read(bytes);
	        return new String(bytes);
	    } catch (FileNotFoundException e) {
	    	Log.e("[readFile]", "File not found" + e);
	    } catch (IOException e) {
	    	Log.e("[readFile]", "Exception while reading file " + e);
	    } finally {
	        try {
	            if (fin != null) {
	                fin.close();
	            }
	        } catch (IOException e) {
	        	Log.e("[readFile]", "Error while closing stream: " + e);
	        }
	    }
	    // Reached only after opening or reading threw; an empty file also yields an empty string,
	    // so callers cannot tell the two cases apart.
	    return "";
	}
    
	public boolean removeFile(String nameFile){
		
		File myDir = null;
		myDir = new File(context.getFilesDir()+"/"+nameFile);

        System.out.println("[removeFile] Diretorio: "+myDir.getAbsolutePath());
        System.out.println("[removeFile] nameFile: "+nameFile);
		
		try {
            // The boolean from delete() is ignored and existence is checked instead, falling back
            // to the canonical path and then to Context.deleteFile with the bare name.
            myDir.delete() ;
            if( myDir.exists() ) {
                myDir.getCanonicalFile().delete();
                if( myDir.exists() ) {
                	System.out.println("Arquivo: "+myDir.getName());
                    context.getApplicationContext()
						.deleteFile(myDir.getName());
                }
            }
		} catch (FileNotFoundException fe) {
			System.out.println("[removeFile] arquivo nao encontrado: "+fe);
			return false;
		} catch (IOException ioe) {
			System.out.println("[removeFile] exception ao apagar arquivo: "+ioe);
			return false;
		}

		// Returns true whenever no exception was thrown, without checking again whether the file
		// still exists.
		return true;
		
	}
}
