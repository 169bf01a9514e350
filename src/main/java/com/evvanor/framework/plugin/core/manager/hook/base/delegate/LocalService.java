package com.evvanor.framework.plugin.core.manager.hook.base.delegate;

import android.app.Service;

public abstract class LocalService extends Service {
}
