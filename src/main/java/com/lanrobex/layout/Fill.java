/*
 * Models how a shape or line is filled as a small set of final subclasses: a single shared NoFill,
 * a solid colour with optional opacity, and a picture by image index with two colours.
 */
package com.lanrobex.layout;

/** How a shape or line is filled. */
public abstract class Fill {

    /**
     * The private constructor keeps INSTANCE the only NoFill, so callers get it through instance()
     * and can compare it by identity.
     */
    public static final class NoFill extends Fill {
        private static final NoFill INSTANCE = new NoFill();

        private NoFill() {
        }

        public static NoFill instance() {
            return INSTANCE;
        }
    }

    public static final class SolidFill extends Fill {
        public final Color2 color;
        public final LineWidth opacity;

        /**
         * Delegates with a null opacity.
         */
        public SolidFill(Color2 color) {
            this(color, null);
        }

        public SolidFill(Color2 color, LineWidth opacity) {
            this.color = color;
            this.opacity = opacity;
        }
    }

    /** A picture fill: the picture's index in the image store and its two colours. */
    public static final class PictureFill extends Fill {
        public final IntValue blip;
        public final Color2 background;
        public final Color2 foreground;
        public final LineWidth opacity;

        public PictureFill(IntValue blip, Color2 background, Color2 foreground, LineWidth opacity) {
            this.blip = blip;
            this.background = background;
            this.foreground = foreground;
            this.opacity = opacity;
        }
    }
}
