/*
 * Tests each JS method of the module named in module.json by running it through UzFacebookExample,
 * which makes a new Activity and module before every test and can answer the page the module
 * opens. A callback answer with one object is a success and one with two is an error, and the
 * helpers assert exactly one answer. The Facebook classes are the stubs. The current access token
 * and the app id are static, so a test that needs one sets it up itself.
 */
package com.dorrobex.uzfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dorrobex.qqplus.QQConstants;
import com.facebook.FacebookSdk;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** Each job of the module, run as the engine runs it (UzFacebookExample), and the error paths they rest on. */
@RunWith(RobolectricTestRunner.class)
public class UzFacebookTest {
    /**
     * The extras the sign-in page answers with. withExtras puts both as strings, so the user id
     * comes back as "42".
     */
    private static final String TOKEN = "{access_token: 'tok-1', user_id: '42'}";

    /**
     * JUnit makes a new instance for each test, so each test gets its own host.
     */
    private final UzFacebookExample host = new UzFacebookExample();

    @Before
    public void start() throws Exception {
        host.start();
    }

    /**
     * Args are lenient JSON. answer is the reply of the opened page: an object gives RESULT_OK
     * with its fields as extras, "cancel" gives RESULT_CANCELED, and null gives no reply.
     */
    private UZModuleContext call(String name, String args, Object answer) throws Exception {
        return host.call(name, new JSONObject(args), answer);
    }

    /**
     * Signs in as user 42 with tok-1, which the LoginManager stub makes the static current
     * AccessToken.
     */
    private UZModuleContext login() throws Exception {
        return call("login", "{}", new JSONObject(TOKEN));
    }

    /** An image at fs://photo.png, the app's files folder. */
    private void writePhoto() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(host.page.getFilesDir(), "photo.png"))) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Passes only when there is exactly one answer holding one object, and returns that object.
     */
    private static JSONObject success(UZModuleContext moduleContext) {
        assertEquals(1, moduleContext.answers.size());
        assertEquals("a success", 1, moduleContext.answers.get(0).length);
        return moduleContext.answers.get(0)[0];
    }

    /**
     * The second object of an error answer holds code and msg.
     */
    private static JSONObject error(UZModuleContext moduleContext) {
        assertEquals(1, moduleContext.answers.size());
        assertEquals("an error", 2, moduleContext.answers.get(0).length);
        return moduleContext.answers.get(0)[1];
    }

    @Test
    public void initReadsTheAppIdFromTheManifest() throws Exception {
        // The stub keeps the app id in a static field, so it is cleared here. The assertion below
        // then holds only if init reads the id again.
        Field applicationId = FacebookSdk.class.getDeclaredField("sApplicationId");
        applicationId.setAccessible(true);
        applicationId.set(null, null);
        assertTrue(call("init", "{}", null).answers.isEmpty());
        assertEquals("YOUR_FACEBOOK_APP_ID", FacebookSdk.getApplicationId());
    }

    @Test
    public void isInstalledAsksThePackageManager() throws Exception {
        // Robolectric's package manager starts without com.facebook.katana, so the answer is false
        // until install adds it.
        assertFalse(success(call("isInstalled", "{}", null)).getBoolean("installed"));
        host.install("com.facebook.katana");
        assertTrue(success(call("isInstalled", "{}", null)).getBoolean("installed"));
    }

    @Test
    public void loginAnswersTheTokenFacebookGave() throws Exception {
        JSONObject ret = success(login());
        assertTrue(ret.getBoolean("status"));
        assertFalse(ret.getBoolean("isCancelled"));
        assertEquals("tok-1", ret.getString("token"));
        assertEquals("42", ret.getString("userId"));
        assertEquals("YOUR_FACEBOOK_APP_ID", ret.getString("appId"));
        // These are the defaults when no permissions are given. The stub token keeps their order,
        // so the JSON text compares exactly.
        assertEquals("[\"public_profile\",\"email\",\"user_birthday\",\"user_likes\"]", ret.getString("permissions"));
        // The stub token's dates are now and 60 days later, so only the yyyy-MM-dd HH:mm:ss shape
        // is checked.
        assertTrue(ret.getString("refreshDate").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(ret.getString("expirationDate").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // A permissions argument replaces the defaults.
        ret = success(call("login", "{permissions: ['email']}", new JSONObject(TOKEN)));
        assertEquals("[\"email\"]", ret.getString("permissions"));
    }

    @Test
    public void loginCancelledOrFailed() throws Exception {
        // A cancelled sign-in answers success, with isCancelled true.
        JSONObject ret = success(call("login", "{}", "cancel"));
        assertTrue(ret.getBoolean("status"));
        assertTrue(ret.getBoolean("isCancelled"));

        // The CallbackManager stub turns an error extra into a FacebookException, which is
        // answered as code -1 with its message.
        JSONObject err = error(call("login", "{}", new JSONObject("{error: 'denied'}")));
        assertEquals(-1, err.getInt("code"));
        assertEquals("denied", err.getString("msg"));
    }

    @Test
    public void getCurrentTokenAfterLogin() throws Exception {
        login();
        JSONObject ret = success(call("getCurrentToken", "{}", null));
        assertTrue(ret.getBoolean("isLogin"));
        assertEquals("tok-1", ret.getString("token"));
        assertEquals("42", ret.getString("userId"));
    }

    @Test
    public void logoutDropsTheToken() throws Exception {
        login();
        // logOut sets the current token to null.
        call("logout", "{}", null);
        assertFalse(success(call("getCurrentToken", "{}", null)).getBoolean("isLogin"));
    }

    @Test
    public void getUserInfoAnswersTheSignedInUser() throws Exception {
        login();
        // The Graph stub answers on the main looper, which call idles, with the current token's
        // user id.
        JSONObject ret = success(call("getUserInfo", "{parameters: {fields: 'id'}}", null));
        assertTrue(ret.getBoolean("status"));
        assertEquals("42", ret.getJSONObject("result").getString("id"));
    }

    @Test
    public void refreshTokenAfterLogin() throws Exception {
        login();
        assertTrue(success(call("refreshToken", "{}", null)).getBoolean("status"));
    }

    @Test
    public void withoutTokenUserInfoAndRefreshFail() throws Exception {
        // The current token is static, so logging out first makes sure there is none.
        call("logout", "{}", null);
        JSONObject err = error(call("getUserInfo", "{}", null));
        // The Graph stub answers 401 when there is no token.
        assertEquals(401, err.getInt("code"));
        assertTrue(err.has("msg"));

        err = error(call("refreshToken", "{}", null));
        // The AccessToken stub fails a refresh when there is no current token.
        assertEquals(-1, err.getInt("code"));
        assertTrue(err.has("msg"));
    }

    @Test
    public void shareLinked() throws Exception {
        UZModuleContext share = call("shareLinked", "{url: 'https://example.com', quote: 'hi'}", new JSONObject("{post_id: '7'}"));
        assertTrue(success(share).getBoolean("status"));
    }

    @Test
    public void shareImage() throws Exception {
        writePhoto();
        UZModuleContext share = call("shareImage", "{path: 'fs://photo.png', caption: 'me'}", new JSONObject("{post_id: '7'}"));
        assertTrue(success(share).getBoolean("status"));
    }

    @Test
    public void shareVideo() throws Exception {
        UZModuleContext share = call("shareVideo", "{url: 'file:///sdcard/clip.mp4'}", new JSONObject("{post_id: '7'}"));
        assertTrue(success(share).getBoolean("status"));
    }

    @Test
    public void shareMedia() throws Exception {
        writePhoto();
        UZModuleContext share = call("shareMedia", "{images: [{path: 'fs://photo.png', caption: 'me'}],"
                + " videoUrls: ['file:///sdcard/clip.mp4']}", new JSONObject("{post_id: '7'}"));
        assertTrue(success(share).getBoolean("status"));
    }

    @Test
    public void shareCancelledOrFailed() throws Exception {
        // Unlike a sign-in, a cancelled share is an error, with code -100.
        assertEquals(-100, error(call("shareLinked", "{url: 'https://example.com'}", "cancel")).getInt("code"));

        // With no answer the page never replies. An empty url has no http or https scheme.
        JSONObject err = error(call("shareLinked", "{url: ''}", null));
        assertEquals(-1, err.getInt("code"));
        assertTrue(err.has("msg"));

        assertEquals(-1, error(call("shareImage", "{path: 'fs://none.png'}", null)).getInt("code"));
    }

    @Test
    public void addEventLogsTheEvent() throws Exception {
        call("addEvent", "{eventName: 'purchase'}", null);
        // The AppEventsLogger stub writes each event under its class name, and ShadowLog records
        // it.
        assertEquals("purchase", ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
    }

    @Test
    public void addEventWithEmptyNameLogsNothing() throws Exception {
        call("addEvent", "{eventName: ''}", null);
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").isEmpty());
    }

    @Test
    public void onCleanUnregistersTheLoginReceiver() throws Exception {
        // With no answer, only the broadcast below could answer this callback.
        UZModuleContext login = call("login", "{}", null);
        host.clean();
        // Any answer after onClean would mean a receiver still listens for this action.
        host.page.sendBroadcast(new Intent(host.page.getPackageName() + ".fb").putExtra("resultCode", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.answers.isEmpty());
    }

    @Test
    public void qqResultsReachTheirCallbacks() throws Exception {
        // Context 0 is the login callback and context 1 the share callback. LOGIN_SUCCESS reaches
        // only the login callback, and the token field comes back as accessToken.
        UZModuleContext[] qq = host.qq(new JSONObject("{resultCode: " + QQConstants.LOGIN_SUCCESS
                + ", token: 't', openId: 'o', unionid: 'u'}"));
        JSONObject ret = success(qq[0]);
        assertTrue(ret.getBoolean("status"));
        assertEquals("t", ret.getString("accessToken"));
        assertEquals("o", ret.getString("openId"));
        assertEquals("u", ret.getString("unionid"));
        assertTrue(qq[1].answers.isEmpty());

        assertTrue(success(host.qq(new JSONObject("{resultCode: " + QQConstants.SHARE_SUCCESS + "}"))[1]).getBoolean("status"));
    }

    @Test
    public void qqErrorsReachTheirCallbacks() throws Exception {
        assertEquals("no network", error(host.qq(new JSONObject("{resultCode: " + QQConstants.LOGIN_ERROR
                + ", msg: 'no network'}"))[0]).getString("msg"));

        // withExtras puts code as an int, and the error answer keeps that int.
        UZModuleContext[] qq = host.qq(new JSONObject("{resultCode: " + QQConstants.SHARE_ERROR + ", code: 3, msg: 'bad'}"));
        JSONObject err = error(qq[1]);
        assertEquals(3, err.getInt("code"));
        assertEquals("bad", err.getString("msg"));
        assertTrue(qq[0].answers.isEmpty());
    }
}
