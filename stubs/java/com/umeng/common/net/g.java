// Stand-in for the update SDK's HTTP response base (com.umeng.common.net.g), which is not
// available. com.umeng.a.e extends it and holds the parsed answer.
package com.umeng.common.net;

public class g {
	public g() {
	}
}
