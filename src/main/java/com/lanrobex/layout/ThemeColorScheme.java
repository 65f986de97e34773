/*
 * Maps one of 48 preset schemes, chosen by colorIndex, to theme-slot colors for backgrounds, text,
 * neutral lines and per-series accents. The index falls in bands of eight: 1 to 32 light
 * backgrounds, 33 to 34 grey, 35 to 40 one accent color each, 41 to 48 dark. The series getters
 * turn seriesIndex and seriesCount into a tint or shade through ShadePalette, mixTransform and
 * accentSlot, so neighbouring series differ. The inner palette classes read colorIndex from the
 * enclosing instance.
 */
package com.lanrobex.layout;

import javax.annotation.Nonnull;

/**
 * 预设的Theme的配色方案
 */
public final class ThemeColorScheme implements ThemeColorProvider {

    /**
     * Range 1 to 48, checked in the constructor; every getter branches on it.
     */
    int colorIndex;
    private TextPalette textPalette;
    private BackgroundPalette backgroundPalette;
    private NeutralPalette neutralPalette;
    private AccentPalette accentPalette;

    public ThemeColorScheme(int colorIndex) {
        // 一共有48个Index
        Preconditions.checkArgument(colorIndex > 0 && colorIndex <= 48);
        this.colorIndex = colorIndex;
        textPalette = new TextPalette();
        backgroundPalette = new BackgroundPalette();
        neutralPalette = new NeutralPalette();
        accentPalette = new AccentPalette();
    }

    /**
     * 背景色
     */
    @Nonnull
    @Override
    public final ColorFillStyle getBackgroundFill() {
        ColorFill colorFill;
        // Example: colorIndex 37 takes the Accent3 branch, and 41 to 48 fall through to Dark1
        // shaded at 0.95. Each result has first argument 1.
        if (colorIndex <= 32) {
            // 浅色背景
            colorFill = ColorFill.of(ThemeColors.ThemeColorSlot.Background1);
        } else if (colorIndex <= 34) {
            // 灰色背景
            colorFill = slotFill(ThemeColors.ThemeColorSlot.Dark1, 0, 0.2f);
        } else if (colorIndex == 35) {
            // 彩色背景
            colorFill = ColorFill.of(ThemeColors.ThemeColorSlot.Accent1);
        } else if (colorIndex == 36) {
            // 彩色背景
            colorFill = ColorFill.of(ThemeColors.ThemeColorSlot.Accent2);
        } else if (colorIndex == 37) {
            // 彩色背景
            colorFill = ColorFill.of(ThemeColors.ThemeColorSlot.Accent3);
        } else if (colorIndex == 38) {
            // 彩色背景
            colorFill = ColorFill.of(ThemeColors.ThemeColorSlot.Accent4);
        } else if (colorIndex == 39) {
            // 彩色背景
            colorFill = ColorFill.of(ThemeColors.ThemeColorSlot.Accent5);
        } else if (colorIndex == 40) {
            // 彩色背景
            colorFill = ColorFill.of(ThemeColors.ThemeColorSlot.Accent6);
        } else {
            // 黑暗背景
            colorFill = slotFill(ThemeColors.ThemeColorSlot.Dark1, 0, 0.95f);
        }
        return ColorFillStyle.of(1, colorFill);
    }


    /**
     * 字体颜色
     */
    @Nonnull
    @Override
    public final ColorLine getTextFill() {
        return ColorLine.of(1, textPalette.getTextColor());
    }

    /**
     * 图表边框颜色
     */
    @Nonnull
    @Override
    public final ColorLine getTextLine() {
        return ColorLine.of(1, textPalette.getTextColor());
    }

    /**
     * 一些中间色
     */
    @Nonnull
    @Override
    public final ColorLine getNeutralFill() {
        // Indexes up to 40 get Text1 shaded at 0.5, the dark band 41 to 48 Text1 shaded at 0.9.
        boolean light = colorIndex <= 40;
        return ColorLine.of(1, textPalette.getNeutralColor(light));
    }

    /**
     * @param seriesIndex 第几个
     * @param seriesCount 多少个系列 进行更好的分布
     */
    @SuppressWarnings("ConstantConditions")
    @Nonnull
    @Override
    public final ColorLine getAccentFill(int seriesIndex, int seriesCount) {
        ColorFill colorFill = null;
        // Band 9 to 16 uses Light1, 33 a tinted Dark1, 34 tinted accents that vary by series, and
        // 35 to 40 the background's own accent tinted at 0.5; for example, 37 gives Accent3.
        if (colorIndex >= 9 && colorIndex <= 16) {
            colorFill = ColorFill.of(ThemeColors.ThemeColorSlot.Light1);
        } else if (colorIndex == 33) {
            // 灰色背景
            colorFill = slotFill(ThemeColors.ThemeColorSlot.Dark1, 1, 0.5f);
        } else if (colorIndex == 34) {
            // 灰色背景
            colorFill = accentPalette.shades.shade(3, seriesIndex, seriesCount);
        } else if (colorIndex >= 35 && colorIndex <= 40) {
            // 彩色背景
            colorFill = slotFill(accentSlot(colorIndex - 35), 1, 0.5f);
        }
        // The first argument is 1 for bands 9..16 and 33..40 and 0 otherwise; only bands outside
        // those ranges get a null fill.
        return ColorLine.of(
                        colorIndex > 8 && colorIndex <= 16 || colorIndex > 32 && colorIndex <= 40 ? 1 : 0,
                        colorFill);
    }

    /**
     * 框框的颜色
     */
    @Nonnull
    @Override
    public final ColorFillStyle getAccentLine(int seriesIndex, int seriesCount) {
        ColorFill colorFill = accentPalette.chooseAccent(seriesIndex, seriesCount);
        // First argument is 3 for 17 to 32 and 41 to 48, otherwise 1; the color comes from
        // chooseAccent.
        return ColorFillStyle.of(colorIndex > 16 && (colorIndex <= 32 || colorIndex > 40) ? 3 : 1, colorFill);
    }

    @Nonnull
    @Override
    public final ColorFillStyle getAccentText(int seriesIndex, int seriesCount) {
        ColorFill colorFill = accentPalette.chooseAccent(seriesIndex, seriesCount);
        // Only indexes 18, 26 and 42 get 3 as the first argument.
        return ColorFillStyle.of(colorIndex == 18 || colorIndex == 26 || colorIndex == 42 ? 3 : 1, colorFill);
    }

    @Nonnull
    @Override
    public final ColorLine getCellFill(int seriesIndex, int seriesCount) {
        ColorFill colorFill = accentPalette.chooseAccent(seriesIndex, seriesCount);
        return ColorLine.of(1, colorFill);
    }

    final class BackgroundPalette {
        private BackgroundPalette() {}
    }

    final class NeutralPalette {
        private NeutralPalette() {}
    }

    final class TextPalette {
        private TextPalette() {}

        /**
         * 字体颜色
         */
        public final ColorFill getTextColor() {
            ColorFill fill;
            // Indexes 1 to 32 use Text1 and 33 to 48 use Dark1, following the light and non-light
            // backgrounds.
            if (colorIndex <= 32) {
                // 暗色 -> 亮色
                fill = ColorFill.of(ThemeColors.ThemeColorSlot.Text1);
            } else {
                // 亮色 -> 暗色
                fill = ColorFill.of(ThemeColors.ThemeColorSlot.Dark1);
            }
            return fill;
        }

        public final ColorFill getNeutralColor(boolean light) {
            if (light) {
                return slotFill(ThemeColors.ThemeColorSlot.Text1, 0, 0.5f);
            } else {
                return slotFill(ThemeColors.ThemeColorSlot.Text1, 0, 0.9f);
            }
        }
    }

    /**
     * 彩色的定义
     */
    final class AccentPalette {
        ShadePalette shades = new ShadePalette();

        private AccentPalette() {}

        public final ColorFill chooseAccent(int seriesIndex, int seriesCount) {
            // The first index of bands 1 to 33 uses palette 1 and 41 uses palette 4. The second
            // index of every band uses palette 2, and all other indexes take the default.
            switch (colorIndex) {
                case 1:
                case 9:
                case 17:
                case 25:
                case 33:
                    return shades.shade(1, seriesIndex, seriesCount);
                case 2:
                case 10:
                case 18:
                case 26:
                case 34:
                case 42:
                    return shades.shade(2, seriesIndex, seriesCount);
                case 41:
                    return shades.shade(4, seriesIndex, seriesCount);
                default:
                    // 一般情况
                    ColorTransform colorTransform = mixTransform(seriesIndex, seriesCount);
                    // The default indexes are the third to eighth of each band, so (colorIndex -
                    // 1) % 8 - 2 runs 0 to 5 and picks Accent1 to Accent6; e.g. 11 gives 10 % 8 -
                    // 2 = 0, Accent1. mixTransform then varies that accent by series position.
                    return ColorFill.of(accentSlot((colorIndex - 1) % 8 - 2), ColorTransforms.of(colorTransform));
            }
        }

    }

    final class ShadePalette {
        private ShadePalette() {}

        /**
         * palette picks the palette: 1 and 4 are shades of Dark1, 2 is the plain accents, 3 is
         * tinted accents; any other value throws. Series repeat every six, with i choosing the
         * color within a group of six and j the group.
         */
        public final ColorFill shade(int palette, int seriesIndex, int seriesCount) {
            // Example: seriesIndex 7 of 12 gives i = 1, the second color of its group of six, with
            // j = 1 and k = 2. mixTransform(1, 2) then computes f = 1.4 * 2 / 4 - 0.7 = 0 and
            // returns ShadeTransform(100000), so each group of six reuses the same colors with a
            // different transform.
            int i = seriesIndex % 6;
            int j = seriesIndex / 6;
            int k = seriesCount / 6;
            ColorTransform colorTrans = mixTransform(j, k);
            switch (palette) {
                case 1:
                    ShadeTransform shadeTransform;
                    // Each case scales its fraction by 100000, e.g. 0.55 gives 55000.
                    switch (i) {
                        default:
                            shadeTransform = new ShadeTransform(100000);
                            break;

                        case 0:
                            shadeTransform = new ShadeTransform((int) (0.885F * 100000.0));
                            break;

                        case 1:
                            shadeTransform = new ShadeTransform((int) (0.55f * 100000.0));
                            break;

                        case 2:
                            shadeTransform = new ShadeTransform((int) (0.78F * 100000.0));
                            break;

                        case 3:
                            shadeTransform = new ShadeTransform((int) (0.925F * 100000.0));
                            break;

                        case 4:
                            shadeTransform = new ShadeTransform((int) (0.700F * 100000.0));
                            break;

                        case 5:
                            shadeTransform = new ShadeTransform((int) (0.3F * 100000.0));
                            break;
                    }
                    return ColorFill.of(ThemeColors.ThemeColorSlot.Dark1, ColorTransforms.of(shadeTransform,colorTrans));
                case 2:
                    return ColorFill.of(accentSlot(i), ColorTransforms.of(colorTrans));
                case 3:
                    // The same six accents as palette 2, each tinted at 50000 before the group
                    // transform.
                    TintTransform tintTransform = new TintTransform(50000);
                    return ColorFill.of(accentSlot(i), ColorTransforms.of(tintTransform, colorTrans));
                case 4:
                    // Differs from palette 1 only at i = 0 and i = 3.
                    switch (i) {
                        default:
                            shadeTransform = new ShadeTransform(100000);
                            break;

                        case 0:
                            shadeTransform = new ShadeTransform((int) (0.05f * 100000.0));
                            break;

                        case 1:
                            shadeTransform = new ShadeTransform((int) (0.55f * 100000.0));
                            break;

                        case 2:
                            shadeTransform = new ShadeTransform((int) (0.78f * 100000.0));
                            break;

                        case 3:
                            shadeTransform = new ShadeTransform((int) (0.15f * 100000.0));
                            break;

                        case 4:
                            shadeTransform = new ShadeTransform((int) (0.7F * 100000.0));
                            break;

                        case 5:
                            shadeTransform = new ShadeTransform((int) (0.3f * 100000.0));
                            break;
                    }
                    return ColorFill.of(ThemeColors.ThemeColorSlot.Dark1, ColorTransforms.of(shadeTransform, colorTrans));
                default:
                    throw new IllegalStateException();
            }
        }
    }

    /**
     * 根据系列在总数中的位置，生成tint或shade变换
     */
    private static ColorTransform mixTransform(int seriesIndex, int seriesCount) {
        // Computes f = 1.4 * (index + 1) / (count + 2) - 0.7, which stays strictly between -0.7
        // and 0.7 for 0 <= index < count. Negative f gives a tint of (f + 1) * 100000, otherwise a
        // shade of (1 - f) * 100000. Example with count 2: index 0 gives f = -0.35, a tint near
        // 65000; index 1 gives f = 0, a shade of 100000.
        int i = seriesIndex + 1;
        int j = seriesCount + 2;
        float f = 1.4F * ((float) i / (float) j) - 0.7F;
        return f < 0.0F ? new TintTransform((int) ((f + 1.0F) * 100000.0))
                : new ShadeTransform((int) ((1.0F - f) * 100000.0));
    }

    private static ColorFill slotFill(ThemeColors.ThemeColorSlot slot, int ctrl, float f) {
        // ctrl 0 makes a shade, any other value a tint, with f scaled by 100000; e.g. 0.5 gives
        // 50000.
        return ctrl == 0 ? ColorFill.of(slot, ColorTransforms.of(new ShadeTransform((int) (f * 100000.0))))
                : ColorFill.of(slot, ColorTransforms.of(new TintTransform((int) (f * 100000.0))));
    }

    private static ThemeColors.ThemeColorSlot accentSlot(int i) {
        // Maps 0 to 5 onto Accent1 to Accent6; any other value throws IllegalStateException, so
        // callers must keep their index in that range.
        switch (i) {
            case 0:
                return ThemeColors.ThemeColorSlot.Accent1;
            case 1:
                return ThemeColors.ThemeColorSlot.Accent2;
            case 2:
                return ThemeColors.ThemeColorSlot.Accent3;
            case 3:
                return ThemeColors.ThemeColorSlot.Accent4;
            case 4:
                return ThemeColors.ThemeColorSlot.Accent5;
            case 5:
                return ThemeColors.ThemeColorSlot.Accent6;
            default:
                throw new IllegalStateException();
        }
    }


}
