// Stand-in for Qiniu's ResponseInfo: the HTTP status of an upload (-1 when no reply came) and, if the reply was not
// the expected JSON, why.
package com.qiniu.android.http;

public class ResponseInfo {

	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200 && error == null;
	}
}
