/*
 * Part of the backend replacement (see Backend): the insurance forms: saving and submitting transactions, quotes and documents.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

final class Forms {

    private Forms() {
    }

    static void register(Backend backend) {
        backend.on("/transaction/myagent", call -> agentPage(backend, call));
        backend.on("/documents/agency/", call -> pdf(agencyGuide(backend.seed.getAsJsonObject("agency"))));
        backend.on("/user/savetransaction", call -> save(backend, call));
        backend.on("/user/submitransaction", call -> submit(backend, call));
        backend.on("/policy/getquote", call -> quote(call));
        backend.on("/policy/certificate", call -> certificate(backend, call));
        backend.on("/documents/certificate/", call -> certificatePdf(backend, call));
        backend.on("/supportdata/vehiclemakes/", call -> call.parts.length < 1 ? null : vehicles(backend, call.part(0), null, "vehicleMakesData"));
        backend.on("/supportdata/vehiclemodels/", call -> call.parts.length < 2 ? null
                : vehicles(backend, call.part(0), call.part(1), "vehicleModelsData"));
    }

    /** The values a user entered in the English page set of a transaction: shown fields and table rows. */
    static final class Form {
        final Map<String, String> values = new LinkedHashMap<>();
        final Map<String, String> labels = new LinkedHashMap<>();
        final List<Map<String, String>> rows = new ArrayList<>();
        int draft;

        Form(JsonObject transaction) {
            draft = transaction.has("saveTranQueueId") ? transaction.get("saveTranQueueId").getAsInt() : 0;
            for (JsonElement pageSet : transaction.getAsJsonArray("pageSets")) {
                if (!"en".equals(Backend.string(pageSet.getAsJsonObject(), "language"))) {
                    continue;
                }
                for (JsonElement page : pageSet.getAsJsonObject().getAsJsonArray("pages")) {
                    for (JsonElement element : page.getAsJsonObject().getAsJsonArray("fields")) {
                        JsonObject field = element.getAsJsonObject();
                        JsonElement value = field.get("fieldValue");
                        if ("Table".equals(Backend.string(field, "type")) && value != null && value.isJsonArray()) {
                            for (JsonElement row : value.getAsJsonArray()) {
                                // Rows come as objects, or as JSON text when the request was kept offline.
                                JsonObject rowObject = row.isJsonPrimitive() ? JsonParser.parseString(row.getAsString()).getAsJsonObject()
                                        : row.getAsJsonObject();
                                Map<String, String> cells = new LinkedHashMap<>();
                                for (JsonElement cell : rowObject.getAsJsonArray("subFields")) {
                                    if (shown(cell.getAsJsonObject().get("visibleField"))) {
                                        cells.put(Backend.string(cell.getAsJsonObject(), "code"), shown(cell.getAsJsonObject()));
                                    }
                                }
                                rows.add(cells);
                            }
                        } else if (value != null && value.isJsonPrimitive() && shown(field.get("visibleField"))) {
                            values.put(Backend.string(field, "code"), shown(field));
                            labels.put(Backend.string(field, "code"), Backend.string(field, "label"));
                        }
                    }
                }
            }
        }

        private static boolean shown(JsonElement visible) {
            return visible != null && visible.getAsBoolean();
        }

        /** The value, or the text of the answer choice whose code it is. */
        private static String shown(JsonObject field) {
            String value = Backend.string(field, "fieldValue");
            JsonElement choices = field.get("answerChoices");
            for (int i = 0; choices != null && choices.isJsonArray() && i < choices.getAsJsonArray().size(); i++) {
                JsonObject choice = choices.getAsJsonArray().get(i).getAsJsonObject();
                if (value.equals(Backend.string(choice, "code"))) {
                    return Backend.string(choice, "value");
                }
            }
            return value;
        }

        String get(String code) {
            return values.getOrDefault(code, "");
        }

        double number(String code, double otherwise) {
            try {
                return Double.parseDouble(get(code).replace(",", ""));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        String name() {
            return (get("FirstName") + " " + get("LastName")).trim();
        }

        String vehicle(Map<String, String> row) {
            return row.get("Year") + " " + row.get("Make") + " " + row.get("Model") + ", " + row.get("Ownership")
                    + (row.containsKey("Lienholder") ? " (" + row.get("Lienholder") + ")" : "") + ", " + row.get("Mileage") + " miles a year";
        }
    }

    /** The account's drafts by queue id, submitted transactions and certificates by id. */
    private static JsonObject forms(Backend.Account account) {
        return account.data.computeIfAbsent("forms", k -> {
            JsonObject forms = new JsonObject();
            forms.add("saved", new JsonObject());
            forms.add("submitted", new JsonArray());
            forms.add("certificates", new JsonObject());
            return forms;
        });
    }

    /** Keeps the transaction as a draft: under the queue id it was saved with before, else a new one. */
    private static JsonObject save(Backend backend, Backend.Call call) throws Backend.Unauthorized {
        JsonObject saved = forms(call.account()).getAsJsonObject("saved");
        int id = call.body().has("transactionQueueId") ? call.body().get("transactionQueueId").getAsInt() : 0;
        if (!saved.has(String.valueOf(id))) {
            id = (int) backend.nextId();
        }
        saved.add(String.valueOf(id), call.body().getAsJsonObject("transaction"));
        JsonObject answer = Backend.ok();
        answer.addProperty("transactionQueueId", id);
        return answer;
    }

    /** Files the application, drops its draft and answers with what was received. */
    private static JsonObject submit(Backend backend, Backend.Call call) throws Backend.Unauthorized {
        JsonObject forms = forms(call.account());
        Form form = new Form(call.body().getAsJsonObject("transaction"));
        boolean draft = forms.getAsJsonObject("saved").remove(String.valueOf(form.draft)) != null;
        JsonArray submitted = forms.getAsJsonArray("submitted");
        submitted.add(call.body().getAsJsonObject("transaction"));
        StringBuilder html = new StringBuilder("<html><head><title>Application received</title></head><body><h3>Application AQ-")
                .append(1000 + submitted.size()).append(" received</h3><p>Thank you, ").append(esc(form.name()))
                .append(". Your agent will contact you").append(form.get("ContactBy").isEmpty() ? "" : " by " + esc(form.get("ContactBy")))
                .append(".</p>").append(draft ? "<p>Your saved application #" + form.draft + " is now submitted.</p>" : "").append("<table>");
        for (Map.Entry<String, String> value : form.values.entrySet()) {
            html.append("<tr><td>").append(esc(form.labels.get(value.getKey()))).append("</td><td>").append(esc(value.getValue())).append("</td></tr>");
        }
        html.append("</table><h4>Vehicles</h4><ul>");
        for (Map<String, String> row : form.rows) {
            html.append("<li>").append(esc(form.vehicle(row))).append("</li>");
        }
        JsonObject answer = Backend.ok();
        answer.addProperty("transHtml", html.append("</ul></body></html>").toString());
        return answer;
    }

    /** The yearly premium: a base by coverage and the vehicles' mileage, the liability limit, then the deductible, age and claims factors. */
    private static JsonObject quote(Backend.Call call) throws Exception {
        call.account();
        Form form = new Form(call.body().getAsJsonObject("transaction"));
        double base = form.get("Coverage").equals("Premium") ? 800 : form.get("Coverage").equals("Standard") ? 600 : 450;
        StringBuilder lines = new StringBuilder();
        double premium = 0;
        for (Map<String, String> row : form.rows) {
            double part = base + 0.02 * Double.parseDouble(row.get("Mileage"));
            lines.append(line(row.get("Year") + " " + row.get("Make") + " " + row.get("Model"), part));
            premium += part;
        }
        double liability = form.number("LiabilityLimit", 25000) / 1000 * 1.2;
        lines.append(line("Liability up to " + money(form.number("LiabilityLimit", 25000)), liability));
        premium += liability;
        double deductible = form.number("Deductible", 1000);
        double factor = (deductible <= 250 ? 1.15 : deductible <= 500 ? 1.05 : 1.0)
                * (age(form.get("BirthDate")) < 25 ? 1.4 : 1.0) * (form.get("PriorClaims").equals("Yes") ? 1.25 : 1.0);
        lines.append(line("Deductible " + money(deductible) + ", driver's age and claims: x " + String.format(Locale.US, "%.4f", factor),
                premium * (factor - 1)));
        JsonObject answer = Backend.ok();
        answer.addProperty("quoteHtml", "<html><head><title>Your quote</title></head><body><h3>Quote for " + esc(form.name())
                + "</h3><table>" + lines + "</table><p><b>Yearly premium: " + money(premium * factor) + "</b></p></body></html>");
        return answer;
    }

    /** Issues proof of insurance for the entered applicant and vehicles; its PDF is at the answer's document URL. */
    private static JsonObject certificate(Backend backend, Backend.Call call) throws Backend.Unauthorized {
        Backend.Account account = call.account();
        Form form = new Form(call.body().getAsJsonObject("transaction"));
        JsonObject certificates = forms(account).getAsJsonObject("certificates");
        SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        JsonArray lines = new JsonArray();
        lines.add("Certificate of Insurance");
        lines.add("Policy number: AQ-" + account.id + "-" + (certificates.size() + 1));
        lines.add("Insured: " + form.name() + ", " + form.get("Zip") + " " + form.get("State"));
        lines.add("Coverage: " + form.get("Coverage") + ", deductible " + money(form.number("Deductible", 1000))
                + ", liability up to " + money(form.number("LiabilityLimit", 25000)));
        lines.add("Effective: " + day.format(calendar.getTime()));
        calendar.add(Calendar.MONTH, 6);
        lines.add("Expires: " + day.format(calendar.getTime()));
        lines.add("");
        for (Map<String, String> row : form.rows) {
            lines.add("Vehicle: " + form.vehicle(row));
        }
        String id = UUID.randomUUID().toString();
        certificates.add(id, lines);
        JsonObject answer = Backend.ok();
        answer.addProperty("documentUrl", "/documents/certificate/" + id + ".pdf");
        return answer;
    }

    /** The PDF of a certificate: the policy on the first page, the vehicles on the second. */
    private static Object certificatePdf(Backend backend, Backend.Call call) {
        String id = call.part(0).replace(".pdf", "");
        for (Backend.Account account : backend.accounts.values()) {
            JsonObject forms = account.data.get("forms");
            if (forms != null && forms.getAsJsonObject("certificates").has(id)) {
                List<String> lines = new ArrayList<>();
                forms.getAsJsonObject("certificates").getAsJsonArray(id).forEach(line -> lines.add(line.getAsString()));
                int split = lines.indexOf("");
                return pdf(List.of(lines.subList(0, split), lines.subList(split + 1, lines.size())));
            }
        }
        return null;
    }

    /** The agency's page: e-mail, phone and the accident guide's PDF on the host the app asked. */
    private static JsonObject agentPage(Backend backend, Backend.Call call) {
        JsonObject agency = backend.seed.getAsJsonObject("agency");
        String host = call.exchange.getRequestHeaders().getFirst("Host");
        JsonObject answer = Backend.ok();
        answer.addProperty("transHtml", "<html><body><h3>" + esc(Backend.string(agency, "name")) + "</h3><p>Your agent: "
                + esc(Backend.string(agency, "agent")) + "<br>" + esc(Backend.string(agency, "address")) + "<br>"
                + esc(Backend.string(agency, "hours")) + "</p><p><a href=\"mailto:" + Backend.string(agency, "email")
                + "?subject=My%20policy\">E-mail " + esc(Backend.string(agency, "agent")) + "</a></p><p><a href=\"tel:"
                + Backend.string(agency, "phone") + "\">Call " + esc(Backend.string(agency, "phone")) + "</a></p><p><a href=\"http://"
                + host + "/documents/agency/accident-guide.pdf\">What to do after an accident (PDF)</a></p></body></html>");
        return answer;
    }

    private static List<List<String>> agencyGuide(JsonObject agency) {
        return List.of(List.of(Backend.string(agency, "name"), Backend.string(agency, "guide"),
                "Call " + Backend.string(agency, "phone") + " or write to " + Backend.string(agency, "email")));
    }

    /** The makes built in the year, or the models of a make built in the year, from the seed's vehicles. */
    private static JsonObject vehicles(Backend backend, String year, String make, String key) {
        TreeSet<String> names = new TreeSet<>();
        for (JsonElement element : backend.seed.getAsJsonArray("vehicles")) {
            JsonObject vehicle = element.getAsJsonObject();
            int built = Integer.parseInt(year);
            if (vehicle.get("from").getAsInt() <= built && built <= vehicle.get("to").getAsInt()
                    && (make == null || make.equalsIgnoreCase(vehicle.get("make").getAsString()))) {
                names.add(vehicle.get(make == null ? "make" : "model").getAsString());
            }
        }
        JsonObject answer = Backend.ok();
        JsonArray list = new JsonArray();
        names.forEach(list::add);
        answer.add(key, list);
        return answer;
    }

    private static int age(String birthDate) {
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(birthDate));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            return now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String line(String what, double amount) {
        return "<tr><td>" + esc(what) + "</td><td>" + money(amount) + "</td></tr>";
    }

    private static String money(double amount) {
        return String.format(Locale.US, "$%,.2f", amount);
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A PDF of text pages in Helvetica, written by hand: catalog, page tree, font, then a page and its content per page. */
    static byte[] pdf(List<List<String>> pages) {
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        List<String> objects = new ArrayList<>(List.of("<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"));
        for (int i = 0; i < pages.size(); i++) {
            StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 72 740 Td");
            for (String line : pages.get(i)) {
                text.append(" (").append(line.replaceAll("[^ -~]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                        .append(") Tj T*");
            }
            text.append(" ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
