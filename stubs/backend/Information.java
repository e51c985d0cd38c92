/*
 * Part of the backend replacement (see Backend): the tip of the day, help pages and contact messages.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

final class Information {

    private Information() {
    }

    static void register(Backend backend) {
        backend.on("/geteducationalMessageText", call -> tipOfTheDay(backend, call));
        backend.on("/user/getHtmlContent/", call -> htmlContent(backend, call));
        backend.on("/user/contactUs", call -> contactUs(call));
    }

    /** One of the seed's tips, a new one each day. */
    private static JsonObject tipOfTheDay(Backend backend, Backend.Call call) throws Backend.Unauthorized {
        call.account();
        JsonArray tips = backend.seed.getAsJsonArray("tips");
        JsonObject answer = Backend.ok();
        if (tips.size() > 0) {
            answer.add("educationalMessage", tips.get((int) (LocalDate.now().toEpochDay() % tips.size())));
        }
        return answer;
    }

    /** The help page of the type in the path (FAQ, PrivacyPolicy, Terms, About). */
    private static JsonObject htmlContent(Backend backend, Backend.Call call) throws Backend.Unauthorized {
        call.account();
        JsonElement html = call.parts.length == 1 ? backend.seed.getAsJsonObject("htmlContent").get(call.part(0)) : null;
        if (html == null) {
            return Backend.failed("No such page.");
        }
        JsonObject answer = Backend.ok();
        answer.add("htmlContent", html);
        return answer;
    }

    /** Keeps the account's message; name, subject and message are each required. */
    private static JsonObject contactUs(Backend.Call call) throws Backend.Unauthorized {
        Backend.Account account = call.account();
        JsonObject body = call.body();
        for (String field : new String[]{"name", "subject", "message"}) {
            if (Backend.string(body, field).trim().isEmpty()) {
                return Backend.failed("Please fill in the " + field + ".");
            }
        }
        JsonObject message = new JsonObject();
        message.addProperty("name", Backend.string(body, "name"));
        message.addProperty("subject", Backend.string(body, "subject"));
        message.addProperty("message", Backend.string(body, "message"));
        account.data.computeIfAbsent("contactUs", key -> {
            JsonObject kept = new JsonObject();
            kept.add("messages", new JsonArray());
            return kept;
        }).getAsJsonArray("messages").add(message);
        return Backend.ok();
    }
}
