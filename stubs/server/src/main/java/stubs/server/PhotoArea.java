// Stand-in for the app's backend: the photo area (banner, hot recommend, materials, uploads).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Routes under /api/v1/photo. Answers are the beans themselves at the top level (has_next,
 * pic_list, group_list, category_list) next to code and msg, the way the photo area reads them.
 */
final class PhotoArea {

    static final String PREFIX = "/api/v1/photo";
    static final String[] KINDS = {"matting", "sticker", "quote", "background", "template"};
    /** Upload type → material kind: 1 sticker, 2 quote, 3 background. */
    static final String[] UPLOAD_KINDS = {null, "sticker", "quote", "background"};
    static final int MAX_FILES = 10;
    static final int MAX_FILE_BYTES = 5 * 1024 * 1024;

    private final JsonObject data;
    private final File uploadsDir;
    private final List<JsonObject> uploads = new ArrayList<>();

    PhotoArea(File dataDir, File uploadsDir) throws IOException {
        this.data = StubServer.load(dataDir, "photo.json").getAsJsonObject();
        this.uploadsDir = uploadsDir;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put(PREFIX + "/banner", this::banner);
        routes.put(PREFIX + "/hot/list", this::hotList);
        for (String kind : KINDS) {
            routes.put(PREFIX + "/" + kind + "/list", r -> materialList(kind, r));
            routes.put(PREFIX + "/" + kind + "/categories", r -> categories(kind));
        }
        routes.put(PREFIX + "/material/upload", this::upload);
        routes.put(PREFIX + "/material/my_list", this::myList);
    }

    /** The first count (5) banner pictures. */
    private JsonObject banner(Request r) {
        List<JsonElement> pics = new ArrayList<>();
        data.getAsJsonArray("banner").forEach(p -> pics.add(picBean(p.getAsJsonObject(), null, r)));
        JsonObject answer = StubServer.success();
        answer.add("pic_list", StubServer.page(pics, 1, r.getInt(5, "count", "limit", "size"), answer));
        return answer;
    }

    /** Hot groups, page (1-based) and limit (or size) groups a page. */
    private JsonObject hotList(Request r) {
        List<JsonElement> groups = new ArrayList<>();
        data.getAsJsonArray("hot").forEach(g -> groups.add(groupBean(g.getAsJsonObject(), r)));
        JsonObject answer = StubServer.success();
        answer.add("group_list", StubServer.page(groups, r.getInt("page", 1), r.getInt(10, "limit", "size", "page_size"), answer));
        return answer;
    }

    /** Categories of a kind, type = tab (1-based; 0 or none = all), size (4) categories a page. */
    private JsonObject materialList(String kind, Request r) {
        int type = r.getInt(0, "type", "filter");
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("materials")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("kind").getAsString().equals(kind) && (type == 0 || c.get("type").getAsInt() == type)) {
                JsonObject bean = new JsonObject();
                bean.addProperty("category_name", c.get("category_name").getAsString());
                bean.addProperty("type", c.get("type").getAsInt());
                JsonArray groups = new JsonArray();
                c.getAsJsonArray("groups").forEach(g -> groups.add(groupBean(g.getAsJsonObject(), r)));
                bean.add("group_list", groups);
                found.add(bean);
            }
        }
        JsonObject answer = StubServer.success();
        answer.add("category_list", StubServer.page(found, r.getInt("page", 1), r.getInt(4, "size", "limit", "page_size"), answer));
        return answer;
    }

    /** The tabs of a kind: [{type, category_name}]. */
    private JsonObject categories(String kind) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("materials")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("kind").getAsString().equals(kind)) {
                JsonObject tab = new JsonObject();
                tab.addProperty("type", c.get("type").getAsInt());
                tab.addProperty("category_name", c.get("category_name").getAsString());
                list.add(tab);
            }
        }
        JsonObject answer = StubServer.success();
        answer.add("category_list", list);
        return answer;
    }

    /** Multipart: data = encrypt({type, topic_name}), 1..10 "picture" parts of at most 5 MB. */
    private JsonObject upload(Request r) throws IOException {
        int type = r.getInt("type", 0);
        List<Request.Part> pictures = new ArrayList<>();
        r.files.stream().filter(p -> p.name.equals("picture")).forEach(pictures::add);
        if (type < 1 || type >= UPLOAD_KINDS.length) {
            return StubServer.fail(2, "unknown type");
        }
        if (pictures.isEmpty() || pictures.size() > MAX_FILES) {
            return StubServer.fail(2, "1 to " + MAX_FILES + " pictures are needed");
        }
        for (Request.Part p : pictures) {
            if (p.data.length == 0 || p.data.length > MAX_FILE_BYTES) {
                return StubServer.fail(2, "picture size out of range: " + p.fileName);
            }
        }
        JsonArray stored = new JsonArray();
        for (Request.Part p : pictures) {
            String id = "u" + (uploads.size() + 1);
            String name = id + "_" + p.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            Files.write(new File(uploadsDir, name).toPath(), p.data);
            JsonObject pic = new JsonObject();
            pic.addProperty("pic_id", id);
            pic.addProperty("file", "uploads/" + name);
            pic.addProperty("type", type);
            pic.addProperty("kind", UPLOAD_KINDS[type]);
            pic.addProperty("topic_name", r.get("topic_name", ""));
            pic.addProperty("size", p.data.length);
            uploads.add(pic);
            stored.add(picBean(pic, r.get("topic_name", ""), r));
        }
        JsonObject answer = StubServer.success();
        answer.add("pic_list", stored);
        return answer;
    }

    /** Stored uploads, newest first; type filters (0 or none = all); page, size (20). */
    private JsonObject myList(Request r) {
        int type = r.getInt("type", 0);
        List<JsonElement> found = new ArrayList<>();
        for (JsonObject u : uploads) {
            if (type == 0 || u.get("type").getAsInt() == type) {
                found.add(0, picBean(u, u.get("topic_name").getAsString(), r));
            }
        }
        JsonObject answer = StubServer.success();
        answer.add("pic_list", StubServer.page(found, r.getInt("page", 1), r.getInt(20, "size", "limit", "page_size"), answer));
        return answer;
    }

    private static JsonObject groupBean(JsonObject g, Request r) {
        JsonObject bean = new JsonObject();
        bean.addProperty("group_id", g.get("group_id").getAsLong());
        bean.addProperty("group_name", g.get("group_name").getAsString());
        JsonArray pics = new JsonArray();
        for (JsonElement p : g.getAsJsonArray("pics")) {
            JsonObject pic = picBean(p.getAsJsonObject(), g.get("group_name").getAsString(), r);
            pic.addProperty("group_id", g.get("group_id").getAsLong());
            pics.add(pic);
        }
        bean.add("pic_list", pics);
        return bean;
    }

    /** HotPicBean: the data item with file turned into pic_url, plus group_name. */
    private static JsonObject picBean(JsonObject p, String groupName, Request r) {
        JsonObject bean = p.deepCopy();
        bean.addProperty("pic_url", r.fileUrl(bean.remove("file").getAsString()));
        if (groupName != null) {
            bean.addProperty("group_name", groupName);
        }
        return bean;
    }
}
