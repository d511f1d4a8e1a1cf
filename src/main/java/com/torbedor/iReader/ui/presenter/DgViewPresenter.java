/*
 * loadManifest adds every manifest Plug_Manifest.installed returns to the debug page, one
 * addManifest call each, in the order returned.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.ui.fragment.DgViewFragment;

/**
 * Lists the installed plug-ins' manifests on the debug page.
 */
public class DgViewPresenter {
    private final DgViewFragment view;

    public DgViewPresenter(DgViewFragment view) {
        this.view = view;
    }

    public void loadManifest() {
        for (Plug_Manifest manifest : Plug_Manifest.installed()) view.addManifest(manifest);
    }
}
