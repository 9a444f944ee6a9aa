package com.fensaro.ctfclient.tools.util.xml;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;

/**
 * A JDOM filter to filter for 'parameter' elements with a specific name.
 *
 * <p>This will ignore any elements that do not have a name of exactly 'Parameter'
 */
class ParameterFilter extends ElementFilter {

	private static final long serialVersionUID = 3818043571709528831L;

	String nameFilter;
    
    /**
     * Constructor.
     *
     * @param nameIn The name of the parameter searched for; set to null to
     * accept any name (only checks that this is a Parameter element).
     */
    public ParameterFilter(String nameIn) {
	// The superclass match accepts only elements named exactly "Parameter".
	super(ConfigConstants.PARAMETER_ELEMENT);
	nameFilter = nameIn;
    }
    
    // override ElementFilter matches
    public boolean matches(Object o) {
	if (!super.matches(o))
	    return false;
	// A null filter accepts every Parameter element. Otherwise the name must match exactly and
	// case-sensitively, and a Parameter element without a name attribute throws
	// NullPointerException.
	if (nameFilter == null)
	    return true;
	else if (((Element) o).getAttributeValue("name").equals(nameFilter))
	    return true;
	else
	    return false;
    }
}
