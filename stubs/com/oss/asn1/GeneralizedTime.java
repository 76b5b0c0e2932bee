// Stand-in for the commercial ASN.1 compiler's Java runtime (com.oss.asn1, com.oss.metadata): own code written from this project's calls.
package com.oss.asn1;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import com.oss.metadata.QName;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;

/** GeneralizedTime, kept as its text (YYYYMMDDhhmmss[.fff]Z). */
public class GeneralizedTime extends AbstractString {
    private static final TypeInfo c_typeinfo = new TypeInfo(new Tags(new short[] {24}, null),
            new QName("com.oss.asn1", "GeneralizedTime"), new QName("builtin", "GeneralizedTime"), 0);

    public GeneralizedTime() {
    }

    public GeneralizedTime(String value) {
        mValue = value;
    }

    /** The time the text gives, read as UTC; a fraction counts to the millisecond. */
    public Date toDate() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        f.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date d = f.parse(mValue, pos);
        if (d == null || pos.getIndex() != 14)
            throw new IllegalArgumentException("not a GeneralizedTime: " + mValue);
        String rest = mValue.substring(14).replace("Z", "");
        long millis = rest.startsWith(".") ? Math.round(Double.parseDouble("0" + rest) * 1000) : 0;
        return new Date(d.getTime() + millis);
    }

    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }
}
