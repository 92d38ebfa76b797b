package shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import drawing.ShapeDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a shape as a collection of path operations (line and arc) and the render
 * operations used to draw along its outline.
 */
public class ShapePath {

  /**
   * Every path segment is recorded twice: once here for building a Path, and once as a render
   * operation for drawing along the outline.
   */
  private final List<PathOperation> pathOperations = new ArrayList<>();
  /**
   * Holds one entry per segment plus the zero-radius turn arcs added by addRotation, so it can be
   * longer than pathOperations.
   */
  private final List<RenderOperation> renderOperations = new ArrayList<>();

  private boolean empty;

  @Deprecated public float startX;
  @Deprecated public float startY;
  @Deprecated public float currentX;
  @Deprecated public float currentY;
  @Deprecated public float angle;
  @Deprecated public float endAngle;

  /** Contains a matrix and clip information for drawing an object in the output. */
  public abstract static class PathOperation {
    protected final Matrix matrix = new Matrix();

    public abstract void applyToPath(Matrix transform, Path path);
  }

  /** Contains a render operation for drawing an object in the output. */
  /* package */ abstract static class RenderOperation {

    /**
     * Shared by every render operation, so implementations must copy a transform before changing
     * it, as LineRenderOperation does.
     */
    static final Matrix IDENTITY_MATRIX = new Matrix();

    public abstract void draw(
        Matrix transform, ShapeDrawer shapeDrawer, int count, Canvas canvas);

    public final void drawWithIdentity(ShapeDrawer shapeDrawer, int count, Canvas canvas) {
      draw(IDENTITY_MATRIX, shapeDrawer, count, canvas);
    }
  }

  public ShapePath() {
    reset(0, 0);
  }

  /**
   * Resets the path so that it starts at the given point, with a start angle of 270 degrees.
   *
   * @param x The new starting x coordinate
   * @param y The new starting y coordinate
   */
  public void reset(final float x, final float y) {
    // A zero sweep makes the end angle equal to the start angle, so both are 270.
    reset(x, y, 270, 0);
  }

  /**
   * Adds an arc to the path. The arc is drawn inside the given bounds, and the current point is
   * moved to the end of the arc.
   *
   * @param startAngle The angle at which the arc starts
   * @param sweepAngle The angle covered by the arc
   */
  public void addArc(
      final float left,
      final float top,
      final float right,
      final float bottom,
      final float startAngle,
      final float sweepAngle) {
    ArcPathOperation arc = new ArcPathOperation(left, top, right, bottom);
    arc.setStartAngle(startAngle);
    arc.setSweepAngle(sweepAngle);
    pathOperations.add(arc);

    ArcRenderOperation renderOperation = new ArcRenderOperation(arc);
    // endAngle is the true end of the arc and sets the new current point; only the render angles
    // below are flipped.
    final float endAngle = startAngle + sweepAngle;
    // A negative sweep turns the render angles by 180 degrees. For example, start 90 and sweep -90
    // give render angles 270 and 180. Java's % keeps the sign, so results can be negative.
    final boolean drawShadowInsideBounds = sweepAngle < 0;
    final float drawStartAngle =
        drawShadowInsideBounds ? (startAngle + 180) % 360 : startAngle;
    final float drawEndAngle = drawShadowInsideBounds ? (180 + endAngle) % 360 : endAngle;
    addRenderOperation(renderOperation, drawStartAngle, drawEndAngle);

    // The new current point lies on the ellipse at endAngle. For example, bounds 0,0,100,100 with
    // endAngle 90 give x = 50 + 50*cos(90°) = 50 and y = 50 + 50*1 = 100.
    final float x = (left + right) * 0.5f
        + ((right - left) / 2f) * (float) Math.cos(Math.toRadians(endAngle));
    final float y = (top + bottom) * 0.5f
        + ((bottom - top) / 2f) * (float) Math.sin(Math.toRadians(endAngle));
    setCurrentX(x);
    setCurrentY(y);
  }

  /**
   * Adds a new line to the path.
   *
   * @param x The x coordinate that needs to be drawn to
   * @param y The y coordinate that needs to be drawn to
   */
  public void lineTo(final float x, final float y) {
    LinePathOperation operation = new LinePathOperation();
    operation.endX = x;
    operation.endY = y;
    pathOperations.add(operation);

    // The current point is captured before it moves, so the line starts where the previous segment
    // ended.
    LineRenderOperation renderOperation =
        new LineRenderOperation(operation, getCurrentX(), getCurrentY());
    // A horizontal line has rotation 0 and maps to 270, the default start angle, so no turn arc is
    // added before it.
    float drawRotationDegrees =  renderOperation.getRotation() + 270;
    addRenderOperation(renderOperation, drawRotationDegrees, drawRotationDegrees);

    setCurrentX(x);
    setCurrentY(y);
  }

  /**
   * Resets the path so that it is ready to draw again.
   *
   * @param x The new starting x coordinate
   * @param y The new starting y coordinate
   */
  public void reset(
      final float x, final float y, final float startAngle, final float sweepAngle) {
    setStartX(x);
    setStartY(y);
    setCurrentX(x);
    setCurrentY(y);
    setAngle(startAngle);
    // Java's % keeps the sign of the dividend. For example, 270 + 180 gives 90, and -90 + 0 stays
    // -90.
    setEndAngle((startAngle + sweepAngle) % 360);
    // Both lists are cleared together so render operations always match the current path
    // operations.
    pathOperations.clear();
    renderOperations.clear();
    empty = false;
  }

  private float getAngle() {
    return angle;
  }

  private float getEndAngle() {
    return endAngle;
  }

  private void setAngle(float angle) {
    this.angle = angle;
  }

  private void setEndAngle(float endAngle) {
    this.endAngle = endAngle;
  }

  private void setCurrentX(float currentX) {
    this.currentX = currentX;
  }

  private void setCurrentY(float currentY) {
    this.currentY = currentY;
  }

  private void setStartX(float startX) {
    this.startX = startX;
  }

  private void setStartY(float startY) {
    this.startY = startY;
  }

  boolean isEmpty() {
    return empty;
  }

  float getCurrentX() {
    return currentX;
  }

  float getCurrentY() {
    return currentY;
  }

  float getStartX() {
    return startX;
  }

  float getStartY() {
    return startY;
  }

  private void addRenderOperation(
      RenderOperation operation, float startAngle, float endAngle) {
    // Order matters: the turn arc is drawn at the current point before the segment, and the angle
    // is then moved to the segment's end.
    addRotation(startAngle);
    renderOperations.add(operation);
    setAngle(endAngle);
  }

  /**
   * Adds an arc render operation at the current point that turns from the current angle to the
   * new one. Turns of more than 180 degrees are skipped.
   */
  private void addRotation(float newAngle) {
    if (getAngle() == newAngle) {
      return;
    }
    // Adding 360 gives a result in [0, 360) for any difference above -360. For example, going from
    // 270 to 0 gives 90. Going from 0 to 270 gives 270, which is skipped below.
    final float shadowSweepAngle = (newAngle - getAngle() + 360) % 360;
    if (shadowSweepAngle > 180) {
      // A skipped turn leaves the current angle unchanged.
      return;
    }
    // The bounds collapse to the current point, so this arc has zero radius.
    ArcPathOperation arc = new ArcPathOperation(getCurrentX(), getCurrentY(),
        getCurrentX(), getCurrentY());
    arc.setStartAngle(getAngle());
    arc.setSweepAngle(shadowSweepAngle);
    renderOperations.add(new ArcRenderOperation(arc));
    setAngle(newAngle);
  }

  /**
   * Converts the shape path into the representation defined by {@link Path}. The path object is
   * not reset before the conversion is performed.
   *
   * @param path The path to convert the stored representation into. The path is not reset before
   *     the conversion, and the result is appended
   */
  public void applyToPath(final Matrix transform, final Path path) {
    int size = pathOperations.size();
    for (int i = 0; i < size; i++) {
      pathOperations.get(i).applyToPath(transform, path);
    }
  }

  @NonNull
  /* package */ RenderOperation createRenderOperation(final Matrix transform) {
    // Adds the closing turn to this path's own list and angle, not only to the returned operation.
    // A second call adds nothing if the angle already matches.
    addRotation(getEndAngle());
    // This is a copy of transform, not an inverse. Later changes to the caller's matrix do not
    // affect drawing.
    final Matrix inverse = new Matrix(transform);
    // Snapshot of the list, so later lineTo, addArc or reset calls do not change the returned
    // operation.
    final List<RenderOperation> operations = new ArrayList<>(renderOperations);
    return new RenderOperation() {
      @Override
      public void draw(
          Matrix transform, ShapeDrawer shapeDrawer, int count, Canvas canvas) {
        for (RenderOperation operation : operations) {
          // The transform argument is not used here; each operation gets the matrix captured when
          // this operation was created.
          operation.draw(inverse, shapeDrawer, count, canvas);
        }
      }
    };
  }

  /** Contains a matrix and clip information for drawing an arc in the output. */
  public static class ArcPathOperation extends PathOperation {
    /**
     * One scratch rectangle shared by every arc and overwritten on each applyToPath call.
     */
    private static final RectF tempRect = new RectF();

    @Deprecated public float top;
    @Deprecated public float bottom;
    @Deprecated public float left;
    @Deprecated public float right;
    @Deprecated public float startAngle;
    @Deprecated public float sweepAngle;

    public ArcPathOperation(final float left, final float top, final float right,
        final float bottom) {
      setLeft(left);
      setTop(top);
      setRight(right);
      setBottom(bottom);
    }

    private float getBottom() {
      return bottom;
    }

    private float getLeft() {
      return left;
    }

    private float getRight() {
      return right;
    }

    private float getStartAngle() {
      return startAngle;
    }

    private float getSweepAngle() {
      return sweepAngle;
    }

    private float getTop() {
      return top;
    }

    private void setBottom(float bottom) {
      this.bottom = bottom;
    }

    private void setLeft(float left) {
      this.left = left;
    }

    private void setRight(float right) {
      this.right = right;
    }

    private void setStartAngle(float startAngle) {
      this.startAngle = startAngle;
    }

    private void setSweepAngle(float sweepAngle) {
      this.sweepAngle = sweepAngle;
    }

    private void setTop(float top) {
      this.top = top;
    }

    @Override
    public void applyToPath(@NonNull final Matrix transform, @NonNull final Path path) {

      // The operation's own matrix is reused on every call, so nothing is allocated here.
      final Matrix inverse = this.matrix;
      transform.invert(inverse);  //用inverse表示transform的逆矩阵
      path.transform(inverse);  //将path的坐标系转换成transform的逆矩阵下的坐标系

      tempRect.set(getLeft(), getTop(), getRight(), getBottom());
      // With forceMoveTo false, Path connects its last point to the arc start with a line.
      path.arcTo(tempRect, this.getStartAngle(), getSweepAngle(), false);

      path.transform(transform); //还原
    }
  }

  /** Contains a matrix and clip information for drawing a line in the output. */
  public static class LinePathOperation extends PathOperation {
    private float endX;
    private float endY;

    @Override
    public void applyToPath(@NonNull final Matrix transform, @NonNull final Path path) {
      // Same pattern as for arcs: the line end is given in local coordinates.
      final Matrix inverse = this.matrix;
      transform.invert(inverse);
      path.transform(inverse);
      path.lineTo(endX, endY);
      path.transform(transform);
    }
  }

  /** Class that draws a {@link ArcPathOperation} to the {@link Canvas}. */
  static class ArcRenderOperation extends RenderOperation {
    private final ArcPathOperation arc;

    public ArcRenderOperation(final ArcPathOperation arc) {
      this.arc = arc;
    }

    @Override
    public void draw(
        Matrix transform, @NonNull ShapeDrawer shapeDrawer,
        int count, @NonNull Canvas canvas) {
      final float startAngle = arc.getStartAngle();
      final float sweepAngle = arc.getSweepAngle();
      final float left = arc.getLeft();
      final float top = arc.getTop();
      final float right = arc.getRight();
      final float bottom = arc.getBottom();
      shapeDrawer.drawArc(canvas, transform,
          new RectF(left, top, right, bottom),
          count, startAngle, sweepAngle);
    }
  }

  /** Class that draws a {@link LinePathOperation} to the {@link Canvas}. */
  static class LineRenderOperation extends RenderOperation {

    private final LinePathOperation line;
    private final float startX;
    private final float startY;

    public LineRenderOperation(final LinePathOperation line, final float startX,
        final float startY) {
      this.line = line;
      this.startX = startX;
      this.startY = startY;
    }

    @Override
    public void draw(Matrix transform, @NonNull ShapeDrawer shapeDrawer, int count,
        @NonNull Canvas canvas) {
      // The edge is a zero-height rectangle as long as the segment, rotated and then moved to the
      // start point. For example, from (0,0) to (3,4) the length is 5 and the rotation about
      // 53.13°.
      final float dy = line.endY - startY;
      final float dx = line.endX - startX;
      final float hypotenuse = (float) Math.hypot(dy, dx);
      RectF bounds = new RectF(0, 0, hypotenuse, 0);
      Matrix matrix = new Matrix(transform);
      matrix.preTranslate(startX, startY);
      matrix.preRotate(getRotation());
      shapeDrawer.drawEdge(canvas, matrix, bounds, count);
    }

    /**
     * Returns atan(dy/dx) in degrees, in the range [-90, 90]. When dx is 0, the float division
     * yields an infinity and the result is ±90. When both deltas are 0, the result is NaN.
     */
    float getRotation() {
      final float x = line.endY - startY;
      final float y = line.endX - startX;
      return (float) Math.toDegrees(Math.atan(x / y));
    }
  }
}
