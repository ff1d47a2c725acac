/*
 * Lets a client get the service's object back from the IBinder returned on binding. The stub
 * attaches itself under a descriptor, and asInterface looks that descriptor up locally.
 */
package com.garvavia.jincheng.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * 弹幕服务的绑定接口（AIDL 的写法）。服务运行在应用自己的进程里，asInterface 取回服务的本地对象。
 */
public interface DanMuIBackService extends IInterface {

	abstract class Stub extends Binder implements DanMuIBackService {

		private static final String DESCRIPTOR = "com.garvavia.jincheng.service.DanMuIBackService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static DanMuIBackService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A binder from another process, or one with a different descriptor, gives null,
			// because no remote proxy exists here.
			return iin instanceof DanMuIBackService ? (DanMuIBackService) iin : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
