// Stand-in for the Quick Search Box library's executor factory (com.android.quicksearchbox.a.m),
// which is not available. Only the member that ThreadPoolProvider implements.
package com.android.quicksearchbox.a;

import java.util.concurrent.Executor;

public interface m {
	Executor create();
}
