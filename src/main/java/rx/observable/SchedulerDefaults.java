package rx.observable;

import java.util.concurrent.TimeUnit;

public abstract class SchedulerDefaults {

    // reads the clock drift tolerance property
    static {
        // Uses 15 minutes when the property is unset or not a number.
        TimeUnit.MINUTES.toNanos(Long.getLong("rx2.scheduler.drift-tolerance", 15L));
    }
}
