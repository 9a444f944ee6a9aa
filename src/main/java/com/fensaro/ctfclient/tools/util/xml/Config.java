package com.fensaro.ctfclient.tools.util.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * <code>Config</code> represents a configuration file. Instances are
 * obtained through <code>getConfig()</code> or <code>getBlankConfig()</code>
 * and are cached by filename.
 */
public class Config extends ParameterSet {
    
    /**
     * Cache of loaded Configs keyed by the exact filename string, so "a.xml" and "./a.xml" are
     * separate entries. It is created lazily by initConfigStore().
     */
    private static Hashtable<String, Config> configStore;
	
    private String	filename;
    
    private Document	jdom;
    
    private Config() {
	super(ROOT_ELEMENT);
    }
    
    
    /**
     * Loads configuration from a file.
     *
     * @param filename The name of the file or other identifier for this Config.
     * @exception FileNotFoundException Could not locate the 'filename'.
     * @exception SecurityException Configuration file does not allow you to
     *		read the file.
     * @exception ParseConfigException The configuration file has invalid XML syntax.
     * @exception StructureConfigException The configuration file has an unknown root element,
     *	or has no root.
     */
    private Config(String filename) throws FileNotFoundException, SecurityException, ParseConfigException, StructureConfigException {
	// The superclass builds a detached ParameterSet element here. It is replaced by the document
	// root below, so lookups run against the file's contents.
	super(ROOT_ELEMENT);
	
	this.filename = filename;
	
	// read the file
	SAXBuilder builder = new SAXBuilder();
	// do not resolve external entities or external DTDs
	builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
	builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	try {
		// getInputStream tries classpath locations as well as the file system, so the file may
		// come from inside a jar.
		jdom = builder.build(getInputStream(filename));
	} catch (JDOMException e) {
	    	throw new ParseConfigException(e);
   	} catch (IOException e) {
	    	// Every IOException, including read errors after the file was opened, is reported as
	    	// FileNotFoundException, and the original message is dropped.
	    	throw new FileNotFoundException("IOException gerado pelo JDOM");
   	}
	
   	// tell the superclass where the root element is
	try {
	    	jdomElement = jdom.getRootElement();
	} catch (IllegalStateException e) {
	    	throw new StructureConfigException("'" + filename + "' DOM has no root element.");
	}
	// check the root is what we're expecting for this type of file
	if (! jdomElement.getName().equals(ROOT_ELEMENT)) {
	    	throw new StructureConfigException("'" + filename + "' has invalid root element: '" +
		jdom.getRootElement().getName() + "'. Should be: '" + ROOT_ELEMENT + "'.");
	}
    }
   
   /**
    * Load variables from 'filename', create a Config instance corresponding
    * to this file. If this file has been loaded before, return the corresponding
    * Config instance.
    *
    * @param filename The filename of the configuration file. This must exactly
    *   match the filename as passed to a previous call in
    *   order to refer to the same file.
    * @exception FileNotFoundException The filename does not point to a file.
    * @exception SecurityException You do not have permission to read this file.
    * @exception ParseConfigException The file does not contain valid XML syntax.
    * @exception StructureConfigException The XML is invalid for a configuration file.
    */
    public static synchronized Config getConfig(String filename) throws FileNotFoundException, SecurityException, ParseConfigException, StructureConfigException {
	// Repeated calls with the same filename return the same instance, so edits are shared by every
	// holder. A failed load caches nothing, so a later call retries.
	initConfigStore();
	Config cfg;
	if (configStore.containsKey(filename)) {
	    cfg = configStore.get(filename);
	}
	else {
	    cfg = new Config(filename);
	    configStore.put(filename, cfg);
	}
	return cfg;
    }
    
    /**
     * Create an entirely blank Config object. You specify the name of the Config file this will be.
     *
     * <p>The blank file is written to disk and then loaded. If a Config with this filename is
     * already loaded, an exception is thrown and the in-memory config is not over-written.
     *
     * @param filename The Config file will be written to this filename; this becomes the Config objects identity.
     * @exception ConfigWithThisFilenameExistsException You already have a Config object with this filename.
     * @exception SecurityException You cannot create this file.
     * @exception IOException There is a IO error when creating this file. This will usually occur on an invalid filename.
     * @exception ParseConfigException The file does not contain valid XML syntax.
     * @exception StructureConfigException The XML is invalid for a configuration file.
     */
    public static synchronized Config getBlankConfig(String filename) throws ConfigWithThisFilenameExistsException, SecurityException, IOException, ParseConfigException, StructureConfigException {
	initConfigStore();
	// This check only covers Configs already loaded. A file on disk that was never loaded is
	// truncated by the FileOutputStream below.
	if (configStore.containsKey(filename))
	    throw new ConfigWithThisFilenameExistsException(filename);
	FileOutputStream outStream = new FileOutputStream(filename);
	
	Element root = new Element(ROOT_ELEMENT);
	Document doc = new Document(root);
	
	XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());
	// The file holds just an empty configuration_file root.
	out.output(doc, outStream);
	
	// The stream must be closed before getConfig re-reads the file, or the written content may not
	// be on disk yet.
	outStream.close(); // finished with file write
	
	// get the Config object for this newly-created file
	Config newConfig = getConfig(filename);
	return newConfig;
    }
    
    /**
     * Construct the global config store (if it does not yet exist).
     */
    private static synchronized void initConfigStore() {
	if (configStore == null) {
	    configStore = new Hashtable<String, Config>();
	}
    }
    
    /**
     * Change the filename of this Config object.
     *
     * <p>This won't actually save a file, you must call save() for this.
     *
     * @param filename The new filename for this config object - set this
     *  to take effect on the next Config.save() operation.
     * @exception ConfigWithThisFilenameExistsException You already have a
     *	Config loaded called 'filename'.
     */
    public void setFilename(String filename) throws ConfigWithThisFilenameExistsException {
	
	// Renaming to the current name also throws, because that name is already registered.
	if (configStore.containsKey(filename)) {
	    throw new ConfigWithThisFilenameExistsException(filename);
	}
	else {
	    // re-register this object under the new filename
	    configStore.remove(this.filename);
	    
	    // The old key is removed before the new one is added, so the instance is never cached
	    // under both names.
	    this.filename = filename;
	    
	    configStore.put(filename, this);
	}
    }
    
    /**
     * Save the config data to file.
     *
     * @exception SecurityException Write operation on the file denied.
     * @exception IOException Failed to save to the file.
     */
    public synchronized void save() throws SecurityException, IOException {
	
	XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());
	// This writes to the current filename, which setFilename may have changed since loading. An
	// existing file is truncated before writing.
	FileOutputStream outStream = new FileOutputStream(filename);
	
	out.output(jdom, outStream);
	outStream.close();
    }
    
    
    /**
     * The configuration file this is stored in.
     *
     * Defaults to 'file::' + filename
     */
    protected String getIdentity() {
	// Error messages thrown from ParameterSet lookups then show, for example, "file::conf.xml".
	return "file::" + filename;
    }
    
    //Pode ser usado para pegar o arquivo de configuracao de dentro do .jar
    public static InputStream getInputStream(String stream) 
	{
		// The first lookup that yields a stream wins. Every exception is swallowed, and null is
		// returned when nothing is found. Class.getResourceAsStream resolves a name without a
		// leading '/' relative to the java.io package.
		InputStream is = null;
		try {
			is = new File(stream).getClass().getResourceAsStream(stream);
		} catch (Exception e) {
		}
		
		if (is == null) {
			try {
				is = new FileInputStream(stream);
			} catch (Exception e) {
			}
		}
			

		// If there is no context class loader, the calls on cl below throw NullPointerException,
		// which is caught, so those lookups simply yield nothing.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();

		if (is == null) {
			try {
				is = ClassLoader.getSystemResourceAsStream(stream);
			} catch (Exception e) {
			}
		}

		if (is == null) {
			try {
				is = cl.getResourceAsStream(stream);
			} catch (Exception e) {
			}
		}

		if (is == null) {
			try {
				is = cl.getResourceAsStream("/" + stream);
			} catch (Exception e) {
			}
		}

		if (is == null) {
			try {
				is = cl.getResourceAsStream("META-INF/" + stream);
			} catch (Exception e) {
			}
		}

		if (is == null) {
			try {
				is = cl.getResourceAsStream("/META-INF/" + stream);
			} catch (Exception e) {
			}
		}

		if (is == null) {
			try {
				is = cl.getResourceAsStream("WEB-INF/classes/" + stream);
			} catch (Exception e) {
			}
		}

		if (is == null) {
			try {
				is = cl.getResourceAsStream("/WEB-INF/classes/" + stream);
			} catch (Exception e) {
			}
		}
		// The result may be null.
		return is;
	}

}
