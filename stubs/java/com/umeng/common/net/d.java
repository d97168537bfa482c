// Stand-in for the update SDK's download listener (com.umeng.common.net.d), which is not
// available: start, end (result code and message) and progress, as com.umeng.a.k implements it.
package com.umeng.common.net;

public interface d {
	void es();

	void a(int rspCode, String message);

	void O(int progress);
}
