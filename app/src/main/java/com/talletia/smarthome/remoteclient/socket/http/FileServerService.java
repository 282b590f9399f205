/*
 * Service used only through binding; onBind returns a FileServerBinder, which FileServerMgr casts
 * to HttpServerProxy.
 */
package com.talletia.smarthome.remoteclient.socket.http;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FileServerService extends Service {
	public FileServerService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new FileServerBinder();
	}
}
