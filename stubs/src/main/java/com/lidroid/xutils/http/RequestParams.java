// Stand-in for xUtils' RequestParams: the app only ever passes null, so it carries nothing.
package com.lidroid.xutils.http;

public class RequestParams {
}
