package com.teltetra.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.teltetra.cloud.entity.UserEntity;
import com.teltetra.cloud.http.Api;
import com.teltetra.cloud.http.Result;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once per test JVM and points the app's API and image settings at it,
 * before the app's Constant class reads them.
 */
public final class TestBackend {
    /**
     * Port 0 takes any free port. The server starts once per JVM because this is a static field.
     */
    public static final BackendServer SERVER = BackendServer.start(0);

    static {
        // Set in the static block so that reading SERVER from anywhere sets these first.
        System.setProperty("cloud.base", SERVER.baseUrl());
        System.setProperty("cloud.image", SERVER.baseUrl());
    }

    private TestBackend() {
    }

    /** Registers a new user (password "pw"; the email must be new in this JVM) through the app's ApiService. */
    public static UserEntity newUser(String email) {
        // The registration reply is ignored. The login reply carries the user in mes.
        Api.getInstance().service.reg(email, "pw").toBlocking().first();
        return Api.getInstance().service.login(email, "pw").toBlocking().first().mes;
    }

    /** A new user, stored as the app's login stores it. */
    public static UserEntity login(String email) {
        UserEntity user = newUser(email);
        // Stored through UserHelper so the app treats this user as logged in.
        UserHelper.getInstance().saveUserInfo(user);
        return user;
    }

    /** Publishes a post of one seed image for uid as the publish screen sends it; tags joined by ",". */
    public static void publish(String uid, String reserveId, String attribute, String labelId, String tags, String title) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The seed image is read whole. A missing resource gives a null stream and the read fails.
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/storage/seed/green.png")) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                png.write(buffer, 0, n);
            }
        }
        // The field names are the ones the publish screen sends, with the image under "file[]".
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_id", uid).addFormDataPart("baohuqu_id", reserveId)
                .addFormDataPart("attribute", attribute).addFormDataPart("label_id", labelId)
                .addFormDataPart("biaoqian", tags).addFormDataPart("province", "").addFormDataPart("tittle", title)
                .addFormDataPart("file[]", "p.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray()))
                .build();
        Result<Object> result = Api.getInstance().service.uploadPhoto(body).toBlocking().first();
        assertTrue(result.meg, result.code == 200);
    }

    /** Runs the main looper until done holds: replies arrive on OkHttp's threads, then post to it. */
    public static void idleUntil(BooleanSupplier done) {
        // The deadline is 10 seconds. The condition is checked after every idle, and the 20 ms
        // sleep lets network threads deliver.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The timeout is asserted after the check, so a condition met at the deadline still
            // passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitToast(String text) {
        // Only the latest toast counts. String.valueOf turns "no toast" (null) into "null".
        idleUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Starts the Activity the last one asked for, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no Activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
        // Unlike SearchTest.open, the started Activity is not tracked for teardown.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** True when a shown TextView under root has exactly this text. */
    public static boolean shows(View root, String text) {
        // An exact match only. Hidden views and their subtrees never match.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
