/*
 * Decodes a version-2 license, whose signed content carries ten ordered ASN.1 components. These
 * fill the V1 data plus a numeric serial, version, solution name and version, mode and user count.
 * Build it from bytes or a stream so that decode sets sd and the fields. verify then checks signer
 * DN, host IP and validity dates with the same helpers LicenseV1 uses.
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
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.UTF8String;
import belnenia.pki.pkcs.PKCSException;
import belnenia.pki.pkix.SignedData;
import belnenia.pki.pkix.X509Certificate;

public class LicenseV2 {
    /**
     * Version read from index 5, the same slot LicenseUtil.getVersion inspects.
     */
    private int v;
    private String cn;
    private String ip;
    private Date nb;
    private Date na;
    /**
     * The serial is an INTEGER here, whereas LicenseV1 stores it as octet-string text.
     */
    private int sn;
    private String sName;
    private String sv;
    private String mode;
    /**
     * User count, the tenth and last component read.
     */
    private int uc;

    private SignedData sd;

    public LicenseV2() {

    }

    public LicenseV2(byte[] license) throws IOException, ASN1Exception, PKCSException {
        decode(license);
    }

    public LicenseV2(InputStream in) throws IOException, ASN1Exception, PKCSException {
        byte[] b = new byte[in.available()];
        in.read(b);
        decode(b);
    }

    public int getVersion() {
        return v;
    }

    public String getSolutionName() {
        return sName;
    }

    public String getSolutionVersion() {
        return sv;
    }

    public String getMode() {
        return mode;
    }

    public int getUserCount() {
        return uc;
    }

    /**
     * Envelope and content errors are rethrown with the Korean parsing message prefixed to the
     * library's own message.
     */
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
            cn = (String) ((UTF8String) asn.getComponentAt(idx++)).getValue();
            byte[] b = (byte[]) ((OctetString) asn.getComponentAt(idx++)).getValue();
            // Decodes the IP bytes as UTF-8 through LicenseUtil.CHAR_SET.
            ip = new String(b, LicenseUtil.CHAR_SET);
            nb = new ChoiceOfTime(asn.getComponentAt(idx++)).getDate();
            na = new ChoiceOfTime(asn.getComponentAt(idx++)).getDate();
            // Serial and version are read as INTEGERs, so a component out of position fails the
            // cast.
            sn = ((INTEGER)asn.getComponentAt(idx++)).getIntValue().intValue();
            v = ((INTEGER)asn.getComponentAt(idx++)).getIntValue().intValue();
            sName = (String)((UTF8String) asn.getComponentAt(idx++)).getValue();
            sv = (String)((UTF8String) asn.getComponentAt(idx++)).getValue();
            mode = (String)((UTF8String) asn.getComponentAt(idx++)).getValue();
            // Any components after the tenth are ignored.
            uc = ((INTEGER)asn.getComponentAt(idx++)).getIntValue().intValue();
        } catch (ASN1Exception e) {
            throw new ASN1Exception("라이센스 파싱 에러! 라이센스 파일을  확인 해 보세요." + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedEncodingException("라이센스 파싱 에러! 라이센스 파일을  확인 해 보세요." + e.getMessage());
        }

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

    public int getSerialNumber() {
        return sn;
    }

    /**
     * Runs the same check sequence as LicenseV1.verify. sd stays null, and this call fails, unless
     * a byte or stream constructor ran.
     */
    public void verify() throws SocketException, ASN1Exception {
        X509Certificate[] certs = sd.getCertificates();
        LicenseUtil.checkCert(certs, LicenseUtil.issuerDn);
        com.telrenex.license.LicenseUtil.checkIP(ip);
        com.telrenex.license.LicenseUtil.checkTime(nb, na);
    }
}
