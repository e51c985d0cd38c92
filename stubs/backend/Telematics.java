/*
 * Part of the backend replacement (see Backend): the telematics samples a phone sends.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Telematics {

    private Telematics() {
    }

    static void register(Backend backend) {
        backend.on("/telematics/submitinfo", call -> submit(backend, call));
    }

    /**
     * Keeps a phone's samples under its device id (the service knows phones, not accounts), by the
     * phone's row id, so a batch sent again is kept once; answers with the count the phone has sent.
     * A batch without a device id or samples is refused.
     */
    private static JsonObject submit(Backend backend, Backend.Call call) {
        JsonArray samples = call.body().getAsJsonArray("locationList");
        String device = Backend.string(call.body(), "deviceId");
        if (samples == null || samples.size() == 0 || device.isEmpty()) {
            return Backend.failed("No telematics data was received.");
        }
        JsonObject kept = backend.devices.computeIfAbsent(device, k -> new JsonObject());
        for (JsonElement sample : samples) {
            kept.add(Backend.string(sample.getAsJsonObject(), "id"), sample);
        }
        JsonObject answer = Backend.ok();
        answer.addProperty("referenceNumber", String.valueOf(kept.size()));
        return answer;
    }
}
