package audio;

/**
 * Told by AudioController when a played recording has run to its end.
 */
public interface AudioCallback {
  void onFinished();
}
