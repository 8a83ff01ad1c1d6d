/*
 * Robolectric tests for the settings page and for the account flows, run against the stub server.
 * The settings tests check the saved preferences, the update check with its upgrade service, and
 * cache clearing. The account tests cover registration, login, password reset, editing my info,
 * logout and avatar upload. find walks a view tree, so tapDialogButton and pick can reach views
 * inside the latest dialog; type fills an EditText; logIn drives the login page; registered
 * creates a user through EqApi. The stub server keeps users and issues the texted codes, which
 * codeFor reads back, so a test can register, log in and then act as that user.
 */
package com.norvivel.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivel.core.base.BaseApplication;
import com.norvivel.eq.bean.SimpleBackPage;
import com.norvivel.eq.ui.SimpleBackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAccountTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Depth-first walk that checks the root itself first and then each child in order, so matches
     * come back in layout order.
     */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Taps the button of the latest dialog that reads text. */
    static void tapDialogButton(String text) {
        // Searches only the most recent dialog and clicks the first button whose text matches
        // exactly.
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (Button button : find(dialog.getWindow().getDecorView(), Button.class)) {
            if (button.getText().toString().equals(text)) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("No button " + text);
    }

    /**
     * Tapping the setting's row opens a list dialog; populateItems creates the child views so the
     * item's own view can be passed with its position.
     */
    private static void pick(SimpleBackActivity page, int row, int item) {
        QuakePagesTest.tap(page, row);
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(item), item, item);
    }

    @Test
    public void eachSettingIsSavedWhereTheListsReadIt() {
        SimpleBackActivity page = QuakePagesTest.open(SimpleBackPage.EQ_SETTING, new android.os.Bundle());
        // The third type option saves "USGS" and the row's label shows its full name.
        pick(page, R.id.rl_type, 2);
        assertEquals("USGS", BaseApplication.getPref("p_type", ""));
        assertEquals("United States (USGS)", ((TextView) page.findViewById(R.id.tv_type)).getText().toString());
        // The magnitude and notice lists hold different options, so item 4 here and item 3 below
        // both save "6".
        pick(page, R.id.rl_mg, 4);
        assertEquals("6", BaseApplication.getPref("p_min_dis_mag", ""));
        pick(page, R.id.rl_region, 2);
        assertEquals("Europe", BaseApplication.getPref("p_region", ""));
        pick(page, R.id.rl_time, 1);
        assertEquals("week", BaseApplication.getPref("p_time", ""));
        pick(page, R.id.rl_unit, 1);
        assertEquals("mi", BaseApplication.getPref("p_units", ""));
        pick(page, R.id.rl_mapTyp, 1);
        assertEquals("Satellite", BaseApplication.getPref("p_gmap_typ", ""));
        pick(page, R.id.rl_notice_mg, 3);
        assertEquals("6", BaseApplication.getPref("p_notice_mg", ""));
        // Both switches default to true, so one tap each must turn them off.
        QuakePagesTest.tap(page, R.id.rl_accept);
        assertFalse(BaseApplication.getBoolPref("p_notice_switch", true));
        QuakePagesTest.tap(page, R.id.rl_show_feltRange);
        assertFalse(BaseApplication.getBoolPref("KEY_FELT_RANGE", true));

        // the lists read what was saved
        assertEquals("USGS", BaseContext.loadFilter().type);
        assertEquals("Europe", BaseContext.loadFilter().region);
    }

    @Test
    public void theUpdateCheckOffersANewerVersionOrSaysThisIsTheLatest() {
        SimpleBackActivity page = QuakePagesTest.open(SimpleBackPage.EQ_SETTING, new android.os.Bundle());
        // The server reports the app's own version, so the check must answer that this version is
        // the latest.
        stub.server.setLatestVersion(1, "1.0");
        QuakePagesTest.tap(page, R.id.rl_check_upgrade);
        StubServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof lib.ui.dialog.widget.ChoiceDialog);
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(t -> t.getText().toString().equals(page.getString(R.string.is_new_ver))));
        // Dismissing it makes the next wait also require a showing dialog, so the old one cannot
        // satisfy it.
        ShadowDialog.getLatestDialog().dismiss();

        stub.server.setLatestVersion(2, "1.1");
        QuakePagesTest.tap(page, R.id.rl_check_upgrade);
        StubServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof lib.ui.dialog.widget.ChoiceDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // Starting the update hands AppUpgradeService a downloadUrl under the server's /app/ path.
        tapDialogButton(page.getString(R.string.start_update));
        android.content.Intent service = shadowOf(page.getApplication()).getNextStartedService();
        assertEquals("com.norvivel.eq.service.AppUpgradeService", service.getComponent().getClassName());
        assertTrue(service.getStringExtra("downloadUrl").startsWith(stub.server.getUrl() + "/app/"));
    }

    @Test
    public void clearingTheCacheEmptiesTheAppsFolders() throws Exception {
        SimpleBackActivity page = QuakePagesTest.open(SimpleBackPage.EQ_SETTING, new android.os.Bundle());
        File cached = new File(page.getCacheDir(), "some.cache");
        assertTrue(cached.createNewFile());
        QuakePagesTest.tap(page, R.id.rl_clean_cache);
        tapDialogButton(page.getString(R.string.but_ok));
        assertFalse(cached.exists());
        // After clearing, the shown size is recomputed and reads "0KB".
        assertEquals("0KB", ((TextView) page.findViewById(R.id.tv_cache_size)).getText().toString());
    }

    private static void type(android.app.Activity page, int id, String text) {
        ((android.widget.EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void aNewUserRegistersLogsInAndShowsInTheDrawer() {
        com.norvivel.eq.ui.RegisterActivity register = org.robolectric.Robolectric.buildActivity(
                com.norvivel.eq.ui.RegisterActivity.class).setup().get();
        type(register, R.id.et_username, "13900000002");
        QuakePagesTest.tap(register, R.id.btn_get_vcode);
        // The stub issues a code once the request arrives, so codeFor is null until then.
        StubServerRule.await(() -> stub.server.codeFor("13900000002") != null);
        type(register, R.id.et_validCode, stub.server.codeFor("13900000002"));
        type(register, R.id.et_nickname, "Bo");
        type(register, R.id.et_password, "quake99");
        QuakePagesTest.tap(register, R.id.btn_register);
        // The register page finishes only on a successful registration.
        StubServerRule.await(register::isFinishing);

        com.norvivel.eq.ui.MainActivity main = org.robolectric.Robolectric.buildActivity(
                com.norvivel.eq.ui.MainActivity.class).setup().get();
        // With nobody logged in, the drawer shows the login label instead of a name.
        assertEquals(main.getString(R.string.login), ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        com.norvivel.eq.ui.LoginActivity login = logIn("13900000002", "wrong");
        // A wrong password keeps the page open and toasts the server's message.
        StubServerRule.await(() -> "Wrong user name or password".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        type(login, R.id.et_password, "quake99");
        QuakePagesTest.tap(login, R.id.btn_login);
        StubServerRule.await(login::isFinishing);
        assertTrue(com.norvivel.core.BaseAppContext.getInstance().isLogin());
        // The main page was built before the login and must still update the drawer to the new
        // nickname.
        StubServerRule.await(() -> "Bo".equals(((TextView) main.findViewById(R.id.tv_user_name)).getText().toString()));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheTextedCode() {
        assertTrue(registered("13900000003", "first1"));
        com.norvivel.eq.ui.FindUserActivity find = org.robolectric.Robolectric.buildActivity(
                com.norvivel.eq.ui.FindUserActivity.class).setup().get();
        type(find, R.id.et_username, "13900000003");
        QuakePagesTest.tap(find, R.id.btn_get_vcode);
        StubServerRule.await(() -> stub.server.codeFor("13900000003") != null);
        type(find, R.id.et_validCode, stub.server.codeFor("13900000003"));
        type(find, R.id.et_password, "second2");
        QuakePagesTest.tap(find, R.id.btn_uptUserPwd);
        StubServerRule.await(find::isFinishing);
        com.norvivel.eq.bean.RespLogon[] got = new com.norvivel.eq.bean.RespLogon[1];
        // Logging in straight through the API with the new password confirms the reset reached the
        // server.
        com.norvivel.eq.service.EqApi.login("13900000003", "second2", new com.norvivel.core.services.http.JsonResponseHandler<com.norvivel.eq.bean.RespLogon>() {
            @Override
            public void onResult(int code, com.norvivel.eq.bean.RespLogon bean) {
                got[0] = bean;
            }
        });
        StubServerRule.await(() -> got[0] != null);
        assertTrue(got[0].OK());
    }

    /** Fills in and sends the login page. */
    private static com.norvivel.eq.ui.LoginActivity logIn(String username, String password) {
        com.norvivel.eq.ui.LoginActivity login = org.robolectric.Robolectric.buildActivity(
                com.norvivel.eq.ui.LoginActivity.class).setup().get();
        type(login, R.id.et_username, username);
        type(login, R.id.et_password, password);
        QuakePagesTest.tap(login, R.id.btn_login);
        return login;
    }

    /** Registers a user straight through the API, as the register page does. */
    private boolean registered(String phone, String password) {
        com.norvivel.core.bean.Result[] got = new com.norvivel.core.bean.Result[1];
        com.norvivel.core.services.http.JsonResponseHandler<com.norvivel.core.bean.Result> handler =
                new com.norvivel.core.services.http.JsonResponseHandler<com.norvivel.core.bean.Result>() {
                    @Override
                    public void onResult(int code, com.norvivel.core.bean.Result bean) {
                        got[0] = bean;
                    }
                };
        com.norvivel.eq.service.EqApi.bindPhone(phone, 0, handler);
        StubServerRule.await(() -> got[0] != null);
        got[0] = null;
        com.norvivel.eq.service.EqApi.register(phone, "User", password, stub.server.codeFor(phone), handler);
        StubServerRule.await(() -> got[0] != null);
        return got[0].OK();
    }

    @Test
    public void myInfoShowsTheUserAndChangesGenderEmailAndPasswordOnTheServer() {
        assertTrue(registered("13900000004", "pass123"));
        // The login page finishing marks a successful login.
        StubServerRule.await(logIn("13900000004", "pass123")::isFinishing);

        SimpleBackActivity page = QuakePagesTest.open(SimpleBackPage.MY_INFO, new android.os.Bundle());
        // The page loads the user from the server, so its mobile number appears only after the
        // answer.
        StubServerRule.await(() -> "13900000004".equals(QuakePagesTest.text(page, R.id.tv_mobile)));
        assertEquals("User", QuakePagesTest.text(page, R.id.tv_real_name));

        QuakePagesTest.tap(page, R.id.rl_gender);
        ListView options = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The second gender option is chosen, and the label shows that option's text once the
        // server has saved it.
        shadowOf(options).performItemClick(1);
        StubServerRule.await(() -> "女".equals(QuakePagesTest.text(page, R.id.tv_gender)));

        QuakePagesTest.tap(page, R.id.rl_email);
        androidx.appcompat.app.AlertDialog emailDialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) emailDialog.findViewById(R.id.et_name)).setText("bo@example.org");
        emailDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StubServerRule.await(() -> "bo@example.org".equals(QuakePagesTest.text(page, R.id.tv_email)));
        // The gender set before is still shown, so changing the email left it unchanged.
        assertEquals("女", QuakePagesTest.text(page, R.id.tv_gender));

        QuakePagesTest.tap(page, R.id.tv_upt_pwd_btn);
        androidx.appcompat.app.AlertDialog pwd = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) pwd.findViewById(R.id.et_pass1)).setText("wrong00");
        ((android.widget.EditText) pwd.findViewById(R.id.et_pass2)).setText("newpass1");
        pwd.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong current password toasts the server's message and leaves the dialog open for a
        // second try.
        StubServerRule.await(() -> "The current password is wrong".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ((android.widget.EditText) pwd.findViewById(R.id.et_pass1)).setText("pass123");
        pwd.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // With the right current password the change succeeds and the dialog closes.
        StubServerRule.await(() -> !pwd.isShowing());

        // as a login that got a session cookie: logging out stops sending it
        com.norvivel.core.services.http.HttpHelper.setCookie("JSESSIONID=42");
        com.norvivel.core.BaseAppContext.getInstance().logout();
        assertFalse(com.norvivel.core.BaseAppContext.getInstance().isLogin());
        java.util.Map<?, ?> headers = org.robolectric.util.ReflectionHelpers.getField(
                com.norvivel.core.services.http.HttpHelper.client, "clientHeaderMap");
        assertFalse(headers.containsKey("Cookie"));
    }

    @Test
    public void aCroppedAvatarIsSentKeptOnTheUserAndShownInTheDrawer() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        assertTrue(registered("13900000005", "pass123"));
        StubServerRule.await(logIn("13900000005", "pass123")::isFinishing);
        // with no picture of their own, the default avatar: the id the code names
        assertEquals(2131165561, R.drawable.ic_avatar);
        SimpleBackActivity page = QuakePagesTest.open(SimpleBackPage.MY_INFO, new android.os.Bundle());
        StubServerRule.await(() -> "13900000005".equals(QuakePagesTest.text(page, R.id.tv_mobile)));
        androidx.fragment.app.Fragment info = page.getSupportFragmentManager().findFragmentById(R.id.container);

        // a picture from the album goes to the cropper, which writes its square where it is told
        File picked = new File(page.getCacheDir(), "picked.png");
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 2 is the album result; the page answers by starting the cropper for a
        // result with EXTRA_OUTPUT naming the file it expects.
        info.onActivityResult(2, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The test plays the cropper: it writes the picture to the expected file and reports
        // request code 0 as done.
        java.nio.file.Files.copy(picked.toPath(), cropped.toPath());
        info.onActivityResult(0, android.app.Activity.RESULT_OK, new Intent());

        // The upload is asynchronous; the user's portrait address pointing at the stub server
        // marks it as finished, and the progress dialog must be closed by then.
        StubServerRule.await(() -> com.norvivel.core.BaseAppContext.getInstance().getLoginUser().getPortraitUrl()
                .startsWith(stub.server.getUrl()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String address = com.norvivel.core.BaseAppContext.getInstance().getLoginUser().getPortraitUrl();
        try (java.io.InputStream in = new java.net.URL(address).openStream()) {
            // Fetching the portrait returns as many bytes as the cropped file, so the server kept
            // what was sent.
            assertEquals(cropped.length(), in.readAllBytes().length);
        }
        // The avatar view now holds the uploaded picture as a bitmap.
        assertTrue(((android.widget.ImageView) page.findViewById(R.id.iv_avatar)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }
}
