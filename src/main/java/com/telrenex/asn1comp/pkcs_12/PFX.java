/*
 * Keeps a PFX as three slots of mComponents: the version at index 0, the authSafe ContentInfo at 1
 * and the optional macData at 2. The nested Version class is the integer type for slot 0, created
 * by createInstance and named in the static SequenceInfo. The SequenceInfo marks macData as
 * optional and uses the same indices.
 */
package com.telrenex.asn1comp.pkcs_12;

import com.oss.asn1.AbstractData;
import com.oss.asn1.INTEGER;
import com.oss.asn1.Sequence;
import com.oss.metadata.Fields;
import com.oss.metadata.IntegerInfo;
import com.oss.metadata.QName;
import com.oss.metadata.SequenceFieldInfo;
import com.oss.metadata.SequenceInfo;
import com.oss.metadata.Tags;
import com.oss.metadata.TypeInfo;
import com.oss.metadata.TypeInfoRef;
import com.oss.metadata.XTags;
import com.telrenex.asn1comp.cms.ContentInfo;

/**
 * ASN.1: PFX ::= SEQUENCE { version INTEGER {v3(3)}(v3,...), authSafe ContentInfo, macData MacData OPTIONAL }
 *
 */

public class PFX extends Sequence {

    /**
     * All slots start null; version and authSafe are mandatory and must be set before the value is
     * complete.
     */
    public PFX() {
        mComponents = new AbstractData[3];
    }

    /**
     * Index 0 yields the nested Version rather than a plain INTEGER; any other index throws
     * InternalError.
     */
    public AbstractData createInstance(int mboffset)
    {
        switch (mboffset)
        {
            case 0: return new Version();
            case 1: return new ContentInfo();
            case 2: return new MacData();
        }
        throw new InternalError("AbstractCollection.createInstance()");
    }

    /**
     * Stores the reference given, so later changes to that Version object show in this PFX.
     */
    public void setVersion(Version version) {
        mComponents[0] = version;
    }

    public ContentInfo getAuthSafe() {
        return ((ContentInfo)mComponents[1]);
    }

    public void setAuthSafe(ContentInfo authSafe) {
        mComponents[1] = authSafe;
    }

    /**
     * Returns null when macData is absent.
     */
    public MacData getMacData() {
        return ((MacData)mComponents[2]);
    }

    /**
     * Null removes the optional macData.
     */
    public void setMacData(MacData macData) {
        mComponents[2] = macData;
    }

    /**
     * ASN.1: Version ::= INTEGER {v3(3)} (v3,...)
     */
    public static class Version extends INTEGER {

        public Version() {}

        /**
         * Wraps the long, for example new Version(3) for v3.
         */
        public Version(long value) {super(value);}

        /**
         * Type information for Version: universal tag 2 (INTEGER) under its own Version name.
         */
        private static final IntegerInfo c_typeinfo = new IntegerInfo(
            new Tags (new short []{2},
                      new XTags (0, null, "Version", null)),
            new QName ("com.telrenex.asn1comp.pkcs_12" , "PFX.Version"),
            new QName ("PKCS-12" , "PFX.version"),
            18,
            null,
            null,
            null);

        public TypeInfo getTypeInfo() {return c_typeinfo;}
    }


    /**
     * version references the nested type by its PFX.Version name; macData alone is marked 1,
     * optional.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags (new short []{16},
                  new XTags (0, null, "PFX", null)),
        new QName ("com.telrenex.asn1comp.pkcs_12" , "PFX"),
        new QName ("PKCS-12" , "PFX"),
        18,
        null,
        new Fields (new SequenceFieldInfo []
        {
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkcs_12" , "PFX.Version")), "version", 0, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.cms" , "ContentInfo")), "authSafe", 1, 2, null),
            new SequenceFieldInfo (
                new TypeInfoRef (new QName ("com.telrenex.asn1comp.pkcs_12" , "MacData")), "macData", 2, 1, null)
        }),
        0,
        null,
        0,
        null,
        null);

    public TypeInfo getTypeInfo() {return c_typeinfo;}
}
