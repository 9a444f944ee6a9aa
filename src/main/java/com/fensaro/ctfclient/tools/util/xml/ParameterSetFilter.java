/*
 * JDOM filter that accepts elements named by ConfigConstants.PARAMETERSET_ELEMENT and, when a name
 * is given, only those whose name attribute equals it.
 */
package com.fensaro.ctfclient.tools.util.xml;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;

/** Matches ParameterSet elements by their name attribute (any name when null). */
class ParameterSetFilter extends ElementFilter {

	private static final long serialVersionUID = 1L;

	String nameFilter;

	public ParameterSetFilter(String nameIn) {
		super(ConfigConstants.PARAMETERSET_ELEMENT);
		nameFilter = nameIn;
	}

	public boolean matches(Object o) {
		if (!super.matches(o))
			return false;
		// An element without a name attribute never matches a non-null filter, since equals(null)
		// is false.
		return nameFilter == null || nameFilter.equals(((Element) o).getAttributeValue("name"));
	}
}
