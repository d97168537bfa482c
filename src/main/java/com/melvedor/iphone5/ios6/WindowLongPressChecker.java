package com.melvedor.iphone5.ios6;

class WindowLongPressChecker implements Runnable {
	private int windowAttachCount;
	
	final LongPressView view;
	WindowLongPressChecker(LongPressView view) {
		this.view = view;
		
	}
	
	/**
	 * Call this when the press begins; run only fires if the view has not been re-attached since.
	 */
	public void rememberWindowAttachCount() {
		windowAttachCount = view.getWindowAttachCount();
	}
	
	@Override
	public void run() {
		
		// only fire if the view is still attached to the same window and has focus
		if (view.getParent() != null && view.hasWindowFocus() && windowAttachCount == view.getWindowAttachCount() && !view.hasPerformedLongPress) {
			if (view.performLongClick()) {
				// The flag is set only when the long click was handled, so an unhandled one can
				// fire again later.
				view.hasPerformedLongPress = true;
			}
		}
	}

}
