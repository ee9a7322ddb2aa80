package cn.renrador.pen;

import android.content.Context;

/**
 * A screen's handle on the pen service: it wraps the screen's context and binds or unbinds
 * RenraDorService for it. It is never started as a service itself.
 */
public class RenraDorServiceImpl extends RenraDorService {

    public RenraDorServiceImpl(Context context) {
        attachBaseContext(context);
    }
}
