/*
 * A SAX handler that only tracks validity: an error or a fatal error clears the flag, and the
 * element and text callbacks do nothing.
 */
package com.valrezo.tools;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlValidityHandler extends DefaultHandler {

    private boolean valid = true;

    /**
     * Read this after parsing ends. Warnings leave it true.
     */
    public boolean isValid() {
        return valid;
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attr) {
    }

    @Override
    public void characters(char ch[], int start, int length) {
    }

    @Override
    public void endElement(String uri, String localName, String name) {
    }

    @Override
    public void fatalError(SAXParseException e) {
        valid = false;
    }

    @Override
    public void error(SAXParseException e) {
        valid = false;
    }
}
