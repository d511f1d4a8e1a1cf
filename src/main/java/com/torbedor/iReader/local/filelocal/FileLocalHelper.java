package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What the local file lists share: book types by file name, dates, and the time sections.
 */
public class FileLocalHelper {
    private static final long DAY = 24L * 3600 * 1000;

    /** Folders (not hidden) and book files: what the folder browser and the scan look at. */
    public static final FileFilter BOOKS_AND_FOLDERS = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return !file.getName().startsWith(".") && (file.isDirectory() || getBookType(file.getName()) != 0);
        }
    };

    /** The book type of a file name (the type the shelf stores), 0 for no book. */
    public static int getBookType(String fileName) {
        String name = fileName.toLowerCase(Locale.US);
        if (name.endsWith(".txt")) return 2;
        if (name.endsWith(".epub")) return 3;
        if (name.endsWith(".pdf")) return 12;
        return 0;
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }

    /** The time section of a date: 1 today, 2 this week, 3 this month, 4 earlier. */
    public static char getTimeTitle(long time) {
        long age = System.currentTimeMillis() - time;
        return age < DAY ? '\u0001' : age < 7 * DAY ? '\u0002' : age < 30 * DAY ? '\u0003' : '\u0004';
    }

    public static String getTitleName(char title) {
        return APP.getResources().getStringArray(R.array.local_time_titles)[title - 1];
    }
}
