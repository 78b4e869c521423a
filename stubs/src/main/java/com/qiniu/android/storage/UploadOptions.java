// Stand-in for Qiniu's UploadOptions: the app passes null, so it carries nothing.
package com.qiniu.android.storage;

public class UploadOptions {
}
