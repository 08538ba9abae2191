/*
 * Exercises login, logout, two-install sync, push conflicts, a broken server and the update check.
 * Each test runs against a sync server program that @Before launches as a child JVM and @After
 * stops. Two kinds of helper drive the tests. api, apiLogin, serverItems and serverStores talk to
 * the server directly, as another install would. logIn, addItem and resumeTheFinishedItem tap
 * through the app's own screens. The app's requests run on background threads, so results are
 * checked by polling with waitFor. Tests that need other answers stop the process, bind
 * otherServer on the same port and relaunch the regular process in finally.
 */
package com.selbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selbetor.entity.TodoItem;
import com.selbetor.mydialog.AccountLoginDialog;
import com.selbetor.mydialog.AccountLogoutDialog;
import com.selbetor.mydialog.AddItemBottomDialog;
import com.selbetor.mydialog.EditItemBottomDialog;
import com.selbetor.mydialog.ResumeBottomDialog;
import com.selbetor.mydialog.SettingDialog;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Account, sync and update check against the server stand-in (stubs/sync-server), started for each
 * test as the README starts it; the app reaches it through the pom's hosts file and trust store.
 */
public class AccountSyncTest extends AppTestBase {
    /**
     * One account shared by UI logins and direct API calls. serverItems and serverStores always
     * send it, so a session passed to them must come from a login with this address.
     */
    private static final String EMAIL = "alice@example.com";

    /**
     * The current server process. Tests that swap servers reassign it, so serverDown in teardown
     * stops whichever process was launched last.
     */
    private Process server;

    /**
     * Runs the server's single source file with this JVM's own java binary and blocks until the
     * process prints a line containing "ready". Any release arguments go on the command line. The
     * update test passes a version code, a version name and a change note, which the update dialog
     * then shows. If output ends before that line, the process has closed its output and the
     * launch fails with an AssertionError.
     */
    private static Process launchServer(String... release) throws Exception {
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        List<String> command = new java.util.ArrayList<>(List.of(java, "stubs/sync-server/SyncServer.java"));
        command.addAll(List.of(release));
        // Error output is merged into the stream read below, so startup failures are consumed by
        // the same loop instead of sitting in a second pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        for (String line = out.readLine(); line != null; line = out.readLine()) {
            if (line.contains("ready")) {
                return process;
            }
        }
        throw new AssertionError("the server stand-in did not start");
    }

    /**
     * Each test gets a freshly launched process rather than one shared across the class.
     */
    @Before
    public void serverUp() throws Exception {
        server = launchServer();
    }

    @After
    public void serverDown() throws Exception {
        // waitFor blocks until the process has exited, so a replacement server or the next test's
        // launch does not start while this one still runs.
        server.destroy();
        server.waitFor();
    }

    /** What another install of the app sends the server. */
    private static JsonObject api(String path, RequestBody body, String... headers) throws Exception {
        // Posts to the server's host with the path appended. Headers come as name, value pairs, so
        // their count must be even. For example, "email", EMAIL, "session", s adds two headers,
        // while an odd count throws ArrayIndexOutOfBoundsException on the last name. The reply
        // body must be JSON, since it is parsed as one object.
        Request.Builder request = new Request.Builder().url("https://www.todo-sync.example" + path).post(body);
        for (int i = 0; i < headers.length; i += 2) {
            request.addHeader(headers[i], headers[i + 1]);
        }
        // A new client is built for each call, and try-with-resources closes the response once its
        // body is read.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }

    /**
     * Posts email and password as a form, as the app's own login does. The first test relies on a
     * first login for an unknown address registering it, and on later logins checking the
     * password.
     */
    private static JsonObject apiLogin(String email, String password) throws Exception {
        return api("/api/user/login", new FormBody.Builder().add("email", email).add("password", password).build());
    }

    /**
     * Returns data.items from the latest-items call, sent with an empty daybefore. Later tests
     * read state and text from this array to see what the app pushed.
     */
    private static JsonArray serverItems(String session) throws Exception {
        return api("/api/todoitem/getsomelatestitem", new FormBody.Builder().add("email", EMAIL)
                .add("session", session).add("daybefore", "").build()).getAsJsonObject("data").getAsJsonArray("items");
    }

    /**
     * Writes an item the way the app's push does. The JSON body carries quadrant and state as
     * strings, a null finish time goes as an empty string, and email and session travel as headers
     * rather than form fields. Code 200 is asserted here, so a rejected store fails at once
     * instead of later as a puzzling sync result.
     */
    private static void serverStores(String session, TodoItem item) throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("timesec", item.getTimeSec());
        json.addProperty("item", item.getItem());
        json.addProperty("quadrant", String.valueOf(item.getQuadrant()));
        json.addProperty("state", String.valueOf(item.getState()));
        json.addProperty("detail", item.getDetail());
        json.addProperty("alertTime", item.getAlertTime());
        json.addProperty("finishTime", item.getFinishTime() == null ? "" : item.getFinishTime());
        json.addProperty("createTime", item.getCreateTime());
        json.addProperty("updateTime", item.getUpdateTime());
        JsonObject answer = api("/api/todoitem/updatetodoitem",
                RequestBody.create(json.toString(), MediaType.parse("application/json; charset=utf-8")),
                "email", EMAIL, "session", session);
        assertEquals(200, answer.get("code").getAsInt());
    }

    /** A server in the stand-in's place, with its certificate, giving each path the answer made for it. */
    private static HttpsServer otherServer(Function<String, String> answers) throws Exception {
        // Binds the loopback address on port 443, the default HTTPS port, so the regular server
        // must be stopped first; each caller runs serverDown just before. Backlog 0 leaves the
        // queue length to the system.
        HttpsServer other = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/sync-server/server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are given. Null trust managers and a null random source select the
        // defaults, and no client certificate is requested.
        ssl.init(kmf.getKeyManagers(), null, null);
        other.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // A single context on "/" receives every path. Each answer goes out with status 200, even
        // when its body reports an error code or is HTML. The length is the UTF-8 byte count,
        // which differs from the character count for Chinese text.
        other.createContext("/", exchange -> {
            byte[] answer = answers.apply(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        other.start();
        return other;
    }

    /**
     * The preference file where the app keeps username, session and email. Tests read it to see
     * whether a login took, and write it to fake an earlier one.
     */
    private SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** The user as stored by an earlier login on this install. */
    private void loggedIn(JsonObject login) {
        // apply() updates the in-memory preferences at once, so an app started right after sees
        // the user even before the write reaches disk.
        JsonObject data = login.getAsJsonObject("data");
        user().edit().putString("username", data.get("username").getAsString())
                .putString("session", data.get("session").getAsString())
                .putString("email", data.get("email").getAsString()).apply();
    }

    /**
     * Switches to the analysis tab first, because the button lives on that page. Its text is the
     * username once logged in and the login label otherwise.
     */
    private Button accountButton() {
        ((BottomNavigationView) activity.findViewById(R.id.main_bottom_nav)).setSelectedItemId(R.id.nav_analysis);
        return activity.findViewById(R.id.fragment_analysis_login_btn);
    }

    /**
     * Returns the dialog so a caller can check, after the answer arrives, whether it closed
     * (isAdded false) or stayed open.
     */
    private AccountLoginDialog logIn(String email, String password) {
        click(accountButton());
        AccountLoginDialog dialog = shownFragment(AccountLoginDialog.class);
        ((EditText) dialog.requireView().findViewById(R.id.dialog_account_login_et_email)).setText(email);
        ((EditText) dialog.requireView().findViewById(R.id.dialog_account_login_et_password)).setText(password);
        click(dialog.requireView().findViewById(R.id.dialog_account_login_btn_login));
        return dialog;
    }

    /**
     * Fills only the item text; every other field of the add sheet keeps its default.
     */
    private void addItem(String text) {
        click(activity.findViewById(R.id.add_todoitem));
        View add = shownFragment(AddItemBottomDialog.class).requireView();
        ((EditText) add.findViewById(R.id.add_dialog_et_item)).setText(text);
        click(add.findViewById(R.id.add_dialog_btn_add));
    }

    /** Resumes, on the search page, the one finished item there. */
    private void resumeTheFinishedItem() {
        ((BottomNavigationView) activity.findViewById(R.id.main_bottom_nav)).setSelectedItemId(R.id.nav_search);
        // Waits for exactly one row, since the search list fills from a background query. The
        // settle after the row click lets the resume sheet appear before its button is looked up.
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor("the finished item", () -> list.getAdapter().getItemCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        click(shownFragment(ResumeBottomDialog.class).requireView().findViewById(R.id.resume_dialog_btn_resume));
    }

    /**
     * apiLogin first registers the shared address with one password. The app's attempt with
     * another password then gets the wrong-password toast, stores no user and keeps the dialog
     * open. An empty password gets the empty-fields toast. A new address with a password logs in
     * at once: the stored username is the part before @, and the account button then shows it.
     */
    @Test
    public void logInRegistersAnEmailAndThenChecksItsPassword() throws Exception {
        apiLogin(EMAIL, "secret");
        startApp();
        AccountLoginDialog dialog = logIn(EMAIL, "wrong");
        waitFor("the server's answer", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", user().getString("username", ""));
        assertTrue(dialog.isAdded());
        click(dialog.requireView().findViewById(R.id.dialog_account_login_btn_back));

        logIn("bob@example.com", "");
        waitFor("the server's answer", () -> "邮箱和密码不能为空".equals(ShadowToast.getTextOfLatestToast()));
        click(shownFragment(AccountLoginDialog.class).requireView().findViewById(R.id.dialog_account_login_btn_back));

        dialog = logIn("bob@example.com", "hunter2");
        waitFor("bob's session", () -> !user().getString("session", "").isEmpty());
        assertEquals("bob", user().getString("username", ""));
        assertEquals("bob@example.com", user().getString("email", ""));
        assertFalse(dialog.isAdded());
        settle();
        assertEquals("bob", accountButton().getText().toString());
    }

    /**
     * Logout must empty the whole preference file, not just the session, and return the account
     * button to its login label.
     */
    @Test
    public void logOutClearsTheUser() throws Exception {
        startApp();
        logIn(EMAIL, "secret");
        waitFor("the login", () -> "alice".equals(accountButton().getText().toString()));
        click(accountButton());
        View logout = shownFragment(AccountLogoutDialog.class).requireView();
        assertEquals(EMAIL, ((TextView) logout.findViewById(R.id.dialog_account_logout_tv_email)).getText().toString());
        click(logout.findViewById(R.id.dialog_account_logout_btn_logout));

        assertTrue(user().getAll().isEmpty());
        assertEquals("登录/注册", accountButton().getText().toString());
    }

    /**
     * The first install adds two items and finishes one. A second install is simulated by closing
     * the app, deleting its database and clearing its preferences. It must get both items back
     * through the sync button: the open one in today's list, the finished one only through the
     * finished query.
     */
    @Test
    public void itemsAddedAndFinishedOnOneInstallShowOnASecondAfterSync() throws Exception {
        startApp();
        logIn(EMAIL, "secret");
        waitFor("the login", () -> !user().getString("session", "").isEmpty());
        String session = user().getString("session", "");
        ((BottomNavigationView) activity.findViewById(R.id.main_bottom_nav)).setSelectedItemId(R.id.nav_todo);
        addItem("买牛奶");
        addItem("交电费");
        FragmentTodoItemTabToday today = shownFragment(FragmentTodoItem.class).fragmentTodoItemTabToday;
        waitFor("both items", () -> today.firstListView.getCount() == 2);
        // The list order is not assumed; the index of the item to finish is chosen by its text.
        int paid = ((TodoItem) today.firstListView.getAdapter().getItem(0)).getItem().equals("交电费") ? 0 : 1;
        shadowOf(today.firstListView).performItemClick(paid);
        settle();
        click(shownFragment(EditItemBottomDialog.class).requireView().findViewById(R.id.edit_dialog_btn_finish));
        // Polls the server until both items have arrived and one carries state "2", the finished
        // state. A request error fails the wait instead of being retried.
        waitFor("both items on the server, one finished", () -> {
            try {
                JsonArray items = serverItems(session);
                return items.size() == 2 && items.toString().contains("\"state\":\"2\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // closeApp also closes the database and clears its singleton. The file deleted next is
        // therefore not held open, and the next start creates a new one.
        closeApp();
        RuntimeEnvironment.getApplication().deleteDatabase("todoitem.db");
        user().edit().clear().apply();
        startApp();
        logIn(EMAIL, "secret");
        waitFor("the login", () -> !user().getString("session", "").isEmpty());
        click(activity.findViewById(R.id.sync_todoitem));
        FragmentTodoItemTabToday todayAgain = shownFragment(FragmentTodoItem.class).fragmentTodoItemTabToday;
        waitFor("the synced open item", () -> todayAgain.firstListView.getCount() == 1);
        assertEquals("买牛奶", ((TodoItem) todayAgain.firstListView.getAdapter().getItem(0)).getItem());
        // The finished item is looked up by its text with limit 50 and offset 0. Exactly one row
        // shows the synced copy was not stored twice.
        List<TodoItem> rows = query(() -> todoItemDao().selectFinishedTodoItems("交电费", 50, 0));
        assertEquals(1, rows.size());
    }

    /**
     * The finished item exists on both sides before the app starts, and the user is faked as
     * logged in. Resuming it must push state "1". The wait reads the server's first item, which is
     * this one because it is the only item stored.
     */
    @Test
    public void resumingAFinishedItemSendsItToTheServer() throws Exception {
        JsonObject login = apiLogin(EMAIL, "secret");
        String session = login.getAsJsonObject("data").get("session").getAsString();
        TodoItem paid = item("交电费", 1, 2, daysFromNow(-10));
        serverStores(session, paid);
        store(paid);
        loggedIn(login);
        startApp();
        resumeTheFinishedItem();
        waitFor("the resumed item on the server", () -> {
            try {
                return serverItems(session).get(0).getAsJsonObject().get("state").getAsString().equals("1");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Items are matched by timesec, which item() derives from the text's hash. A copy built from
     * the same text and then renamed is therefore the same item under another name.
     */
    @Test
    public void openingSyncsByUpdateTime() throws Exception {
        JsonObject login = apiLogin(EMAIL, "secret");
        String session = login.getAsJsonObject("data").get("session").getAsString();
        TodoItem renamedThere = item("旧名字", 1, 1, daysFromNow(-2));
        TodoItem renamedHere = item("本机新名字", 2, 1, daysFromNow(-1));
        store(renamedThere, renamedHere);
        int localId = query(() -> todoItemDao().selectTodoItemByTimesec(renamedThere.getTimeSec())).get(0).getId();

        // Here the server copy is one day old against a local copy two days old, so the server's
        // name must win. olderThere is the reverse, two days against one, so the local name must
        // stay and be pushed.
        TodoItem newerThere = item("旧名字", 1, 1, daysFromNow(-1));
        newerThere.setItem("服务器新名字");
        TodoItem olderThere = item("本机新名字", 2, 1, daysFromNow(-2));
        olderThere.setItem("服务器旧名字");
        TodoItem onlyThere = item("只在服务器", 3, 1, daysFromNow(-3));
        serverStores(session, newerThere);
        serverStores(session, olderThere);
        serverStores(session, onlyThere);
        loggedIn(login);
        startApp();

        // The server-only item appearing is the sign that the pull has run; settle then lets the
        // push that follows finish.
        waitFor("the unknown item", () -> {
            try {
                return !query(() -> todoItemDao().selectTodoItemByTimesec(onlyThere.getTimeSec())).isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        settle();
        List<TodoItem> there = query(() -> todoItemDao().selectTodoItemByTimesec(renamedThere.getTimeSec()));
        assertEquals(1, there.size());
        assertEquals("服务器新名字", there.get(0).getItem());
        // The newer server copy must overwrite the existing row and keep its id, not be added as a
        // new row. Three rows in all means nothing was duplicated.
        assertEquals(localId, there.get(0).getId());
        assertEquals("本机新名字", query(() -> todoItemDao().selectTodoItemByTimesec(renamedHere.getTimeSec())).get(0).getItem());
        assertEquals(3, query(() -> todoItemDao().selectTodoItems()).size());
        assertTrue(serverItems(session).toString().contains("本机新名字"));
    }

    @Test
    public void aPushAnsweredWithANewerCopyTakesThatCopy() throws Exception {
        JsonObject login = apiLogin(EMAIL, "secret");
        TodoItem local = item("本机", 1, 1, daysFromNow(-1));
        store(local);
        int localId = query(() -> todoItemDao().selectTodoItems()).get(0).getId();
        loggedIn(login);
        // The regular server must be down so the replacement can bind its port.
        serverDown();
        // A server whose own copy became newer after the pull: the pull brings nothing, the push
        // gets that copy back (code 202).
        String newer = "{\"timesec\":\"" + local.getTimeSec() + "\",\"item\":\"别处改过\",\"quadrant\":\"4\",\"state\":\"1\","
                + "\"detail\":\"\",\"alertTime\":\"" + local.getAlertTime() + "\",\"finishTime\":null,"
                + "\"createTime\":\"" + local.getCreateTime() + "\",\"updateTime\":\"" + daysFromNow(0) + "\"}";
        // Latest-items requests get an empty list, so the pull changes nothing. Every other path,
        // the push, gets code 202 with the newer copy. The row must take on that copy's quadrant 4
        // and its null finish time, the null stored as an empty string.
        HttpsServer racing = otherServer(path -> path.endsWith("getsomelatestitem")
                ? "{\"code\":200,\"data\":{\"items\":[]}}" : "{\"code\":202,\"item\":[" + newer + "]}");
        try {
            startApp();
            waitFor("the server's copy", () -> {
                try {
                    return query(() -> todoItemDao().selectTodoItems()).get(0).getItem().equals("别处改过");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            TodoItem row = query(() -> todoItemDao().selectTodoItems()).get(0);
            assertEquals(localId, row.getId());
            assertEquals(4, row.getQuadrant());
            assertEquals("", row.getFinishTime());
        } finally {
            // Stopping the replacement frees the port, and relaunching the regular server leaves a
            // live process for the teardown's serverDown.
            racing.stop(0);
            server = launchServer();
        }
    }

    @Test
    public void anErrorPageFromTheServerEndsNoThreadOfTheApp() throws Exception {
        // Every path answers with an HTML page and status 200, so no reply the app gets is JSON.
        // The expected request count is two on opening (the pull, then the push), three once the
        // item is finished and four once it is resumed.
        JsonObject login = apiLogin(EMAIL, "secret");
        store(item("交电费", 1, 1, daysFromNow(0)));
        loggedIn(login);
        serverDown();
        // Paths are recorded from the server's handler threads while the test thread reads the
        // count, hence a thread-safe list.
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpsServer broken = otherServer(path -> {
            asked.add(path);
            return "<html><body>502 Bad Gateway</body></html>";
        });
        // On a phone an exception that nobody catches ends the app.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler receives exceptions that escape any thread of the JVM, including the
        // app's background threads. Any crash is therefore collected here for the final assertion.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            startApp();
            waitFor("the push after the failed pull", () -> asked.size() == 2);
            shadowOf(shownFragment(FragmentTodoItemTabToday.class).firstListView).performItemClick(0);
            settle();
            click(shownFragment(EditItemBottomDialog.class).requireView().findViewById(R.id.edit_dialog_btn_finish));
            waitFor("the finished item's push", () -> asked.size() == 3);
            resumeTheFinishedItem();
            waitFor("the resumed item's push", () -> asked.size() == 4);
            settle();
            assertEquals(List.of(), crashes);
        } finally {
            // Restored before the server is stopped, so later tests get normal handling even if
            // stopping fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
            broken.stop(0);
            server = launchServer();
        }
    }

    /**
     * With no release arguments the server reports no newer version. Relaunched with code 106,
     * name 1.0.6 and a change note, it must make the check show a dialog comparing 1.0.5 with
     * 1.0.6. That dialog's button must open the download page in a browser.
     */
    @Test
    public void updateCheckSaysUpToDateOrOffersTheNewerRelease() throws Exception {
        startApp();
        click(activity.findViewById(R.id.fragment_analysis_setting));
        View settings = shownFragment(SettingDialog.class).requireView();
        click(settings.findViewById(R.id.dialog_setting_update));
        waitFor("the up-to-date toast", () -> "当前软件为最新版本!".equals(ShadowToast.getTextOfLatestToast()));
        // Advances the main looper's clock four seconds so tasks the check posted with a delay run
        // before the thread check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor("the check's thread to end after the toast", () -> !updateCheckRunning());

        serverDown();
        server = launchServer("106", "1.0.6", "修复同步");
        // Remembering the last dialog lets the wait tell the update dialog from one shown earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        click(settings.findViewById(R.id.dialog_setting_update));
        // The check shows its dialog from its own thread, then fills it and sets the button's listener last.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_plaintext_btn).hasOnClickListeners());
        Dialog update = ShadowDialog.getLatestDialog();
        String text = ((TextView) update.findViewById(R.id.dialog_plaintext_text)).getText().toString();
        assertTrue(text, text.contains("当前版本:1.0.5") && text.contains("最新版本:1.0.6") && text.contains("更新内容:修复同步"));
        click(update.findViewById(R.id.dialog_plaintext_btn));
        // The button must start an ACTION_VIEW intent; Robolectric records it rather than opening
        // anything.
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://www.timeapp.example/", browse.getDataString());
        waitFor("the check's thread to end with its dialog", () -> !updateCheckRunning());
    }

    /**
     * True while any live thread has a stack frame from a nested or anonymous class of
     * SettingDialog, whose names start with its name and a dollar sign. The update test uses this
     * to see that the check's thread has ended.
     */
    private static boolean updateCheckRunning() {
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(SettingDialog.class.getName() + "$")));
    }
}
