/*
 * Part of the backend replacement (see Backend): the application launch, signing in, and the
 * user's profile, push registration, password and notification settings.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

final class Accounts {

    private Accounts() {
    }

    static void register(Backend backend) {
        backend.on("/user/applicationlaunch", call -> launch(backend, call));
        backend.on("/user/login", call -> login(backend, call));
        backend.on("/user/register", call -> registerProfile(backend, call));
        backend.on("/user/pushregistration", call -> pushRegistration(call));
        backend.on("/user/forgotpassword", call -> forgotPassword(backend, call));
        backend.on("/user/profileinfo", call -> updateProfile(backend, call));
        backend.on("/user/changepassword", call -> changePassword(backend, call));
        backend.on("/user/NotificationSettings", call -> notificationSettings(call));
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
        // Where the uploaded videos are fetched; the app names a form's video by it.
        answer.addProperty("mediaUrl", "http://" + call.exchange.getRequestHeaders().getFirst("Host") + "/video/download/");
        answer.add("transactions", transactions(backend));
        String accepted = Backend.string(call.body(), "date");
        JsonObject terms = seed.getAsJsonObject("terms");
        if (accepted.isEmpty() || Backend.day(accepted).compareTo(terms.get("updated").getAsString()) < 0) {
            answer.addProperty("termsAndConditions", terms.get("text").getAsString());
        }
        return answer;
    }

    /** Checks the hashed basic header; a new token, the profile, buddies, medications and transactions. */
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
        JsonArray medications = new JsonArray();
        Medications.of(account).entrySet().forEach(entry -> medications.add(entry.getValue()));
        answer.add("Medications", medications);
        answer.add("transactions", transactions(backend));
        return answer;
    }

    /** The insurance transactions and the medication app's menu, as root transactions. */
    private static JsonArray transactions(Backend backend) {
        JsonArray transactions = backend.seed.getAsJsonArray("transactions").deepCopy();
        transactions.addAll(backend.seed.getAsJsonArray("menuTransactions"));
        return transactions;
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

    /** Keeps the device's push registration (id, device, environment) with the signed-in account. */
    private static JsonObject pushRegistration(Backend.Call call) throws Backend.Unauthorized {
        call.account().data.put("pushRegistration", call.body().deepCopy());
        return Backend.ok();
    }

    /** Records a password reset for the account of the e-mail; an unknown e-mail is refused. */
    private static JsonObject forgotPassword(Backend backend, Backend.Call call) {
        Backend.Account account = backend.accounts.get(Backend.string(call.body(), "emailAddress").trim().toLowerCase());
        if (account == null) {
            return Backend.failed("No account is registered with this e-mail address.");
        }
        JsonObject reset = new JsonObject();
        reset.addProperty("code", UUID.randomUUID().toString());
        account.data.put("passwordReset", reset);
        return Backend.ok();
    }

    /** Replaces the signed-in account's profile; a new e-mail renames the account. The token goes back. */
    private static JsonObject updateProfile(Backend backend, Backend.Call call) throws Backend.Unauthorized {
        Backend.Account account = call.account();
        JsonObject userInfo = call.body().getAsJsonObject("userInfo");
        String email = Backend.string(userInfo, "email").trim().toLowerCase();
        if (userInfo == null || email.isEmpty()) {
            return Backend.failed("The profile has no e-mail address.");
        }
        if (!email.equals(account.email)) {
            if (backend.accounts.containsKey(email)) {
                return Backend.failed("Another account uses this e-mail address.");
            }
            backend.accounts.remove(account.email);
            account.email = email;
            backend.accounts.put(email, account);
        }
        account.profile = userInfo.deepCopy();
        account.profile.addProperty("email", email);
        JsonObject answer = Backend.ok();
        answer.addProperty("token", account.token);
        return answer;
    }

    /** The app sends the new password itself; it is kept as the digest that login sends. */
    private static JsonObject changePassword(Backend backend, Backend.Call call) throws Backend.Unauthorized {
        Backend.Account account = call.account();
        String password = Backend.string(call.body(), "newPasswordEncrypted");
        if (password.isEmpty()) {
            return Backend.failed("The new password is missing.");
        }
        backend.setPassword(account, Backend.sha256(password));
        return Backend.ok();
    }

    /** Stores the two switches in the signed-in account's profile. */
    private static JsonObject notificationSettings(Backend.Call call) throws Backend.Unauthorized {
        Backend.Account account = call.account();
        JsonObject settings = call.body().getAsJsonObject("notificationsettings");
        if (settings == null || account.profile == null) {
            return Backend.failed("No settings to store.");
        }
        account.profile.addProperty("showNotification", settings.get("isShowNotifications").getAsBoolean());
        account.profile.addProperty("notificationContact", settings.get("accessContact").getAsBoolean());
        return Backend.ok();
    }
}
