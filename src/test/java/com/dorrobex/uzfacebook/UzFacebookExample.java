package com.dorrobex.uzfacebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dorrobex.qqplus.CallbackReceiver;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The start: does APICloud's engine part, and no more, on Robolectric. It makes an Activity and
 * the engine's page on it, makes the module that module.json names, and runs the steps given as
 * -Dsteps='[…]' (see README), printing what each JS callback gets.
 */
@RunWith(RobolectricTestRunner.class)
public class UzFacebookExample {
    private static final String QQ_RESULT = "com.dorrobex.qqplus.RESULT";

    Activity page;
    UZModule module;

    @Test
    public void run() throws Exception {
        start();
        // With no -Dsteps the list is empty, so the run only builds the page and module and prints
        // nothing.
        JSONArray steps = new JSONArray(System.getProperty("steps", "[]"));
        for (int i = 0; i < steps.length(); i++) {
            for (String line : step(steps.getJSONObject(i))) {
                System.out.println(line);
            }
        }
    }

    void start() throws Exception {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // module.json is read from the working directory. Its class must have a public constructor
        // that takes a UZWebView.
        JSONObject declared = new JSONObject(new String(Files.readAllBytes(Paths.get("module.json")), "UTF-8"));
        module = (UZModule) Class.forName(declared.getString("class"))
                .getConstructor(UZWebView.class).newInstance(new UZWebView(page));
    }

    List<String> step(JSONObject step) throws Exception {
        if (step.has("call")) {
            String name = step.getString("call");
            JSONObject args = step.optJSONObject("args");
            // A step with call returns here, so any install, qq or clean keys in the same step are
            // ignored. Missing args become an empty object, so the method never gets null.
            return lines(name, call(name, args == null ? new JSONObject() : args, step.opt("answer")));
        }
        List<String> lines = new ArrayList<>();
        // Only the first of install, qq and clean is acted on, in that order. A step with none of
        // them prints nothing.
        if (step.has("install")) {
            install(step.getString("install"));
        } else if (step.has("qq")) {
            UZModuleContext[] qq = qq(step.getJSONObject("qq"));
            // qq[0] is the login context and qq[1] the share context, in the order
            // CallbackReceiver was given them.
            lines.addAll(lines("qq login", qq[0]));
            lines.addAll(lines("qq share", qq[1]));
        } else if (step.optBoolean("clean")) {
            clean();
            lines.add("clean -> done");
        }
        return lines;
    }

    /**
     * Calls jsmethod_NAME as the engine does for a JS call. An activity that the module starts is
     * made as Android would; Facebook's page that it starts for a result gets the answer back:
     * an object as RESULT_OK with its fields as extras, "cancel" as RESULT_CANCELED.
     */
    UZModuleContext call(String name, JSONObject args, Object answer) throws Exception {
        UZModuleContext moduleContext = new UZModuleContext(args);
        module.getClass().getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module, moduleContext);
        // Only the first activity the module started is followed. It is built from that same
        // intent, so it sees the module's extras.
        Intent started = shadowOf(page).getNextStartedActivity();
        if (started != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            Intent facebookPage = shadowOf(activity).getNextStartedActivity();
            // A null answer, or one that is neither an object nor "cancel", leaves the page
            // without a result, so its callback never fires.
            if (facebookPage != null && answer instanceof JSONObject) {
                shadowOf(activity).receiveResult(facebookPage, Activity.RESULT_OK, withExtras(new Intent(), (JSONObject) answer));
            } else if (facebookPage != null && "cancel".equals(answer)) {
                shadowOf(activity).receiveResult(facebookPage, Activity.RESULT_CANCELED, null);
            }
        }
        // Runs posted work, such as the Graph request's later answer, before the caller reads the
        // answers.
        shadowOf(Looper.getMainLooper()).idle();
        return moduleContext;
    }

    void install(String packageName) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        shadowOf(page.getPackageManager()).installPackage(packageInfo);
    }

    /** Broadcasts a QQ result with these extras to a CallbackReceiver made with a login and a share context. */
    UZModuleContext[] qq(JSONObject extras) throws Exception {
        UZModuleContext[] callbacks = {new UZModuleContext(new JSONObject()), new UZModuleContext(new JSONObject())};
        CallbackReceiver receiver = new CallbackReceiver(callbacks[0], callbacks[1]);
        // Not exported, and the broadcast below is limited to this package, so only this app's
        // receiver gets it.
        page.registerReceiver(receiver, new IntentFilter(QQ_RESULT), Activity.RECEIVER_NOT_EXPORTED);
        page.sendBroadcast(withExtras(new Intent(QQ_RESULT).setPackage(page.getPackageName()), extras));
        // The broadcast must be delivered before the receiver is unregistered. Unregistering it
        // means the next qq step's receiver is the only one listening.
        shadowOf(Looper.getMainLooper()).idle();
        page.unregisterReceiver(receiver);
        return callbacks;
    }

    /** The intent with these fields as extras: resultCode and code as ints, the rest as strings. */
    static Intent withExtras(Intent intent, JSONObject extras) throws Exception {
        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // getInt throws a JSONException when these two keys are not numbers.
            if (key.equals("resultCode") || key.equals("code")) {
                intent.putExtra(key, extras.getInt(key));
            } else {
                intent.putExtra(key, extras.getString(key));
            }
        }
        return intent;
    }

    /** Calls the module's onClean, as the engine does when the page closes. */
    void clean() throws Exception {
        // Looked up on UZModule, which declares it and keeps it out of public reach. invoke still
        // runs the module's override, if it has one.
        Method onClean = UZModule.class.getDeclaredMethod("onClean");
        onClean.setAccessible(true);
        onClean.invoke(module);
    }

    static List<String> lines(String name, UZModuleContext moduleContext) {
        List<String> lines = new ArrayList<>();
        for (JSONObject[] answer : moduleContext.answers) {
            // One object is a success. Two objects are an error, with the error itself second,
            // e.g. "login -> error {…} {"code":-1,"msg":"denied"}".
            lines.add(name + " -> " + (answer.length == 1 ? "success " + answer[0] : "error " + answer[0] + " " + answer[1]));
        }
        return lines;
    }
}
