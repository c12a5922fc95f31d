/*
 * Serves the app's API from an in-process HTTP server. handle takes each exchange and answers
 * image paths with stored bytes; it sends API paths through route to one handler per APIService
 * path. Handlers read and change the shared data tree and the in-memory maps. A broken rule is
 * thrown as a Refusal by check, and handle turns it into a status-false envelope. Registration and
 * reset need calls in order: send or resend OTP, validate OTP (which marks the holder verified),
 * then create or reset password, which uses that mark up. Only users with a password may log in or
 * make user-only calls.
 */
package com.ep.wathiq.server;

import com.ep.wathiq.model.ContactUs;
import com.ep.wathiq.model.CountryResMain;
import com.ep.wathiq.model.DealMain;
import com.ep.wathiq.model.GeneralResponse;
import com.ep.wathiq.model.GiftVoucherResponse;
import com.ep.wathiq.model.Home;
import com.ep.wathiq.model.PageResponse;
import com.ep.wathiq.model.StoreLocatorMain;
import com.ep.wathiq.model.UserResponse;
import com.ep.wathiq.model.VersionResponse;
import com.ep.wathiq.restapi.APIService;
import com.ep.wathiq.utility.AppConstants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * A small working replacement for the app's REST server, which can't be had; the tests and the
 * start run the app against it. It answers every call of APIService on 127.0.0.1 (any free port)
 * under baseUrl(). Each answer is passed through the app's own envelope class, so only the keys
 * the app knows go out. Users, cards, OTPs, passwords, pictures, wish lists, device tokens and
 * feedback live in memory, starting from data.json; image paths there ("/images/...") are
 * answered as URLs of this server, which serves the PNG files beside data.json and the uploaded
 * profile pictures. Each OTP sent is printed and kept in outbox(), standing in for the SMS. A
 * failed check answers response.status false with a code and a message.
 */
public class ReplacementServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Answer codes of our own; the OTP ones come from AppConstants. */
    private static final String OK = "M0000", E_CARD = "E0101", E_MOBILE = "E0102", E_REGISTERED = "E0103",
            E_NOT_REGISTERED = "E0104", E_LOGIN = "E0105", E_OLD_PASSWORD = "E0106", E_USER = "E0107",
            E_NOT_VERIFIED = "E0108", E_REQUEST = "E0109";

    /**
     * The parsed data.json tree, changed in place by the handlers (passwords, new user_ids,
     * profile pictures, app version); changes last until the server stops and are never written
     * back to the file.
     */
    private final JsonObject data;
    private final HttpServer server;
    private final String root;
    private final Random random = new Random();
    /** The latest OTP for each otp type + card number. */
    private final Map<String, Integer> otps = new HashMap<>();
    /** otp type + user id of the users whose OTP was validated, who may now set a password. */
    private final Set<String> verified = new HashSet<>();
    /**
     * Uploaded profile pictures by file name, such as user7_2.jpg; nothing is removed, so the
     * count in the name never repeats.
     */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /**
     * Each entry is {mobile number, OTP}, appended by sendOtp.
     */
    private final List<String[]> outbox = new ArrayList<>();
    private final List<JsonObject> wishLists = new ArrayList<>();
    /**
     * Keyed by device_id; a repeat registration replaces the body but keeps the device's first
     * place in the order.
     */
    private final Map<String, JsonObject> deviceTokens = new LinkedHashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();

    private ReplacementServer(JsonObject data) throws IOException {
        this.data = data;
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default; root is
        // built afterwards from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // One context for "/" catches every path, and handle sorts images, API calls and unknown
        // paths itself.
        server.createContext("/", this::handle);
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Loads data.json from the class path, binds a free port and starts serving.
     */
    public static ReplacementServer start() {
        // A missing data.json makes getResourceAsStream return null, and the reader then throws
        // NullPointerException rather than the UncheckedIOException below.
        try (Reader reader = new InputStreamReader(ReplacementServer.class.getResourceAsStream("/data.json"), StandardCharsets.UTF_8)) {
            return new ReplacementServer(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The app's base URL, e.g. "http://127.0.0.1:PORT/api/".
     */
    public String baseUrl() {
        return root + "/api/";
    }

    public void stop() {
        // A delay of 0 closes at once, without waiting for exchanges still running.
        server.stop(0);
    }

    /**
     * Each OTP sent so far as {mobile number, OTP}, newest last.
     */
    public synchronized List<String[]> outbox() {
        // A copy is returned, so a caller can iterate while later requests append.
        return new ArrayList<>(outbox);
    }

    /**
     * Changes the shared data, so the next GET_VERSION answers these values; synchronized with
     * handle, so a request never sees only one of the two.
     */
    public synchronized void setAppVersion(String androidVersion, boolean critical) {
        data.getAsJsonObject("version").addProperty("android_version", androidVersion);
        data.getAsJsonObject("version").addProperty("android_critical", critical);
    }

    /**
     * The wish lists, device tokens (last one per device_id) and feedback posted so far, as sent.
     */
    public synchronized List<JsonObject> wishLists() {
        return new ArrayList<>(wishLists);
    }

    public synchronized Map<String, JsonObject> deviceTokens() {
        return new LinkedHashMap<>(deviceTokens);
    }

    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /**
     * Synchronized on the server, like the test getters and setAppVersion, so each request's
     * changes are seen whole or not at all.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        // Closing the exchange ends the response on every path, including the early returns.
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            // "/images/" is 8 characters, so "/images/user7_1.jpg" looks up "user7_1.jpg". A name
            // image does not know falls through, and as it is not under /api/ it gets 404.
            byte[] image = path.startsWith("/images/") ? image(path.substring(8)) : null;
            if (image != null) {
                // 0x89 is the first byte of every PNG; anything else, such as an uploaded picture,
                // is labelled JPEG.
                send(exchange, image[0] == (byte) 0x89 ? "image/png" : "image/jpeg", image);
                return;
            }
            JsonElement answer = null;
            try {
                JsonObject body = new JsonObject();
                // Only a POST body is parsed; a GET keeps the empty object. A body that is not a
                // JSON object throws, which the 400 branch below answers.
                if ("POST".equals(exchange.getRequestMethod())) {
                    body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                }
                if (path.startsWith("/api/")) {
                    // Stripping "/api/" leaves the bare path that route matches against the
                    // APIService constants.
                    answer = route(path.substring(5), query(exchange.getRequestURI().getRawQuery()), body);
                }
            } catch (Refusal refusal) {
                answer = envelope(false, refusal.code, refusal.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                // Any other failure, such as bad JSON or a wrong JSON type in data.json, gives 400
                // with no body; the trace is printed for the test log.
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            // null means the path is outside /api/ or has no case in route.
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                // Image paths ("/images/...") go out as URLs of this server.
                String json = GSON.toJson(answer).replace("\"/images/", "\"" + root + "/images/");
                send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Every case returns, so none falls through; the default returns null, which handle answers
     * with 404.
     */
    private JsonElement route(String path, Map<String, String> query, JsonObject body) {
        switch (path) {
            case APIService.POST_LOGIN:
                return login(body);
            case APIService.POST_SEND_OTP:
                // Called only for its checks; a failed check throws before any OTP is made or
                // stored.
                otpHolder(body);
                // Send and resend differ only in code and message; a resend stores its OTP under
                // the same key and replaces the earlier one.
                return sendOtp(body, AppConstants.OTP_M0300, "An OTP has been sent to your mobile number");
            case APIService.POST_RESEND_OTP:
                otpHolder(body);
                return sendOtp(body, AppConstants.OTP_M0304, "A new OTP has been sent to your mobile number");
            case APIService.POST_VALIDATE_OTP:
                return validateOtp(body);
            case APIService.POST_CREATE_PASSWORD:
                return setPassword(body, AppConstants.OTP_TYPE_REGISTER, "Your password has been created");
            case APIService.POST_RESET_PASSWORD:
                return setPassword(body, AppConstants.OTP_TYPE_FORGOTPASS, "Your password has been reset");
            case APIService.POST_CHANGE_PASSWORD:
                // user(..., false) refuses guests and card holders without a password. str trims
                // both sides, so leading or trailing spaces in passwords never count.
                JsonObject user = user(id(body), false);
                check(str(body, "old_password").equals(str(user, "password")), E_OLD_PASSWORD, "The old password is wrong");
                check(!str(body, "password").isEmpty(), E_REQUEST, "Please enter a new password");
                user.addProperty("password", str(body, "password"));
                // A null result leaves the envelope without a result key.
                return reply(GeneralResponse.class, "Your password has been changed", null);
            case APIService.POST_LOGOUT:
                // No session is kept, so logout always succeeds.
                return reply(GeneralResponse.class, "You have been logged out", null);
            case APIService.POST_UPDATE_PROFILE:
                return updateProfile(body);
            case APIService.GET_USER:
                return reply(UserResponse.class, "User details", user(id(query), false));
            case APIService.GET_HOME:
                return home(query);
            case APIService.GET_DEAL:
                return deals(query);
            case APIService.GET_GIFT_VOUCHER:
                JsonObject result = new JsonObject();
                // Vouchers match on the user's user_id element as stored. Gson compares a JSON
                // string with a number as unequal, so both must be the same JSON type in
                // data.json.
                result.add("gift_vouchers", select("gift_vouchers", "user_id", user(id(query), false).get("user_id")));
                return reply(GiftVoucherResponse.class, "Gift vouchers", result);
            case APIService.GET_PAGES:
                // The page name comes from the query key AppConstants.PAGE_NAME_KEY; a name with
                // no entry in pages gives null and a Refusal.
                JsonElement page = data.getAsJsonObject("pages").get(query.getOrDefault(AppConstants.PAGE_NAME_KEY, ""));
                check(page != null, E_REQUEST, "Page not found");
                return reply(PageResponse.class, "Page", page);
            case APIService.GET_CONTACT_US:
                return reply(ContactUs.class, "Contact details", data.get("contact"));
            case APIService.GET_COUNTRY:
                // Deep-copied so that the added key does not change the countries that home also
                // returns.
                JsonArray countries = data.getAsJsonArray("countries").deepCopy();
                countries.forEach(c -> c.getAsJsonObject().add("country_code_iso", c.getAsJsonObject().get("country_code")));
                return reply(CountryResMain.class, "Countries", countries);
            case APIService.GET_STORE_LOCATOR:
                // Upper-cased so that a lower-case code from the app matches the stored codes.
                return storeLocator(query.getOrDefault("countryCode", "").toUpperCase());
            case APIService.GET_VERSION:
                return reply(VersionResponse.class, "App version", data.get("version"));
            case APIService.POST_WISH_LIST:
                // Called only for its check: guests and unknown users are refused.
                user(id(body), false);
                check(!str(body, "items").isEmpty(), E_REQUEST, "Please add at least one item");
                // The body is kept exactly as sent, for wishLists().
                wishLists.add(body);
                return reply(GeneralResponse.class, "Thank you, your wish list has been sent", null);
            case APIService.POST_REGISTER_DEVICE_TOKEN:
                // Here guests, with user_id 0, are let through.
                user(id(body), true);
                check(!str(body, "device_id").isEmpty() && !str(body, "push_token").isEmpty(), E_REQUEST, "Device id and push token are required");
                // A later registration of the same device_id replaces the earlier body.
                deviceTokens.put(str(body, "device_id"), body);
                return reply(GeneralResponse.class, "Device registered", null);
            case APIService.POST_FEEDBACK:
                user(id(body), true);
                // The first empty field names the refusal, for example "Please fill in the email".
                for (String key : new String[]{"name", "email", "subject", "message"}) {
                    check(!str(body, key).isEmpty(), E_REQUEST, "Please fill in the " + key);
                }
                feedback.add(body);
                return reply(GeneralResponse.class, "Thank you for your feedback", null);
            default:
                return null;
        }
    }

    /**
     * Accepts the mobile number exactly or the email in any case. Only users with a password are
     * considered, and the loop does not stop, so the last match in data.json wins.
     */
    private JsonElement login(JsonObject body) {
        String id = str(body, "mobile_number");
        JsonObject user = null;
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("password") && (id.equals(str(u, "mobile_number")) || id.equalsIgnoreCase(str(u, "email")))) {
                user = u;
            }
        }
        check(user != null, E_LOGIN, "No registered user with this mobile number or email");
        check(str(body, "password").equals(str(user, "password")), E_LOGIN, "Wrong password");
        // The whole user object goes through UserResponse, which keeps only the keys that class
        // declares.
        return reply(UserResponse.class, "Welcome " + str(user, "name"), user);
    }

    /**
     * The holder of card_number, checked for otp_type: R needs an unregistered card, F a
     * registered one, and mobile_number must be the card's.
     */
    private JsonObject otpHolder(JsonObject body) {
        boolean register = str(body, "otp_type").equals(AppConstants.OTP_TYPE_REGISTER);
        check(register || str(body, "otp_type").equals(AppConstants.OTP_TYPE_FORGOTPASS), E_REQUEST, "Unknown OTP type");
        // The card number is matched as a JSON string, so a card number stored as a number in
        // data.json is never found.
        JsonObject user = find("users", "card_number", new JsonPrimitive(str(body, "card_number")));
        check(user != null, E_CARD, "Unknown loyalty card number");
        check(str(user, "mobile_number").equals(str(body, "mobile_number")), E_MOBILE, "The mobile number does not match this card");
        // For R the card must have no password yet and for F it must have one. Example: R on a
        // card with a password fails and answers E_REGISTERED.
        check(register != user.has("password"), register ? E_REGISTERED : E_NOT_REGISTERED,
                register ? "This card is already registered, please log in" : "This card is not registered yet");
        return user;
    }

    private JsonElement sendOtp(JsonObject body, String code, String message) {
        // nextInt(9000) gives 0 to 8999, so each OTP is always four digits, from 1000 to 9999.
        int otp = 1000 + random.nextInt(9000);
        // The key is otp_type plus card_number, so the register and reset OTPs of one card are
        // kept apart.
        otps.put(str(body, "otp_type") + str(body, "card_number"), otp);
        outbox.add(new String[]{str(body, "mobile_number"), String.valueOf(otp)});
        System.out.println("ReplacementServer: OTP " + otp + " sent to " + str(body, "mobile_number"));
        return envelope(true, code, message);
    }

    /**
     * Runs the same holder checks as sending, so an OTP cannot be validated for a card that has
     * since changed state.
     */
    private JsonElement validateOtp(JsonObject body) {
        JsonObject user = otpHolder(body);
        String key = str(body, "otp_type") + str(body, "card_number");
        boolean register = str(body, "otp_type").equals(AppConstants.OTP_TYPE_REGISTER);
        // num gives -1 for text that is not a number, and no stored OTP is below 1000, so such
        // input always fails.
        check(otps.containsKey(key) && otps.get(key) == num(str(body, "otp")),
                register ? AppConstants.OTP_ERROR_REGISTER : AppConstants.OTP_ERROR_FORGOTPASS, "The OTP is wrong or has expired");
        // Removed at once, so each OTP validates only once.
        otps.remove(key);
        // A holder without a user_id gets one more than the highest id in data; users without one
        // count as -1. Example: ids 1, 2 and 5 give 6.
        if (!user.has("user_id")) {
            int id = 0;
            for (JsonElement e : data.getAsJsonArray("users")) {
                id = Math.max(id, num(str(e.getAsJsonObject(), "user_id")));
            }
            user.addProperty("user_id", id + 1);
        }
        // This mark is what setPassword consumes; it is kept per type, so a register mark never
        // allows a reset.
        verified.add(str(body, "otp_type") + str(user, "user_id"));
        return reply(UserResponse.class, "OTP verified", user);
    }

    /**
     * Create password (type R) and reset password (type F) need a validated OTP of that type.
     */
    private JsonElement setPassword(JsonObject body, String type, String message) {
        // Looks the user up directly rather than through user(), because a new card holder has no
        // password yet.
        JsonObject user = find("users", "user_id", new JsonPrimitive(id(body)));
        check(user != null, E_USER, "Unknown user");
        // The password is checked before the mark is removed, so an empty password does not use up
        // the verification.
        check(!str(body, "password").isEmpty(), E_REQUEST, "Please enter a password");
        // Set.remove is true only if the mark was there, so one validated OTP allows one password
        // set.
        check(verified.remove(type + str(user, "user_id")), E_NOT_VERIFIED, "Please verify the OTP first");
        user.addProperty("password", str(body, "password"));
        return reply(UserResponse.class, message, user);
    }

    private JsonElement updateProfile(JsonObject body) {
        JsonObject user = user(id(body), false);
        byte[] image;
        try {
            // An absent field decodes from "" to zero bytes, and bad Base64 throws and is also
            // mapped to zero bytes; both are refused below.
            image = Base64.getDecoder().decode(str(body, "profile_image"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        check(image.length > 0, E_REQUEST, "Please choose a picture");
        // Example: user 7's upload when two pictures are already stored becomes "user7_3.jpg".
        String name = "user" + str(user, "user_id") + "_" + (uploads.size() + 1) + ".jpg";
        uploads.put(name, image);
        // Stored as a path; handle turns it into a URL of this server on the way out, and image
        // serves it from uploads.
        user.addProperty("profile_picture", "/images/" + name);
        return reply(UserResponse.class, "Your profile picture has been updated", user);
    }

    private JsonElement home(Map<String, String> query) {
        // Guests, with id 0, get the home page with no user_detail.
        JsonObject user = user(id(query), true);
        String country = country(query, user);
        // Copied, so adding keys to result leaves the social object in data unchanged.
        JsonObject result = data.getAsJsonObject("social").deepCopy();
        result.add("banners", data.get("banners"));
        result.add("advertisements", data.get("advertisements"));
        // Only the first hot deal of the country becomes promotion, and only the first deal of any
        // other type becomes instore; later deals are skipped.
        for (JsonElement e : select("deals", "country_code", new JsonPrimitive(country))) {
            boolean hot = str(e.getAsJsonObject(), "type").equals(AppConstants.HOT_DEAL);
            if (!result.has(hot ? "promotion" : "instore")) {
                JsonObject deal = e.getAsJsonObject().deepCopy();
                deal.addProperty("deal_type", hot ? AppConstants.DEAL_TYPE_HOT_DEAL : AppConstants.DEAL_TYPE_INSTORE);
                result.add(hot ? "promotion" : "instore", deal);
            }
        }
        if (user != null) {
            result.add("user_detail", userDetail(user));
        }
        result.add("countries", data.get("countries"));
        result.add("cities", data.get("cities"));
        JsonArray stores = new JsonArray();
        // Stores from every brand are listed, whatever the country.
        for (JsonElement brand : data.getAsJsonArray("brands")) {
            stores.addAll(brand.getAsJsonObject().getAsJsonArray("stores"));
        }
        result.add("stores", stores);
        return reply(Home.class, "Home", result);
    }

    /**
     * The card types come in order in data.json; the next one after the user's is the upgrade.
     */
    private JsonObject userDetail(JsonObject user) {
        JsonObject detail = new JsonObject();
        int points = num(str(user, "balance_redeem_point"));
        // Pairs of output key then user key; for example the user's name goes out as user_name and
        // mobile_number as mobile_no. A missing user key adds nothing.
        String[] keys = {"Current_Card_Type", "card_type", "Actual_Card_Type", "card_type", "card_img", "card_img", "card_barcode_img", "card_barcode_img",
                "user_name", "name", "mobile_no", "mobile_number", "email", "email", "country_name", "country"};
        for (int i = 0; i < keys.length; i += 2) {
            detail.add(keys[i], user.get(keys[i + 1]));
        }
        JsonArray types = data.getAsJsonArray("card_types");
        // Each card type is an array of [name, points]. The last type has no next one, so a user
        // on it gets no Next_Card_Type.
        for (int i = 0; i + 1 < types.size(); i++) {
            if (types.get(i).getAsJsonArray().get(0).getAsString().equals(str(user, "card_type"))) {
                JsonArray next = types.get(i + 1).getAsJsonArray();
                detail.add("Next_Card_Type", next.get(0));
                // Example: 120 points toward a next type needing 500 gives "380"; a user already
                // past the mark gets "0", never a negative.
                detail.addProperty("more_point_to_upgrade", String.valueOf(Math.max(0, next.get(1).getAsInt() - points)));
            }
        }
        // Added last, as a number, while more_point_to_upgrade goes out as a string.
        detail.addProperty("balance_redeem_point", points);
        return detail;
    }

    /**
     * Deals of a type and country, each with its brand, stores and their cities.
     */
    private JsonElement deals(Map<String, String> query) {
        String type = query.getOrDefault("type", "");
        check(type.equals(AppConstants.HOT_DEAL) || type.equals(AppConstants.IN_STORE_DEAL), E_REQUEST, "Unknown deal type");
        // Guests are allowed, and with no countryCode a guest gets the empty country, which
        // usually matches no deals.
        String country = country(query, user(id(query), true));
        JsonArray deals = new JsonArray();
        for (JsonElement e : select("deals", "country_code", new JsonPrimitive(country))) {
            if (!str(e.getAsJsonObject(), "type").equals(type)) {
                continue;
            }
            JsonObject deal = e.getAsJsonObject().deepCopy();
            JsonArray stores = new JsonArray();
            JsonArray cities = new JsonArray();
            for (JsonElement brand : data.getAsJsonArray("brands")) {
                // The deal's brand name is replaced by the whole brand object with that name.
                if (brand.getAsJsonObject().get("brand_name").equals(deal.get("brand"))) {
                    deal.add("brand", brand);
                }
                for (JsonElement store : brand.getAsJsonObject().getAsJsonArray("stores")) {
                    // Stores are picked by store_id from the deal's own list in data, across every
                    // brand.
                    if (e.getAsJsonObject().getAsJsonArray("stores").contains(store.getAsJsonObject().get("store_id"))) {
                        stores.add(store);
                        JsonObject city = find("cities", "city_id", store.getAsJsonObject().get("city_id"));
                        // contains compares whole JSON objects, so each city is listed once even
                        // when several stores share it.
                        if (!cities.contains(city)) {
                            cities.add(city);
                        }
                    }
                }
            }
            deal.add("stores", stores);
            deal.add("cities", cities);
            deals.add(deal);
        }
        JsonObject result = new JsonObject();
        result.add("deals", deals);
        // No deals is still a success, only with a different message.
        return reply(DealMain.class, deals.size() > 0 ? "Deals" : "No deals available in this country yet", result);
    }

    /**
     * Brands with their stores as countries, cities and store locators: in every country, or only
     * in countryCode when one is given.
     */
    private JsonElement storeLocator(String countryCode) {
        JsonArray brands = new JsonArray();
        for (JsonElement b : data.getAsJsonArray("brands")) {
            // Each brand is copied so that adding store_count and countries does not change data.
            JsonObject brand = b.getAsJsonObject().deepCopy();
            JsonArray countries = new JsonArray();
            int count = 0;
            for (JsonElement c : data.getAsJsonArray("countries")) {
                // An empty code lets every country through.
                if (!countryCode.isEmpty() && !countryCode.equals(str(c.getAsJsonObject(), "country_code"))) {
                    continue;
                }
                JsonObject country = c.getAsJsonObject().deepCopy();
                country.add("cities", new JsonArray());
                // A country's cities are picked by country_id, and each keeps only this brand's
                // stores with the same city_id.
                for (JsonElement city : select("cities", "country_id", country.get("country_id"))) {
                    JsonArray locators = new JsonArray();
                    for (JsonElement store : brand.getAsJsonArray("stores")) {
                        if (store.getAsJsonObject().get("city_id").equals(city.getAsJsonObject().get("city_id"))) {
                            locators.add(store);
                        }
                    }
                    // Cities without stores are left out, and so are countries left with no
                    // cities.
                    if (locators.size() > 0) {
                        JsonObject out = city.getAsJsonObject().deepCopy();
                        out.add("store_locators", locators);
                        country.getAsJsonArray("cities").add(out);
                        count += locators.size();
                    }
                }
                if (country.getAsJsonArray("cities").size() > 0) {
                    countries.add(country);
                }
            }
            brand.addProperty("store_count", count);
            brand.add("countries", countries);
            // Brands with no store in the chosen countries are dropped, so an unknown code answers
            // an empty brand list.
            if (count > 0) {
                brands.add(brand);
            }
        }
        JsonObject result = new JsonObject();
        result.add("brands", brands);
        return reply(StoreLocatorMain.class, brands.size() > 0 ? "Stores" : "No stores in this country yet", result);
    }

    private byte[] image(String name) throws IOException {
        // Uploads are served by exact name. Any other name is loaded from the class path root only
        // if it is lower-case letters and underscores ending in ".png"; anything else gives null
        // and a 404.
        if (uploads.containsKey(name) || !name.matches("[a-z_]+\\.png")) {
            return uploads.get(name);
        }
        try (InputStream in = ReplacementServer.class.getResourceAsStream("/" + name)) {
            // A file that is not on the class path gives null, and the request then falls through
            // to 404.
            return in == null ? null : in.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The length is known beforehand, so the response carries a Content-Length rather than
        // being chunked.
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /**
     * A success: the envelope passed through the app's class for it, so only its keys go out.
     */
    private JsonElement reply(Class<?> type, String message, JsonElement result) {
        // Parsing into the app's class and back drops every key the class does not declare. Gson
        // also leaves out fields that are null, so missing values go out as absent, not as null.
        JsonObject answer = envelope(true, OK, message);
        if (result != null) {
            answer.add("result", result);
        }
        return GSON.toJsonTree(GSON.fromJson(answer, type));
    }

    /**
     * Refusals and the OTP sends use this directly, so their envelopes are not filtered through an
     * app class.
     */
    private static JsonObject envelope(boolean status, String code, String message) {
        JsonObject response = new JsonObject();
        response.addProperty("status", status);
        response.addProperty("message", message);
        response.addProperty("code", code);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /**
     * The registered user with this id, or null for 0 (a guest) where guests are allowed. Any
     * other id is refused.
     */
    private JsonObject user(int id, boolean guest) {
        JsonObject user = find("users", "user_id", new JsonPrimitive(id));
        // && binds before ||: a registered user with a password, or else id 0 when guests are
        // allowed. For a guest the result is null unless some user has id 0, and num's -1 for bad
        // input is always refused.
        check(user != null && user.has("password") || guest && id == 0, E_USER, "Unknown user");
        return user;
    }

    /**
     * The query's countryCode, or the user's country when it is empty.
     */
    private static String country(Map<String, String> query, JsonObject user) {
        String country = query.getOrDefault("countryCode", "").toUpperCase();
        // The user's country is used only when the query gives none.
        return country.isEmpty() && user != null ? str(user, "country_code") : country;
    }

    /**
     * The first match in data order, or null if there is none.
     */
    private JsonObject find(String list, String key, JsonElement value) {
        JsonArray found = select(list, key, value);
        return found.size() > 0 ? found.get(0).getAsJsonObject() : null;
    }

    private JsonArray select(String list, String key, JsonElement value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            // Uses Gson equality, so the JSON types must agree: the number 7 matches 7 but not
            // "7".
            if (value.equals(e.getAsJsonObject().get(key))) {
                found.add(e);
            }
        }
        return found;
    }

    private static int id(JsonObject body) {
        return num(str(body, "user_id"));
    }

    private static int id(Map<String, String> query) {
        return num(query.getOrDefault("userId", "0"));
    }

    private static String str(JsonObject object, String key) {
        JsonElement e = object.get(key);
        // An absent key or JSON null reads as "", and numbers and booleans come back as text,
        // trimmed.
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /**
     * Blank or non-numeric text gives -1, which matches no id or OTP stored by this server.
     */
    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without '=' or with an empty name is skipped, a repeated name keeps its last
            // value, and URL decoding turns '+' into a space.
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void check(boolean condition, String code, String message) {
        if (!condition) {
            throw new Refusal(code, message);
        }
    }

    /**
     * Unchecked, so it passes up through route and the handlers without being declared, until
     * handle catches it.
     */
    private static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
