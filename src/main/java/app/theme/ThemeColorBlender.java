package app.theme;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import app.color.ThemeColors;
import attrs.AttrResolver;
import resourceids.ThemeKeys;

/**
 * Blends a configured overlay color into colors that match the configured key color.
 *
 * <p>Blend alpha: {@code alpha = (ln(1 + distance / density) * 4.5 + 2) / 100}, capped at 1.</p>
 */
public class ThemeColorBlender {

  // Coefficients of the blend alpha formula.
  private static final float C1 = 4.5f;
  private static final float C2 = 2f;

  private final float density;
  @ColorInt private final int blendColor;
  @ColorInt private final int keyColor;
  private final boolean enabled;

  public ThemeColorBlender(@NonNull Context context) {
    // Blending is disabled when the attribute is absent. The colors default to transparent.
    this.enabled = AttrResolver.resolveBoolean(context, ThemeKeys.blendEnabled, false);
    this.blendColor = ThemeColors.resolveColorAttr(context, ThemeKeys.blendColor, Color.TRANSPARENT);

    this.keyColor = ThemeColors.resolveColorAttr(context, ThemeKeys.keyColor, Color.TRANSPARENT);

    this.density = context.getResources().getDisplayMetrics().density;
  }

  /**
   * Alpha in [0, 1] of {@link #blendColor} to overlay, growing with {@code distance} scaled by
   * the display density.
   */
  public float computeAlpha(float distance) {
    // A non-positive distance or density gives no overlay. Any positive distance starts at 0.02.
    if (density <= 0f || distance <= 0f) return 0f;
    float scaledIntensity = distance / density;

    float logComponent = (float) Math.log1p(scaledIntensity);
    // Example: distance 8 at density 2 gives ln(5) = 1.609, so (1.609 * 4.5 + 2) / 100 = 0.092.
    float fraction = (logComponent * C1 + C2) / 100f;

    // The cap only applies once distance / density exceeds about 2.9e9.
    return Math.min(fraction, 1f);
  }

  @ColorInt
  public int blend(@ColorInt int base, float distance) {
    float alpha = computeAlpha(distance);

    // The blend runs on the opaque color, then the original alpha is restored, so a translucent
    // base stays translucent.
    int baseAlpha = Color.alpha(base);

    int baseOpaque = ColorUtils.setAlphaComponent(base, 255);
    @ColorInt int blended = ThemeColors.blendColors(baseOpaque, blendColor, alpha);

    return ColorUtils.setAlphaComponent(blended, baseAlpha);
  }

  /** Blends only when enabled and the color matches the key color. */
  @ColorInt
  public int adjustColor(@ColorInt int color, float distance) {
    if (!enabled) return color;
    // The match ignores the alpha of color, but keyColor is compared exactly as resolved,
    // including its alpha.
    if (matchesKeyColor(color)) {
      return blend(color, distance);
    }
    return color;
  }

  private boolean matchesKeyColor(@ColorInt int color) {
    @ColorInt int opaque = ColorUtils.setAlphaComponent(color, 255);
    return opaque == keyColor;
  }

  public boolean isEnabled() {
    return enabled;
  }
}
