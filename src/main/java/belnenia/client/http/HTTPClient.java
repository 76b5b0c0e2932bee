package belnenia.client.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodRetryHandler;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;

/**
 * Builds Commons HttpClient instances from the settings held here. Each getHttpClient call makes a
 * new client on this instance's one multithreaded connection manager, so its pooled connections
 * are reused.
 */
public class HTTPClient {
	// 접속 정보
	private String host = ""; // 호출 서버 정보
	private int port = 443; // 포트
	private String contextRoot = ""; // 컨택스트 루트

	// 사용자 정보
	private String userName = "";
	private String userPassword = "";

	private int connectionTimeout = 5000; // 연결 시간 제한
	private int soTimeOut = 60000; // 응답 시간 제한(1분)
	private int idleTimeout = 1000; // 요청을 수행하지 않는 경우, 지정한 시간 이후 연결을 끊음
	private int maxConns = 500; // 서버 자원 풀에 적용할 최대 연결 개수

	private int retryCount = 0; // 재시도 횟수
	/**
	 * Zero retries by default. false means requests whose body was already sent are not retried.
	 */
	private HttpMethodRetryHandler myRetryHandler = new DefaultHttpMethodRetryHandler(
			retryCount, false);

	private boolean isSSL = true; // SSL 통신 허용 여부
	private boolean isAuth = false; // 인증 정보 제공을 통해 접속할 경우

	protected HttpClient httpClient = null;
	private MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();

	// 생성자
	public HTTPClient() {
	};

	public HttpClient getHttpClient() {
		// Replaces httpClient on every call, on the same connection manager. Settings are
		// reapplied from the fields.
		httpClient = new HttpClient(connectionManager);

		httpClient.getHttpConnectionManager().getParams()
				.setConnectionTimeout(connectionTimeout);
		httpClient.getHttpConnectionManager().getParams()
				.setSoTimeout(soTimeOut);
		httpClient.getHttpConnectionManager().closeIdleConnections(idleTimeout);

		httpClient.getHttpConnectionManager().getParams()
				.setMaxTotalConnections(maxConns);

		myRetryHandler = new DefaultHttpMethodRetryHandler(retryCount, false);

		// Registering "https" is JVM-wide in Commons HttpClient and makes this instance's port the
		// default for that scheme in every client.
		if (isSSL) {
			// 기본 SSL 소켓 팩토리로 https 프로토콜을 등록한다.
			Protocol.registerProtocol("https", new Protocol("https",
					new SSLProtocolSocketFactory(), port));
			httpClient.getHostConfiguration().setHost(host, port, "https");
		} else {
			httpClient.getHostConfiguration().setHost(host, port);
		}
		httpClient.getHttpConnectionManager().getParams()
				.setConnectionTimeout(connectionTimeout);

		// Must follow the assignment above, since setCredentials works on the httpClient field.
		setCredentials();

		return httpClient;
	}

	public boolean isSSL() {
		return isSSL;
	}

	public boolean isAuth() {
		return isAuth;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setContextRoot(String contextRoot) {
		this.contextRoot = contextRoot;
	}

	public void setUser(String username, String userPassword) {
		this.userName = username;
		this.userPassword = userPassword;
	}

	public void setUsername(String username) {
		this.userName = username;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public void setSSL(boolean useSSL) {
		this.isSSL = useSSL;
	}

	public void setAuth(boolean useAuth) {
		this.isAuth = useAuth;
	}

	/**
	 * Stores the value and applies it to a freshly built client. Later calls, including send,
	 * rebuild the client and take the value from the field again.
	 */
	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
		this.getHttpClient().getHttpConnectionManager().getParams()
				.setConnectionTimeout(this.connectionTimeout);
	}

	public void setSoTimeOut(int soTimeOut) {
		this.soTimeOut = soTimeOut;
		this.getHttpClient().getHttpConnectionManager().getParams()
				.setSoTimeout(this.soTimeOut);
	}

	public void setIdleTimeout(int idleTimeout) {
		this.idleTimeout = idleTimeout;
		this.getHttpClient().getHttpConnectionManager()
				.closeIdleConnections(this.idleTimeout);
	}

	public void setMaxConns(int maxConns) {
		this.maxConns = maxConns;
		this.getHttpClient().getHttpConnectionManager().getParams()
				.setMaxTotalConnections(this.maxConns);
	}

	public void setRetryCount(int retryCnt) {
		this.retryCount = retryCnt;
		// Rebuilt here because the handler takes the count only when constructed.
		myRetryHandler = new DefaultHttpMethodRetryHandler(retryCount, false);
	}

	public String getHost() {
		return this.host;
	}

	public String getBaseURL() {
		if (isSSL) {
			return "https://" + this.host + ":" + this.port + this.contextRoot;
		} else {
			return "http://" + this.host + ":" + this.port + this.contextRoot;
		}
	}

	public String getContextRoot() {
		return this.contextRoot;
	}

	public String getUsername() {
		return this.userName;
	}

	public String getUserPassword() {
		return this.userPassword;
	}

	public int getConnectionTimeout() {
		return this.connectionTimeout;
	}

	public int getSoTimeOut() {
		return this.soTimeOut;
	}

	public int getIdleTimeout() {
		return this.idleTimeout;
	}

	public int getMaxConns() {
		return this.maxConns;
	}

	public int getRetryCount() {
		return this.retryCount;
	}

	public HttpMethodRetryHandler getRetryHandler() {
		return this.myRetryHandler;
	}

	/**
	 * 해당 HTTPClient 사용 시 사용자 인증 정보를 적용한다. 인증 범위는 기본 AuthScope(ANY)를
	 * 적용한다.
	 */
	private void setCredentials() {
		// HTTP 인증 파라미터 설정
		httpClient.getParams().setAuthenticationPreemptive(isAuth());

		// Credential 설정
		if (isAuth && httpClient.getState().getCredentials(AuthScope.ANY) == null) {
			// Credentials apply to any host, realm and scheme. Because each client is new, they
			// are set whenever isAuth is true.
			UsernamePasswordCredentials credential = new UsernamePasswordCredentials(userName,
					userPassword);
			httpClient.getState().setCredentials(AuthScope.ANY, credential);
		}
	}

	/**
	 * 서버로 전송할 데이터를 Post 메소드로 전달.
	 * 
	 * @param baData
	 *            byte array 형태의 서버로 전달할 데이터.
	 * @param context
	 *            데이터를 전달받을 url의 context.
	 * @param contentType
	 *            전송하는 데이터의 종류 및 charset.
	 * @return 서버의 응답 데이터를 HTTPResponse 객체로 반환.
	 * @throws IOException
	 */
	public HTTPResponse send(byte[] baData, String context, String contentType)
			throws IOException {
		HttpClient client = this.getHttpClient();
		// context is a path resolved against the host configured in getHttpClient.
		PostMethod postMethod = new PostMethod(context);

		// setting POST data to a byte array
		postMethod.setRequestEntity(new InputStreamRequestEntity(
				new ByteArrayInputStream(baData)));

		postMethod.setRequestHeader("Content-type", contentType);
		postMethod.setDoAuthentication(this.isAuth);
		// Per-request retry handler, so a changed retry count takes effect on the next send.
		postMethod.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				myRetryHandler);

		HTTPResponse resp = null;

		try {
			// HTTP error statuses do not throw; the caller must check the status in the response.
			int statusCode = client.executeMethod(postMethod);
			resp = new HTTPResponse();

			resp.setStatusText(postMethod.getStatusText());
			resp.setStatus(statusCode);
			// The body is read fully into memory here, before the finally block releases the
			// connection.
			resp.setResult(postMethod.getResponseBody());
		} catch (IOException e) {
			throw e;
		} finally {
			// Returns the connection to the manager whether or not the request failed.
			postMethod.releaseConnection();
		}

		return resp;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
