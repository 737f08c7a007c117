package skin.support.observe;

/**
 * Stand-in for the skin-support library's observer of skin changes.
 */
public interface SkinObserver {
    void updateSkin(SkinObservable observable, Object data);
}
