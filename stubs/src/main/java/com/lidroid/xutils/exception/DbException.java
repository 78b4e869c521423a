// Stand-in for xUtils' DbException: a failed database step of the download bookkeeping.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
}
