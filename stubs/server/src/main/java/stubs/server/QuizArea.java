// Stand-in for the app's backend: the quiz area (day answers, strength, brain questions and power).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Routes under /api/v1/quiz; state: the strength and brain power meters. */
final class QuizArea {

    static final String PREFIX = "/api/v1/quiz";

    /** A stock that is spent and refills by one every refillMillis, up to max. */
    static final class Meter {
        final int max;
        final int cost;
        final long refillMillis;
        int current;
        long since = System.currentTimeMillis();

        Meter(JsonObject config) {
            max = config.get("max").getAsInt();
            cost = config.get("cost").getAsInt();
            refillMillis = config.get("refill_seconds").getAsLong() * 1000;
            current = config.get("start").getAsInt();
        }

        /** Adds what time has refilled since the last look. */
        void tick() {
            long now = System.currentTimeMillis();
            if (current >= max) {
                since = now;
                return;
            }
            long gained = (now - since) / refillMillis;
            if (gained > 0) {
                current = (int) Math.min(max, current + gained);
                since += gained * refillMillis;
            }
        }

        boolean spend(int amount) {
            tick();
            if (amount < 0 || current < amount) {
                return false;
            }
            if (current >= max) {
                since = System.currentTimeMillis();
            }
            current -= amount;
            return true;
        }

        void refill(int amount) {
            tick();
            current = Math.min(max, current + Math.max(0, amount));
        }

        long secondsToNext() {
            return current >= max ? 0 : (refillMillis - (System.currentTimeMillis() - since)) / 1000;
        }
    }

    private final JsonObject data;
    private final CmArea cm;
    private final Meter strength;
    private final Meter power;

    QuizArea(File dataDir, CmArea cm) throws IOException {
        this.data = StubServer.load(dataDir, "quiz.json").getAsJsonObject();
        this.cm = cm;
        strength = new Meter(data.getAsJsonObject("strength"));
        power = new Meter(data.getAsJsonObject("brain_power"));
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put(PREFIX + "/day_answer/list", this::dayAnswers);
        routes.put(PREFIX + "/strength/get", r -> strength(true));
        routes.put(PREFIX + "/strength/use", r -> strength(strength.spend(r.getInt("amount", strength.cost))));
        routes.put(PREFIX + "/strength/refill", r -> {
            strength.refill(r.getInt("amount", strength.max));
            return strength(true);
        });
        routes.put(PREFIX + "/brain/questions", this::brainQuestions);
        routes.put(PREFIX + "/brain/power", r -> power(true));
        routes.put(PREFIX + "/brain/power/use", r -> power(power.spend(r.getInt("amount", power.cost))));
        routes.put(PREFIX + "/brain/power/refill", r -> {
            power.refill(r.getInt("amount", power.max));
            return power(true);
        });
        routes.put(PREFIX + "/user_back/add", cm::feedback);
    }

    /** per_question_num questions a page (page 1-based). */
    private JsonObject dayAnswers(Request r) {
        int per = data.get("per_question_num").getAsInt();
        JsonObject bean = new JsonObject();
        bean.add("list", StubServer.page(list("day_questions"), r.getInt("page", 1), per, bean));
        bean.addProperty("per_question_num", per);
        return StubServer.ok(bean);
    }

    /** Idiom questions, page (1-based) and size (2). */
    private JsonObject brainQuestions(Request r) {
        JsonObject bean = new JsonObject();
        bean.add("list", StubServer.page(list("brain_questions"), r.getInt("page", 1), r.getInt(2, "size", "page_size"), bean));
        return StubServer.ok(bean);
    }

    private JsonObject strength(boolean done) {
        strength.tick();
        JsonObject bean = new JsonObject();
        bean.addProperty("cur_strength", strength.current);
        bean.addProperty("max_strength", strength.max);
        bean.addProperty("cost", strength.cost);
        bean.addProperty("next_refill_seconds", strength.secondsToNext());
        return answer(done, bean, "strength not enough");
    }

    /** BrainPowerBean: power, max_power, cost, enough (power covers one cost). */
    private JsonObject power(boolean done) {
        power.tick();
        JsonObject bean = new JsonObject();
        bean.addProperty("power", power.current);
        bean.addProperty("max_power", power.max);
        bean.addProperty("cost", power.cost);
        bean.addProperty("enough", power.current >= power.cost);
        bean.addProperty("next_refill_seconds", power.secondsToNext());
        return answer(done, bean, "power not enough");
    }

    /** A refused spend still carries the current state. */
    private static JsonObject answer(boolean done, JsonObject bean, String refusal) {
        JsonObject answer = done ? StubServer.ok(bean) : StubServer.fail(2, refusal);
        answer.add("data", bean);
        return answer;
    }

    private List<JsonElement> list(String name) {
        List<JsonElement> out = new ArrayList<>();
        JsonArray items = data.getAsJsonArray(name);
        items.forEach(out::add);
        return out;
    }
}
