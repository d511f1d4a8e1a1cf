package com.torbedor.iReader.theme.loader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.theme.listener.ThemeSetListener;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Gives the current skin's drawables and colours; the built-in skin is the app's resources. A
 * downloaded skin is a zy.skin file of "resource name=#colour" lines: each names a colour, or a
 * drawable drawn as that colour, that the skin replaces.
 */
public class ThemeManager implements ITheme {
    private static final ThemeManager sInstance = new ThemeManager();
    private Map<String, Integer> skin;
    private Context skinContext;

    public static ThemeManager getInstance() {
        return sInstance;
    }

    /** Mode 0 takes the built-in skin, mode 4 the skin file at skinPath. */
    public void setThemeMode(int mode, String skinPath, ThemeSetListener listener) {
        listener.onThemeChangeStart();
        Map<String, Integer> loaded = mode == 4 ? read(skinPath) : null;
        if (mode == 4 && loaded == null) {
            listener.onThemeChangeFail();
            return;
        }
        skin = loaded;
        skinContext = APP.getAppContext();
        listener.onThemeChangeSuccess();
    }

    /** The skin's colours; on a new start, those of the skin the settings keep. */
    private Map<String, Integer> skin() {
        if (skinContext != APP.getAppContext()) {
            skinContext = APP.getAppContext();
            String name = ConfigMgr.getInstance().getGeneralConfig().mReaderSkin;
            skin = name.isEmpty() || name.equals(DEFAULT_SKIN_NAME) ? null : read(FileDownloadConfig.getSkinUnzipDstPath(name) + "zy.skin");
        }
        return skin;
    }

    private static Map<String, Integer> read(String path) {
        Properties p = new Properties();
        Map<String, Integer> colors = new HashMap<>();
        try (InputStream in = new FileInputStream(path)) {
            p.load(in);
            for (String name : p.stringPropertyNames()) colors.put(name, Color.parseColor(p.getProperty(name).trim()));
        } catch (Exception e) {
            return null;
        }
        return colors;
    }

    private Integer skinColor(int id) {
        Map<String, Integer> colors = skin();
        return colors == null ? null : colors.get(APP.getResources().getResourceEntryName(id));
    }

    public Drawable getDrawable(int id) {
        Integer color = skinColor(id);
        return color != null ? new ColorDrawable(color) : APP.getResources().getDrawable(id, null);
    }

    public int getColor(int id) {
        Integer color = skinColor(id);
        return color != null ? color : APP.getResources().getColor(id, null);
    }

    public boolean getBoolean(int id) {
        return APP.getResources().getBoolean(id);
    }

    public int getDimensionPixelSize(int id) {
        return APP.getResources().getDimensionPixelSize(id);
    }

    @Override
    public int loadColor(int colorId) {
        return getColor(colorId);
    }
}
