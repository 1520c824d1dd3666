/*
 * Arrays of attribute resource IDs for reading styled attributes. Each array is in ascending
 * order, which obtainStyledAttributes requires, and a value's position in an array is its index in
 * the returned TypedArray.
 */
package styleable;

public abstract class StyleableAttrs {
    /**
     * Every ID here also appears in imageAttrs, but some sit at different indices there, so an
     * index from one array doesn't carry over to the other.
     */
    public static final int[] layoutAttrs = {16843247, 16843248, 16843249, 2130903228, 2130903597, 2130903598};
    public static final int[] paddingAttrs = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130903221, 2130903222,
            2130903223, 2130903227, 2130903464, 2130903503};
    public static final int[] colorAttrs = {2130903680};
    /**
     * Holds the iconAttrs IDs plus one trailing ID, which is the single entry of colorAttrs.
     */
    public static final int[] toolbarAttrs = {16842930, 16843256, 2130903260, 2130903261, 2130903680};
    public static final int[] iconAttrs = {16842930, 16843256, 2130903260, 2130903261};
    public static final int[] viewAttrs = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241,
            16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130903085, 2130903087,
            2130903215, 2130903218, 2130903258, 2130903259, 2130903304, 2130903313, 2130903314, 2130903331, 2130903334,
            2130903339, 2130903475, 2130903495, 2130903551, 2130903556, 2130903564, 2130903596, 2130903648, 2130903695};
    public static final int[] textAttrs = {16843239, 2130903329, 2130903476};
    public static final int[] checkAttrs = {16843039, 16843040, 2130903428, 2130903430};
    public static final int[] buttonAttrs = {16842994, 16843062, 2130903080, 2130903434, 2130903548, 2130903560, 2130903679};
    public static final int[] imageAttrs = {16843247, 16843248, 16843249, 16843627, 16843628, 2130903228, 2130903597, 2130903598,
            2130903605, 2130903606};
    /**
     * Holds the same IDs, in the same order, as imageAttrs.
     */
    public static final int[] imageViewAttrs = {16843247, 16843248, 16843249, 16843627, 16843628, 2130903228, 2130903597, 2130903598,
            2130903605, 2130903606};
}
