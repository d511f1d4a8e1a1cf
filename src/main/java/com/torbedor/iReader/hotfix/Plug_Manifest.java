package com.torbedor.iReader.hotfix;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An installed plug-in's manifest: the manifest.json in its folder under plugins/.
 */
public class Plug_Manifest {
    public String id;
    public String name;
    public String version;
    public String desc;

    public static String getPluginDir() {
        return PATH.getBaseDir() + "plugins/";
    }

    /** The manifests of the installed plug-ins, by folder name. */
    public static List<Plug_Manifest> installed() {
        List<Plug_Manifest> list = new ArrayList<>();
        String[] dirs = new File(getPluginDir()).list();
        if (dirs == null) return list;
        java.util.Arrays.sort(dirs);
        for (int i = 0; i < dirs.length; i++) {
            try {
                JSONObject json = new JSONObject(FILE.read(getPluginDir() + dirs[i] + "/manifest.json"));
                Plug_Manifest m = new Plug_Manifest();
                m.id = json.optString("id", dirs[i]);
                m.name = json.optString("name");
                m.version = json.optString("version");
                m.desc = json.optString("desc");
                list.add(m);
            } catch (Exception e) {
                // A folder without a readable manifest is no installed plug-in.
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "id: " + id + "\nname: " + name + "\nversion: " + version + "\ndesc: " + desc;
    }
}
