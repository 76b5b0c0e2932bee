// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

import java.util.Vector;

/** A list of values of one type (SEQUENCE OF, SET OF). */
public abstract class AbstractContainer extends AbstractData {
    private final Vector<AbstractData> mElements = new Vector<AbstractData>();

    protected AbstractContainer() {
    }

    protected AbstractContainer(AbstractData[] list) {
        for (AbstractData d : list)
            mElements.addElement(d);
    }

    /** A new, empty element. */
    public abstract AbstractData createInstance();

    public void addElement(AbstractData value) {
        mElements.addElement(value);
    }

    public void setElement(AbstractData value, int index) {
        mElements.setElementAt(value, index);
    }

    public AbstractData getElement(int index) {
        return mElements.elementAt(index);
    }

    public void insertElement(AbstractData value, int index) {
        mElements.insertElementAt(value, index);
    }

    public void removeElement(AbstractData value) {
        mElements.removeElement(value);
    }

    public int getSize() {
        return mElements.size();
    }

    public int size() {
        return mElements.size();
    }

    public String toString() {
        StringBuilder s = new StringBuilder("{");
        for (AbstractData d : mElements)
            s.append(s.length() > 1 ? ", " : " ").append(d);
        return s.append(" }").toString();
    }
}
