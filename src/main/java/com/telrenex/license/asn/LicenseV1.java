/*
 * Decodes a version-1 license into company name, IP pattern, validity dates and serial number. The
 * license is a signed-data envelope whose content is a five-component ASN.1 structure. verify then
 * checks the signer, the host IP and the time window. Only the byte and stream constructors
 * decode; the no-argument constructor leaves every field, sd included, null.
 */
package com.telrenex.license.asn;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.util.Date;

import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.ChoiceOfTime;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.UTF8String;
import belnenia.pki.pkcs.PKCSException;
import belnenia.pki.pkix.SignedData;
import belnenia.pki.pkix.X509Certificate;

public class LicenseV1 {

    private String cn;
    private String ip;
    private Date nb;
    private Date na;
    private String sn;

    /**
     * Kept from decode so that verify can read the embedded signer certificates.
     */
    private SignedData sd;

    public LicenseV1() {

    }

    public LicenseV1(byte[] license) throws IOException, ASN1Exception, PKCSException {
        decode(license);
    }

    public LicenseV1(InputStream in) throws IOException, ASN1Exception, PKCSException {
        // The buffer is sized by available() and filled with a single read call before decoding.
        byte[] b = new byte[in.available()];
        in.read(b);
        decode(b);
    }

    /**
     * Checks run in this order: signer, then IP, then the validity window. A failing signer check
     * throws before IP and time are examined.
     */
    public void verify() throws SocketException, ASN1Exception {
        X509Certificate [] certs = sd.getCertificates();
        LicenseUtil.checkCert(certs, LicenseUtil.issuerDn);
        com.telrenex.license.LicenseUtil.checkIP(ip);
        com.telrenex.license.LicenseUtil.checkTime(nb, na);
    }

    public String getCompanyName() {
        return cn;
    }

    public String getIdentityInfo() {
        return ip;
    }

    public java.util.Date getNotAfter() {
        return na;
    }

    public java.util.Date getNotBefore() {
        return nb;
    }

    public String getSerialNumber() {
        return sn;
    }

    private void decode(byte[] license) throws PKCSException, ASN1Exception, UnsupportedEncodingException {

        ASN1Info asn;
        int idx = 0;
        try {
            sd = new SignedData(license);
            byte[] asnBuf = sd.getContent();
            asn = new ASN1Info(asnBuf);
        } catch (PKCSException e) {
            throw new PKCSException("라이센스 파싱 에러! 라이센스 파일을  확인 해 보세요." + e.getMessage());
        } catch (ASN1Exception e) {
            throw new ASN1Exception("라이센스 파싱 에러! 라이센스 파일을  확인 해 보세요." + e.getMessage());
        }

        try {
            // Components are read by position: name, IP octets, not-before, not-after, serial
            // octets. A wrong type at any position fails its cast.
            cn = (String) ((UTF8String) asn.getComponentAt(idx++)).getValue();
            byte[] b = (byte[]) ((OctetString) asn.getComponentAt(idx++)).getValue();
            // Uses the platform default charset, unlike LicenseV2, which decodes with
            // LicenseUtil.CHAR_SET.
            ip = new String(b);
            nb = new ChoiceOfTime(asn.getComponentAt(idx++)).getDate();
            na = new ChoiceOfTime(asn.getComponentAt(idx++)).getDate();
            b = (byte[]) ((OctetString) asn.getComponentAt(idx++)).getValue();
            sn = new String(b);
        } catch (ASN1Exception e) {
            throw new ASN1Exception("라이센스 파싱 에러! 라이센스 파일을  확인 해 보세요." + e.getMessage());
        }

    }
}
