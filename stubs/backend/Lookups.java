/*
 * Part of the backend replacement (see Backend): the lookups, attachments and payments of the forms: VIN and barcodes, agents and facilities, customer search, class-code rates, payment history and PayPal.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class Lookups {

    /** The model-year codes of a VIN's 10th character, 1980 to 2009; the cycle repeats from 2010. */
    private static final String YEAR_CODES = "ABCDEFGHJKLMNPRSTVWXY123456789";

    private Lookups() {
    }

    static void register(Backend backend) {
        backend.on("/supportdata/vinlookup/", call -> call.parts.length < 1 ? null : vin(backend, call.part(0)));
        // The barcode service stands apart from the app's server (BARCODE_URI): it takes no sign-in.
        backend.on("/barcode/readvinBarcode", call -> {
            String text = read(call, BarcodeFormat.CODE_39);
            // A VIN label's Code 39 may lead with an "I" (imported vehicle) before the 17 characters.
            return vin(backend, text == null ? "" : text.length() == 18 && text.startsWith("I") ? text.substring(1) : text);
        });
        backend.on("/barcode/readbarcode", call -> licence(read(call, BarcodeFormat.PDF_417)));
        backend.on("/inquiry/findagency", call -> {
            JsonObject criteria = call.body().getAsJsonObject("agencySearchCriteria");
            return nearest(backend, "agencies", "agencies", criteria == null ? null
                    : new double[]{number(criteria, "latitude"), number(criteria, "longitude")}, null, criteria);
        });
        backend.on("/inquiry/findfacility", call -> {
            JsonObject transaction = call.body().getAsJsonObject("transaction");
            JsonElement point = backend.seed.getAsJsonObject("zips").get(new Forms.Form(transaction).get("ZipCode"));
            String service = "FindTowFacilities".equals(Backend.string(transaction, "code")) ? "towing" : "autoRepair";
            return nearest(backend, "facilities", "facilities", point == null ? null
                    : new double[]{point.getAsJsonArray().get(0).getAsDouble(), point.getAsJsonArray().get(1).getAsDouble()}, service, null);
        });
        backend.on("/inquiry/customersearch", call -> customers(backend, call));
        backend.on("/policy/classcoderates", call -> rates(backend, call));
        backend.on("/payment/getdetails", call -> {
            JsonObject answer = Backend.ok();
            answer.add("paymentDetails", payments(backend, call.account()));
            return answer;
        });
        backend.on("/paypal/verifypayment", call -> verify(backend, call));
    }

    /** Year from the 10th character, make from the WMI (first 3), model from the descriptor (4th to 8th). */
    static JsonObject vin(Backend backend, String vin) {
        vin = vin.trim().toUpperCase(Locale.US);
        JsonObject vins = backend.seed.getAsJsonObject("vins");
        boolean wellFormed = vin.matches("[A-HJ-NPR-Z0-9]{17}");
        String make = wellFormed ? Backend.string(vins.getAsJsonObject("makes"), vin.substring(0, 3)) : "";
        if (make.isEmpty() || YEAR_CODES.indexOf(vin.charAt(9)) < 0) {
            return Backend.failed("No vehicle was found for the VIN " + vin);
        }
        // A car's 7th character is a digit up to 2009 and a letter from 2010, when the year codes start again.
        int year = 1980 + YEAR_CODES.indexOf(vin.charAt(9)) + (Character.isLetter(vin.charAt(6)) ? 30 : 0);
        String model = "";
        for (JsonElement element : vins.getAsJsonArray("models")) {
            JsonObject known = element.getAsJsonObject();
            if (make.equals(Backend.string(known, "make")) && vin.substring(3, 8).equals(Backend.string(known, "vds"))) {
                model = Backend.string(known, "model");
            }
        }
        JsonObject details = new JsonObject();
        details.addProperty("vinprefix", vin);
        details.addProperty("vic_year", String.valueOf(year));
        details.addProperty("make", make);
        details.addProperty("model", model);
        details.addProperty("vinsequence", vin.substring(11));
        JsonObject answer = Backend.ok();
        answer.add("vinLookupData", details);
        return answer;
    }

    /** The text of the barcode of the given format in the picture of the request, or null. */
    private static String read(Backend.Call call, BarcodeFormat format) throws IOException {
        JsonObject image = call.body().getAsJsonObject("barcodeImage");
        String base64 = image == null ? "" : Backend.string(image, "attachmentAsABase64String");
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        Map<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.POSSIBLE_FORMATS, List.of(format));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height,
                    picture.getRGB(0, 0, width, height, null, 0, width)))), hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    /** The licence holder of an AAMVA driver's licence barcode: each line is a 3-letter element id and its value. */
    static JsonObject licence(String text) {
        Map<String, String> elements = new HashMap<>();
        for (String line : text == null ? new String[0] : text.split("[\r\n\u001e]+")) {
            // The first element follows the subfile type "DL" on its line.
            line = line.replaceFirst("^DL(?=DA[A-Z])", "");
            if (line.matches("D[A-Z]{2}.+")) {
                elements.putIfAbsent(line.substring(0, 3), line.substring(3).trim());
            }
        }
        if (!elements.containsKey("DCS") || !elements.containsKey("DAC")) {
            return Backend.failed("No driver's licence barcode was found in the picture");
        }
        JsonObject address = new JsonObject();
        address.addProperty("addressLine1", elements.get("DAG"));
        address.addProperty("city", elements.get("DAI"));
        address.addProperty("state", elements.get("DAJ"));
        String zip = elements.getOrDefault("DAK", "");
        address.addProperty("zip", zip.length() > 5 ? zip.substring(0, 5) : zip);
        JsonObject person = new JsonObject();
        person.addProperty("driversLicenseNumber", elements.get("DAQ"));
        person.addProperty("driversLicenseState", elements.get("DAJ"));
        JsonObject insured = new JsonObject();
        insured.addProperty("firstName", elements.get("DAC"));
        insured.addProperty("lastName", elements.get("DCS"));
        insured.add("addressList", new JsonArray());
        insured.getAsJsonArray("addressList").add(address);
        insured.add("personInfo", person);
        JsonObject policy = new JsonObject();
        policy.add("primaryInsured", insured);
        JsonObject answer = Backend.ok();
        answer.add("policy", policy);
        return answer;
    }

    /**
     * The places of the seed key within the radius (the criteria's, else 25 miles) of the point, nearest first;
     * only those offering the service when one is given.
     */
    private static JsonObject nearest(Backend backend, String key, String answerKey, double[] point, String service, JsonObject criteria) {
        JsonObject answer = Backend.ok();
        JsonArray found = new JsonArray();
        answer.add(answerKey, found);
        if (point == null) {
            return answer;
        }
        double radius = criteria != null && number(criteria, "radius") > 0 ? number(criteria, "radius") : 25;
        List<JsonObject> places = new ArrayList<>();
        Map<JsonObject, Double> miles = new HashMap<>();
        for (JsonElement element : backend.seed.getAsJsonArray(key)) {
            JsonObject place = element.getAsJsonObject();
            JsonObject at = place.getAsJsonArray("addressList").get(0).getAsJsonObject();
            double distance = miles(point[0], point[1], number(at, "latitude"), number(at, "longitude"));
            if (distance <= radius && (service == null || (place.has(service) && place.get(service).getAsBoolean()))) {
                places.add(place);
                miles.put(place, distance);
            }
        }
        places.sort(Comparator.comparing(miles::get));
        places.forEach(found::add);
        return answer;
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double number(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsDouble() : 0;
    }

    /** The seed's customers whose last name starts with, and ZIP and phone digits equal, what the form gives. */
    private static JsonObject customers(Backend backend, Backend.Call call) throws Backend.Unauthorized {
        call.account();
        Forms.Form form = new Forms.Form(call.body().getAsJsonObject("transaction"));
        String lastName = form.get("LastName").trim().toLowerCase(Locale.US);
        String zip = form.get("ZipCode").trim();
        String phone = form.get("PhoneNumber").replaceAll("\\D", "");
        JsonArray found = new JsonArray();
        for (JsonElement element : backend.seed.getAsJsonArray("customers")) {
            JsonObject customer = element.getAsJsonObject();
            JsonObject address = customer.getAsJsonArray("addressList").get(0).getAsJsonObject();
            String phoneOf = Backend.string(customer.getAsJsonArray("phoneList").get(0).getAsJsonObject(), "phoneNumber").replaceAll("\\D", "");
            if (Backend.string(customer, "lastName").toLowerCase(Locale.US).startsWith(lastName)
                    && (zip.isEmpty() || zip.equals(Backend.string(address, "zip"))) && (phone.isEmpty() || phoneOf.endsWith(phone))) {
                found.add(customer);
            }
        }
        JsonObject answer = Backend.ok();
        answer.add("customers", found);
        if (found.size() == 0) {
            answer.addProperty("severity", "Information");
            answer.addProperty("errorMessage", "No customer matches your search");
        }
        return answer;
    }

    /**
     * The rates of the class codes of the form's state and the yearly premium for its payroll (rate per $100), as a
     * script that fills the transaction's table: "Page.Table = [rows]".
     */
    private static JsonObject rates(Backend backend, Backend.Call call) throws Backend.Unauthorized {
        call.account();
        JsonObject transaction = call.body().getAsJsonObject("transaction");
        Forms.Form form = new Forms.Form(transaction);
        String table = null;
        for (JsonElement pageSet : transaction.getAsJsonArray("pageSets")) {
            for (JsonElement page : pageSet.getAsJsonObject().getAsJsonArray("pages")) {
                for (JsonElement field : page.getAsJsonObject().getAsJsonArray("fields")) {
                    if (table == null && "Table".equals(Backend.string(field.getAsJsonObject(), "type"))) {
                        table = Backend.string(page.getAsJsonObject(), "code") + "." + Backend.string(field.getAsJsonObject(), "code");
                    }
                }
            }
        }
        JsonElement rates = backend.seed.getAsJsonObject("classCodeRates").get(form.get("State"));
        if (table == null || rates == null) {
            return Backend.failed("No class code rates are filed for " + form.get("State"));
        }
        double payroll = form.number("Payroll", 0);
        JsonArray rows = new JsonArray();
        for (JsonElement element : rates.getAsJsonArray()) {
            JsonObject rate = element.getAsJsonObject();
            JsonArray cells = new JsonArray();
            cells.add(cell("Code", Backend.string(rate, "code")));
            cells.add(cell("Description", Backend.string(rate, "description")));
            cells.add(cell("Rate", String.format(Locale.US, "$%.2f", number(rate, "rate"))));
            cells.add(cell("Premium", String.format(Locale.US, "$%,.2f", payroll / 100 * number(rate, "rate"))));
            JsonObject row = new JsonObject();
            row.add("subFields", cells);
            rows.add(row);
        }
        JsonObject answer = Backend.ok();
        answer.addProperty("execResponse", table + " = " + Backend.GSON.toJson(rows));
        return answer;
    }

    private static JsonObject cell(String code, String value) {
        JsonObject cell = new JsonObject();
        cell.addProperty("code", code);
        cell.addProperty("fieldValue", value);
        cell.addProperty("visibleField", true);
        return cell;
    }

    /** The account's payments: the seed's, then those verified since. */
    private static JsonArray payments(Backend backend, Backend.Account account) {
        return account.data.computeIfAbsent("payments", k -> {
            JsonObject payments = new JsonObject();
            JsonElement seeded = backend.seed.getAsJsonObject("payments").get(account.email);
            payments.add("list", seeded == null ? new JsonArray() : seeded.deepCopy());
            return payments;
        }).getAsJsonArray("list");
    }

    /** Records a PayPal payment the app confirmed: its id, policy and a positive amount. */
    private static JsonObject verify(Backend backend, Backend.Call call) throws Backend.Unauthorized {
        Backend.Account account = call.account();
        JsonObject body = call.body();
        if (Backend.string(body, "id").isEmpty() || Backend.string(body, "policyNumber").isEmpty() || number(body, "amount") <= 0) {
            return Backend.failed("The payment could not be verified");
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("policyNumber", Backend.string(body, "policyNumber"));
        payment.addProperty("paymentAmount", String.format(Locale.US, "%.2f", number(body, "amount")));
        payment.addProperty("transactionId", Backend.string(body, "id"));
        payment.addProperty("paymentMethod", "PayPal");
        payment.addProperty("lob", Backend.string(body, "lob"));
        payment.addProperty("transactionDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        payments(backend, account).add(payment);
        JsonObject answer = Backend.ok();
        answer.addProperty("referenceNumber", Backend.string(body, "id"));
        return answer;
    }
}
