package com.vellelor.iReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): runs the app from its launcher icon and saves each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() {
        AppHost host = new AppHost();
        host.screenDir = new File("target/screens");
        host.launch();
        host.run(Long.getLong("run.millis", 3000));
        host.shot(host.top());
        System.out.println("app running: " + host.top().getClass().getName() + "; screens in " + host.screenDir.getAbsolutePath());
    }
}
