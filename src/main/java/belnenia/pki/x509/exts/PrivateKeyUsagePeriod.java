/*
 * Holds the optional start and end times of the private key usage period as ChoiceOfTime values
 * under context tags 0 and 1. The constructor and init fill them, toASN1 writes back only the ones
 * that are set, and the getters and toString read them.
 */
package belnenia.pki.x509.exts;

import java.util.Date;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.ChoiceOfTime;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.x509.X509BasicExtension;
import belnenia.pki.x509.X509ExtensionException;

/**
 * 개인키 유효기간 설정
 */
public class PrivateKeyUsagePeriod extends X509BasicExtension {

  private ChoiceOfTime notBeforeTime;
  private ChoiceOfTime notAfterTime;

  public static final ObjectID oid = new ObjectID("2.5.29.16", "PrivateKeyUsagePeriod");

  public PrivateKeyUsagePeriod() {
  }

  /**
   * A null date leaves that bound unset; a given date is encoded as GeneralizedTime.
   */
  public PrivateKeyUsagePeriod(Date nb, Date na) {
    if (nb != null) {
      notBeforeTime = new ChoiceOfTime(nb);
      notBeforeTime.setEncodingType(ASN1Type.GeneralizedTime);
    }
    if (na != null) {
      notAfterTime = new ChoiceOfTime(na);
      notAfterTime.setEncodingType(ASN1Type.GeneralizedTime);
    }
  }

  public ObjectID getOID() {
    return oid;
  }

  public void init(ASN1 asn1) throws X509ExtensionException {
    try {
      for (int i = 0; i < asn1.countComponents(); i++) {
        ConSpec cs = (ConSpec) asn1.getComponentAt(i);
        // The implicit tag is set before getValue is called, so the value read depends on this
        // order. Tags other than 0 and 1 are ignored.
        cs.setImplicitTag(ASN1Type.GeneralizedTime);
        ASN1 o = (ASN1) cs.getValue();
        switch (cs.getAsn1Type().getTagNumber()) {
        case 0:
          notBeforeTime = new ChoiceOfTime(o);
          break;
        case 1:
          notAfterTime = new ChoiceOfTime(o);
          break;
        }
      }
    } catch (ASN1Exception ee) {
      throw new X509ExtensionException(ee.toString());
    }
  }

  public ASN1 toASN1() {

    SEQUENCE sequence = new SEQUENCE();
    ConSpec cs;

    if (notBeforeTime != null) {
      cs = new ConSpec(0, notBeforeTime.toASN1(), true);
      sequence.addComponent(cs);
    }
    if (notAfterTime != null) {
      cs = new ConSpec(1, notAfterTime.toASN1(), true);
      sequence.addComponent(cs);
    }
    return sequence;
  }

  /**
   * Throws NullPointerException when the start time is unset; getNotAfter behaves the same way for
   * the end time.
   */
  public Date getNotBefore() {
    return notBeforeTime.getDate();
  }

  public Date getNotAfter() {
    return notAfterTime.getDate();
  }

  public int hashCode() {
    return oid.hashCode();
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    // An unset bound prints as the word null through string concatenation.
    sb.append("유효기간 시작시각: "+notBeforeTime+"\n");
    sb.append("유효기간 종료시각 : "+notAfterTime);
    return sb.toString();
  }

}
