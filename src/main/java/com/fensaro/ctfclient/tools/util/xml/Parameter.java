package com.fensaro.ctfclient.tools.util.xml;

import org.jdom.Element;
import org.jdom.IllegalAddException;

public class Parameter implements ConfigConstants {
    
    /**
     * The actual JDOM element in Config representing this class.
     */
    protected Element	jdomElement;
    
    /** Creates a new instance of Parameter */
    public Parameter(String varName) throws IllegalArgumentException
    {
	// An empty name is rejected. A null name throws NullPointerException inside checkName.
	checkName(varName);
	jdomElement = new Element(PARAMETER_ELEMENT);
	jdomElement.setAttribute("name", varName);
    }
    
    public Parameter(String varName, String varContent) throws IllegalArgumentException
    {
	checkName(varName);
	jdomElement = new Element(PARAMETER_ELEMENT);
	jdomElement.setAttribute("name", varName);
	jdomElement.setText(varContent);
    }
    
    /**
     * Wraps an Element.
     */
    protected Parameter(Element e) {
	// The element is wrapped, not copied, so changes write straight into the owning document.
	jdomElement = e;
    }
    
    public String getContent() {
	// This locks the shared element rather than this wrapper, so separate wrappers of the same
	// element exclude each other.
	synchronized (jdomElement) {
	    return jdomElement.getText();
	}
    }
    
    public void setContent(String c) {
	synchronized (jdomElement) {
	    jdomElement.setText(c);
	}
    }
    
    /**
     * Get the Parameter name.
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
    
    /** Unattaches the Parameter from Parameter set */
    public Parameter detach() {
	synchronized (jdomElement) {
	    jdomElement.detach();
	    return this;
	}
    }
    
    /**
     * Attaches this Parameter to the given element, detaching it first
     * from its current parent if needed.
     */
    protected void attach(Element parameterSet) {
     
	synchronized (jdomElement) {
	    try {
		// JDOM refuses to add an element that already has a parent. The retry detaches it first,
		// which moves it from its old parent to parameterSet.
		parameterSet.addContent(jdomElement);
	    } catch (IllegalAddException e1) {
		try {
		    jdomElement.detach();
		    parameterSet.addContent(jdomElement);
		}
		catch (IllegalAddException e2) {
		    throw new UnsupportedOperationException("Could not detach() jdom element: " + e2.getMessage());
		}
	    }
	}
    }
    
    /**
     * Clones a Parameter.
     */
    public Object clone() {
	// This is a deep copy with no parent. It is not part of any config until attached.
	Element parameterElement = (Element) jdomElement.clone();
	return new Parameter(parameterElement);
    }
    
    /**
     * Throws an exception if 'name' violates Parameter rules.
     */
    private void checkName(String name) throws IllegalArgumentException {
	if (name.length() == 0)
	    throw new IllegalArgumentException("Parameter name may not be empty");
    }
    
    public String getAttribute(String attributeName) {
	synchronized (jdomElement) {
	    // Returns null when the attribute is absent.
	    return jdomElement.getAttributeValue(attributeName);
	}
    }
}
