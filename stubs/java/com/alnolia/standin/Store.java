// Stand-in for the store behind libsharedapi (accounts, sign-in, catalogue, library, baskets); stubs/native forwards every APIAdapter native here.
package com.alnolia.standin;

import com.alnolia.sharedlib.SharedAPIListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers in the shapes the app's parsers read. A call with a listener is answered once, on its
 * own thread, through onEventReceived(0, event, json, null): event 0 done, 1 refused (the JSON
 * carries data.code and data.message), 2 no answer. A call without a listener returns the JSON
 * ("" when there is no answer). Accounts, the signed-in person, libraries and open baskets are
 * kept in one file under the cache path that libsharedapi takes from OSAdapter.
 */
public class Store {

    static final File DATA = new File("stubs/data");
    private static final String[] ISSUE_FIELDS = {"sku", "remote_id", "title", "display_title", "description",
            "selling_price", "selling_status", "nectar_selling_price", "publication_date"};
    private static final String[] MAGAZINE_FIELDS = {"id", "title", "description_short", "issues_per_year", "subscriptions"};

    private static String cachePath;
    private static JSONObject catalogue;
    private static final Map<String, JSONObject> issueBySku = new HashMap<>();
    private static final Map<String, JSONObject> magazineBySku = new HashMap<>();

    private interface Job {
        JSONObject run(JSONObject state) throws Exception;
    }

    /** Called by libsharedapi before each call with OSAdapter.getCachePath() (null if it failed). */
    static void setCachePath(String path) {
        cachePath = path;
    }

    public static String login(String email, String password, boolean reconnect, SharedAPIListener listener) {
        return answer(listener, state -> {
            JSONObject account = account(state, email);
            if (account == null || !account.getString("password").equals(password)) {
                return error(401, "Unauthorized");
            }
            state.put("session", new JSONObject().put("email", account.getString("email"))
                    .put("session_id", "sess-" + account.getLong("id") + "-" + System.currentTimeMillis()));
            return session(state, account);
        });
    }

    /** The signed-in person stays only while the app names the same person. */
    public static String setUserName(String name) {
        return answer(null, state -> {
            JSONObject session = state.optJSONObject("session");
            if (session != null && !session.getString("email").equalsIgnoreCase(name)) {
                state.remove("session");
            }
            return null;
        });
    }

    public static String logout(boolean reconnect, SharedAPIListener listener) {
        return answer(listener, state -> {
            state.remove("session");
            return new JSONObject();
        });
    }

    public static String getLastPersonSession() {
        return answer(null, state -> {
            JSONObject account = current(state);
            return account == null ? null : session(state, account);
        });
    }

    public static String registerNewPerson(String payload, boolean reconnect, SharedAPIListener listener) {
        return answer(listener, state -> {
            JSONObject in = new JSONObject(payload);
            String email = in.getString("email");
            if (account(state, email) != null) {
                return error(409, "Conflict");
            }
            JSONArray accounts = state.getJSONArray("accounts");
            long id = 1001;
            for (int i = 0; i < accounts.length(); i++) {
                id = Math.max(id, accounts.getJSONObject(i).getLong("id") + 1);
            }
            JSONObject account = new JSONObject().put("id", id)
                    .put("first_name", in.optString("first_name")).put("last_name", in.optString("last_name"))
                    .put("display_name", in.optString("display_name")).put("email", email)
                    .put("password", in.getString("password")).put("auth_level", 1)
                    .put("registration_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                    .put("deleted", false).put("marketing", in.optBoolean("email_opt_in"))
                    .put("alnolia_card_number", JSONObject.NULL).put("library", new JSONArray());
            setNectarCard(account, in.optString("nectar_card_number"));
            accounts.put(account);
            return new JSONObject().put("payload", new JSONObject().put("id", id));
        });
    }

    /** A password reset is recorded against the account (no mail leaves this machine). */
    public static String updatePerson(String payload, boolean reconnect, SharedAPIListener listener) {
        return answer(listener, state -> {
            JSONObject in = new JSONObject(payload);
            if (in.optBoolean("reset_password")) {
                JSONObject account = account(state, in.optString("email"));
                if (account == null) {
                    return error(404, "Not Found");
                }
                account.put("password_reset_requested", System.currentTimeMillis() / 1000);
                return error(200, "OK");
            }
            JSONObject account = current(state);
            if (account == null) {
                return error(401, "Unauthorized");
            }
            for (String key : keys(in)) {
                String value = in.getString(key);
                if (key.equals("nectar_card_number")) {
                    setNectarCard(account, value);
                } else if (key.equals("alnolia_card_number")) {
                    account.put(key, value.isEmpty() ? JSONObject.NULL
                            : new JSONObject().put("card_number", value).put("discount_percent", 10));
                } else if (key.equals("marketing")) {
                    account.put(key, Boolean.parseBoolean(value));
                } else if (key.equals("first_name") || key.equals("last_name") || key.equals("display_name")) {
                    account.put(key, value);
                }
            }
            return error(200, "OK");
        });
    }

    public static String loadProduct(String payload, boolean reconnect, SharedAPIListener listener) {
        return answer(listener, state -> {
            JSONObject in = new JSONObject(payload);
            JSONArray skus = in.getJSONArray("sku");
            JSONArray results = new JSONArray();
            for (int i = 0; i < skus.length(); i++) {
                JSONObject issue = issueBySku.get(skus.getString(i));
                if (issue == null) {
                    continue;
                }
                JSONObject item = item(issue);
                if (in.optBoolean("include_back_issues")) {
                    JSONArray issues = new JSONArray();
                    for (JSONObject other : issues(magazineBySku.get(issue.getString("sku")))) {
                        issues.put(item(other));
                    }
                    item.put("issues", issues);
                }
                results.put(item);
            }
            return new JSONObject().put("payload", new JSONObject().put("results", results));
        });
    }

    /** Filters on a term (titles and descriptions) or a genre code (a category or its parent). */
    public static String searchProducts(String payload, boolean reconnect, SharedAPIListener listener) {
        return answer(listener, state -> {
            JSONObject in = new JSONObject(payload);
            JSONObject filter = in.optJSONObject("filter_fields");
            String term = filter == null ? "" : filter.optString("term").toLowerCase();
            String genre = filter == null ? "" : filter.optString("genre");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject magazine : list(catalogue().getJSONArray("magazines"))) {
                for (JSONObject issue : issues(magazine)) {
                    String text = (magazine.getString("title") + " " + magazine.getString("description_short") + " "
                            + issue.getString("title") + " " + issue.getString("description")).toLowerCase();
                    JSONObject bics = bics(magazine.getString("category"));
                    if (text.contains(term) && (genre.isEmpty() || genre.equalsIgnoreCase(bics.optString("level_0"))
                            || genre.equalsIgnoreCase(bics.optString("level_1")))) {
                        found.add(item(issue));
                    }
                }
            }
            return new JSONObject().put("total", found.size()).put("results", page(found, in));
        });
    }

    public static String loadCollections(String payload, boolean reconnect, SharedAPIListener listener) {
        return answer(listener, state -> new JSONObject().put("payload", new JSONObject()
                .put("results", page(list(catalogue().getJSONArray("collections")), new JSONObject(payload)))));
    }

    /** category_id 0 lists the top level, any other id that category's children. */
    public static String loadCategory(String payload, boolean reconnect, SharedAPIListener listener) {
        return answer(listener, state -> {
            long id = new JSONObject(payload).optLong("category_id");
            List<JSONObject> level = list(catalogue().getJSONArray("categories"));
            if (id != 0) {
                List<JSONObject> children = new ArrayList<>();
                for (JSONObject category : level) {
                    if (category.getLong("category_id") == id) {
                        children = list(category.getJSONArray("children"));
                    }
                }
                level = children;
            }
            JSONArray details = new JSONArray();
            for (JSONObject category : level) {
                details.put(new JSONObject(category, new String[]{"name", "category_id", "code"}));
            }
            return new JSONObject().put("payload", new JSONObject().put("details", details));
        });
    }

    /** sort is "<title order>,<issue order>" with purchase_date:desc, title:asc or publication_date:desc. */
    public static String loadLibrary(String payload, boolean reconnect, SharedAPIListener listener) {
        return answer(listener, state -> {
            JSONArray out = new JSONArray();
            JSONObject account = current(state);
            if (account != null) {
                String[] sort = (new JSONObject(payload).optString("sort", "purchase_date:desc") + ",").split(",");
                List<JSONObject> items = list(account.getJSONArray("library"));
                items.sort(order(sort[0]).thenComparing(order(sort.length > 1 ? sort[1] : "")));
                for (JSONObject item : items) {
                    out.put(new JSONObject(item, new String[]{"sku", "id"}));
                }
            }
            return new JSONObject().put("payload", out);
        });
    }

    /** Prices the SKUs (issues or subscriptions) for the signed-in person and opens a basket. */
    public static String createBasket(String payload, boolean reconnect, SharedAPIListener listener) {
        return answer(listener, state -> {
            JSONObject account = current(state);
            if (account == null) {
                return error(401, "Unauthorized");
            }
            JSONArray skus = new JSONObject(payload).getJSONArray("sku");
            long price = 0;
            long points = 0;
            for (int i = 0; i < skus.length(); i++) {
                JSONObject product = product(skus.getString(i));
                if (product == null) {
                    return error(403, "Forbidden");
                }
                if (owns(account, skus.getString(i))) {
                    return error(409, "Conflict");
                }
                price += "ZERO_PRICE".equals(product.optString("selling_status")) ? 0
                        : Math.round(Double.parseDouble(product.getString("selling_price")) * 100);
                points += product.optLong("nectar_selling_price");
            }
            long id = account.getLong("id");
            String reference = "BASKET-" + id + "-" + (state.optInt("baskets_opened") + 1);
            state.put("baskets_opened", state.optInt("baskets_opened") + 1);
            state.getJSONObject("baskets").put(reference, new JSONObject().put("person", id).put("sku", skus)
                    .put("final_sale_price", price).put("nectar_price", points));
            JSONObject basket = new JSONObject().put("reference", reference)
                    .put("person", new JSONObject().put("id", id)).put("final_sale_price", price);
            if (price > 0) {
                basket.put("digest", new JSONObject().put("shopperEmail", account.getString("email"))
                        .put("shopperReference", String.valueOf(id)).put("recurringContract", "ONECLICK")
                        .put("skinCode", "standin").put("merchantReturnData", reference));
            }
            return new JSONObject().put("data", new JSONObject().put("code", 200)).put("payload", basket);
        });
    }

    /**
     * Closes a basket and adds its items to the person's library: a priced basket needs the
     * gateway's authorisation of that reference and amount, or enough Nectar points.
     */
    public static String completeBasket(String payload, boolean reconnect, SharedAPIListener listener) {
        return answer(listener, state -> {
            JSONObject in = new JSONObject(payload);
            JSONObject account = current(state);
            if (account == null) {
                return error(401, "Unauthorized");
            }
            String reference = in.optString("basket_id");
            JSONObject basket = state.getJSONObject("baskets").optJSONObject(reference);
            if (basket == null || basket.getLong("person") != account.getLong("id")) {
                return error(404, "Not Found");
            }
            long price = basket.getLong("final_sale_price");
            if (in.optBoolean("is_nectar")) {
                long points = basket.getLong("nectar_price");
                long balance = account.optLong("nectar_balance");
                if (account.getJSONArray("nectar_artifacts").length() == 0 || points <= 0 || points > balance) {
                    return error(402, "Payment Required");
                }
                account.put("nectar_balance", balance - points);
            } else if (price > 0 && !(in.optBoolean("basket_succeeded")
                    && PaymentGateway.authorised(in.optString("pspReference"), reference, price))) {
                return error(402, "Payment Required");
            }
            JSONArray skus = basket.getJSONArray("sku");
            for (int i = 0; i < skus.length(); i++) {
                JSONObject issue = issueBySku.get(skus.getString(i));
                if (issue == null) {
                    // A subscription starts with the magazine's newest issue.
                    List<JSONObject> issues = issues(magazineBySku.get(skus.getString(i)));
                    issue = issues.get(0);
                }
                if (!owns(account, issue.getString("sku"))) {
                    account.getJSONArray("library").put(new JSONObject().put("sku", issue.getString("sku"))
                            .put("id", issue.getLong("remote_id")).put("purchase_time", System.currentTimeMillis() / 1000));
                }
            }
            state.getJSONObject("baskets").remove(reference);
            return new JSONObject().put("data", new JSONObject().put("code", 200))
                    .put("payload", new JSONObject().put("new_nectar_balance", account.optLong("nectar_balance")));
        });
    }

    /** Calls the app never makes (product/person data, one collection, assets, suspend/resume). */
    public static String other(String call, SharedAPIListener listener) {
        return answer(listener, state -> error(501, "Not Implemented"));
    }

    // ---- catalogue, shared with ReaderServer

    static synchronized JSONObject catalogue() throws Exception {
        if (catalogue == null) {
            JSONObject data = new JSONObject(read(new File(DATA, "catalogue.json")));
            for (JSONObject magazine : list(data.getJSONArray("magazines"))) {
                for (JSONObject issue : list(magazine.getJSONArray("issues"))) {
                    issueBySku.put(issue.getString("sku"), issue);
                    magazineBySku.put(issue.getString("sku"), magazine);
                }
                for (JSONObject subscription : list(magazine.getJSONArray("subscriptions"))) {
                    magazineBySku.put(subscription.getString("sku"), magazine);
                }
            }
            catalogue = data;
        }
        return catalogue;
    }

    /** The magazine of an issue or subscription SKU. */
    static JSONObject magazine(String sku) throws Exception {
        catalogue();
        return magazineBySku.get(sku);
    }

    /** The catalogue issue whose remote_id or guid is given. */
    static JSONObject issue(String idOrGuid) throws Exception {
        catalogue();
        for (JSONObject issue : issueBySku.values()) {
            if (idOrGuid.equals(issue.getString("guid")) || idOrGuid.equals(issue.getString("remote_id"))) {
                return issue;
            }
        }
        return null;
    }

    /** A magazine's issues, newest first. */
    static List<JSONObject> issues(JSONObject magazine) throws Exception {
        List<JSONObject> issues = list(magazine.getJSONArray("issues"));
        issues.sort(Comparator.comparingLong(issue -> -issue.optLong("publication_date")));
        return issues;
    }

    static List<JSONObject> list(JSONArray array) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** An issue as the product parsers read it, its URLs pointing at the stand-in server. */
    private static JSONObject item(JSONObject issue) throws Exception {
        JSONObject magazine = magazine(issue.getString("sku"));
        String base = "http://" + StandIns.start();
        String images = base + "/img/" + issue.getLong("remote_id") + "/";
        JSONArray previews = new JSONArray();
        int pages = issue.getJSONArray("text").length();
        for (int page = 0; page < pages; page++) {
            previews.put(images + page + ".png");
        }
        return new JSONObject(issue, ISSUE_FIELDS).put("pages", issue.optInt("pages", pages))
                .put("url", base + "/cdn/" + magazine.getString("guid") + "/" + issue.getString("guid"))
                .put("image_name", images + "0.png").put("preview_pages", previews)
                .put("bics", new JSONArray().put(bics(magazine.getString("category"))))
                .put("magazine", new JSONObject(magazine, MAGAZINE_FIELDS));
    }

    private static JSONObject bics(String code) throws Exception {
        for (JSONObject parent : list(catalogue().getJSONArray("categories"))) {
            for (JSONObject child : list(parent.getJSONArray("children"))) {
                if (child.getString("code").equals(code)) {
                    return new JSONObject().put("level_0", parent.getString("code")).put("level_1", code);
                }
            }
        }
        return new JSONObject().put("level_0", code);
    }

    /** An issue or a subscription of the catalogue. */
    private static JSONObject product(String sku) throws Exception {
        JSONObject magazine = magazine(sku);
        if (magazine == null) {
            return null;
        }
        for (JSONObject product : list(magazine.getJSONArray("subscriptions"))) {
            if (product.getString("sku").equals(sku)) {
                return product;
            }
        }
        return issueBySku.get(sku);
    }

    private static JSONArray page(List<JSONObject> items, JSONObject request) {
        int offset = Math.max(0, request.optInt("offset"));
        int limit = request.optInt("limit", items.size());
        return new JSONArray(items.subList(Math.min(offset, items.size()), Math.min(items.size(), offset + limit)));
    }

    private static Comparator<JSONObject> order(String sort) {
        if (sort.startsWith("title")) {
            return Comparator.comparing(item -> field(item, true, "title"));
        }
        if (sort.startsWith("publication_date")) {
            return Comparator.comparing(item -> -Long.parseLong(field(item, false, "publication_date")));
        }
        return Comparator.comparingLong(item -> -item.optLong("purchase_time"));
    }

    private static String field(JSONObject libraryItem, boolean ofMagazine, String name) {
        String sku = libraryItem.optString("sku");
        return String.valueOf((ofMagazine ? magazineBySku : issueBySku).get(sku).opt(name));
    }

    // ---- accounts and state

    private static JSONObject account(JSONObject state, String email) throws Exception {
        for (JSONObject account : list(state.getJSONArray("accounts"))) {
            if (account.getString("email").equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject current(JSONObject state) throws Exception {
        JSONObject session = state.optJSONObject("session");
        return session == null ? null : account(state, session.getString("email"));
    }

    private static boolean owns(JSONObject account, String sku) throws Exception {
        for (JSONObject item : list(account.getJSONArray("library"))) {
            if (item.getString("sku").equals(sku)) {
                return true;
            }
        }
        return false;
    }

    /** The login answer: session and person, without the account's password and library. */
    private static JSONObject session(JSONObject state, JSONObject account) throws Exception {
        JSONObject person = new JSONObject(account.toString());
        person.remove("password");
        person.remove("password_reset_requested");
        person.remove("library");
        return new JSONObject().put("session_id", state.getJSONObject("session").getString("session_id"))
                .put("country", "GB").put("person", person);
    }

    /** Linking a Nectar card gives it an access token and, the first time, 1000 points. */
    private static void setNectarCard(JSONObject account, String card) throws Exception {
        boolean linked = !card.isEmpty();
        account.put("nectar_card_number", linked ? card : JSONObject.NULL)
                .put("nectar_artifacts", linked ? new JSONArray().put(new JSONObject().put("access_token", "nectar-" + card))
                        : new JSONArray())
                .put("nectar_balance", linked ? Math.max(account.optLong("nectar_balance"), 1000) : 0);
    }

    private static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        object.keys().forEachRemaining(keys::add);
        return keys;
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("data", new JSONObject().put("code", code).put("message", message));
    }

    private static File stateFile() {
        String dir = cachePath == null || cachePath.isEmpty() ? System.getProperty("java.io.tmpdir") : cachePath;
        return new File(dir, "standin-store.json");
    }

    /** Runs the job on the state and saves it; null or a failure gives "". */
    private static synchronized String run(Job job) {
        try {
            catalogue();
            File file = stateFile();
            JSONObject state = file.exists() ? new JSONObject(read(file)) : new JSONObject()
                    .put("accounts", new JSONArray(read(new File(DATA, "accounts.json")))).put("baskets", new JSONObject());
            JSONObject result = job.run(state);
            Files.write(file.toPath(), state.toString().getBytes(StandardCharsets.UTF_8));
            return result == null ? "" : result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static int code(String json) {
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            return data == null ? 200 : data.optInt("code", 200);
        } catch (Exception e) {
            return 200;
        }
    }

    private static String answer(SharedAPIListener listener, Job job) {
        if (listener == null) {
            return run(job);
        }
        new Thread(() -> {
            String json = run(job);
            int code = json.isEmpty() ? 0 : code(json);
            listener.onEventReceived(SharedAPIListener.NotificationType.TYPE_REMOTE_REQUEST.ordinal(),
                    (json.isEmpty() ? SharedAPIListener.NotificationEvent.EVENT_CONNECTION_FAILED
                            : code < 300 ? SharedAPIListener.NotificationEvent.EVENT_REQUEST_COMPLETED
                            : SharedAPIListener.NotificationEvent.EVENT_COMMUNICATION_FAILED).ordinal(), json, null);
        }, "standin-store").start();
        return "";
    }
}
