// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

import com.oss.metadata.FieldInfo;
import com.oss.metadata.SequenceInfo;

/** A value made of named components (SEQUENCE); an absent optional component is null. */
public abstract class AbstractCollection extends AbstractData {
    protected AbstractData[] mComponents;

    /** A new, empty value for the component at the given position. */
    public abstract AbstractData createInstance(int index);

    public String toString() {
        StringBuilder s = new StringBuilder("{");
        for (FieldInfo f : ((SequenceInfo) getTypeInfo()).getFields())
            if (mComponents[f.getIndex()] != null)
                s.append(s.length() > 1 ? ", " : " ").append(f.getName()).append(' ').append(mComponents[f.getIndex()]);
        return s.append(" }").toString();
    }
}
