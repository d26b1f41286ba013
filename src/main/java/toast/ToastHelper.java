/*
 * Wraps the context a toast is made with so that the window manager it reaches is a proxy. The
 * proxy forwards every call and turns a BadTokenException from any of them into a null return. The
 * layout inflater and the application context are wrapped too, so every path the toast takes to
 * the window manager leads back through the wrapper.
 */
package toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Toasts that survive Android 7.1's (API 25) BadTokenException: when the window token is gone by
 * the time the toast shows, the platform toast crashes the app; these toasts are dropped instead.
 */
public final class ToastHelper {

    /**
     * Unlike Toast.makeText, duration comes before text here.
     */
    public static Toast makeText(Context context, int duration, CharSequence text) {
        return Toast.makeText(new SafeToastContext(context), text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, duration, context.getResources().getText(resId));
    }

    /**
     * Gives the toast's view a window manager whose addView swallows BadTokenException.
     */
    static final class SafeToastContext extends ContextWrapper {

        SafeToastContext(Context base) {
            super(base);
        }

        @Override
        public Context getApplicationContext() {
            // The application context is wrapped as well, since the toast may look up the window
            // manager through it rather than through this context.
            return new SafeToastContext(getBaseContext().getApplicationContext());
        }

        @Override
        public Object getSystemService(String name) {
            Object service = super.getSystemService(name);
            if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
                // The cloned inflater gives the toast's view this wrapper as its context, so
                // service lookups made from the view come back here.
                return ((LayoutInflater) service).cloneInContext(this);
            }
            if (Context.WINDOW_SERVICE.equals(name)) {
                WindowManager windowManager = (WindowManager) service;
                // Only WindowManager calls are proxied; every other service is returned as it is.
                return Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class[]{WindowManager.class},
                        (proxy, method, args) -> {
                            try {
                                return method.invoke(windowManager, args);
                            } catch (InvocationTargetException e) {
                                if (e.getCause() instanceof WindowManager.BadTokenException) {
                                    // null stands in for the void result of a failed addView,
                                    // which drops the toast. Any other cause is rethrown
                                    // unwrapped, so callers see the real exception.
                                    return null;
                                }
                                throw e.getCause();
                            }
                        });
            }
            return service;
        }
    }
}
