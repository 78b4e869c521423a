// Stand-in for the Tencent QQ Open SDK's error value (the stand-in sign-in never fails).
package com.tencent.tauth;

public class UiError {
}
