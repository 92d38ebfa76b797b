package shape;

import androidx.annotation.NonNull;

/**
 * An object that should listen to changes in a ShapeAppearanceModel, and update its properties to
 * reflect that change.
 */
public interface ShapeAppearanceObserver {
  /**
   * Observes changes in a {@link ShapeAppearanceModel}, and "re-constitutes" state internal to the
   * base shape object so that it now reflects the changes to the model.
   *
   * @param shapeAppearanceModel Stateless, abstract shape definition.
   */
  void setShapeAppearanceModel(@NonNull ShapeAppearanceModel shapeAppearanceModel);
}
