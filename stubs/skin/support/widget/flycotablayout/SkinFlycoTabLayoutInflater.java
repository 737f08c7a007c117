package skin.support.widget.flycotablayout;

/**
 * Stand-in for the skin-support library's inflater of the FlycoTabLayout widgets: the stand-in
 * skin manager inflates no skinnable views of its own.
 */
public class SkinFlycoTabLayoutInflater {
}
