/*
 * Fetches certificates and CRLs from an LDAP directory with the UnboundID SDK. Each static method
 * splits the URL into host and port with the Ldap helpers, connects a new LDAPConnection with the
 * JeTS timeout, runs a subtree search and closes the connection in a finally block before reading
 * the results. LDAP errors come back as CertificateException or CRLException, with the URL in the
 * message. The returned entries are then scanned for attributes whose names begin with the wanted
 * name, ignoring case, and the binary values of those attributes are decoded.
 */
package belnenia.android.pki.pkix.util;

import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResult;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pki.util.JetsUtil;
import belnenia.pkix.util.Ldap;

public class LdapAndroid {

	/**
	 * ldap에 저장된 인증서를 입수한다. 
	 * @return 입수되어 byte열형식으로 복호화된 인증서들
	 * @throws ASN1Exception
	 * @throws CertificateException
	 */
	public static X509Certificate[] getCertFromLDAP(String url, String dn) throws ASN1Exception, CertificateException, UnsupportedEncodingException{
		SearchResult result = null;

		String cert_attr = "userCertificate";
		String[] cert_attrs = {"userCertificate"};
		String filters = null;

		int pst = 0;
		try {
			 
			filters ="(objectClass=*)";
			Filter filter = Filter.create(filters);

			// The DN must contain a comma and start with "cn=" in any case, so "CN=Kim,ou=ca"
			// passes and "cn=Kim" fails.
			pst = dn.indexOf(',');
			if (pst == -1) {
				throw new CertificateException("dn 정보가 올바르지 않습니다");
			}
			else {
				String tmpDn = dn.substring(0, 3);
				if(tmpDn.compareToIgnoreCase("cn=") != 0) {
					throw new CertificateException("DN 정보가 cn= 으로 시작하지 않습니다.");
				}
			}

		
			String host = Ldap.getHost(url);
			int port = Ldap.getPort(url);
			

			LDAPConnection c = new LDAPConnection();
			try {
				c.connect(host, port, JeTS.getLdapTimeOut());
				// Searches the subtree rooted at the DN itself and asks only for userCertificate.
				result = c.search(
						dn,
						SearchScope.SUB, 
						filter, 
						cert_attrs);
			} finally {
				c.close();
			}

		} catch (LDAPException e) {
			throw (CertificateException) new CertificateException(
					"\nLdap 오류: \n"
							+ e.getMessage()
							+ "\n사용된 url : " + url + "/" + dn
							+ "\nValid url 형식 :  ldap://hostname(:port)/dn ").initCause(e);
		} 

		List results = result.getSearchEntries(); 
		Iterator iter = results.iterator(); 

		X509Certificate[] certs = null;
		
		while (results != null && iter.hasNext()) { 
			SearchResultEntry sre = (SearchResultEntry) iter.next(); 
			Collection attrs = sre.getAttributes();
			Iterator attrsIter = attrs.iterator();

			while (attrsIter.hasNext()) {
				Attribute attr = (Attribute)attrsIter.next();

				if (attr == null) {
					break;
				}

				// Only the first characters of each name are compared, so both "userCertificate"
				// and "userCertificate;binary" match, and shorter names are skipped.
				if (attr.getName().length() < cert_attr.length()){
					continue;
				}

				// 복수의 인증서가 있을 수 있으므로 각각에 대해 검사
				String attrID = attr.getName().substring(0, cert_attr.length());

				if(cert_attr.equalsIgnoreCase(attrID)) {
					byte[][] vals = attr.getValueByteArrays();

					for(int i = 0; i < vals.length; i++ ){

						// The array grows by one slot per value, so each value of every matching
						// attribute in every entry ends up in the result, in search order.
						if(certs == null) {
							certs = new X509Certificate[1];
						}
						else {
							certs = (X509Certificate[])JetsUtil.resizeArray(certs, certs.length+1);
						}

						certs[certs.length - 1] = new X509Certificate(vals[i]);
					}
				}
			}
		}

		// Returns null rather than an empty array when no value matched.
		return certs;
	}
	
	/**
	 * Ldap에서 CRL을 입수한다. 
	 * @return 입수된 CRL (찾지 못한 경우 null)
	 * @throws ASN1Exception
	 * @throws CRLException
	 */
	public static ASN1Info getCRL(String url, boolean crl) throws ASN1Exception, IOException, CRLException {
		SearchResult result = null;
		String crl_attr = null; 
		String filters = null;
		String[] crl_attrs = {"certificateRevocationList", "authorityRevocationList"};
		String sBase = null;
		
		try {
			 
			String host = Ldap.getHost(url);
			int port = Ldap.getPort(url);
			// The DN is lowercased so that the "cn=" test below is case-insensitive.
			String dn = Ldap.getDN(url).toLowerCase();
			String attribute = Ldap.getAttribute(url);
			
			// An attribute given in the URL is matched under the whole DN. Otherwise a DN starting
			// with "cn=" is split, so "cn=crl1,ou=ca,c=kr" gives filter "(cn=crl1)" and base
			// "ou=ca,c=kr".
			if(attribute != null) { 
				filters ="(objectClass=*)";
				sBase = dn;
				crl_attr = attribute;
			} 
			else {
				if(dn.startsWith("cn=")) { 
					filters = dn.replaceAll("([^,]+),.*", "($1)"); 
					sBase = dn.replaceAll("[^,]+,(.*)", "$1");
				}
				else { 
					filters ="(objectClass=*)"; 
					sBase = dn;
				}
				
				// When crl is true, certificateRevocationList is chosen, and when it is false,
				// authorityRevocationList.
				if(crl == false) {
					crl_attr = crl_attrs[1];
				}
				else {
					crl_attr = crl_attrs[0];
				}
			}
			
			
			Filter filter = Filter.create(filters);

			LDAPConnection c = new LDAPConnection();
			try {
				c.connect(host, port, JeTS.getLdapTimeOut());
				
				
				// Both revocation list attributes are requested whatever crl_attr is. crl_attr
				// only picks which returned attribute gets decoded.
				result = c.search(
						sBase,
						SearchScope.SUB,
						filter,
						crl_attrs);
			} finally {
				c.close();
			}

		} catch (LDAPException e) {
			throw (CRLException) new CRLException(
					"\nLdap 오류: "
							+ e.getMessage()
							+ "\n사용된 url : " + url
							+ "\nValid url 형식 :  ldap://hostname(:port)/dn(?attribute) ").initCause(e);
		} 

		List results = result.getSearchEntries();
		Iterator iter = results.iterator(); 

		boolean find = false;
		ASN1Info acl = null;

		// The find flag ends the scan at the first matching attribute in any entry, and acl stays
		// null if none matches.
		while (results != null && iter.hasNext() && find == false) { 
			SearchResultEntry sre = (SearchResultEntry) iter.next(); 
			Collection attrs = sre.getAttributes();
			Iterator attrsIter = attrs.iterator();

			while (attrsIter.hasNext()) {
				Attribute attr = (Attribute)attrsIter.next();

				if (attr == null) {
					break;
				}
				if (attr.getName().length() < crl_attr.length()) {
					continue;
				}

				String attrID = attr.getName().substring(0, crl_attr.length());

				if(crl_attr.equalsIgnoreCase(attrID)) {
					byte[][] vals = attr.getValueByteArrays();

					// Only the first value of the matching attribute is decoded.
					acl = new ASN1Info(vals[0]);
					find = true;
					break;
				}
			}
		}
		
		return acl;
	}
}
