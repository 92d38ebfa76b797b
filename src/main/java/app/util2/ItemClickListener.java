package app.util2;

/**
 * Told which row or action was tapped, by its position.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
