package belnenia.crypto.cert.validator;

import java.io.IOException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.pkix.X509Certificate;

/**
 * 인증서 하나에서 시작해, 발급자의 인증서를 JeTS의 신뢰 CA 목록(CaPubs)에서 찾아 자체 서명된 최상위
 * 인증서까지 이어 만든 인증서 경로. 목록은 주어진 인증서가 처음, 최상위 인증서가 끝이다.
 */
public class PKIXCertPath extends CertPath {
  private static final long serialVersionUID = 1L;
  private List certs = new ArrayList();

  /**
   * @param cert 경로의 끝 인증서
   * @param type 경로의 형식 ("PkiPath")
   * @throws CertPathValidatorException 발급자의 인증서를 찾을 수 없는 경우
   */
  public PKIXCertPath(X509Certificate cert, String type) throws CertPathValidatorException {
    super(type);
    certs.add(cert);
    try {
      while (!cert.getIssuerDNStr().equals(cert.getSubjectDNStr())) {
        cert = new X509Certificate(JeTS.getCert(cert.getIssuerDNStr()));
        certs.add(cert);
      }
    } catch (IOException e) {
      throw new CertPathValidatorException(e.getMessage(), e);
    } catch (CertificateException e) {
      throw new CertPathValidatorException(e.getMessage(), e);
    }
  }

  public List getCertificates() {
    return Collections.unmodifiableList(certs);
  }

  public Iterator getEncodings() {
    return Arrays.asList(new String[] { getType() }).iterator();
  }

  /** PkiPath: 최상위 인증서부터 차례로 담은 SEQUENCE OF Certificate */
  public byte[] getEncoded() throws CertificateEncodingException {
    SEQUENCE seq = new SEQUENCE();
    for (int i = certs.size() - 1; i >= 0; i--)
      seq.addComponent(((X509Certificate) certs.get(i)).toASN1());
    return DERCoder.encode(seq);
  }

  public byte[] getEncoded(String encoding) throws CertificateEncodingException {
    if (!getType().equals(encoding))
      throw new CertificateEncodingException(encoding + "는(은) 지원하지 않는 형식입니다.");
    return getEncoded();
  }
}
