package belnenia.pki.pkcs;

/**
 * 인증서 요청(PKCS#10 등)이 주는 정보.
 */
public interface CertificateRequest {
}
