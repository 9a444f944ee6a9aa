package com.fensaro.ctfclient.tools.util.xml;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.IllegalAddException;
import org.jdom.filter.ElementFilter;
import org.jdom.filter.Filter;

/**
 * <code>ParameterSet</code> represents a set of parameters that can be
 * stored in a Config file. One of these is unattached to any existing
 * XML structure, then this is attached to the root element of the
 * Config file.
 */
public class ParameterSet implements ConfigConstants {
    
    private static Logger	logger = LogManager.getLogger(ParameterSet.class);
    
    /**
     * The actual JDOM element in Config representing this class.
     */
    protected Element	jdomElement;
    
    /**
     * Constructor.
     *
     * @param id The name of this ParameterSet.
     */
    public ParameterSet(String id) {
	// Creates a new element with no parent. Config passes ROOT_ELEMENT as the name and then
	// replaces this element with the document root.
	jdomElement = new Element(PARAMETERSET_ELEMENT);
	jdomElement.setAttribute("name",id);
    }
    
    /**
     * Construct 'wrapped' around a given element.
     *
     * <p>Typically used when 'unboxing' elements given in by a filter.
     */
    protected ParameterSet(Element e) {
	// The element is not copied, so edits through this wrapper change the document.
	jdomElement = e;
    }
    
    /**
     * Within this ParameterSet, find a Parameter with the given name.
     *
     * @exception MultipleNamesFoundException Multiple parameters found with
     * this name.
     * @exception NoSuchParameterException Name not found in ParameterSet.
     */
    public synchronized Parameter getParameter(String name) throws MultipleNamesFoundException, NoSuchParameterException {
	
	// Only direct children of this element are searched, not nested sets.
	List resultList = getFilter(new ParameterFilter(name));
	// Duplicate names are an error rather than resolved by taking the first match.
	if (resultList.size() > 1) {
	    throw new MultipleNamesFoundException(name, getIdentity());
	}
	else if (resultList.size() == 0) {
	    throw new NoSuchParameterException(name, getIdentity());
	}
	else {
	    Element e = (Element) resultList.get(0);
	    return new Parameter(e);
	}
    }
    
    /**
     * Get multiple Parameters of with this name.
     *
     * @name The name of the parameters, or set it to null for ALL parameters.
     * @return The list of returned Parameter objects. Returns empty list if
     *   there is nothing to be found at this location.
     * @exception NoSuchParameterException If we have specified a name filter
     *   and there was no parameters found with this name.
     */
    public synchronized List<Parameter> getParameters(String name) throws NoSuchParameterException {
	List list = getFilter(new ParameterFilter(name));
	// A null name never throws. It yields an empty list instead.
	if ((list.size() == 0) && (name != null)) {
	    throw new NoSuchParameterException(name, getIdentity());
	}
	// The wrappers go into a separate list, so adding to or removing from the result leaves the
	// document unchanged. Editing a wrapper does change it.
	LinkedList<Parameter> parameterList = new LinkedList<Parameter>();
	Iterator i = list.iterator();
	while (i.hasNext()) {
	    Element e = (Element) i.next();
	    parameterList.add(new Parameter(e));
	}
	return parameterList;
    }
    
    /**
     * Within this ParameterSet, find a child ParameterSet with this name.
     */
    public synchronized ParameterSet getParameterSet(String name) throws MultipleNamesFoundException, NoSuchParameterException {
	// Same rules as getParameter, applied to child sets.
	List resultList = getFilter(new ParameterSetFilter(name));
	if (resultList.size() > 1) {
	    throw new MultipleNamesFoundException(name, getIdentity());
	}
	else if (resultList.size() == 0) {
	    throw new NoSuchParameterException(name, getIdentity());
	}
	else {
	    Element e = (Element) resultList.get(0);
	    return new ParameterSet(e);
	}
    }
    
    /**
     * Get all ParameterSets with this name.
     *
     * @name The name of the filter - use null to search all.
     * @exception NoSuchParameterException If we are using a name filter, and there
     *   is nothing found with this name. Never thrown if using a null filter.
     */
    public synchronized List<ParameterSet> getParameterSets(String name) throws NoSuchParameterException {
	List list = getFilter(new ParameterSetFilter(name));
	if ((list.size() == 0) && (name != null)) {
	    throw new NoSuchParameterException(name, getIdentity());
	}
	LinkedList<ParameterSet> parameterSetList = new LinkedList<ParameterSet>();
	Iterator i = list.iterator();
	while (i.hasNext()) {
	    Element e = (Element) i.next();
	    parameterSetList.add(new ParameterSet(e));
	}
	return parameterSetList;
    }
    
    /**
     * Use with a name of 'null' to get all Parameters.
     *
     * <p>This will get ALL parameters, because the ParameterFilter will accept
     * any name filter that is given to it, if it is an Element called 'parameter'
     *
     * @return Empty list if there are no parameters. Will never throw a NoSuchParameterException.
     */
    public List<Parameter> getAllParameters() {
	List<Parameter> returnList = null;
	try {
	    // A null name never throws. The catch only satisfies the checked exception.
	    returnList = this.getParameters(null);
	}
	catch (NoSuchParameterException e) {
	    returnList = new LinkedList<Parameter>();
	}
	return returnList;
    }
    
    /**
     * Get all children ParameterSets of this configuration.
     */
    public List<ParameterSet> getAllParameterSets() {
	List<ParameterSet> returnList = null;
	try {
	    returnList = this.getParameterSets(null);
	}
	catch (NoSuchParameterException e) {
	    returnList = new LinkedList<ParameterSet>();
	}
	return returnList;
    }
    
    /**
     * Add an arbitrary Parameter to the configuration.
     *
     * <p>Any operations performed on the Parameter will be inserted into
     * the config structure immediately.
     */
    public void attachParameter(Parameter parameter) {
	// This set's element is locked first, then the parameter's element inside attach().
	synchronized (jdomElement) {
	    parameter.attach(jdomElement);
	}
    }
    
    /**
     * Attach another ParameterSet to this one.
     */
    public void attachParameterSet(ParameterSet parameterSet) {
	synchronized (jdomElement) {
	    parameterSet.attach(jdomElement);
	}
    }
    
    /** Detaches the ParameterSet from parameter Set */
    public ParameterSet detach() {
	synchronized (jdomElement) {
	    // The set keeps its children after detaching and can be attached elsewhere.
	    jdomElement.detach();
	    return this;
	}
    }
    
    /**
     * (Re-)attach this set of parameters to the config structure.
     */
    protected void attach(Element parent) {
	
	synchronized (jdomElement) {
	    try {
		// JDOM refuses an element that already has a parent. The retry detaches it, which moves it
		// under parent.
		parent.addContent(jdomElement);
	    }
	    catch (IllegalAddException e1) {
		// jdomElement is already attached to something else
		try {
		    jdomElement.detach();
		    parent.addContent(jdomElement);
		}
		catch (IllegalAddException e2) {
		    throw new UnsupportedOperationException("Could not detach() jdom element: " + e2.getMessage());
		}
	    }
	}
    }
    
    /**
     * Get the name of this ParameterSet.
     */
    public String getName() {
	synchronized (jdomElement) {
	    return jdomElement.getAttributeValue("name");
	}
    }
    
    public void setName(String varName) {
	synchronized (jdomElement) {
	    jdomElement.setAttribute("name", varName);
	}
    }
    
    /**
     * Clones a ParameterSet.
     */
    public Object clone() {
	// This is a deep copy including all children, with no parent until attached.
	Element parameterSetElement = (Element) jdomElement.clone();
	return new ParameterSet(parameterSetElement);
    }
    
    /**
     * Used in error messages to locate problem config files.
     */
    protected String getIdentity() {
        // Returns the name attribute. Config overrides this with its filename.
        return jdomElement.getAttributeValue("name");
    }
    
    /**
     * Returns the child content of this element matching the filter.
     */
    private List<Filter> getFilter(ElementFilter filter)
    {
    	List<Filter> lista = null;
    	try
	    {
	        // JDOM returns the matching direct children. Callers here only read this list.
	        lista = jdomElement.getContent(filter);
	    }
	    catch (ClassCastException cce) {
	    	logger.error("Não foi possível realizar o cast do objeto para um Filter",cce.getCause());
	    	throw new ClassCastException(cce.getCause().getMessage());
	    }
        return lista;
    }
}
