/*
 * Saves, loads and deletes one serialized start-of-day object per terminal, in a directory named
 * from the terminal's establishment, store and terminal codes. setPathApp fills static settings
 * that every path depends on, so it should run before any other call. Until it runs, paths are
 * relative to the working directory and the version is 0, which drops the first character of the
 * establishment code.
 */
package com.fensaro.ctfclient.operacoes.model;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.servicos.IdentTerminal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class ControladorInicioDia {

	private static String PATH_APP;
	private static int VERSAO_PATH_TERMINAL;
	
    private static ControladorInicioDia controladorInicioDia;

	private final String PERSISTENCE_FILE = "InicioDia.dat";	
	
	/**
	 * Construtor da classe
	 */
	private ControladorInicioDia() {
	}

	public static void setPathApp(String path, int versaoPathTerminal){
		PATH_APP = path;
		VERSAO_PATH_TERMINAL = versaoPathTerminal;
	}
	
	public static synchronized ControladorInicioDia getInstance() {
		if(controladorInicioDia == null) {
			controladorInicioDia = new ControladorInicioDia();
		}
		
		return controladorInicioDia;
	}
	
	private String formatPathName(IdentTerminal idt) throws ExcecaoApiAc {
		// Version 1 keeps the whole establishment code and any other value drops its first
		// character. With version 2, establishment 00123, store 0001 and terminal 001 give
		// "./01230001.001/".
		int identSubstring = (VERSAO_PATH_TERMINAL == 1) ? 0 : 1;
		return (PATH_APP == null) ? "./" + idt.getEstabelecimento().substring(identSubstring) + idt.getLoja() +"." + idt.getTerminal() + "/" : 
			PATH_APP + idt.getEstabelecimento().substring(identSubstring) + idt.getLoja()  +"." + idt.getTerminal() + "/";
	}
	
	private String formatPath(IdentTerminal idt) throws ExcecaoApiAc {
		// The separator goes after the trailing slash from formatPathName, and createPath needs
		// that separator to find the directory part.
		return formatPathName(idt) + java.io.File.separator + PERSISTENCE_FILE;
	}
	
	public synchronized void persistirDadosInicioDia(IdentTerminal idt, Object dad) throws ExcecaoApiAc {
        final String PATH = formatPath(idt);
        
        // Directories are created first because FileOutputStream fails when a parent directory is
        // missing.
        createPath(PATH);
        try {	    	
            // Overwrites any earlier file. Any failure, including an object that cannot be
            // serialized, is rethrown as ExcecaoApiAc.
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(PATH));
            
            oos.writeObject(dad);

            oos.close();
        }
        catch(Exception e) {
        	throw new ExcecaoApiAc(null, "Erro ao gravar arquivo", "", e);
        }
	}

	/**
	 * Reads back what persistirDadosInicioDia wrote. A missing file surfaces as an IOException and
	 * so becomes the ERRO_FILE error. A bad stream header becomes ARQUIVO CORROMPIDO, and a stored
	 * object of another type throws ClassCastException.
	 */
	public DadosInicioDia getDadosInicioDia(IdentTerminal idt) throws ExcecaoApiAc {
		final String PATH = formatPath(idt);
		
		FileInputStream fis = null;
		ObjectInputStream ois;
		
		try {
			try {
				fis = new FileInputStream(PATH);
		    	ois = new ObjectInputStream(fis);
			}
			catch(StreamCorruptedException ex) {
				fis.close();
				
				File file = new File(PATH);
				if(file.exists()) {

				}
				throw new ExcecaoApiAc(null, "LOAD", "ARQUIVO CORROMPIDO", ex);
			}
			
		    try {
				return (DadosInicioDia)ois.readObject();
			}
		    catch(ClassNotFoundException ex) {
		    	ois.close(); fis.close();
				throw new ExcecaoApiAc("CMOS00", "LOAD", "CLASSNOTFOUND", ex);
		    }
            finally {
                ois.close(); fis.close();
            }
		}
		catch(IOException ex) {
	        throw new ExcecaoApiAc("CMOS00", "ERRO", "ERRO_FILE", ex);
		}
	}
	
	/**
	 * Remove o arquivo de persistencia de dados de inicio de dia
	 */
	public void remove(IdentTerminal ident) throws ExcecaoApiAc {
        String path = formatPath(ident);
        // The boolean result of delete is ignored, so removing a file that does not exist raises
        // no error.
        new File(path).delete();
	}

	    private void createPath(String caminho) {
        // A path without a separator creates nothing.
        if (caminho.lastIndexOf(File.separator) != -1) {
            File diretorio = new File(caminho.substring(0, caminho.lastIndexOf(File.separator)));
            if (!diretorio.exists()) {
                diretorio.mkdirs();
            }
        }
    }	
}
