/*
 * Fetches certificates and CRLs from an LDAP directory through JNDI, using the JDK LDAP context
 * factory with simple authentication. The certificate lookup searches the subtree under a DN and
 * collects every value of attributes whose ID starts with UserCertificate, ignoring case, into an
 * array grown one slot at a time. The CRL lookup splits the URL with the regex helpers in Ldap
 * into host, port and DN part, chooses a search base, filter and attribute, and returns the first
 * matching value decoded as ASN1Info. Each call opens its own context and closes it in a finally
 * block; naming errors are rethrown as certificate or CRL exceptions.
 */
package belnenia.pkix.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pki.util.JetsUtil;

public class LdapJDK {
    /** ----------------------------------------
     * 공인 인증서 관련 기능 :
     * DN을 가지고 LDAP 서버에 질의해서 
     * UserCertificate 속성의 공인인증서를 모두 가져온다.
     * ---------------------------------------- */
    public static X509Certificate[] getCertFromLDAP(String url, String dn)
            throws ASN1Exception, CertificateException,
            UnsupportedEncodingException {
        // Stays null when no certificate value is found, so callers receive null rather than an
        // empty array.
        X509Certificate[] certs = null;
        try {
            Hashtable ldapenv = new Hashtable();
            ldapenv.put(Context.INITIAL_CONTEXT_FACTORY,
                    "com.sun.jndi.ldap.LdapCtxFactory");
            ldapenv.put(Context.PROVIDER_URL, url);
            ldapenv.put(Context.SECURITY_AUTHENTICATION, "simple");
            SearchControls sCtl = new SearchControls();
            sCtl.setSearchScope(SearchControls.SUBTREE_SCOPE);
            String cert_attr = "UserCertificate";
            String sBase = null;

            // The first comma marks where the CN value ends; for "cn=ABCert1,o=example" last is
            // 10.
            int last = dn.indexOf(',');
            if (last == -1) {
                throw new CertificateException("dn 정보가 올바르지 않습니다");
            }

            // A DN that has a comma but is shorter than three characters makes substring throw
            // StringIndexOutOfBoundsException, which is not caught here.
            String prefix = dn.substring(0, 3);
            if (prefix.compareToIgnoreCase("cn=") != 0) {
                throw new CertificateException("DN 정보가 cn= 으로 시작하지 않습니다.");
            }

            // UC 공인인증서를 위한 검색필터
            String cn = dn.substring(3, last);
            if (cn == null) {
                throw new CertificateException("CN정보가 없습니다.");
            }

            String sFilter = "(cn=";
            sFilter += cn;
            sFilter += ")";
            sBase = dn.substring(last + 1);

            // Creating the context opens the connection; connection and bind failures arrive as
            // NamingException and are converted below.
            InitialDirContext ctx = new InitialDirContext(ldapenv);
            try {
                // The search is rooted at the full DN and matches every entry in its subtree.
                NamingEnumeration results = ctx.search(dn, "(objectClass=*)", sCtl);
                while (results != null && results.hasMoreElements()) {
                    SearchResult sr = (SearchResult) results.next();
                    Attributes attrs = sr.getAttributes();
                    NamingEnumeration ne = attrs.getAll();
                    while (ne.hasMoreElements()) {
                        Attribute attr = (Attribute) ne.next();
                        if (attr == null){
                            break;
                        }

                        // Only the ID prefix is compared, so an ID such as
                        // "userCertificate;binary" still matches; shorter IDs are skipped so
                        // substring cannot throw.
                        if (attr.getID().length() < cert_attr.length()){
                            continue;
                        }
                        String attrID = attr.getID().substring(0,
                                cert_attr.length());
                        if (cert_attr.equalsIgnoreCase(attrID) == true) {
                            Enumeration vals = attr.getAll();
                            while (vals.hasMoreElements()) {
                                // The first value allocates a one-slot array and each later value
                                // resizes it by one, the new certificate going into the last slot;
                                // values are cast to byte[], and a decoding failure propagates out
                                // of the method.
                                if (certs == null)
                                    certs = new X509Certificate[1];
                                else {
                                    certs = (X509Certificate[]) JetsUtil
                                            .resizeArray(certs, certs.length + 1);
                                }
                                certs[certs.length - 1] = new X509Certificate(
                                        (byte[]) vals.nextElement());
                            }
                        }
                    }
                }
            } finally {
                // Runs even when a certificate fails to decode, so the connection is not left
                // open.
                ctx.close();
            }
        } catch (NamingException e) {
            // Only the root cause and message are copied into the text; the NamingException is not
            // attached as the cause.
            throw new CertificateException("\nLdap 오류: " + e.getRootCause()
                    + "\n" + e.getMessage() + "\n사용된 url : " + url + "/"
                    + dn + "\nValid url 형식 :  ldap://hostname(:port)/dn ");
        }
        return certs;
    }
    
    /**-------------------------------------------
     * LDAP 서버에서 CRL을 가져오는 메소드. 
     *   
     * @param url ldap connection url
     * @param crl detect ldap entry of crl. if crl true ->
     *            certificateRevocationList : or authorityRevocationList.
     * @return return crl oss asn1 form
     * @throws ASN1Exception if oss decode error occurred.
     * @throws IOException if an I/O error occurred.
     * @throws CRLException if crl was not defined in ldap.
     ----------------------------------------------   */
    public static ASN1Info getCRL(String url, boolean crl) throws ASN1Exception, IOException,
            CRLException {
        String host = Ldap.getHost(url);
        String port = Integer.toString(Ldap.getPort(url));
        String dnWithAttr = Ldap.getDNandAttribute(url);

        Hashtable ldapenv = new Hashtable();
        ldapenv.put(Context.INITIAL_CONTEXT_FACTORY,
                "com.sun.jndi.ldap.LdapCtxFactory");
        // The provider URL carries only host and port; the DN is passed separately as the search
        // base.
        ldapenv.put(Context.PROVIDER_URL, new StringBuffer().append(
                "ldap://").append(host).append(":").append(
                port).toString());
        ldapenv.put(Context.SECURITY_AUTHENTICATION, "simple");
        try {
            InitialDirContext ctx = new InitialDirContext(ldapenv);
            try {
                SearchControls sCtl = new SearchControls();
                sCtl.setSearchScope(SearchControls.SUBTREE_SCOPE);
                String[] crl_attrs = { "certificateRevocationList",
                        "authorityRevocationList" };
                String crl_attr = null;

                // certificateRevocationList을 찾을 것이냐 
                // 아니면 authorityRevocationList를 찾을 것이냐.
                // LDAP COMMON Format : ldap://host:ip/dnwithattr
                // dnwithattr Format : dn[?attributes]  

                // sBase -> dn
                // sFilter -> objectclass=*
                int first = dnWithAttr.indexOf('?');
                String sBase;
                String sFilter;
                // With a '?', the text after it names the attribute and the crl flag is not used;
                // the example above gives base "cn=CA1,o=example" and attribute
                // certificateRevocationList.
                if (first != -1) {
                    sBase  = dnWithAttr.substring(0, first);
                    sFilter = "(objectClass=*)";
                    crl_attr = dnWithAttr.substring(first + 1);
                }
                else {
                    // Without '?', "cn=CA1,o=example" gives filter "(cn=CA1)" and base
                    // "o=example"; the comma is searched from the start of the string, and a
                    // missing comma makes substring throw.
                    first = dnWithAttr.indexOf("cn=");

                    if (first != -1) {
                        // UC공인인증서를 위한 검색필터 추가
                        int last = dnWithAttr.indexOf(",");

                        sFilter = "(cn=";
                        sFilter += dnWithAttr.substring(first + 3, last);
                        sFilter += ")";

                        sBase = dnWithAttr.substring(last + 1);
                    } else {
                        sBase = dnWithAttr;
                        sFilter = "(objectClass=*)";
                    }

                    // true selects certificateRevocationList, false selects
                    // authorityRevocationList.
                    if (crl == false)
                        crl_attr = crl_attrs[1];
                    else
                        crl_attr = crl_attrs[0];
                }

                NamingEnumeration results = ctx.search(sBase,sFilter, sCtl);
                boolean find = false;
                ASN1Info acl = null;
                // The find flag ends the scan at the first matching attribute across all entries,
                // and only that attribute's first value is decoded.
                while (results != null && results.hasMoreElements() && !find) {
                    SearchResult sr = (SearchResult) results.next();
                    Attributes attrs = sr.getAttributes();
                    NamingEnumeration ne = attrs.getAll();

                    while (ne.hasMoreElements()) {
                        Attribute attr = (Attribute) ne.next();
                        // Same prefix matching as the certificate lookup, so
                        // "certificateRevocationList;binary" matches.
                        if (attr.getID().length() < crl_attr.length()){
                            continue;
                        }
                        String attrID = attr.getID().substring(0,
                                crl_attr.length());
                        if (crl_attr.equalsIgnoreCase(attrID) == true) {
                            Enumeration vals = attr.getAll();
                            acl = new ASN1Info((byte[]) vals.nextElement());
                            find = true;
                            break;
                        }
                    }
                }

                // Also reached when the search returns no entries at all.
                if (find == false) {
                    throw new CRLException(
                            "LDAP 에 해당 엔트리가 없습니다. entry:" + dnWithAttr);
                } else {
                    return acl;
                }
            } finally {
                ctx.close();
            }
        } catch (NamingException e) {
            // Here the NamingException is kept as the cause; the cast is needed because initCause
            // returns Throwable.
            throw (CRLException) new CRLException("\nLdap 오류: " + e.getRootCause()
                    + "\n" + e.getMessage() + "\n사용된 url : " + url + " \nValid url 형식 : " +
                    " ldap://hostname(:port)/dn(?attribute) ").initCause(e);
        }
    }

}
