package host;

import android.os.Bundle;

/**
 * The main screen's navigation, for those who hold it.
 */
public interface BookShelfHost {
    void navigateToTab(int position);

    void showWebTab(Bundle bundle);
}
