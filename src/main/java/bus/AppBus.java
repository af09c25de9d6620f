/*
 * Wraps the default EventBus as a singleton; register and unregister check isRegistered first, so
 * calling either twice does nothing the second time.
 */
package bus;

import org.greenrobot.eventbus.EventBus;

public class AppBus {

    private static final AppBus INSTANCE = new AppBus();

    private final EventBus eventBus = EventBus.getDefault();

    private AppBus() {
    }

    public static AppBus getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }

    public void post(Object event) {
        eventBus.post(event);
    }
}
