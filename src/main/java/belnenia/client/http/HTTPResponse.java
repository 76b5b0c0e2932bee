package belnenia.client.http;

/**
 * HTTPClient.send 가 받은 서버의 응답: 상태 코드, 상태 문구, 응답 데이터.
 */
public class HTTPResponse {
	private int status;
	private String statusText;
	private byte[] result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public byte[] getResult() {
		return result;
	}

	public void setResult(byte[] result) {
		this.result = result;
	}
}
