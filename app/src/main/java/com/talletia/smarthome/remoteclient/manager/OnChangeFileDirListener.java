/*
 * Listener told the old and new directory paths when a directory changes.
 */
package com.talletia.smarthome.remoteclient.manager;

public interface OnChangeFileDirListener {
	void onChangeDir(String oldDir, String NewDir);
}
