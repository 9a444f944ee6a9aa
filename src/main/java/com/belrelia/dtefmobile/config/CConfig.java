/*
 * Wraps the app's default SharedPreferences with string and boolean accessors, and adds helpers
 * for files in the app's private files directory. Every preference write goes through an editor
 * committed with apply(). The preferences handle is a static field that each new instance
 * reassigns, so all instances read and write the same default store. The file helpers log and
 * swallow errors and signal failure through their return value: false, an empty string or 0.
 */
package com.belrelia.dtefmobile.config;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class CConfig extends ContextWrapper {

    /**
     * Shared by every CConfig and assigned in each constructor rather than once.
     */
    static SharedPreferences spConfig;
    public static final String TAG = "CConfig";
    Context context;

    public static final String COUNT_PRINT_LINES = "COUNT_PRINT_LINES";

    public CConfig(Context base) {
        super(base);
        // Default preferences of this context. ConfigurationLoader builds a new CConfig on each
        // load, which reassigns this field every time.
        spConfig = PreferenceManager.getDefaultSharedPreferences(this);
        context = base;
    }

    public void setConfigName(String sName) {
    }

    public String getString(String parametro, String defaultValue) {
        return spConfig.getString(parametro, defaultValue);
    }

    public String getString(String parametro) {
        return spConfig.getString(parametro, "");
    }

    public void putString(String parametro, String valor) {
        SharedPreferences.Editor editor = spConfig.edit();
        editor.putString(parametro, valor);
        editor.apply();
    }

    /**
     * opcao 0 removes the exact key, 1 removes every key that contains parametro as a substring,
     * and any other value behaves like 0. For example, with opcao 1 and "PinPad", both
     * "PinPadAtivo" and "PinPadAtivoConfig" are removed.
     */
    public void clearString(String parametro, int opcao) {
        SharedPreferences.Editor editor = spConfig.edit();
        if (opcao == 0)
        {
            editor.remove(parametro);
            editor.apply();
        } else if (opcao == 1) {
            // remove todas as chaves que contêm o parâmetro
            try {
                Map<String, ?> keys = spConfig.getAll();

                for (Map.Entry<String, ?> entry : keys.entrySet()) {
                    if (entry != null) {
                        if (entry.getKey().contains(parametro)) {
                            editor.remove(entry.getKey());
                            editor.apply();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            editor.remove(parametro);
            editor.apply();
        }
    }

    public Boolean getBoolean(String parametro, Boolean defaultValue) {
        return spConfig.getBoolean(parametro, defaultValue);
    }

    public void putBoolean(String parametro, Boolean valor) {

        SharedPreferences.Editor editor = spConfig.edit();
        editor.putBoolean(parametro, valor);
        editor.apply();
    }

    /**
     * Opens the file in append mode, so repeated calls concatenate their content. Text is encoded
     * with the platform default charset, and the method returns false on any exception.
     */
    public boolean writeFile(String nomeArq, String conteudo) {
        boolean resultado = false;
        File arq = new File(context.getFilesDir(), nomeArq);

        Log.d(TAG, arq.getAbsolutePath());
        Log.d(TAG, nomeArq);
        Log.d(TAG, conteudo);

        try {
            //grava o arquivo
            FileOutputStream fosArq = new FileOutputStream(arq, true);
            fosArq.write(conteudo.getBytes());
            fosArq.close();
            resultado = true;
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
            resultado = false;
        }

        return resultado;
    }

    /**
     * Reads the whole file in a single read into a buffer sized by File.length() and decodes it
     * with the default charset. It returns an empty string if the file is missing or reading
     * fails, so an empty result does not tell a missing file from an empty one.
     */
    public String readFile(String nomeArq) {
        File arq = new File(context.getFilesDir(), nomeArq);
        Log.d(TAG, arq.getAbsolutePath());

        FileInputStream fis = null;
        int size;

        try {
            fis = new FileInputStream(arq);
            byte[] bytes = new byte[(int) arq.length()];
            size = fis.read(bytes);

            Log.d(TAG, "" + size);

            String dados = new String(bytes);

            return dados;

        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found" + e);
        } catch (IOException ioe) {
            Log.e(TAG, "Exception while reading file " + ioe);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ioe) {
                Log.e(TAG, "Error while closing stream: " + ioe);
            }
        }
        return "";
    }

    /**
     * Fills the caller's array up to its length and returns the count from FileInputStream.read.
     * The result is 0 if the file is missing or reading fails, and -1 if the file is empty but the
     * array is not.
     */
    public int readFileAByte(String nomeArq, byte[] dados) {
        File arq = new File(context.getFilesDir(), nomeArq);
        Log.d(TAG, arq.getAbsolutePath());

        FileInputStream fis = null;
        int size = 0;

        try {
            fis = new FileInputStream(arq);
            size = fis.read(dados);

            Log.d(TAG, "" + size);

        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found" + e);
        } catch (IOException ioe) {
            Log.e(TAG, "Exception while reading file " + ioe);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ioe) {
                Log.e(TAG, "Error while closing stream: " + ioe);
            }
        }

        return size;
    }

    /**
     * Tries File.delete, then the canonical path, then Context.deleteFile by name. It reports
     * success only if the file no longer exists afterwards, so a missing file yields true.
     */
    public boolean removeFile(String nomeArq) {

        File file = new File(context.getFilesDir(), nomeArq);
        Log.d(TAG, file.getAbsolutePath());
        Log.d(TAG, nomeArq);

        try {

            if (!file.delete() && !file.getCanonicalFile().delete()) {
                Log.e(TAG, file.getName());
                context.getApplicationContext().deleteFile(file.getName());
            }

        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage(), ex);
            return false;
        }

        return !file.exists();
    }

    /**
     * Replaces any existing file with the bitmap compressed as PNG, and returns false if opening,
     * compressing or closing throws.
     */
    public boolean saveBitmap(String fileName, Bitmap bitmap) {

        File file = new File(context.getFilesDir(), fileName);
        Log.d(TAG, file.getAbsolutePath());
        Log.d(TAG, fileName);

        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            System.out.println("file " + fileName + " closed");


        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }

        return true;

    }

    /**
     * Opening the stream serves as an existence check: a missing file lands in
     * FileNotFoundException and yields 0; otherwise the size comes from File.length().
     */
    public long sizeFile(String nomeArq) {
        File arq = new File(context.getFilesDir(), nomeArq);
        Log.d(TAG, arq.getAbsolutePath());

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(arq);
            long tam = arq.length();
            Log.d(TAG, "size file = " + tam);
            return tam;

        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found" + e);
        } catch (IOException ioe) {
            Log.e(TAG, "Exception while reading file " + ioe);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ioe) {
                Log.e(TAG, "Error while closing stream: " + ioe);
            }
        }
        return 0;
    }

}
