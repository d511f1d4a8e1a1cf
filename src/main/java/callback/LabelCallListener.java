package callback;

/**
 * Told when the pinned section title of a file list is tapped.
 */
public interface LabelCallListener {
    void onLabelClick();
}
