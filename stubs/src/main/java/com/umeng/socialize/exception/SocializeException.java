// Stand-in for the Umeng social SDK's error type (the stand-in sign-in never fails).
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
