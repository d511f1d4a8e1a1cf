package hook;

import com.torbedor.iReader.tools.LOG;

/**
 * Runs when the splash screen has come up: marks the moment in the start-up timing log.
 */
public class PostResumeHook {

    public static void run() {
        LOG.time("welcome post resume");
    }
}
