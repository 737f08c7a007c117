package skin.support.observe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the skin-support library's observable: tells its observers when the skin changed.
 */
public class SkinObservable {
    private final List<SkinObserver> observers = new CopyOnWriteArrayList<>();

    public void addObserver(SkinObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void deleteObserver(SkinObserver observer) {
        observers.remove(observer);
    }

    public void notifyUpdateSkin(Object data) {
        for (SkinObserver observer : observers) {
            observer.updateSkin(this, data);
        }
    }
}
