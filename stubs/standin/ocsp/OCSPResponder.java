// Stand-in for an OCSP responder server (none can be had here): a com.sun.net.httpserver handler on
// loopback that reads each request with the project's OCSPRequest and answers with the project's
// own OCSPResponse, "good" or "revoked" from the serial numbers it is given.
package standin.ocsp;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Date;
import java.util.Hashtable;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import belnenia.pki.oss.ocsp.CertStatus;
import belnenia.pki.oss.ocsp.OCSPCertID;
import belnenia.pki.oss.ocsp.OCSPRequest;
import belnenia.pki.oss.ocsp.OCSPResponse;
import belnenia.pki.oss.ocsp.RevokedInfo;
import belnenia.pki.oss.pkix.AlgorithmIdentifier;
import belnenia.pki.oss.pkix.Extension;
import belnenia.pki.oss.pkix.Extensions;

/** Answers OCSP requests posted to http://127.0.0.1:port/ocsp, signed by the given responder key. */
public class OCSPResponder implements HttpHandler {
	private final byte[] responderCert;
	private final byte[] responderKey;
	private final String password;
	private final boolean byKey;
	/** serial number -> { revocation time, reason } */
	private final Hashtable revoked = new Hashtable();
	private HttpServer server;
	/** When set, a request without a valid signature is answered sigRequired or unauthorized. */
	public boolean requireSignature;
	/** When set, the request's nonce comes back in the response. */
	public boolean echoNonce;

	/**
	 * @param responderCert the responder's certificate, put into each response
	 * @param responderKey its encrypted PKCS#8 private key
	 * @param byKey name the responder by key hash rather than by name
	 */
	public OCSPResponder(byte[] responderCert, byte[] responderKey, String password, boolean byKey) {
		this.responderCert = responderCert;
		this.responderKey = responderKey;
		this.password = password;
		this.byKey = byKey;
	}

	/** A negative 'reason' leaves the optional reason out. */
	public void revoke(BigInteger serial, Date when, int reason) {
		revoked.put(serial, new Object[] { when, Integer.valueOf(reason) });
	}

	/** Starts listening on a free loopback port and returns the URL to put in the AIA. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/ocsp", this);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/ocsp";
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		try {
			body = answer(exchange.getRequestBody().readAllBytes());
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/ocsp-response");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	byte[] answer(byte[] der) throws Exception {
		OCSPResponse res = new OCSPResponse();
		OCSPRequest req;
		try {
			req = new OCSPRequest(der);
			req.getReqCerts();
		} catch (Exception e) {
			res.setResponseStatus(1); // malformedRequest
			return res.encode();
		}
		if (requireSignature) {
			if (req.getOptionalSignature() == null || req.getOptionalSignature().getCerts() == null) {
				res.setResponseStatus(5); // sigRequired
				return res.encode();
			}
			try {
				req.verify(req.getOptionalSignature().getCerts()[0].getPublicKey());
			} catch (Exception e) {
				res.setResponseStatus(6); // unauthorized
				return res.encode();
			}
		}
		Date now = new Date();
		OCSPCertID[] ids = req.getReqCerts();
		for (int i = 0; i < ids.length; i++) {
			CertStatus status = new CertStatus();
			Object[] r = (Object[]) revoked.get(ids[i].getSerialNumber());
			if (r == null) {
				status.setGood();
			} else {
				RevokedInfo info = new RevokedInfo();
				info.setRevocationTime((Date) r[0]);
				if (((Integer) r[1]).intValue() >= 0)
					info.setRevocationReason(((Integer) r[1]).intValue());
				status.setRevoked(info);
			}
			res.addResponse(ids[i].encode(), status, ids[i].getHashAlgorithm(), now);
		}
		Extensions nonce = null, ext = req.getRequestExtensions();
		for (int i = 0; echoNonce && ext != null && i < ext.getSize(); i++) {
			if (ext.get(i).getExtnID().toString().equals("1.3.6.1.5.5.7.48.1.2"))
				nonce = new Extensions(new Extension[] { ext.get(i) });
		}
		res.setResponseStatus(0); // successful
		res.addBasicOCSPResponseCert(responderCert);
		res.sign(now, AlgorithmIdentifier.sha256WithRSAEncryption, responderCert, responderKey, password, byKey, nonce);
		return res.encode();
	}
}
