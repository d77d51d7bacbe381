// Stand-in for the app's backend: the video editor area (videos, logout, feedback, account, withdraw).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Routes under /api/v1/reading_news_elder/video_editor; state: videos, account, feedback. */
final class CmArea {

    static final String PREFIX = "/api/v1/reading_news_elder/video_editor";

    /** Withdraw codes the app handles: alert to bind the account, and not enough coins. */
    static final int CODE_ALIPAY_UNBOUND = 3100;
    static final int CODE_WECHAT_UNBOUND = 3200;
    static final int CODE_LOW_BALANCE = 3205;

    private final JsonArray videos;
    private final JsonObject account;
    private final JsonArray records;
    private final List<JsonObject> feedback = new ArrayList<>();
    private boolean loggedIn = true;

    CmArea(File dataDir) throws IOException {
        videos = StubServer.load(dataDir, "videos.json").getAsJsonObject().getAsJsonArray("videos");
        account = StubServer.load(dataDir, "account.json").getAsJsonObject();
        records = account.remove("records").getAsJsonArray();
        account.remove("about");
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put(PREFIX + "/list", this::videoList);
        routes.put(PREFIX + "/logout", this::logout);
        routes.put(PREFIX + "/user_back/add", this::feedback);
        routes.put(PREFIX + "/account/info", this::accountInfo);
        routes.put(PREFIX + "/account/bind", this::bind);
        routes.put(PREFIX + "/withdraw/record", this::withdrawRecord);
        routes.put(PREFIX + "/withdraw/out", this::withdraw);
    }

    /** Videos of a tag, less the used_id ones, page_size at a time; total = all of the tag. */
    private JsonObject videoList(Request r) {
        String tag = r.get("tag", "");
        Set<String> used = new HashSet<>(Arrays.asList(r.get("used_id", "").split(",")));
        int total = 0;
        List<JsonObject> left = new ArrayList<>();
        for (JsonElement e : videos) {
            JsonObject v = e.getAsJsonObject();
            if (tag.isEmpty() || tag.equals(v.get("tag").getAsString()) || tag.equals(v.get("tag_key").getAsString())) {
                total++;
                if (!used.contains(v.get("id").getAsString())) {
                    left.add(toVideoBean(v, r));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", StubServer.page(left, r.getInt("page", 1), r.getInt("page_size", 20), new JsonObject()));
        data.addProperty("total", total);
        return StubServer.ok(data);
    }

    private static JsonObject toVideoBean(JsonObject v, Request r) {
        JsonObject b = v.deepCopy();
        String cover = r.fileUrl(b.remove("pc_cover").getAsString());
        b.remove("tag_key");
        b.addProperty("pc_templateSource", r.fileUrl(b.get("pc_id").getAsString() + ".mp4"));
        b.addProperty("pc_coverUrl", cover);
        b.addProperty("pc_detailCoverUrl", cover);
        b.addProperty("pc_type", "1");
        b.addProperty("pc_templateType", "12");
        b.addProperty("pc_baseLikeCount", "0");
        b.addProperty("pc_ringUrl", "");
        b.addProperty("pc_fixed", "0");
        b.addProperty("pc_shareUrl", "");
        b.addProperty("pc_isNew", "false");
        b.addProperty("status", 1);
        b.addProperty("create_time", b.get("pc_createTime").getAsString());
        b.addProperty("modify_time", b.get("pc_createTime").getAsString());
        return b;
    }

    private JsonObject logout(Request r) {
        if (!loggedIn) {
            return StubServer.fail(2, "not logged in");
        }
        loggedIn = false;
        return StubServer.ok(JsonNull.INSTANCE);
    }

    /** Stores {text, contact}; text must not be blank. Also serves the quiz area's feedback. */
    JsonObject feedback(Request r) {
        String text = r.get("text", "").trim();
        if (text.isEmpty()) {
            return StubServer.fail(2, "text is empty");
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", feedback.size() + 1);
        item.addProperty("text", text);
        item.addProperty("contact", r.get("contact", ""));
        item.addProperty("create_date", now());
        feedback.add(item);
        JsonObject data = new JsonObject();
        data.addProperty("id", feedback.size());
        return StubServer.ok(data);
    }

    /** Any account call logs the device in again. */
    private JsonObject accountInfo(Request r) {
        loggedIn = true;
        JsonObject data = account.deepCopy();
        data.addProperty("balance_money", money(account.get("balance_coin").getAsLong()));
        data.addProperty("wechat_avatar", r.fileUrl(account.get("wechat_avatar").getAsString()));
        return StubServer.ok(data);
    }

    /** way 1 = AliPay, else WeChat; optional nickname. Answers the account info. */
    private JsonObject bind(Request r) {
        if (r.getInt("way", 2) == 1) {
            account.addProperty("alipay_bind", 1);
        } else {
            account.addProperty("wechat_bind", 1);
            account.addProperty("wechat_nickname", r.get("nickname", account.get("wechat_nickname").getAsString()));
        }
        return accountInfo(r);
    }

    /** Newest first, page (1-based) and page_size (10). */
    private JsonObject withdrawRecord(Request r) {
        loggedIn = true;
        List<JsonElement> newest = new ArrayList<>();
        records.forEach(e -> newest.add(0, e));
        return StubServer.ok(StubServer.page(newest, r.getInt("page", 1), r.getInt("page_size", 10), new JsonObject()));
    }

    /**
     * money_id picks a cashout item; way 1 needs AliPay bound (else 3100), other ways WeChat
     * (else 3200); the coins must cover the item (else 3205). Success lowers the balance, adds a
     * record and answers {status: 1, serial_number}.
     */
    private JsonObject withdraw(Request r) {
        loggedIn = true;
        JsonObject item = null;
        for (JsonElement e : account.getAsJsonArray("cashout_money_list")) {
            if (e.getAsJsonObject().get("id").getAsInt() == r.getInt("money_id", -1)) {
                item = e.getAsJsonObject();
            }
        }
        if (item == null) {
            return StubServer.fail(2, "unknown money_id");
        }
        boolean alipay = r.getInt("way", 2) == 1;
        if (account.get(alipay ? "alipay_bind" : "wechat_bind").getAsInt() != 1) {
            return StubServer.fail(alipay ? CODE_ALIPAY_UNBOUND : CODE_WECHAT_UNBOUND, "account not bound");
        }
        long coin = item.get("coin").getAsLong();
        long balance = account.get("balance_coin").getAsLong();
        if (balance < coin) {
            return StubServer.fail(CODE_LOW_BALANCE, "not enough coins");
        }
        account.addProperty("balance_coin", balance - coin);
        String serial = String.format(Locale.ROOT, "W%04d", records.size() + 1);
        JsonObject record = new JsonObject();
        record.addProperty("serial_number", serial);
        record.addProperty("coin", String.valueOf(coin));
        record.addProperty("money", item.get("money").getAsString());
        record.addProperty("status_num", 1);
        record.addProperty("status", "审核中");
        record.addProperty("status_tip", "预计1-3个工作日到账");
        record.addProperty("create_date", now());
        records.add(record);
        JsonObject data = new JsonObject();
        data.addProperty("status", 1);
        data.addProperty("serial_number", serial);
        return StubServer.ok(data);
    }

    private String money(long coin) {
        return String.format(Locale.ROOT, "%.2f", coin / (double) account.get("exchange_rate").getAsLong());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
