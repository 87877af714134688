package com.mivorio.dev623844.app824164;

/**
 * Names for the generated resource ids that views read.
 */
final class ResourceIds {
    static final class StyleableIds {
        static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
    }
}
