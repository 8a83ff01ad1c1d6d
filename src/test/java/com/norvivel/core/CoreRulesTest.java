/*
 * Tests core rules of the app under Robolectric, each test on state freshly reset. The rules
 * covered are first-start preference defaults and stored properties, login and logout, and
 * finishing the activity stack. The tests also check page arithmetic, a background task that
 * throws, and inputs that must fail cleanly. The rest cover a download resumed with a Range
 * request against a local HttpServer, and time ranges that may wrap past midnight.
 */
package com.norvivel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.bean.Page;
import com.norvivel.core.bean.User;
import com.norvivel.core.services.KJAsyncTask;
import com.norvivel.core.services.http.JsonResponseHandler;
import com.norvivel.core.utils.DateUtils;
import com.norvivel.core.utils.DesUtils;
import com.norvivel.core.utils.FileDownloader;
import com.norvivel.eq.AppContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Before
    public void freshProcess() {
        // The application and its singletons outlive a single test, so without the reset a login
        // or property from one test would show up in the next.
        com.norvivel.eq.StubServerRule.resetAppState();
    }

    @Test
    public void theApplicationStartsWithItsDefaultsAndKeepsProperties() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
        // written once by the app's first start
        assertEquals("month", BaseApplication.getPref("p_time", ""));
        assertEquals("km", BaseApplication.getPref("p_units", ""));

        BaseAppContext app = BaseAppContext.getInstance();
        assertNull(app.getProperty("cookie"));
        app.setProperty("cookie", "JSESSIONID=42");
        assertEquals("JSESSIONID=42", app.getProperty("cookie"));
        // Reading back through ConfigManager.loadProperties checks that the value reached the
        // stored properties, not only the app's own getter.
        assertEquals("JSESSIONID=42", ConfigManager.getInstance(app).loadProperties().getProperty("cookie"));
    }

    @Test
    public void aSavedUserIsLoggedInUntilCleared() {
        BaseAppContext app = BaseAppContext.getInstance();
        assertFalse(app.isLogin());
        User user = new User();
        user.setId(7L);
        user.setUsername("ann");
        user.setNickname("Ann");
        user.setPassword("secret1");
        assertFalse(user.toString().contains("secret1"));
        app.saveUserInfo(user);
        assertTrue(app.isLogin());
        assertEquals(Long.valueOf(7), app.getLoginUserId());
        assertEquals("Ann", app.getProperty("user.nickname"));
        app.clearLoginInfo();
        assertFalse(app.isLogin());
        // Logging out ends the session but leaves the username property in place.
        assertEquals("ann", app.getProperty("user.username"));
    }

    @Test
    public void finishAllActivitiesFinishesEachOne() {
        List<Activity> activities = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Activity activity = Robolectric.buildActivity(Activity.class).create().get();
            // Each activity is pushed by hand; finishAllActivities must finish all three and empty
            // the stack, leaving currentActivity null.
            AppManager.getInstance().pushActivity(activity);
            activities.add(activity);
        }
        AppManager.getInstance().finishAllActivities();
        for (Activity activity : activities) {
            assertTrue(activity.isFinishing());
        }
        assertNull(AppManager.currentActivity());
    }

    @Test
    public void pagesSplitTheRowsWithoutLosingOne() {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < 45; i++) {
            rows.add(i);
        }
        // Twenty rows per page over 45 rows: pages 1 to 3 cover rows 0–19, 20–39 and 40–44, and
        // subList's exclusive end means getLast is one past a page's last row.
        Page<Integer> page = new Page<>(20);
        page.setTotalCount(45);
        List<Integer> seen = new ArrayList<>();
        for (int no = 1; no <= 3; no++) {
            page.setPageNo(no);
            seen.addAll(rows.subList(page.getFirst(), page.getLast()));
        }
        assertEquals(rows, seen);
        page.setPageNo(2);
        // Page 2 starts at row 20, and its last row is getLast() - 1 = 39.
        assertEquals(Arrays.asList(20, 39), Arrays.asList(page.getFirst(), page.getLast() - 1));

        // This Page class counts differently: getEndIndex is inclusive, so page 3 of 45 rows runs
        // from offset 40 to index 44.
        com.norvivel.core.model.Page shown = new com.norvivel.core.model.Page();
        shown.setPageSize(20);
        shown.setTotalCount(45);
        shown.setPage(3);
        assertEquals(Arrays.asList(40, 44), Arrays.asList(shown.getOffset(), shown.getEndIndex()));
    }

    @Test
    public void aFailedBackgroundTaskEndsAsCancelled() {
        // A one-element array lets the anonymous task set a flag that the test can read.
        boolean[] cancelled = new boolean[1];
        KJAsyncTask<Void, Void, String> task = new KJAsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The exception must not escape the worker; the task must still reach FINISHED and
                // report through onCancelled.
                throw new IllegalStateException("no rows");
            }

            @Override
            protected void onCancelled(String result) {
                cancelled[0] = true;
            }
        };
        task.execute();
        // execute returns at once, so this polls until the worker is done.
        com.norvivel.eq.StubServerRule.await(() -> task.getStatus() == KJAsyncTask.Status.FINISHED);
        assertTrue(cancelled[0]);
    }

    @Test
    public void malformedInputEndsInNullOrAnErrorNotInAWrongValue() {
        // A string that is not a date must give null, not some made-up time.
        assertNull(DateUtils.parseAndAddZoneOffset("yesterday", "yyyy-MM-dd HH:mm:ss"));
        // a key of fewer than eight bytes cannot encrypt: no plain text comes back as if it had
        assertNull(DesUtils.encrypt("key", "secret1"));
        String[] error = new String[1];
        new JsonResponseHandler<User>(User.class) {
            @Override
            public void onError(String message) {
                error[0] = message;
            }
        }.onSuccess(200, null, "<html>502 Bad Gateway</html>");
        assertNotNull(error[0]);
    }

    @Test
    public void aDownloadResumesFromWhatIsOnDisk() throws Exception {
        byte[] whole = "0123456789".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Keeps the digits of the Range header as the first byte to send, so "bytes=4-" gives
            // 4. No header means the whole body with 200; otherwise the rest is sent with 206.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, whole.length - from);
            exchange.getResponseBody().write(whole, from, whole.length - from);
            exchange.close();
        });
        server.start();
        try {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "part");
            // Four bytes are already on disk, so the downloader should ask for the rest from
            // offset 4.
            Files.write(file.toPath(), "0123".getBytes("UTF-8"));
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/f";
            // The 6 returned is the number of bytes fetched this time, ten minus the four already
            // there; afterwards the file holds all ten.
            assertEquals(6, FileDownloader.downloadFile(url, file, true, null));
            assertEquals("0123456789", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        } finally {
            // Stopped in finally so the server shuts down even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void timeRangesIncludeBothEndsAndMayCrossMidnight() {
        // The range 22:00–06:00 wraps past midnight: 22:00, 02:30 and the 06:00 end are inside it,
        // and noon is not.
        assertTrue(DateUtils.isInTimeRange(at(22, 0), "22:00", "06:00"));
        assertTrue(DateUtils.isInTimeRange(at(2, 30), "22:00", "06:00"));
        assertTrue(DateUtils.isInTimeRange(at(6, 0), "22:00", "06:00"));
        assertFalse(DateUtils.isInTimeRange(at(12, 0), "22:00", "06:00"));
        assertTrue(DateUtils.isInTimeRange(at(10, 0), "10:00", "20:00"));
        // 20:01 is one minute past the end of a same-day range, so it falls outside.
        assertFalse(DateUtils.isInTimeRange(at(20, 1), "10:00", "20:00"));
    }

    private static java.util.Date at(int hour, int minute) {
        // Only the hour and minute are set; the date, seconds and milliseconds come from the
        // current clock.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTime();
    }
}
