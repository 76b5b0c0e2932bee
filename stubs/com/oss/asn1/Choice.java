// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

import com.oss.metadata.ChoiceInfo;

/** A CHOICE: the chosen flag (from 1, as the metadata numbers the alternatives) and its value. */
public abstract class Choice extends AbstractData {
    protected int mChosenFlag;
    protected AbstractData mChosenValue;

    /** A new, empty value for the alternative with the given flag. */
    public abstract AbstractData createInstance(int flag);

    public int getChosenFlag() {
        return mChosenFlag;
    }

    public AbstractData getChosenValue() {
        return mChosenValue;
    }

    public void setChosenFlag(int flag) {
        mChosenFlag = flag;
    }

    public void setChosenValue(AbstractData value) {
        mChosenValue = value;
    }

    public String toString() {
        return mChosenValue == null ? "{}"
                : ((ChoiceInfo) getTypeInfo()).getField(mChosenFlag).getName() + " : " + mChosenValue;
    }
}
