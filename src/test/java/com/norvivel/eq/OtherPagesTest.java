/*
 * Robolectric tests drive the app's smaller pages against the stub server that StubServerRule
 * provides: feedback, about, the in-app browser, the messages list and the share sheet. Pages are
 * opened with QuakePagesTest.open and tapped with QuakePagesTest.tap, which idles the main looper
 * so click handlers finish before the next step. Network work is asynchronous, so each test waits
 * with StubServerRule.await before reading the server's recorded requests or the page's views. The
 * browser tests pick up the intent PageNavigator.openBrowser starts, build
 * SimpleNoActionBarActivity from it themselves, and then call the WebView's client, chrome client
 * and the "android" JavaScript bridge directly.
 */
package com.norvivel.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivel.core.services.callback.WebJsInterface;
import com.norvivel.core.widget.PhotoActivity;
import com.norvivel.eq.bean.RespNotification;
import com.norvivel.eq.bean.SimpleBackPage;
import com.norvivel.eq.service.AppUpgradeService;
import com.norvivel.eq.ui.PageNavigator;
import com.norvivel.eq.ui.SimpleBackActivity;
import com.norvivel.eq.ui.SimpleNoActionBarActivity;
import com.norvivel.eq.ui.widget.ShareDialog;
import com.norvivel.eq.utils.MiscUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OtherPagesTest {
    /**
     * The rule's server records what the app sends, such as the feedback list, and its getUrl() is
     * the base every expected address is built from.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void feedbackIsSentWithItsContactAndAnEmptyOneIsRefused() {
        SimpleBackActivity page = QuakePagesTest.open(SimpleBackPage.FEED_BACK, new Bundle());
        // Choosing the second type before submitting is what makes the request carry "type" = "2",
        // checked at the end.
        QuakePagesTest.tap(page, R.id.tv_type2);
        // The message box is still empty here, so the submit must only toast input_feedback_msg
        // and send nothing to the server.
        QuakePagesTest.tap(page, R.id.btn_submit);
        assertEquals(page.getString(R.string.input_feedback_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(stub.server.feedback.isEmpty());

        ((EditText) page.findViewById(R.id.et_feedback)).setText("The map should show plates");
        ((EditText) page.findViewById(R.id.et_contact)).setText("ann@example.org");
        QuakePagesTest.tap(page, R.id.btn_submit);
        // The page finishes only after the server has answered, so waiting on isFinishing ensures
        // the success toast and the recorded request both exist.
        StubServerRule.await(page::isFinishing);
        assertEquals(page.getString(R.string.feedback_doen), ShadowToast.getTextOfLatestToast());
        assertEquals("The map should show plates", stub.server.feedback.get(0).get("feedback"));
        // The contact field is sent under "mobile" whatever it holds, an email address included.
        assertEquals("ann@example.org", stub.server.feedback.get(0).get("mobile"));
        assertEquals("2", stub.server.feedback.get(0).get("type"));
    }

    @Test
    public void aboutShowsTheVersionAndTheAboutText() {
        SimpleBackActivity page = QuakePagesTest.open(SimpleBackPage.ABOUT_ZB, new Bundle());
        assertEquals("v 1.0", QuakePagesTest.text(page, R.id.tv_version_name));
        assertTrue(QuakePagesTest.text(page, R.id.tv_html).startsWith("Earthquake lists and maps"));
    }

    @Test
    public void theBrowserOpensItsUrlAndItsScriptMayCloseIt() {
        // Robolectric records started activities without launching them, so the test takes the
        // intent and builds the page from it.
        PageNavigator.openBrowser(RuntimeEnvironment.getApplication(), stub.server.getUrl() + "/eq/USGS/1008", false, true, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SimpleNoActionBarActivity page = Robolectric.buildActivity(SimpleNoActionBarActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(stub.server.getUrl() + "/eq/USGS/1008", shadowOf(web).getLastLoadedUrl());
        // online, a page is taken from the cache only while its headers allow
        assertEquals(android.webkit.WebSettings.LOAD_DEFAULT, web.getSettings().getCacheMode());
        // The page registers its bridge under the name "android"; an "apply" result whose second
        // argument is "0" leaves the page open, while "1" finishes it.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        ((com.norvivel.core.services.callback.WebJsInterface) bridge).setResult("apply", "0", "1");
        assertTrue(!page.isFinishing());
        ((com.norvivel.core.services.callback.WebJsInterface) bridge).setResult("apply", "1", "1");
        assertTrue(page.isFinishing());
    }

    @Test
    public void theBrowsersLinksAndScriptOpenPicturesTheShareSheetAndQuakes() {
        Context app = RuntimeEnvironment.getApplication();
        PageNavigator.openBrowser(app, stub.server.getUrl() + "/eq/USGS/1008", false, true, 1);
        SimpleNoActionBarActivity page = Robolectric.buildActivity(SimpleNoActionBarActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        // nobody logged in: a link is followed without a cookie
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, stub.server.getUrl() + "/eq/USGS/1012.html");
        // a package linked from the app's own site is an update, one from elsewhere is not; and
        // only the app's own site is told where the phone is
        shadowOf(page).clearStartedServices();
        // A package link from another host must start nothing.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/app-release.apk");
        assertNull(shadowOf(page).getNextStartedService());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, stub.server.getUrl() + "/app/app-release.apk");
        assertEquals(AppUpgradeService.class.getName(), shadowOf(page).getNextStartedService().getComponent().getClassName());
        boolean[] located = new boolean[2];
        // Each prompt records its allow flag in its own slot, so the two origins' answers can be
        // told apart: only the stub server's origin is allowed.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://elsewhere.example", (origin, allow, retain) -> located[0] = allow);
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(stub.server.getUrl(), (origin, allow, retain) -> located[1] = allow);
        assertFalse(located[0]);
        assertTrue(located[1]);

        WebJsInterface bridge = (WebJsInterface) shadowOf(web).getJavascriptInterface("android");
        bridge.showImagePreview(1, "http://images.example/a.jpg,b.jpg");
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList("http://images.example/a.jpg", "http://images.example/b.jpg"),
                viewer.getStringArrayListExtra("dataList"));
        assertEquals(1, viewer.getIntExtra("selid", -1));
        // Building the viewer from the intent checks that it sets up with these extras.
        Robolectric.buildActivity(PhotoActivity.class, viewer).setup();

        bridge.showShareDialog("Felt in Lima", "1011", "eq", "M6.0 Central Peru");
        // The dialog appears only after work posted to the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // shared to a platform: the title and the page's address
        ShadowDialog.getLatestDialog().findViewById(R.id.ly_share_facebook).performClick();
        // The share row starts a chooser, so the intent actually sent sits inside it under
        // EXTRA_INTENT.
        Intent sent = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the description, a space, then the WebView's current address.
        assertEquals("M6.0 Central Peru " + web.getUrl(), sent.getStringExtra(Intent.EXTRA_TEXT));

        // An address of the form /eq/<source>/<id> opens the detail page: "/eq/USGS/1008" gives
        // type "USGS" and id "1008".
        PageNavigator.handleUrl(page, stub.server.getUrl() + "/eq/USGS/1008");
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(SimpleBackPage.EQ_DETAIL.getValue(), detail.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
        Bundle args = detail.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS);
        assertEquals("USGS", args.getString("type"));
        assertEquals("1008", args.getString("id"));
    }

    @Test
    public void theMessagesPageListsTheServersMessagesAndATapOpensOne() {
        SimpleBackActivity page = QuakePagesTest.open(SimpleBackPage.NOTIFICATION, new Bundle());
        ListView list = (ListView) page.findViewById(R.id.listview);
        // Messages arrive asynchronously, so the test waits until the adapter holds at least two
        // rows.
        StubServerRule.await(() -> list.getAdapter().getCount() >= 2);
        RespNotification.Notification first = (RespNotification.Notification) list.getAdapter().getItem(0);
        assertEquals("M5.2 Sichuan, China: what was felt", first.getTitle());
        // Once loading is done the pull-to-refresh spinner must be stopped.
        assertTrue(!((SwipeRefreshLayout) page.findViewById(R.id.swiperefreshlayout)).isRefreshing());

        shadowOf(list).performItemClick(0);
        // Tapping the first message opens the browser page, with the message's address in the args
        // under "browser_url".
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(stub.server.getUrl() + "/eq/CENC/1000",
                browser.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS).getString("browser_url"));
    }

    @Test
    public void theShareSheetCopiesTheLinkAndHandsTitleAndLinkToTheSystem() {
        SimpleBackActivity page = QuakePagesTest.open(SimpleBackPage.ABOUT_ZB, new Bundle());
        // Opens the ShareDialog directly with a title and link, with no page-level share handling
        // involved.
        MiscUtils.shareContent(null, page, "detail", "http://eq.example/eq/USGS/1", null, "M6.1 Honshu, Japan");
        ShareDialog sheet = (ShareDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ly_share_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy-link row puts only the link on the clipboard, not the title.
        assertEquals("http://eq.example/eq/USGS/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A fresh sheet is opened for the second row.
        MiscUtils.shareContent(null, page, "detail", "http://eq.example/eq/USGS/1", null, "M6.1 Honshu, Japan");
        ShadowDialog.getLatestDialog().findViewById(R.id.ly_share_more_option).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("M6.1 Honshu, Japan", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The subject is the title alone, while the text joins title and link with one space.
        assertEquals("M6.1 Honshu, Japan http://eq.example/eq/USGS/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
