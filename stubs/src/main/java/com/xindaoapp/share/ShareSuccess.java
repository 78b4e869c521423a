// Stand-in for the share module's success callback: told which platform a share went to.
package com.xindaoapp.share;

public interface ShareSuccess {
	void success(String platform);
}
