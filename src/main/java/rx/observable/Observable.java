/*
 * Abstract base whose subclasses implement subscribeActual. subscribe lets a NullPointerException
 * through unchanged. Any other throwable goes to two handlers and is then rethrown as the cause of
 * a new NullPointerException.
 */
package rx.observable;

import de.g_2;
import de.j;

abstract public class Observable {

    public final Observable a(zd.a_2 mapper) {

        int capacityHint = vd.a_2.a;
        // A non-positive buffer size from vd.a_2.a throws before anything is built.
        if (capacityHint <= 0) {
            throw new IllegalArgumentException("bufferSize > 0 required but it was " + capacityHint);
        }
        // a scalar source is mapped directly
        if (this instanceof ce.b) {
            Object v = ((ce.b) this).call();
            // A null value yields the static de.d.a instance rather than a j holding the value and
            // mapper.
            if (v == null) {
                return de.d.a;
            }
            return new j(v, mapper);
        }
        return new g_2(this, mapper, capacityHint);
    }

    public final void subscribe(Observer observer) {

        try {
            subscribeActual(observer);
        } catch (NullPointerException ex) {
            throw ex;
        } catch (Throwable t) {
            com.facebook.imagepipeline.nativecode.b.V(t);
            f3.a_2.t(t);
            NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            npe.initCause(t);
            throw npe;
        }
    }

    public abstract void subscribeActual(Observer observer);
}
