/*
 * The backend replacement's answers to the batch screens: the chapter lists of the serialized
 * books it stores, and the chapters themselves (a comic's, type 26, as a zip of its pages,
 * "p<page>.png"); the file of a store book: a serial book's free chapters as one text, a comic's
 * as a zip of page images, "c<chapter>/p<page>.png".
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class BatchRoutes {

    static void register(Backend b) {
        JSONObject s = b.store;
        b.route("/batch/chapters", r -> {
            JSONObject book = s.getJSONObject("serial_books").getJSONObject(r.param("bookId"));
            if (book == null) return null;
            JSONArray chapters = new JSONArray();
            for (Object o : book.getJSONArray("chapters")) {
                JSONObject chapter = (JSONObject) o;
                JSONObject item = new JSONObject();
                item.put("id", chapter.getIntValue("id"));
                item.put("name", chapter.getString("name"));
                item.put("price", chapter.getIntValue("price"));
                item.put("size", chapter.getString("text").getBytes(StandardCharsets.UTF_8).length);
                chapters.add(item);
            }
            JSONObject body = new JSONObject();
            body.put("name", book.getString("name"));
            body.put("chapters", chapters);
            return Backend.ok(body);
        });
        b.route("/batch/chapter", r -> {
            JSONObject book = s.getJSONObject("serial_books").getJSONObject(r.param("bookId"));
            if (book == null) return null;
            for (Object o : book.getJSONArray("chapters")) {
                JSONObject chapter = (JSONObject) o;
                if (!r.param("chapterId").equals(chapter.getString("id"))) continue;
                if (book.getIntValue("type") != 26) return chapter.getString("text").getBytes(StandardCharsets.UTF_8);
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                ZipOutputStream zip = new ZipOutputStream(buf);
                pages(zip, chapter, "");
                zip.close();
                return buf.toByteArray();
            }
            return null;
        });
        b.route("/store/book", r -> {
            JSONObject book = s.getJSONObject("serial_books").getJSONObject(r.param("id"));
            if (book == null) return null;
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ZipOutputStream zip = "26".equals(r.param("type")) ? new ZipOutputStream(buf) : null;
            for (Object o : book.getJSONArray("chapters")) {
                JSONObject chapter = (JSONObject) o;
                if (chapter.getIntValue("price") > 0) continue;
                if (zip == null) {
                    buf.write(chapter.getString("text").getBytes(StandardCharsets.UTF_8));
                    continue;
                }
                pages(zip, chapter, "c" + chapter.getIntValue("id") + "/");
            }
            if (zip != null) zip.close();
            return buf.toByteArray();
        });
    }

    /** A comic chapter's two page images, "p<page>.png" under the prefix. */
    private static void pages(ZipOutputStream zip, JSONObject chapter, String prefix) throws java.io.IOException {
        for (int p = 1; p <= 2; p++) {
            BufferedImage page = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 60; y++) {
                for (int x = 0; x < 40; x++) page.setRGB(x, y, (chapter.getIntValue("id") * 70 << 8) + p * 90);
            }
            zip.putNextEntry(new ZipEntry(prefix + "p" + p + ".png"));
            ImageIO.write(page, "png", zip);
        }
    }
}
