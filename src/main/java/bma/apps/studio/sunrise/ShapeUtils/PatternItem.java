package bma.apps.studio.sunrise.ShapeUtils;

/**
 * A text fill pattern: the drawable tiled over the glyphs.
 */
public class PatternItem {

    /**
     * A drawable resource id; setshader decodes it each time the pattern is applied.
     */
    private final int resourceId;

    public PatternItem(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
