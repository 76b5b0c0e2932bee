package com.telrenex.tsp.client;

import belnenia.pki.oss.ocsp.OCSPRegularExpression;

/**
 * TSP Client URL 형식 확인을 위한 클래스. A TSP URL has the form of an OCSP URL
 * (http(s)://hostname(:port)/context), so host, port and context are read as OCSPRegularExpression
 * reads them.
 *
 */
public class TSPRegularExpression extends OCSPRegularExpression {
}
