package skin.support.content.res;

/**
 * Stand-in for the skin-support library's resources object: getInstance() the instance,
 * getColor(colour) the colour of the current skin, through the tree's SkinCompat.
 */
public class SkinCompatResources {
    private static final SkinCompatResources INSTANCE = new SkinCompatResources();

    public static SkinCompatResources getInstance() {
        return INSTANCE;
    }

    public int getColor(int colorRes) {
        return skin.support.facade.SkinCompat.getColor(colorRes);
    }
}
