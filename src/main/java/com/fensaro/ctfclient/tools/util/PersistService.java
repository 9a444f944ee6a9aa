package com.fensaro.ctfclient.tools.util;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.IdentTerminal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * <p>Description: Persistência dos arquivos de controle do CTFClient por terminal.</p>
 */
public class PersistService
{
	private static PersistService persistService;

	/**
	 * Messages go to the CTFClientCore logger category, not to one named after this class.
	 */
	private static final Logger logger = LogManager.getLogger( CTFClientCore.class );

	// Diretório base da aplicação; se null, é usado o diretório corrente.
	private static String PATH_APP = null;

	// Na versão 1 o estabelecimento entra inteiro no path; nas demais, o primeiro caractere é descartado.
	private static int VERSAO_PATH_TERMINAL = 0;

	private final String PERSISTENCE_FOLDER = "dat";

	private PersistService()
	{
	}

	/**
	 * getInstance.
	 * Retorna a instância única da classe, criando-a se necessário.
	 * @return PersistService - Instância da classe persistService
	 */
	public static PersistService getInstance()
	{
		// Created lazily on the first call.
		if (persistService == null)
			persistService = new PersistService();

		return persistService;
	}

	/**
	 * setPathApp.
	 * Atualiza o path da aplicação e a versão do path do terminal.
	 * @param pathApp - String que define o path
	 * @param versao - Inteiro que armazena a versão do terminal
	 */
	public static void setPathApp(String pathApp, int versao)
	{
		PersistService.PATH_APP = pathApp;
		PersistService.VERSAO_PATH_TERMINAL = versao;
	}

	/**
	 * *******************************************************************
	 * Metodo:  formatPath
	 * Descricao:  formata o path do diretório de persistência do terminal
	 * @param tt - identificação do terminal
	 * @return path do diretório de persistência
	******************************************************************* *
	 */
	private String formatPath( IdentTerminal tt ) throws ExcecaoApiAc
	{
		int iniPosLoj = (VERSAO_PATH_TERMINAL == 1)?0:1;

		// PATH_APP is concatenated as is, so it must end with a separator. Example with
		// estabelecimento "E123", loja "45", terminal "01" and version 0: "./12345.01/dat/". With
		// any version other than 1 an empty estabelecimento makes substring(1) throw.
		String path = PATH_APP==null?"./" + tt.getEstabelecimento().substring( iniPosLoj ) + tt.getLoja() + "." + tt.getTerminal() + "/":
					  PATH_APP + tt.getEstabelecimento().substring( iniPosLoj ) + tt.getLoja() + "." + tt.getTerminal() + "/"  ;

		return path + PERSISTENCE_FOLDER + "/";
	}

	/**
	 * *********************************************************************
	 * Metodo:  formatName
	 * Descrição: formata o path/nome.dat
	 * @param name - String de acordo com o nome do arquivo
	 * @param tt - identificação do terminal
	 * @return - path/nome.dat
	******************************************************************* *
	 */
	private String formatName( String name, IdentTerminal tt ) throws ExcecaoApiAc
	{
		return formatPath( tt ) + name + ".dat";
	}

	/**
	 * *******************************************************************
	 * Metodo:  exists
	 * Descrição: verifica se existe o arquivo
	 * @param ident - String de acordo com o nome do arquivo
	 * @param tt - identificação do terminal
	 * @return - true, se o arquivo já existir
	******************************************************************* *
	 */
	public boolean exists( String ident, IdentTerminal tt )
	{
		try
		{
			String fileName = formatName( ident, tt );
			return new File( fileName ).exists();
		}
		catch( ExcecaoApiAc e )
		{
			// A path formatting error is logged and reported as a missing file.
			logger.error( e );
			return false;
		}
	}

	/**
	 * *******************************************************************
	 * Metodo:  save
	 * Descrição: salva o objeto serializado em um arquivo .dat do terminal
	 * @param ident - String de acordo com o nome do arquivo
	 * @param data - objeto que será salvo
	 * @param tt - identificação do terminal
	 * @throws ExcecaoApiAc
	******************************************************************* *
	 */
	public void save( String ident, Object data, IdentTerminal tt ) throws ExcecaoApiAc
	{
		String fileName = formatName( ident, tt );
		createPath( fileName );
		try
		{
			// "rwd" mode writes the file content synchronously to the device. The object is
			// serialized into memory first and written in one call.
			RandomAccessFile file = new RandomAccessFile( fileName, "rwd" );
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream os = new ObjectOutputStream( out );
			os.writeObject( data );
			file.write( out.toByteArray() );
			os.close();
			out.close();
			file.close();
		}
		catch( Exception e )
		{
			logger.error( "não foi possível gravar o arquivo de controle " + ident + ".dat para o terminal " + tt );
			// Every failure, serialization included, is reported as ExcecaoApiAc.
			throw new ExcecaoApiAc( null, "Erro ao gravar arquivo", "", e );
		}
	}

	/**
	 * Load.
	 *  Método de carregamento dos arquivos
	 * @param ident - String com nome do arquivo
	 * @param tt - Objeto de identificação do terminal
	 * @return Object - retorna o objeto a ser carregado
	 * @throws ExcecaoApiAc
	 */
	public Object load( String ident, IdentTerminal tt ) throws ExcecaoApiAc
	{
		String fileName = formatName( ident, tt );
		FileInputStream fis = null;
		try
		{
			Object objeto;
			// A missing file throws FileNotFoundException, reported as "ERRO_FILE".
			fis = new FileInputStream( fileName );
			ObjectInputStream ois = null;
			try
			{
				// Only a corrupt stream header deletes the file. Corruption found later, in
				// readObject, arrives as an IOException and ends in "ERRO_FILE" with the file
				// kept.
				ois = new ObjectInputStream( fis );
			}
			catch( StreamCorruptedException sce )
			{
				logger.error( "o arquivo " + ident + ".dat para o terminal " + tt + " está corrompido e será deletado." );
				fis.close();
				File f = new File( fileName );
				if( f.exists() )
				{
					boolean deletou = f.delete();
					logger.info( ident + ".dat deletado para o terminal " + tt + " " + deletou );
				}

				// o arquivo pode ter sido alterado e portanto durante a leitura streamcorrupted pode ser lançada
				throw new ExcecaoApiAc( null, "LOAD", "ARQUIVO CORROMPIDO", sce );
			}
			try
			{
				objeto = ois.readObject();
				if( logger.isDebugEnabled() )
					logger.debug( "arquivo de controle " + ident + ".dat carregado para terminal " + tt );
			}
			catch( ClassNotFoundException cnfe )
			{
				ois.close();
				fis.close();

				// não deveria ocorrer normalmente
				throw new ExcecaoApiAc( "CMOS00", "LOAD", "CLASSNOTFOUND", cnfe );
			}
			ois.close();
			fis.close();
			return objeto;
		}
		catch( IOException e )
		{
			throw new ExcecaoApiAc("CMOS00", "ERRO", "ERRO_FILE", e );
		}
	}

	/**
	 * Metodo:  loadAll
	 * Descrição: lê todos os arquivos do diretório e carrega os objetos serializados
	 * @param tt - identificação do terminal
	 * @return Collection - os objetos carregados, ou null se o diretório não existir
	 * @throws ExcecaoApiAc
	 */
	public Collection<Object> loadAll( IdentTerminal tt ) throws ExcecaoApiAc
	{
		File path = new File( formatPath( tt ) );
		// A missing directory gives null; an existing empty one gives an empty collection.
		if( !path.exists() )
			return null;
		Collection<Object> objetos = new ArrayList<Object>();
		File[] files = path.listFiles();
		int size = ( files != null ? files.length : 0 );
		for( int i = 0; i < size; i++ )
		{
			File f = files[i];
			int tam = f.getName().length();
			// The last 4 characters are taken to be ".dat". Any file name shorter than that
			// throws, and a failing load aborts the whole listing.
			Object objeto = load( f.getName().substring( 0, tam - 4 ), tt );
			// Reading stops at the first file holding a serialized null, returning what was
			// gathered so far.
			if( objeto == null )
				return objetos;
			else
				objetos.add( objeto );
		}
		return objetos;
	}

	/**
	 * **********************************************************************
	 * Metodo: remove
	 * Descrição: remove o arquivo do terminal
	 * @param ident - String de acordo com o nome do arquivo
	 * @param tt - identificação do terminal
	 * @throws ExcecaoApiAc
	 ********************************************************************** *
	 */
	public void remove( String ident, IdentTerminal tt ) throws ExcecaoApiAc
	{
		String fileName = formatName( ident, tt );
		File f = new File( fileName );
		// The delete result is ignored, so a missing file raises no error.
		f.delete();
	}

	/**
	 * *****************************************************************
	 * Metodo: removeAll
	 * Descrição: remove todos os arquivos do diretório
	 * @param tt - identificação do terminal
	 * @throws ExcecaoApiAc
	******************************************************************* *
	 */
	public void removeAll( IdentTerminal tt ) throws ExcecaoApiAc
	{
		String path = formatPath( tt );
		File[] files = new File( path ).listFiles();
		if( files != null && files.length > 0 )
		{
			// Only direct entries are deleted. A non-empty subdirectory fails to delete, and the
			// directory itself stays.
			for( int i = 0; i < files.length; i++ )
			{
				File file = files[i];
				file.delete();
			}
		}
	}

	/**
	 * *******************************************************************
	 * Metodo:  createPath
	 * Descrição: cria o diretório
	 * @param fileName - filename do arquivo
	******************************************************************* *
	 */
	private void createPath( String fileName )
	{
		// Everything before the last '/' is created with mkdirs; its result is ignored, so a
		// failure shows up only when the file is opened.
		if( fileName.lastIndexOf( "/" ) != -1 )
		{
			fileName = fileName.substring( 0, fileName.lastIndexOf( "/" ) );
			File tcds = new File( fileName );
			if( !tcds.exists() )
				tcds.mkdirs();
		}
	}
}
