/*
 * Part of the backend replacement (see Backend): medications. Each account keeps its medications in
 * Account.data under "medications", an object from each medication's id to its medicationInfo.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class Medications {

    private Medications() {
    }

    static void register(Backend backend) {
        backend.on("/medications/medication", call -> save(backend, call));
        backend.on("/medications/getAllMedications", call -> all(call));
        backend.on("/medications/getMedicationById/", call -> byId(call));
        backend.on("/medications/deleteMedication/", call -> delete(call));
    }

    /** The account's medications by id (as text). */
    static JsonObject of(Backend.Account account) {
        return account.data.computeIfAbsent("medications", key -> new JsonObject());
    }

    /** Adds the medication, or replaces the one of its id; answers its id. */
    private static JsonObject save(Backend backend, Backend.Call call) throws Backend.Unauthorized {
        JsonObject medications = of(call.account());
        JsonObject info = call.body().getAsJsonObject("medicationInfo");
        if (info == null || Backend.string(info, "medicationName").trim().isEmpty()) {
            return Backend.failed("Enter your medication name.");
        }
        info = info.deepCopy();
        String id = Backend.string(info, "medicationId");
        if (!medications.has(id)) {
            id = String.valueOf(backend.nextId());
        }
        info.addProperty("medicationId", Long.parseLong(id));
        info.addProperty("email", call.account().email);
        medications.add(id, info);
        JsonObject answer = Backend.ok();
        answer.addProperty("medicationId", Long.parseLong(id));
        return answer;
    }

    private static JsonObject all(Backend.Call call) throws Backend.Unauthorized {
        JsonArray list = new JsonArray();
        of(call.account()).entrySet().forEach(entry -> list.add(entry.getValue()));
        JsonObject answer = Backend.ok();
        answer.add("medications", list);
        return answer;
    }

    private static JsonObject byId(Backend.Call call) throws Backend.Unauthorized {
        JsonObject medications = of(call.account());
        if (call.parts.length == 0 || !medications.has(call.part(0))) {
            return Backend.failed("No such medication.");
        }
        JsonObject answer = Backend.ok();
        answer.add("medicationInfo", medications.get(call.part(0)));
        return answer;
    }

    private static JsonObject delete(Backend.Call call) throws Backend.Unauthorized {
        JsonObject medications = of(call.account());
        if (call.parts.length == 0 || medications.remove(call.part(0)) == null) {
            return Backend.failed("No such medication.");
        }
        return Backend.ok();
    }
}
