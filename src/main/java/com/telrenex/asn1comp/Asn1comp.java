package com.telrenex.asn1comp;

import com.oss.asn1.Coder;

/**
 * The project of the compiled ASN.1 modules: hands out the coders for their types.
 */
public class Asn1comp {

    /**
     * Returns a new DER coder with the default settings; each caller sets its own switches.
     */
    public static Coder getDERCoder() {
        return new Coder();
    }
}
