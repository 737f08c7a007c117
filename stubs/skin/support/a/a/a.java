package skin.support.a.a;

/**
 * Stand-in for the skin-support library's resources object under its shortened name: a() the
 * instance, a(colour) the colour of the current skin, through the tree's SkinCompat.
 */
public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public int a(int colorRes) {
        return skin.support.facade.SkinCompat.getColor(colorRes);
    }
}
