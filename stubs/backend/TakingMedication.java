/*
 * Part of the backend replacement (see Backend): taking medication on video and the performance.
 * Each account keeps in Account.data under "takingMedication" its takes (medications, slot, date,
 * buddy, notes and video key of each submit) and the videos it uploaded, by key.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

final class TakingMedication {

    /** The names of the week's lists, Sunday first, and the medication's flag for each day. */
    private static final String[] DAYS = {"Sun", "Monday", "Tues", "Wed", "Thus", "Fri", "Sat"};
    private static final String[] DAY_FLAGS = {"isSunday", "isMonday", "isTuesday", "isWednesday", "isThursday", "isFriday", "isSaturday"};
    /** The slots as the app names them (the dosage it submits, its flags and lists). */
    private static final String[] SLOTS = {"Morning", "Afternoon", "Evening", "Night"};
    private static final String[] COLORS = {"#E74C3C", "#3498DB", "#27AE60", "#F39C12", "#8E44AD", "#16A085"};
    /** What UploadService writes after the file's bytes. */
    private static final String TRAILER = "\r\n--*****--\r\n";

    private TakingMedication() {
    }

    static void register(Backend backend) {
        backend.on("/medications/takeMedication", call -> week(call.account()));
        backend.on("/medicine/submitTakeMedication", call -> submit(backend, call));
        backend.on("/video/upload/", call -> upload(call));
        backend.on("/video/download/", call -> download(backend, call));
        backend.on("/user/deleteVideo/", call -> deleteVideo(backend, call));
        backend.on("/medicine/medicationPerformance", call -> performance(call.account()));
    }

    private static JsonObject state(Backend.Account account) {
        JsonObject state = account.data.computeIfAbsent("takingMedication", key -> new JsonObject());
        if (!state.has("takes")) {
            state.add("takes", new JsonArray());
            state.add("videos", new JsonObject());
        }
        return state;
    }

    private static String format(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /** Whether the medication is to be taken on the day (yyyy-MM-dd): its weekday and its dates. */
    private static boolean scheduled(JsonObject medication, Calendar day) {
        String date = format(day);
        String start = Backend.string(medication, "startDate");
        String end = Backend.string(medication, "endDate");
        boolean weekday = bool(medication, "isMedicineFullWeek") || bool(medication, DAY_FLAGS[day.get(Calendar.DAY_OF_WEEK) - 1]);
        return weekday && (start.isEmpty() || Backend.day(start).compareTo(date) <= 0)
                && (end.isEmpty() || Backend.day(end).compareTo(date) >= 0);
    }

    private static boolean bool(JsonObject object, String key) {
        return object.has(key) && object.get(key).getAsBoolean();
    }

    /** Whether a take of the account holds the medication in the slot on the date. */
    private static boolean taken(JsonObject state, long medicationId, String date, String slot) {
        for (JsonElement element : state.getAsJsonArray("takes")) {
            JsonObject take = element.getAsJsonObject();
            if (take.get("medicationDate").getAsString().equals(date) && take.get("dosage").getAsString().equals(slot)
                    && take.getAsJsonArray("medicationIds").contains(new JsonPrimitive(medicationId))) {
                return true;
            }
        }
        return false;
    }

    /** This week, Sunday to Saturday: each day's medications per slot, with the slot's taken flag. */
    private static JsonObject week(Backend.Account account) {
        JsonObject state = state(account);
        JsonObject dayOfWeek = new JsonObject();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        for (int d = 0; d < 7; d++, day.add(Calendar.DATE, 1)) {
            JsonObject dosage = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : Medications.of(account).entrySet()) {
                JsonObject medication = entry.getValue().getAsJsonObject();
                if (!scheduled(medication, day)) {
                    continue;
                }
                for (String slot : SLOTS) {
                    if (bool(medication, "is" + slot + "Dosage")) {
                        JsonObject copy = medication.deepCopy();
                        copy.addProperty("is" + slot + "Taken", taken(state, Long.parseLong(entry.getKey()), format(day), slot));
                        if (!dosage.has("medList" + slot)) {
                            dosage.add("medList" + slot, new JsonArray());
                        }
                        dosage.getAsJsonArray("medList" + slot).add(copy);
                    }
                }
            }
            if (dosage.size() > 0) {
                dayOfWeek.add("medList" + DAYS[d], dosage);
            }
        }
        JsonObject takeMedication = new JsonObject();
        takeMedication.add("dayOfWeek", dayOfWeek);
        JsonObject answer = Backend.ok();
        answer.add("takeMedication", takeMedication);
        return answer;
    }

    /** Keeps the take, and sends the buddy its video as a chat message whose session and message are the video's key. */
    private static JsonObject submit(Backend backend, Backend.Call call) throws Backend.Unauthorized {
        Backend.Account account = call.account();
        JsonObject body = call.body();
        long buddyId = body.has("buddyId") ? body.get("buddyId").getAsLong() : -1;
        if (account.buddies.stream().noneMatch(buddy -> buddy.get("buddyId").getAsLong() == buddyId)) {
            return Backend.failed("Select one of your buddies.");
        }
        String dosage = Backend.string(body, "dosage");
        if (!Arrays.asList(SLOTS).contains(dosage) || Backend.string(body, "videoKey").isEmpty()) {
            return Backend.failed("Record the video of the medications you take.");
        }
        JsonArray ids = new JsonArray();
        JsonArray list = body.has("medicationList") && body.get("medicationList").isJsonArray() ? body.getAsJsonArray("medicationList") : new JsonArray();
        for (JsonElement medication : list) {
            String id = Backend.string(medication.getAsJsonObject(), "medicationId");
            if (!Medications.of(account).has(id)) {
                return Backend.failed("No such medication.");
            }
            ids.add(Long.parseLong(id));
        }
        if (ids.size() == 0) {
            return Backend.failed("Select at least one medication.");
        }
        JsonObject take = new JsonObject();
        take.add("medicationIds", ids);
        take.addProperty("dosage", dosage);
        take.addProperty("medicationDate", Backend.day(Backend.string(body, "medicationDate")));
        take.addProperty("buddyId", buddyId);
        take.addProperty("notes", Backend.string(body, "notes"));
        take.addProperty("videoKey", Backend.string(body, "videoKey"));
        state(account).getAsJsonArray("takes").add(take);
        JsonObject video = new JsonObject();
        video.addProperty("sessionId", take.get("videoKey").getAsString());
        video.addProperty("videoKey", take.get("videoKey").getAsString());
        video.addProperty("message", take.get("videoKey").getAsString());
        video.addProperty("messageType", "video");
        backend.accounts.values().stream().filter(buddy -> buddy.id == buddyId).forEach(buddy -> Buddies.store(backend, account, buddy, video));
        return Backend.ok();
    }

    /** The take of the key, if the account submitted it. */
    private static JsonObject take(Backend.Account account, String key) {
        for (JsonElement element : state(account).getAsJsonArray("takes")) {
            if (element.getAsJsonObject().get("videoKey").getAsString().equals(key)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Keeps the body (the file's bytes, without the trailer) as the account's video of the key: a take's or a form's. */
    private static JsonObject upload(Backend.Call call) throws Backend.Unauthorized {
        Backend.Account account = call.account();
        String key = call.parts.length == 0 ? "" : call.part(0);
        JsonObject videos = state(account).getAsJsonObject("videos");
        if (key.isEmpty() || videos.has(key)) {
            return Backend.failed("Video already exists.");
        }
        byte[] raw = call.raw;
        int length = raw.length;
        if (new String(raw, StandardCharsets.ISO_8859_1).endsWith(TRAILER)) {
            length -= TRAILER.length();
        }
        videos.addProperty(key, Base64.getEncoder().encodeToString(Arrays.copyOf(raw, length)));
        JsonObject answer = Backend.ok();
        answer.addProperty("fileKey", key);
        answer.addProperty("downloadURL", "/video/download/" + key);
        return answer;
    }

    /** The account that uploaded the video of the key, if the caller is it or the take's buddy. */
    private static Backend.Account owner(Backend backend, Backend.Account caller, String key) {
        for (Backend.Account account : backend.accounts.values()) {
            JsonObject take = take(account, key);
            if ((account == caller || take != null && take.get("buddyId").getAsLong() == caller.id)
                    && state(account).getAsJsonObject("videos").has(key)) {
                return account;
            }
        }
        return null;
    }

    private static byte[] download(Backend backend, Backend.Call call) throws Backend.Unauthorized {
        String key = call.parts.length == 0 ? "" : call.part(0);
        Backend.Account owner = owner(backend, call.account(), key);
        return owner == null ? null : Base64.getDecoder().decode(state(owner).getAsJsonObject("videos").get(key).getAsString());
    }

    private static JsonObject deleteVideo(Backend backend, Backend.Call call) throws Backend.Unauthorized {
        String key = call.parts.length == 0 ? "" : call.part(0);
        Backend.Account owner = owner(backend, call.account(), key);
        if (owner == null) {
            return Backend.failed("No such video.");
        }
        state(owner).getAsJsonObject("videos").remove(key);
        return Backend.ok();
    }

    /**
     * Each medication's share of its doses due so far that were taken, and the share of all of
     * them: a dose is due on each scheduled day before today, and today once it is taken. The
     * month calendar gets each day's taken medications.
     */
    private static JsonObject performance(Backend.Account account) {
        JsonObject state = state(account);
        String today = format(Calendar.getInstance());
        JsonArray medications = new JsonArray();
        Map<String, Map<Long, JsonObject>> days = new TreeMap<>();
        int allTaken = 0;
        int allDue = 0;
        int index = 0;
        for (Map.Entry<String, JsonElement> entry : Medications.of(account).entrySet()) {
            JsonObject medication = entry.getValue().getAsJsonObject();
            long id = Long.parseLong(entry.getKey());
            JsonObject info = new JsonObject();
            info.addProperty("medicationId", id);
            info.addProperty("medicationName", Backend.string(medication, "medicationName"));
            info.addProperty("medicationType", Backend.string(medication, "typeOfMedication"));
            info.addProperty("color", COLORS[index++ % COLORS.length]);
            int taken = 0;
            int due = 0;
            String start = Backend.string(medication, "startDate");
            Calendar day = Calendar.getInstance();
            try {
                day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(Backend.day(start.isEmpty() ? today : start)));
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
            for (; format(day).compareTo(today) <= 0; day.add(Calendar.DATE, 1)) {
                if (!scheduled(medication, day)) {
                    continue;
                }
                for (String slot : SLOTS) {
                    if (bool(medication, "is" + slot + "Dosage")) {
                        boolean took = taken(state, id, format(day), slot);
                        taken += took ? 1 : 0;
                        due += took || format(day).compareTo(today) < 0 ? 1 : 0;
                        if (took) {
                            days.computeIfAbsent(format(day), key -> new LinkedHashMap<>()).put(id, info);
                        }
                    }
                }
            }
            int share = due == 0 ? 0 : taken * 100 / due;
            info.addProperty("medicationPercentage", share);
            info.addProperty("medicationPerformanceMessage", due == 0 ? "No dose of " + Backend.string(medication, "medicationName") + " was due yet."
                    : "You took " + taken + " of " + due + " doses of " + Backend.string(medication, "medicationName") + " (" + share + "%).");
            medications.add(info);
            allTaken += taken;
            allDue += due;
        }
        JsonArray monthly = new JsonArray();
        days.forEach((date, taken) -> {
            JsonObject day = new JsonObject();
            day.addProperty("date", date);
            JsonArray infos = new JsonArray();
            taken.values().forEach(infos::add);
            day.add("medicationInfo", infos);
            monthly.add(day);
        });
        int overall = allDue == 0 ? 0 : allTaken * 100 / allDue;
        JsonObject performance = new JsonObject();
        performance.addProperty("overAllPerformance", overall);
        performance.addProperty("overAllPerformanceMessage", allDue == 0 ? "No dose was due yet."
                : "You took " + allTaken + " of the " + allDue + " doses due (" + overall + "%).");
        performance.add("medicationPerformance", medications);
        performance.add("monthlyPerformance", monthly);
        JsonObject answer = Backend.ok();
        answer.add("performance", performance);
        return answer;
    }
}
