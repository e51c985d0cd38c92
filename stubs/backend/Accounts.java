/*
 * Part of the backend replacement (see Backend): the application launch, signing in and the
 * user's profile.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class Accounts {

    private Accounts() {
    }

    static void register(Backend backend) {
        backend.on("/user/applicationlaunch", call -> launch(backend, call));
        backend.on("/user/login", call -> login(backend, call));
        backend.on("/user/register", call -> registerProfile(backend, call));
    }

    /**
     * Branding, contact info and the transactions; the terms only when the date the app sends (when
     * its user accepted them) is older than the terms or missing.
     */
    private static JsonObject launch(Backend backend, Backend.Call call) {
        JsonObject seed = backend.seed;
        JsonObject answer = Backend.ok();
        answer.addProperty("apiVersion", seed.get("apiVersion").getAsString());
        answer.addProperty("contactInfo", seed.get("contactInfo").getAsString());
        answer.add("customData", seed.get("branding"));
        answer.add("transactions", seed.get("transactions"));
        String accepted = Backend.string(call.body(), "date");
        JsonObject terms = seed.getAsJsonObject("terms");
        if (accepted.isEmpty() || Backend.day(accepted).compareTo(terms.get("updated").getAsString()) < 0) {
            answer.addProperty("termsAndConditions", terms.get("text").getAsString());
        }
        return answer;
    }

    /** Checks the hashed basic header; a new token, the profile, buddies and transactions. */
    private static JsonObject login(Backend backend, Backend.Call call) {
        String[] userAndSecret = call.credentials("Authorization", "BASIC ");
        Backend.Account account = userAndSecret == null ? null : backend.accounts.get(userAndSecret[0].toLowerCase());
        if (account == null || !userAndSecret[1].startsWith("SHA")
                || !backend.passwordMatches(account, userAndSecret[1].substring(3))) {
            return Backend.failed(backend.seed.get("loginFailedMessage").getAsString());
        }
        JsonObject answer = Backend.ok();
        answer.addProperty("token", backend.newToken(account));
        answer.addProperty("isProfileInfoAvailable", account.profile != null);
        if (account.profile != null) {
            answer.add("userinfo", account.profile);
        }
        JsonArray buddies = new JsonArray();
        account.buddies.forEach(buddies::add);
        answer.add("buddies", buddies);
        answer.add("transactions", backend.seed.get("transactions"));
        return answer;
    }

    /** Stores the profile of a signed-in account that names itself by its e-mail. */
    private static JsonObject registerProfile(Backend backend, Backend.Call call) {
        JsonObject userInfo = call.body().getAsJsonObject("userInfo");
        Backend.Account account = userInfo == null ? null : backend.accounts.get(Backend.string(userInfo, "email").toLowerCase());
        if (account == null || account.token == null) {
            return Backend.failed("No such account is signed in.");
        }
        account.profile = userInfo.deepCopy();
        account.profile.addProperty("email", account.email);
        return Backend.ok();
    }
}
