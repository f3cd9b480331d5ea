// Stands in for greenrobot EventBus (obfuscated a.a.a.c): hands on to a de.greenrobot.event.EventBus; a() is EventBus.getDefault().
package a.a.a;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusBuilder;

public class c {
    private static final c defaultBus = new c(EventBus.getDefault());

    private final EventBus bus;

    private c(EventBus bus) {
        this.bus = bus;
    }

    /** getDefault: the same bus as EventBus.getDefault() */
    public static c a() {
        return defaultBus;
    }

    /** builder */
    public static Builder b() {
        return new Builder(EventBus.builder());
    }

    /** register */
    public void a(Object subscriber) {
        bus.register(subscriber);
    }

    /** unregister */
    public void b(Object subscriber) {
        bus.unregister(subscriber);
    }

    /** post */
    public void c(Object event) {
        bus.post(event);
    }

    /** hasSubscriberForEvent */
    public boolean a(Class<?> eventClass) {
        return bus.hasSubscriberForEvent(eventClass);
    }

    public void register(Object subscriber) {
        a(subscriber);
    }

    public void unregister(Object subscriber) {
        b(subscriber);
    }

    /** EventBusBuilder */
    public static class Builder {
        private final EventBusBuilder builder;

        Builder(EventBusBuilder builder) {
            this.builder = builder;
        }

        /** logSubscriberExceptions */
        public Builder a(boolean log) {
            builder.logSubscriberExceptions(log);
            return this;
        }

        /** logNoSubscriberMessages */
        public Builder b(boolean log) {
            builder.logNoSubscriberMessages(log);
            return this;
        }

        /** build */
        public c a() {
            return new c(builder.build());
        }
    }
}
