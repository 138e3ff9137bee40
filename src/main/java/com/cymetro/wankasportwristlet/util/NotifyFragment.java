package com.cymetro.wankasportwristlet.util;

/**
 * A fragment that its host can ask to refresh itself.
 */
public interface NotifyFragment {

	void refresh(int type, Object... params);
}
