/*
 * Talks to a remote scanning service over HTTPS for login, token upkeep, app customization and
 * foot model or measurement retrieval. Each public request method builds a JSON body, runs the
 * POST on a freshly made single-thread executor, and posts the outcome to a delegate on the
 * Android main thread as a domain string plus either a JSON result string or a FeetError. Channel
 * 1 (executor01, handler01, theDelegFeet) carries authentication, refresh, token check,
 * customization, reconstruction and one get3d variant; channel 2 (executor02, handler02,
 * theDelegFeet2) carries only the other get3d variant. Authentication and refresh store tokens in
 * the shared gres_ builders, and every other request reads the access token from there at the
 * moment it runs. Model and measurement replies are unpacked from loosely typed Gson objects into
 * the shared MyPictures30 buffers and MyFeet measures, while non-200 replies are mapped to app
 * error codes and localized messages through per-endpoint status tables.
 */
package org.zalrora.avatar3d.apinetworking;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.zalrora.avatar3d.JSONreconstruction;
import org.zalrora.avatar3d.Medida;
import org.zalrora.avatar3d.MyApplication;
import org.zalrora.avatar3d.MyChainKey;
import org.zalrora.avatar3d.MyFeet;
import org.zalrora.avatar3d.MyPictures30;
import org.zalrora.avatar3d.R;
import org.zalrora.avatar3d.StampsJSON;
import org.zalrora.avatar3d.Utilities;

/**
 * Eager singleton: the static block below builds the only instance before any caller can reach it,
 * and the constructor is private. Methods write through the instance field rather than this, which
 * names the same object, so all tokens, executors, handlers and delegates live in one shared
 * object for the whole app.
 */
public class FeetApi
{
    /**
     * Connect timeouts in milliseconds handed to setConnectTimeout; 15000 means 15 s for authorize
     * and, in the next three constants, for refresh, token check and customization. They bound
     * only the opening of the connection, since no read timeout is set anywhere here, so waiting
     * for a slow response body is not limited by these values.
     */
    private static final int TIMEOUT_RECOMMENDED_FOR_AUTHORIZE = 15000;
    private static final int TIMEOUT_RECOMMENDED_FOR_REFRESHTOKEN = 15000;
    private static final int TIMEOUT_RECOMMENDED_FOR_ACCESSTOKEN = 15000;
    private static final int TIMEOUT_RECOMMENDED_FOR_CUSTOMIZATION = 15000;
    /**
     * 59*1000 = 59000 ms, that is 59 s, used by both get3d variants; like the others it limits
     * only the connect step.
     */
    private static final int TIMEOUT_RECOMMENDED_FOR_GET3D = 59*1000;
    /**
     * 69*1000 = 69000 ms, that is 69 s, used only by request_forRECONSTRUCTION and the longest
     * allowance of all requests here.
     */
    private static final int TIMEOUT_RECOMMENDED_FOR_RECONSTRUCTION = 69*1000;

    /**
     * Channel-1 receiver of every result except the channel-2 get3d one; do_callback reads it when
     * the posted runnable runs on the main thread, not when the request starts.
     */
    private FeetApiDelegateClient theDelegFeet;
    /**
     * Channel-2 receiver, reached only through do_callback2 from request_ch2_withJSONGet3d; it can
     * be a different object from the channel-1 delegate, and neither receives the other channel's
     * results.
     */
    private FeetApiDelegateClient theDelegFeet2;

    /**
     * Worker for the current channel-1 request. setupQueue01 replaces it on every channel-1 call,
     * so it only refers to the executor of the newest call; older executors are shut down but keep
     * running the task they already hold.
     */
    private ExecutorService mExecutor01 = null;
    /**
     * Main-looper handler that carries channel-1 results from the worker thread to the UI thread;
     * it is also recreated by setupQueue01 on every channel-1 call.
     */
    private Handler mHandler01 = null;

    /**
     * Channel-2 executor, managed by setupQueue02 the same way as the channel-1 one, so a
     * channel-2 download never waits behind a channel-1 request and the reverse.
     */
    private ExecutorService mExecutor02 = null;
    /**
     * Channel-2 main-looper handler used by do_callback2; both handlers feed the same main thread,
     * so results from the two channels are never handled in parallel on the UI side.
     */
    private Handler mHandler02 = null;

    /**
     * The single shared object, final and set once by the static initializer, so every
     * sharedInstance call returns the same reference.
     */
    private static final FeetApi instance;
    static
    {
        instance = new FeetApi();
    }

    /**
     * Private so that the static block is the only place an instance is built.
     */
    private FeetApi()
    {
    }

    /**
     * Entry point for callers; returns the eagerly created object, which is never null.
     */
    public static FeetApi sharedInstance()
    {
        return instance;
    }

    /**
     * Registers the channel-1 delegate. Because do_callback looks the field up only when its
     * runnable runs on the main thread, a delegate set after a request was started still receives
     * that request's result.
     */
    public void setApiDelegateClient(FeetApiDelegateClient aDelegFeet) {
        instance.theDelegFeet = null;
        instance.theDelegFeet = aDelegFeet;
    }

    /**
     * Registers the channel-2 delegate used only for request_ch2_withJSONGet3d; it has the same
     * late lookup as the channel-1 delegate.
     */
    public void setApiDelegateClient2(FeetApiDelegateClient aDelegFeet) {
        instance.theDelegFeet2 = null;
        instance.theDelegFeet2 = aDelegFeet;
    }

    /**
     * Prepares channel 1 at the start of every channel-1 request. shutdown() only stops the old
     * executor from accepting new tasks; a request already running or queued there still finishes
     * and still posts its callback, so two channel-1 requests started back to back run on two
     * threads at once and their results can arrive in either order.
     */
    private void setupQueue01() {
        if (instance.mExecutor01 != null) {
            instance.mExecutor01.shutdown();
            instance.mExecutor01 = null;
        }
        // A brand-new single-thread executor per call, so tasks of separate calls are never queued
        // behind each other.
        instance.mExecutor01 = Executors.newSingleThreadExecutor();
        if (instance.mHandler01 != null) {
            instance.mHandler01 = null;
        }
        // Handler bound to the main looper, so Runnables posted from the worker execute on the UI
        // thread; replacing it does not drop messages already posted through the previous handler,
        // as both share that looper.
        instance.mHandler01 = new Handler(Looper.getMainLooper());
    }

    /**
     * Channel-2 twin of setupQueue01, with the same rule that shutdown() lets an earlier channel-2
     * download finish on its own thread while the new one starts on a fresh executor.
     */
    private void setupQueue02() {
        if (instance.mExecutor02 != null) {
            instance.mExecutor02.shutdown();
            instance.mExecutor02 = null;
        }
        instance.mExecutor02 = Executors.newSingleThreadExecutor();
        if (instance.mHandler02 != null) {
            instance.mHandler02 = null;
        }
        instance.mHandler02 = new Handler(Looper.getMainLooper());
    }

    /**
     * Delivers a channel-1 outcome on the UI thread. On success argOutput is the JSON text of the
     * output object and argError is null; on failure argOutput is null and argError carries the
     * code and message. argDomain names the request, for example JSONAuthentication or
     * JSONStart3D, so one delegate can route all channel-1 replies.
     */
    private void do_callback(final String argDomain, final String argOutput, final FeetError argError) {
        Log.i("TAGG", "FeetApi::do_callback");
        // mHandler01 is read at post time on the worker thread; if a newer channel-1 call already
        // swapped it, the post goes through the newer handler, which still targets the main
        // looper, so delivery is unaffected.
        instance.mHandler01.post(new Runnable() {
            @Override
            public void run() {
                // UI Thread work here
                instance.theDelegFeet.feetRequestFinished(argDomain, argOutput, argError);
            }
        });
    }

    /**
     * Same hand-off as do_callback but through mHandler02 to theDelegFeet2; only the channel-2
     * get3d request calls it.
     */
    private void do_callback2(final String argDomain, final String argOutput, final FeetError argError) {
        Log.i("TAGG", "FeetApi::do_callback2");
        instance.mHandler02.post(new Runnable() {
            @Override
            public void run() {
                // UI Thread work here
                instance.theDelegFeet2.feetRequestFinished(argDomain, argOutput, argError);
            }
        });
    }

    // CHANNEL 1

    private static final String SERVICECLIENT_METHOD_AUTHENTICATION = "auth/authorize";

    /**
     * Lifetime value from the latest authorize or refresh reply, copied as received; a key absent
     * from the reply leaves 0 in the parsed object and therefore here.
     */
    private int gres_expires_in;
    /**
     * Username of the latest authentication attempt, filled before the HTTP call, so after a
     * failed login it still holds the name that was tried.
     */
    private StringBuilder g_userName = new StringBuilder();
    /**
     * Access token of the latest successful authorize or refresh. Each authorised request appends
     * its current text after "Bearer " in the Authorization header, channel-2 get3d included.
     * Updates clear it with setLength(0) and refill it, so the builder object itself never
     * changes.
     */
    private StringBuilder gres_access_token = new StringBuilder();
    /**
     * Refresh token from the latest authorize or refresh; request_withJSONRefreshToken copies it
     * into the outgoing body and, on success, replaces it with the one the service returns.
     */
    private StringBuilder gres_refresh_token = new StringBuilder();
    /**
     * Identity token from the same replies, kept in step with the access and refresh tokens on
     * every successful update.
     */
    private StringBuilder gres_id_token = new StringBuilder();

    /**
     * Logs in and saves the credentials for later replays, reporting on domain JSONAuthentication.
     * A null argFlagDefaultdemo replays the login stored by MyChainKey and ignores argInput; a
     * non-null flag builds the login from argInput, using the Utilities default for each null
     * field. Success yields {"username": ...}; failures yield -1 for no credentials, -2 for any
     * exception, -3 if saving fails, or a mapped service or HTTP code.
     */
    public void request_withJSONAuthentication(final JSONAuthenticationInput argInput, final String argFlagDefaultdemo)
    {
        Log.i("TAGG", "FeetApi::request_withJSONAuthentication");
        // Must come before execute: it installs the executor used on the next statement and the
        // handler that do_callback posts through.
        instance.setupQueue01();
        // Execute heavy work in background thread
        instance.mExecutor01.execute(new Runnable() {
            @Override
            public void run() {
                // Add work here that should be run in a background thread...
                Log.i("TAGG", "Background work here");
                // Code 0 is only the starting value; each failure path overwrites it before
                // posting, and the success path posts null instead of this object.
                FeetError errorResponseProcessing = new FeetError();
                errorResponseProcessing.code = 0;
                // Carries only the username back to the caller; the tokens received stay inside
                // this class.
                JSONAuthenticationOutput the_smart_output = new JSONAuthenticationOutput();
                StringBuilder sb = new StringBuilder("");
                JSONAuthenticationInput the_smart_input = null;
                StampsJSON theSmartStampsRetrieved = null;
                String theSmartFlagDefaultdemo = null;
                // Null flag selects stored-login mode. The stored stamp06 becomes the flag that is
                // saved again on success, so a replayed login keeps the flag it was first saved
                // with.
                if (argFlagDefaultdemo == null) {
                    theSmartStampsRetrieved = MyChainKey.sharedInstance().logintra_getStamps();
                    // Nothing stored leaves the_smart_input null, which ends in the -1 callback
                    // further down without any network call.
                    if (theSmartStampsRetrieved != null) {
                        the_smart_input = new JSONAuthenticationInput();
                        // Stamps 01 to 05 fill the five credential fields in the same order the
                        // success path below writes them back.
                        the_smart_input.client_id = new String(theSmartStampsRetrieved.stamp01);
                        the_smart_input.client_secret = new String(theSmartStampsRetrieved.stamp02);
                        the_smart_input.username = new String(theSmartStampsRetrieved.stamp03);
                        the_smart_input.password = new String(theSmartStampsRetrieved.stamp04);
                        // grant_type and device are fixed values on both paths and are never taken
                        // from the stamps or from argInput.
                        the_smart_input.grant_type = new String("password");
                        the_smart_input.license_code = new String(theSmartStampsRetrieved.stamp05);
                        the_smart_input.device = new String("access_preview");
                        // stamp06 is not sent to the service; it only restores the flag that was
                        // in force when the login was saved.
                        theSmartFlagDefaultdemo = new String(theSmartStampsRetrieved.stamp06);
                    }
                } else {
                    // A null argInput in this branch also leaves the_smart_input null, so code -1
                    // covers both a missing stored login and a missing explicit input.
                    if (argInput != null) {
                        the_smart_input = new JSONAuthenticationInput();
                        // Field by field, a supplied value wins and otherwise the matching
                        // stampNvirgin default fills the gap; for example an argInput with only
                        // username and password set gets client_id, client_secret and license_code
                        // from Utilities.
                        if (argInput.client_id != null) {
                            the_smart_input.client_id = new String(argInput.client_id);
                        } else {
                            the_smart_input.client_id = new String(Utilities.stamp1virgin());
                        }
                        if (argInput.client_secret != null) {
                            the_smart_input.client_secret = new String(argInput.client_secret);
                        } else {
                            the_smart_input.client_secret = new String(Utilities.stamp2virgin());
                        }
                        if (argInput.username != null) {
                            the_smart_input.username = new String(argInput.username);
                        } else {
                            the_smart_input.username = new String(Utilities.stamp3virgin());
                        }
                        if (argInput.password != null) {
                            the_smart_input.password = new String(argInput.password);
                        } else {
                            the_smart_input.password = new String(Utilities.stamp4virgin());
                        }
                        the_smart_input.grant_type = new String("password");
                        if (argInput.license_code != null) {
                            the_smart_input.license_code = new String(argInput.license_code);
                        } else {
                            the_smart_input.license_code = new String(Utilities.stamp5virgin());
                        }
                        the_smart_input.device = new String("access_preview");
                        // The flag is kept as given and written to stamp06 on success, so the next
                        // stored-login call replays it.
                        theSmartFlagDefaultdemo = argFlagDefaultdemo;
                    }
                }
                // -1 path: no request is made and no stored token or stamp changes.
                if (the_smart_input == null) {
                    Log.i("TAGG", "(the_smart_input == null)");
                    errorResponseProcessing.code = -1;
                    errorResponseProcessing.userInfo = new String("(the_smart_input == null)");
                    instance.do_callback("JSONAuthentication", null, errorResponseProcessing);
                } else {
                    try {
                        // Recorded before the request, so g_userName reflects this attempt whether
                        // or not it succeeds.
                        instance.g_userName.setLength(0);
                        instance.g_userName.append(the_smart_input.username);
                        Gson theSmartGsonFormatter = new GsonBuilder().create();
                        // The whole input object, grant_type and device included, is serialized by
                        // Gson field name and sent as UTF-8 bytes.
                        String theSmartGsonString = theSmartGsonFormatter.toJson(the_smart_input);
                        byte[] theSmartEncoding = theSmartGsonString.getBytes(StandardCharsets.UTF_8);
                        StringBuilder theSmartStringBuilder01 = new StringBuilder();
                        // Service base address plus '/' plus the endpoint constant; every other
                        // request builds its URL the same way with its own constant.
                        theSmartStringBuilder01.append("https://scanservice.example/api/v1").append('/');
                        StringBuilder theUrlStringBuilder = theSmartStringBuilder01.append(SERVICECLIENT_METHOD_AUTHENTICATION);
                        // A malformed address would throw here, and the catch below would report
                        // it as -2.
                        URL theSmartURL = new URL(theUrlStringBuilder.toString());
                        HttpURLConnection theSmartURLConnection;
                        theSmartURLConnection = (HttpURLConnection) theSmartURL.openConnection();
                        // POST together with setDoOutput(true) is what allows getOutputStream
                        // below to send a body.
                        theSmartURLConnection.setRequestMethod("POST");
                        theSmartURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        theSmartURLConnection.setDoInput(true);
                        // setDoInput(true) lets the reply be read; with setDoOutput(true) the same
                        // connection both sends the body and reads the answer.
                        theSmartURLConnection.setDoOutput(true);
                        // Bounds only the connect step to 15 s, as described at the timeout
                        // constants.
                        theSmartURLConnection.setConnectTimeout(TIMEOUT_RECOMMENDED_FOR_AUTHORIZE);
                        theSmartURLConnection.connect();
                        // The body is written after connect; closing the stream completes it, and
                        // getResponseCode then blocks until the status line arrives.
                        OutputStream theSmartOutputStream = theSmartURLConnection.getOutputStream();
                        theSmartOutputStream.write(theSmartEncoding);
                        theSmartOutputStream.flush();
                        theSmartOutputStream.close();
                        // Only 200 counts as success: any other code, 201 or 204 included, takes
                        // the error branch.
                        int theSmartStatusHttp = theSmartURLConnection.getResponseCode();
                        if (theSmartStatusHttp != HttpURLConnection.HTTP_OK) {
                            Log.i("TAGG", "(statusHttp != HttpURLConnection.HTTP_OK)");
                            // Session Customized Error Treatment:
                            FeetError er01 = null;
                            // getErrorStream returns null when the server sent no error body; then
                            // only the HTTP status is mapped.
                            InputStream theSmartInputStream = theSmartURLConnection.getErrorStream();
                            if (theSmartInputStream != null) {
                                BufferedReader r = new BufferedReader(new InputStreamReader(theSmartInputStream));
                                Gson theSmartGsonFormatter01;
                                theSmartGsonFormatter01 = new Gson();
                                // A JSON error body is read as {status, description}; an empty
                                // body makes Gson return null, which also falls back to the HTTP
                                // mapping. Malformed JSON throws instead and ends in the -2 catch.
                                JSONApiError sessionError = theSmartGsonFormatter01.fromJson(r, JSONApiError.class);
                                if (sessionError != null) {
                                    // Maps the service status, e.g. status 12 gives code 212 with
                                    // message ERRMSG_212; an unknown status keeps its own number
                                    // and the server's description.
                                    er01 = errAuthorize_customizedFrom(sessionError.status, sessionError.description);
                                } else {
                                    // Example: a 401 whose body is empty gives code 106 with
                                    // ERRMSG_106.
                                    er01 = errHttp_customizedFrom(theSmartStatusHttp);
                                }
                                // The error stream is closed only after Gson has consumed the
                                // value from it.
                                theSmartInputStream.close();
                            } else {
                                // No error body at all: only the status is mapped, e.g. a bare 503
                                // gives 109 with ERRMSG_109.
                                er01 = errHttp_customizedFrom(theSmartStatusHttp);
                            }
                            // The mapped code and message are copied into the object posted to the
                            // delegate; sessioncode is not set on this endpoint.
                            errorResponseProcessing.code = er01.code;
                            errorResponseProcessing.userInfo = new String(er01.userInfo);
                            // Error results carry the same domain as successes, with a null output
                            // string.
                            instance.do_callback("JSONAuthentication", null, errorResponseProcessing);
                        } else {
                            // 200 path: the body is parsed into the token record before the stream
                            // is closed.
                            InputStream theSmartInputStream = theSmartURLConnection.getInputStream();
                            BufferedReader theSmartReader = new BufferedReader(new InputStreamReader(theSmartInputStream));
                            Gson theSmartGsonFormatter01 = new Gson();
                            JSONAuthenticationInternal theSmartInternalResponse = theSmartGsonFormatter01.fromJson(theSmartReader, JSONAuthenticationInternal.class);
                            if (theSmartInputStream != null) {
                                theSmartInputStream.close();
                            }
                            // Tokens are stored before the credentials are saved, so even when
                            // saving fails with -3 the session tokens from this login are already
                            // in place for later requests. A missing token key appends the text
                            // "null", because StringBuilder.append with a null String writes those
                            // four letters.
                            instance.gres_expires_in = theSmartInternalResponse.expires_in;
                            instance.gres_access_token.setLength(0);
                            instance.gres_access_token.append(theSmartInternalResponse.access_token);
                            instance.gres_refresh_token.setLength(0);
                            instance.gres_refresh_token.append(theSmartInternalResponse.refresh_token);
                            instance.gres_id_token.setLength(0);
                            instance.gres_id_token.append(theSmartInternalResponse.id_token);
                            // The output echoes the username that was sent, not a value taken from
                            // the reply.
                            the_smart_output.username = new String(the_smart_input.username);
                            sb.append( theSmartGsonFormatter01.toJson(the_smart_output) );
                            // Store persistently the stamps for future logins in this client...
                            StampsJSON theStampsTOSave = new StampsJSON();
                            // The six stamps mirror what the stored-login path reads back in the
                            // same order, so a later call with a null flag replays exactly this
                            // login.
                            theStampsTOSave.stamp01 = new String(the_smart_input.client_id);
                            theStampsTOSave.stamp02 = new String(the_smart_input.client_secret);
                            theStampsTOSave.stamp03 = new String(the_smart_input.username);
                            theStampsTOSave.stamp04 = new String(the_smart_input.password);
                            theStampsTOSave.stamp05 = new String(the_smart_input.license_code);
                            theStampsTOSave.stamp06 = new String(theSmartFlagDefaultdemo);
                            // Success is reported only if the credentials were saved; a false
                            // result turns a successful login into code -3 on the same domain.
                            if (MyChainKey.sharedInstance().logintra_setStamps(theStampsTOSave) == true) {
                                instance.do_callback("JSONAuthentication", sb.toString(), null);
                            } else {
                                errorResponseProcessing.code = -3;
                                errorResponseProcessing.userInfo = new String("(logintra_setStamps != OK)");
                                instance.do_callback("JSONAuthentication", null, errorResponseProcessing);
                            }
                        }
                    } catch (Exception the_ex) {
                        // Every exception in the request lands here, including address, connection
                        // and timeout failures and Gson parse errors, and is reported as -2 with
                        // the exception message as userInfo.
                        Log.i("TAGG", the_ex.toString());
                        errorResponseProcessing.code = -2;
                        errorResponseProcessing.userInfo = new String(the_ex.getMessage());
                        instance.do_callback("JSONAuthentication", null, errorResponseProcessing);
                    }
                }
            }
        });
    }

    // CHANNEL 2

    private static final String SERVICECLIENT_METHOD_GET3D = "models/get3d";

    /**
     * Downloads the model and/or measurements for one foot on channel 2, reporting to
     * theDelegFeet2. request_code, foot_type and capabilities are sent; init_foot is never sent
     * and only picks the success domain: -1 gives JSON_R_Get3Dboth, -2 gives JSON_L_Get3Dboth, any
     * other value JSONGet3Dboth. Every failure uses JSONGet3Dboth. The rest matches
     * request_ch1_withJSONGet3d apart from the channel used.
     */
    public void request_ch2_withJSONGet3d(final JSONGet3dBothInput argInput)
    {
        Log.i("TAGG", "FeetApi::request_ch2_withJSONGet3d");
        // Uses channel 2's executor and handler, so this download can overlap with any channel-1
        // request.
        instance.setupQueue02();
        // Execute heavy work in background thread
        instance.mExecutor02.execute(new Runnable() {
            @Override
            public void run() {
                // Add work here that should be run in a background thread...
                Log.i("TAGG", "Background work here");
                FeetError errorResponseProcessing = new FeetError();
                errorResponseProcessing.code = 0;
                StringBuilder sb = new StringBuilder();
                // Everything from reading argInput to unpacking the reply sits inside one try, so
                // any exception ends in the -2 callback on JSONGet3Dboth.
                try {
                    String reqCode;
                    // A null argInput throws here and is reported as -2 by the catch at the end.
                    reqCode = argInput.request_code;
                    int reqTypeFoot = argInput.foot_type;
                    String reqCapabilities = argInput.capabilities;
                    // Kept locally for the domain choice after parsing; it is not part of the
                    // request body.
                    int initFoot = argInput.init_foot;
                    JSONGet3dInput the_smart_input = new JSONGet3dInput();
                    // new String(...) needs a non-null value, so a null request_code or
                    // capabilities also ends in the -2 path.
                    the_smart_input.request_code = new String(reqCode);
                    the_smart_input.foot_type = reqTypeFoot;
                    the_smart_input.capabilities = new String(reqCapabilities);
                    // Sent as {request_code, foot_type, capabilities}, using the field names of
                    // JSONGet3dInput.
                    Gson theSmartGsonFormatter = new GsonBuilder().create();
                    String theSmartGsonString = theSmartGsonFormatter.toJson(the_smart_input);
                    byte[] theSmartEncoding = theSmartGsonString.getBytes(StandardCharsets.UTF_8);
                    StringBuilder theSmartStringBuilder01 = new StringBuilder();
                    // Same endpoint as channel 1; the two get3d variants differ only in executor,
                    // handler and delegate.
                    theSmartStringBuilder01.append("https://scanservice.example/api/v1").append('/');
                    StringBuilder theUrlStringBuilder = theSmartStringBuilder01.append(SERVICECLIENT_METHOD_GET3D);
                    URL theSmartURL = new URL(theUrlStringBuilder.toString());
                    // Start HTTP Connection with the FEET-Gateway
                    HttpURLConnection theSmartURLConnection;
                    // openConnection only creates the connection object; nothing goes out until
                    // connect().
                    theSmartURLConnection = (HttpURLConnection) theSmartURL.openConnection();
                    theSmartURLConnection.setRequestMethod("POST");
                    // This endpoint and the other authorised ones declare JSON, matching the Gson
                    // body.
                    theSmartURLConnection.setRequestProperty("Content-Type", "application/json");
                    // Header text is "Bearer" plus a space plus the stored access token, e.g. a
                    // token abc123 gives "Bearer abc123". The token is read now, so a refresh
                    // finishing later does not change this request.
                    StringBuilder sb01 = new StringBuilder("Bearer");
                    sb01.append(' ').append( instance.gres_access_token );
                    theSmartURLConnection.setRequestProperty("Authorization", sb01.toString());
                    theSmartURLConnection.setDoInput(true);
                    theSmartURLConnection.setDoOutput(true);
                    // 59 s connect bound; the wait for the reply itself is not limited here.
                    theSmartURLConnection.setConnectTimeout(TIMEOUT_RECOMMENDED_FOR_GET3D);
                    theSmartURLConnection.connect();
                    OutputStream theSmartOutputStream = theSmartURLConnection.getOutputStream();
                    // The whole JSON body is written at once; flush and close finish it before the
                    // status is read.
                    theSmartOutputStream.write(theSmartEncoding);
                    theSmartOutputStream.flush();
                    theSmartOutputStream.close();
                    int theSmartStatusHttp = theSmartURLConnection.getResponseCode();
                    // Non-200 replies go through the get3d status table, which also carries the
                    // request code back.
                    if (theSmartStatusHttp != HttpURLConnection.HTTP_OK) {
                        Log.i("TAGG", "(statusHttp != HttpURLConnection.HTTP_OK)");
                        // Session Customized Error Treatment:
                        FeetError er01 = null;
                        InputStream theSmartInputStream = theSmartURLConnection.getErrorStream();
                        // An error body is optional; when absent, only the HTTP status is mapped
                        // and sessioncode stays unset.
                        if (theSmartInputStream != null) {
                            BufferedReader r = new BufferedReader(new InputStreamReader(theSmartInputStream));
                            Gson theSmartGsonFormatter01;
                            theSmartGsonFormatter01 = new Gson();
                            // JSONApiErrorPlus adds request_code to status and description, so the
                            // error can name the scan request it concerns.
                            JSONApiErrorPlus sessionError = theSmartGsonFormatter01.fromJson(r, JSONApiErrorPlus.class);
                            if (sessionError != null) {
                                // Get3d status table: e.g. status 17 becomes 617 with ERRMSG_617;
                                // unlisted statuses keep their number and the server description.
                                er01 = errcodeGet3D_customizedFrom( sessionError.status, sessionError.description );
                                // sessioncode is the reply's request_code, or the empty string
                                // when the reply omits it; on the HTTP-only fallbacks it stays
                                // unset.
                                if ( sessionError.request_code != null ) {
                                    er01.sessioncode = new String(sessionError.request_code);
                                } else {
                                    er01.sessioncode = new String("");
                                }
                            } else {
                                // A JSON body that reads as null falls back to the HTTP mapping,
                                // just like a missing body.
                                er01 = errHttp_customizedFrom(theSmartStatusHttp);
                            }
                            theSmartInputStream.close();
                        } else {
                            er01 = errHttp_customizedFrom(theSmartStatusHttp);
                        }
                        errorResponseProcessing.code = er01.code;
                        errorResponseProcessing.userInfo = new String(er01.userInfo);
                        // Copied only when a value exists, so delegates must allow a null
                        // sessioncode for errors mapped from the bare HTTP status.
                        if ( er01.sessioncode != null ) {
                            errorResponseProcessing.sessioncode = new String( er01.sessioncode );
                        }
                        // Errors always use JSONGet3Dboth, whatever init_foot was.
                        instance.do_callback2("JSONGet3Dboth", null, errorResponseProcessing);
                    } else {
                        // 200 reply: the single body drives both the model and the measurements
                        // below.
                        InputStream theSmartInputStream = theSmartURLConnection.getInputStream();
                        BufferedReader theSmartReader = new BufferedReader(new InputStreamReader(theSmartInputStream));
                        Gson theSmartGsonFormatter01 = new Gson();
                        // error_code, output_files and parameters stay untyped Objects because
                        // their JSON keys begin with digits and cannot be Java field names.
                        JSONGet3DInternal theSmartInternalResponse = theSmartGsonFormatter01.fromJson(theSmartReader, JSONGet3DInternal.class);
                        if (theSmartInputStream != null)
                            theSmartInputStream.close();
                        // An empty 200 body makes Gson return null; that is reported as -3 rather
                        // than -2.
                        if (theSmartInternalResponse == null) {
                            errorResponseProcessing.code = -3;
                            errorResponseProcessing.userInfo = new String("internalResponse = NULL");
                            instance.do_callback2("JSONGet3Dboth", null, errorResponseProcessing);
                        } else {
                            // Both flags start false; each is raised only by a zero error code for
                            // its part below.
                            JSONGet3dBothOutput the_smart_output = new JSONGet3dBothOutput();
                            // The foot type from the request is echoed back so the delegate knows
                            // which foot the reply concerns.
                            the_smart_output.the_foot_type = reqTypeFoot;
                            the_smart_output.flagOK_1D_MES = false;
                            the_smart_output.flagOK_3D_MODEL = false;
                            // Gson parsed error_code into a generic map with Double numbers;
                            // writing it back to JSON text lets it be read again into a typed
                            // class. Example: {"1D_MES":0,"3D_MODEL":4} comes out here as
                            // {"1D_MES":0.0,"3D_MODEL":4.0}.
                            String sobj_error_code = convertObjToString(theSmartInternalResponse.error_code);
                            Log.i("TAGG", "sobj_error_code = " + sobj_error_code);
                            // The digit-leading keys are renamed by plain text replacement so they
                            // match the_1D_MES and the_3D_MODEL; continuing the example, the text
                            // becomes {"the_1D_MES":0.0,"the_3D_MODEL":4.0}.
                            sobj_error_code = sobj_error_code.replace("1D_MES", "the_1D_MES");
                            sobj_error_code = sobj_error_code.replace("3D_MODEL", "the_3D_MODEL");
                            // The example parses to the_1D_MES = 0.0 and the_3D_MODEL = 4.0.
                            JSONStart3DInternalErrorcode errorcode_status = theSmartGsonFormatter01.fromJson(sobj_error_code, JSONStart3DInternalErrorcode.class);
                            // A missing error_code serializes as "null" and parses back to null,
                            // leaving both flags false.
                            if (errorcode_status != null) {
                                // 0.0 means that part succeeded; with the example only
                                // flagOK_1D_MES becomes true. A key absent from error_code leaves
                                // its double at the Java default 0.0, which also reads as success.
                                if (errorcode_status.the_1D_MES == 0.0) {
                                    Log.i("TAGG", "flagOK_1D_MES = true");
                                    the_smart_output.flagOK_1D_MES = true;
                                }
                                // Each part is judged on its own, so one can succeed while the
                                // other failed; the example fills measures but no model.
                                if (errorcode_status.the_3D_MODEL == 0.0) {
                                    Log.i("TAGG", "flagOK_3D_MODEL = true");
                                    the_smart_output.flagOK_3D_MODEL = true;
                                }
                            }
                            // Service info codes 1 to 4 become 35 to 38 on the output, e.g. info 2
                            // gives 36; any value not listed leaves output info as the new output
                            // object had it.
                            if (theSmartInternalResponse.info == 1) {
                                the_smart_output.info = 35;
                            } else if (theSmartInternalResponse.info == 2) {
                                the_smart_output.info = 36;
                            } else if (theSmartInternalResponse.info == 3) {
                                the_smart_output.info = 37;
                            } else if (theSmartInternalResponse.info == 4) {
                                the_smart_output.info = 38;
                            } else if (theSmartInternalResponse.info == -1) {
                                the_smart_output.info = 33;
                                the_smart_output.flagOK_1D_MES = false;
                                the_smart_output.flagOK_3D_MODEL = false;
                            }
                            // Model unpacking: output_files is round-tripped to text, renamed and
                            // parsed to reach the_3D_MODEL, which is round-tripped again and
                            // parsed into content_file, the Base64 model.
                            if ( the_smart_output.flagOK_3D_MODEL ) {
                                Log.i("TAGG", "++++++++++++++++++++++++++++++++");
                                Log.i("TAGG", "TENEMOS INFO 3D EN EL CHANNEL-02");
                                Log.i("TAGG", "++++++++++++++++++++++++++++++++");
                                // Same round trip as error_code: the generic map goes back to JSON
                                // text.
                                String sobj_3dmodel_output_files = convertObjToString(theSmartInternalResponse.output_files);
                                // Only the 3D_MODEL key is renamed here, since output_files is
                                // used only for the model.
                                sobj_3dmodel_output_files = sobj_3dmodel_output_files.replace("3D_MODEL", "the_3D_MODEL");
                                // Parsed into the holder whose single field is the renamed model
                                // object.
                                JSONStar3DInternalFiles ofiles = theSmartGsonFormatter01.fromJson(sobj_3dmodel_output_files, JSONStar3DInternalFiles.class);
                                // A reply whose output_files lacks 3D_MODEL leaves this field
                                // null, which serializes to "null", parses to a null ofiles3d and
                                // then throws on the next read, ending in the -2 catch.
                                String sobj_3dmodel_the_3dmodel = convertObjToString(ofiles.the_3D_MODEL);
                                // Second round trip turns the generic model object into the typed
                                // content_file and extension holder.
                                JSONStar3DInternalFiles3D ofiles3d = theSmartGsonFormatter01.fromJson(sobj_3dmodel_the_3dmodel, JSONStar3DInternalFiles3D.class);
                                // Base64 text of the model, handed to decodeB64.
                                String str_encoded_data = ofiles3d.content_file;
                                // foot_type 1 fills the left buffer and 2 the right; any other
                                // value decodes nothing and leaves both buffers as they were,
                                // though the flag in the output still says true.
                                if (reqTypeFoot == 1) { // los datos son del pie LEFT
                                    // Clearing first means that if decodeB64 throws, the left
                                    // buffer is left null instead of holding the previous model.
                                    MyPictures30.sharedInstance().g_bufferLEFT = null;
                                    MyPictures30.sharedInstance().g_bufferLEFT = decodeB64(str_encoded_data);
                                    Log.i("TAGG", "TENEMOS INFO 3D EN EL CHANNEL-02 del pie IZQUIERDO");
                                } else if (reqTypeFoot == 2) { // los datos son del pie RIGHT
                                    MyPictures30.sharedInstance().g_bufferRIGHT = null;
                                    MyPictures30.sharedInstance().g_bufferRIGHT = decodeB64(str_encoded_data);
                                    Log.i("TAGG", "TENEMOS INFO 3D EN EL CHANNEL-02 del pie DERECHO");
                                }
                            }
                            // Measurement unpacking uses the same text round trip: parameters is
                            // renamed, its the_1D_MES object is extracted and parsed into one
                            // String per measure.
                            if ( the_smart_output.flagOK_1D_MES ) {
                                Log.i("TAGG", "TENEMOS INFO 1D");
                                // parameters goes back to JSON text; only the 1D_MES key is
                                // renamed here.
                                String sobj_1dmes_output_params = convertObjToString(theSmartInternalResponse.parameters);
                                sobj_1dmes_output_params = sobj_1dmes_output_params.replace("1D_MES", "the_1D_MES");
                                // The holder's single field is the renamed measurement object.
                                JSONStart3DInternalParameters pars = theSmartGsonFormatter01.fromJson(sobj_1dmes_output_params, JSONStart3DInternalParameters.class);
                                // A second round trip extracts that object as JSON text for the
                                // values class.
                                String sobj_1dmes_the_1dmes = convertObjToString(pars.the_1D_MES);
                                // Numbers pass through Gson's generic Double form, so a value sent
                                // as 250 arrives in the String field as "250.0", while a value
                                // sent as a JSON string arrives unchanged.
                                JSONStart3DInternalParametersValues ofeetvalues = theSmartGsonFormatter01.fromJson(sobj_1dmes_the_1dmes, JSONStart3DInternalParametersValues.class);
                                // A parameters block with no 1D_MES entry gives null values here,
                                // which skips saving and leaves the stored measures untouched.
                                if (ofeetvalues != null) {
                                    // Application context, used only to look up the localized
                                    // short labels passed to saveValorForId.
                                    Context context_01 = MyApplication.getAppContext();
                                    // The current MyFeet measures are updated in place, so both
                                    // feet accumulate in one Medida.
                                    Medida theSmartMedidas = MyFeet.sharedInstance().getMedidas();
                                    // When MyFeet holds no Medida yet, one is created; a later
                                    // reply for the other foot then finds and extends it.
                                    if (theSmartMedidas == null) {
                                        // Keyed by the request code this call sent, so the first
                                        // reply to arrive decides the key used for both feet.
                                        theSmartMedidas = new Medida(reqCode);
                                    }
                                    // Demo mode stores only FL, BW, BG and IG; real mode stores
                                    // all 23 values of the values class.
                                    if ( MyFeet.sharedInstance().isRunningDefaultDemo() ) {
                                        Log.i("TAGG", "FL = " + ofeetvalues.FL);
                                        // Pattern for every key: first argument is the internal
                                        // id, second the localized short label, then the left
                                        // value and the right value with the other side null.
                                        // Example: foot_type 2 and FL "250.0" gives
                                        // saveValorForId("FL", label, null, "250.0").
                                        String aKeySTR = context_01.getString(R.string.FL_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            // The else covers foot_type 2 and any other value, so
                                            // only exactly 1 writes the left side, unlike the
                                            // buffers above.
                                            theSmartMedidas.saveValorForId("FL", aKeySTR, ofeetvalues.FL, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("FL", aKeySTR, null, ofeetvalues.FL);
                                        }

                                        // BW, BG and IG follow the same pattern; each value is
                                        // logged before it is saved.
                                        Log.i("TAGG", "BW = " + ofeetvalues.BW);
                                        aKeySTR = context_01.getString(R.string.BW_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BW", aKeySTR, ofeetvalues.BW, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BW", aKeySTR, null, ofeetvalues.BW);
                                        }

                                        // BG and IG are the last two of the four demo keys.
                                        Log.i("TAGG", "BG = " + ofeetvalues.BG);
                                        aKeySTR = context_01.getString(R.string.BG_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BG", aKeySTR, ofeetvalues.BG, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BG", aKeySTR, null, ofeetvalues.BG);
                                        }

                                        Log.i("TAGG", "IG = " + ofeetvalues.IG);
                                        aKeySTR = context_01.getString(R.string.IG_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("IG", aKeySTR, ofeetvalues.IG, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("IG", aKeySTR, null, ofeetvalues.IG);
                                        }
                                    } else { // running in REAL mode!
                                        // Real mode starts with the same FL entry as demo mode,
                                        // then walks the remaining 22 fields in the order of the
                                        // values class.
                                        Log.i("TAGG", "FL = " + ofeetvalues.FL);
                                        String aKeySTR = context_01.getString(R.string.FL_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("FL", aKeySTR, ofeetvalues.FL, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("FL", aKeySTR, null, ofeetvalues.FL);
                                        }

                                        // TP, and every key after it that is not BW, BG or IG, is
                                        // saved only in real mode.
                                        Log.i("TAGG", "TP = " + ofeetvalues.TP);
                                        aKeySTR = context_01.getString(R.string.TP_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("TP", aKeySTR, ofeetvalues.TP, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("TP", aKeySTR, null, ofeetvalues.TP);
                                        }

                                        // TA, TG, TH and TW follow TP in the same order as the
                                        // fields of the values class.
                                        Log.i("TAGG", "TA = " + ofeetvalues.TA);
                                        aKeySTR = context_01.getString(R.string.TA_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("TA", aKeySTR, ofeetvalues.TA, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("TA", aKeySTR, null, ofeetvalues.TA);
                                        }

                                        Log.i("TAGG", "TG = " + ofeetvalues.TG);
                                        aKeySTR = context_01.getString(R.string.TG_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("TG", aKeySTR, ofeetvalues.TG, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("TG", aKeySTR, null, ofeetvalues.TG);
                                        }

                                        Log.i("TAGG", "TH = " + ofeetvalues.TH);
                                        aKeySTR = context_01.getString(R.string.TH_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("TH", aKeySTR, ofeetvalues.TH, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("TH", aKeySTR, null, ofeetvalues.TH);
                                        }

                                        Log.i("TAGG", "TW = " + ofeetvalues.TW);
                                        aKeySTR = context_01.getString(R.string.TW_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("TW", aKeySTR, ofeetvalues.TW, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("TW", aKeySTR, null, ofeetvalues.TW);
                                        }

                                        // P1M and P5M take their labels from P1M_short and
                                        // P5M_short and use the same two-side pattern.
                                        Log.i("TAGG", "P1M = " + ofeetvalues.P1M);
                                        aKeySTR = context_01.getString(R.string.P1M_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("P1M", aKeySTR, ofeetvalues.P1M, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("P1M", aKeySTR, null, ofeetvalues.P1M);
                                        }

                                        Log.i("TAGG", "P5M = " + ofeetvalues.P5M);
                                        aKeySTR = context_01.getString(R.string.P5M_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("P5M", aKeySTR, ofeetvalues.P5M, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("P5M", aKeySTR, null, ofeetvalues.P5M);
                                        }

                                        Log.i("TAGG", "BP = " + ofeetvalues.BP);
                                        aKeySTR = context_01.getString(R.string.BP_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BP", aKeySTR, ofeetvalues.BP, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BP", aKeySTR, null, ofeetvalues.BP);
                                        }

                                        Log.i("TAGG", "BA = " + ofeetvalues.BA);
                                        aKeySTR = context_01.getString(R.string.BA_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BA", aKeySTR, ofeetvalues.BA, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BA", aKeySTR, null, ofeetvalues.BA);
                                        }

                                        // BG, BW and IG are saved in both modes under the same
                                        // ids, so demo and real replies write the same entries.
                                        Log.i("TAGG", "BG = " + ofeetvalues.BG);
                                        aKeySTR = context_01.getString(R.string.BG_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BG", aKeySTR, ofeetvalues.BG, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BG", aKeySTR, null, ofeetvalues.BG);
                                        }

                                        Log.i("TAGG", "BH = " + ofeetvalues.BH);
                                        aKeySTR = context_01.getString(R.string.BH_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BH", aKeySTR, ofeetvalues.BH, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BH", aKeySTR, null, ofeetvalues.BH);
                                        }

                                        // MBH and LBH sit between BH and BW, matching the order of
                                        // the values class.
                                        Log.i("TAGG", "MBH = " + ofeetvalues.MBH);
                                        aKeySTR = context_01.getString(R.string.MBH_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("MBH", aKeySTR, ofeetvalues.MBH, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("MBH", aKeySTR, null, ofeetvalues.MBH);
                                        }

                                        Log.i("TAGG", "LBH = " + ofeetvalues.LBH);
                                        aKeySTR = context_01.getString(R.string.LBH_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("LBH", aKeySTR, ofeetvalues.LBH, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("LBH", aKeySTR, null, ofeetvalues.LBH);
                                        }

                                        Log.i("TAGG", "BW = " + ofeetvalues.BW);
                                        aKeySTR = context_01.getString(R.string.BW_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BW", aKeySTR, ofeetvalues.BW, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BW", aKeySTR, null, ofeetvalues.BW);
                                        }

                                        Log.i("TAGG", "IG = " + ofeetvalues.IG);
                                        aKeySTR = context_01.getString(R.string.IG_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("IG", aKeySTR, ofeetvalues.IG, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("IG", aKeySTR, null, ofeetvalues.IG);
                                        }

                                        // IH, IW, NP, NH, HW and IHG complete the list before AA.
                                        Log.i("TAGG", "IH = " + ofeetvalues.IH);
                                        aKeySTR = context_01.getString(R.string.IH_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("IH", aKeySTR, ofeetvalues.IH, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("IH", aKeySTR, null, ofeetvalues.IH);
                                        }

                                        Log.i("TAGG", "IW = " + ofeetvalues.IW);
                                        aKeySTR = context_01.getString(R.string.IW_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("IW", aKeySTR, ofeetvalues.IW, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("IW", aKeySTR, null, ofeetvalues.IW);
                                        }

                                        Log.i("TAGG", "NP = " + ofeetvalues.NP);
                                        aKeySTR = context_01.getString(R.string.NP_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("NP", aKeySTR, ofeetvalues.NP, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("NP", aKeySTR, null, ofeetvalues.NP);
                                        }

                                        Log.i("TAGG", "NH = " + ofeetvalues.NH);
                                        aKeySTR = context_01.getString(R.string.NH_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("NH", aKeySTR, ofeetvalues.NH, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("NH", aKeySTR, null, ofeetvalues.NH);
                                        }

                                        Log.i("TAGG", "HW = " + ofeetvalues.HW);
                                        aKeySTR = context_01.getString(R.string.HW_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("HW", aKeySTR, ofeetvalues.HW, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("HW", aKeySTR, null, ofeetvalues.HW);
                                        }

                                        Log.i("TAGG", "IHG = " + ofeetvalues.IHG);
                                        aKeySTR = context_01.getString(R.string.IHG_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("IHG", aKeySTR, ofeetvalues.IHG, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("IHG", aKeySTR, null, ofeetvalues.IHG);
                                        }

                                        // AA is the last of the 23 keys.
                                        Log.i("TAGG", "AA = " + ofeetvalues.AA);
                                        aKeySTR = context_01.getString(R.string.AA_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("AA", aKeySTR, ofeetvalues.AA, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("AA", aKeySTR, null, ofeetvalues.AA);
                                        }
                                    }

                                    // The write-back is needed for a newly created Medida; for an
                                    // existing one it stores the same reference again.
                                    MyFeet.sharedInstance().setMedidas(theSmartMedidas);
                                }
                            }
                            // The output is sent even when both flags are false, so the delegate
                            // must check the flags to learn whether the buffers or measures were
                            // updated.
                            sb.append(theSmartGsonFormatter01.toJson(the_smart_output));
                            Log.i("TAGG", "theOutputStr = " + sb);
                            // init_foot only changes the success domain name; the payload is
                            // identical for all three.
                            if ( initFoot == -1 ) {
                                instance.do_callback2("JSON_R_Get3Dboth", sb.toString(), null);
                            } else if ( initFoot == -2 ) {
                                instance.do_callback2("JSON_L_Get3Dboth", sb.toString(), null);
                            } else {
                                instance.do_callback2("JSONGet3Dboth", sb.toString(), null);
                            }
                        }
                    }
                } catch (Exception the_ex) {
                    // Any exception, from a null input field to a failed decode, ends as -2 on
                    // JSONGet3Dboth; buffers or measures written before the failure stay as
                    // written.
                    Log.i("TAGG", the_ex.toString());
                    errorResponseProcessing.code = -2;
                    errorResponseProcessing.userInfo = new String(the_ex.getMessage());
                    instance.do_callback2("JSONGet3Dboth", null, errorResponseProcessing);
                }
            }
        });
    }

    // CHANNEL 1

    public void request_ch1_withJSONGet3d(final JSONGet3dBothInput argInput)
    {
        // Channel-1 variant of the get3d download: same body, parsing, buffers, measures and
        // domain names as request_ch2_withJSONGet3d, but it runs on executor01 and reports to
        // theDelegFeet through do_callback. Starting it replaces the channel-1 executor, so it can
        // overlap with a channel-1 login or reconstruction still in flight.
        Log.i("TAGG", "FeetApi::request_ch1_withJSONGet3d");
        // Replaces executor01 and handler01, the pair also used by login, refresh, check,
        // customization and reconstruction.
        instance.setupQueue01();
        // Execute heavy work in background thread
        instance.mExecutor01.execute(new Runnable() {
            @Override
            public void run() {
                // Add work here that should be run in a background thread...
                Log.i("TAGG", "Background work here");
                FeetError errorResponseProcessing = new FeetError();
                errorResponseProcessing.code = 0;
                StringBuilder sb = new StringBuilder();
                // One try around the whole exchange, as on channel 2; any exception ends as -2 on
                // JSONGet3Dboth via do_callback.
                try {
                    String reqCode;
                    reqCode = argInput.request_code;
                    int reqTypeFoot = argInput.foot_type;
                    String reqCapabilities = argInput.capabilities;
                    int initFoot = argInput.init_foot;
                    JSONGet3dInput the_smart_input = new JSONGet3dInput();
                    // A null request_code or capabilities throws here and is reported as -2.
                    the_smart_input.request_code = new String(reqCode);
                    the_smart_input.foot_type = reqTypeFoot;
                    the_smart_input.capabilities = new String(reqCapabilities);
                    Gson theSmartGsonFormatter = new GsonBuilder().create();
                    String theSmartGsonString = theSmartGsonFormatter.toJson(the_smart_input);
                    byte[] theSmartEncoding = theSmartGsonString.getBytes(StandardCharsets.UTF_8);
                    StringBuilder theSmartStringBuilder01 = new StringBuilder();
                    theSmartStringBuilder01.append("https://scanservice.example/api/v1").append('/');
                    StringBuilder theUrlStringBuilder = theSmartStringBuilder01.append(SERVICECLIENT_METHOD_GET3D);
                    URL theSmartURL = new URL(theUrlStringBuilder.toString());
                    // Start HTTP Connection with the FEET-Gateway
                    HttpURLConnection theSmartURLConnection;
                    theSmartURLConnection = (HttpURLConnection) theSmartURL.openConnection();
                    theSmartURLConnection.setRequestMethod("POST");
                    theSmartURLConnection.setRequestProperty("Content-Type", "application/json");
                    StringBuilder sb01 = new StringBuilder("Bearer");
                    // Same token read as on channel 2: the access token current when this line
                    // runs.
                    sb01.append(' ').append( instance.gres_access_token );
                    theSmartURLConnection.setRequestProperty("Authorization", sb01.toString());
                    theSmartURLConnection.setDoInput(true);
                    theSmartURLConnection.setDoOutput(true);
                    // Same 59 s connect bound as channel 2.
                    theSmartURLConnection.setConnectTimeout(TIMEOUT_RECOMMENDED_FOR_GET3D);
                    theSmartURLConnection.connect();
                    OutputStream theSmartOutputStream = theSmartURLConnection.getOutputStream();
                    theSmartOutputStream.write(theSmartEncoding);
                    theSmartOutputStream.flush();
                    theSmartOutputStream.close();
                    int theSmartStatusHttp = theSmartURLConnection.getResponseCode();
                    if (theSmartStatusHttp != HttpURLConnection.HTTP_OK) {
                        Log.i("TAGG", "(statusHttp != HttpURLConnection.HTTP_OK)");
                        // Session Customized Error Treatment:
                        FeetError er01 = null;
                        InputStream theSmartInputStream = theSmartURLConnection.getErrorStream();
                        if (theSmartInputStream != null) {
                            BufferedReader r = new BufferedReader(new InputStreamReader(theSmartInputStream));
                            Gson theSmartGsonFormatter01;
                            theSmartGsonFormatter01 = new Gson();
                            JSONApiErrorPlus sessionError = theSmartGsonFormatter01.fromJson(r, JSONApiErrorPlus.class);
                            if (sessionError != null) {
                                // Same get3d status table and sessioncode rule as channel 2.
                                er01 = errcodeGet3D_customizedFrom( sessionError.status, sessionError.description );
                                if ( sessionError.request_code != null ) {
                                    er01.sessioncode = new String(sessionError.request_code);
                                } else {
                                    er01.sessioncode = new String("");
                                }
                            } else {
                                er01 = errHttp_customizedFrom(theSmartStatusHttp);
                            }
                            theSmartInputStream.close();
                        } else {
                            er01 = errHttp_customizedFrom(theSmartStatusHttp);
                        }
                        errorResponseProcessing.code = er01.code;
                        errorResponseProcessing.userInfo = new String(er01.userInfo);
                        if ( er01.sessioncode != null ) {
                            errorResponseProcessing.sessioncode = new String( er01.sessioncode );
                        }
                        // Channel-1 error reports use the same JSONGet3Dboth domain as channel 2;
                        // the delegate tells them apart only by the channel it is registered on.
                        instance.do_callback("JSONGet3Dboth", null, errorResponseProcessing);
                    } else {
                        InputStream theSmartInputStream = theSmartURLConnection.getInputStream();
                        BufferedReader theSmartReader = new BufferedReader(new InputStreamReader(theSmartInputStream));
                        Gson theSmartGsonFormatter01 = new Gson();
                        // Same reply shape as channel 2; parsing and unpacking below are identical
                        // step for step.
                        JSONGet3DInternal theSmartInternalResponse = theSmartGsonFormatter01.fromJson(theSmartReader, JSONGet3DInternal.class);
                        if (theSmartInputStream != null)
                            theSmartInputStream.close();
                        if (theSmartInternalResponse == null) {
                            errorResponseProcessing.code = -3;
                            errorResponseProcessing.userInfo = new String("internalResponse = NULL");
                            instance.do_callback("JSONGet3Dboth", null, errorResponseProcessing);
                        } else {
                            JSONGet3dBothOutput the_smart_output = new JSONGet3dBothOutput();
                            the_smart_output.the_foot_type = reqTypeFoot;
                            the_smart_output.flagOK_1D_MES = false;
                            the_smart_output.flagOK_3D_MODEL = false;
                            // Same error_code round trip; e.g. {"1D_MES":0,"3D_MODEL":0} turns
                            // both flags on.
                            String sobj_error_code = convertObjToString(theSmartInternalResponse.error_code);
                            Log.i("TAGG", "sobj_error_code = " + sobj_error_code);
                            sobj_error_code = sobj_error_code.replace("1D_MES", "the_1D_MES");
                            sobj_error_code = sobj_error_code.replace("3D_MODEL", "the_3D_MODEL");
                            JSONStart3DInternalErrorcode errorcode_status = theSmartGsonFormatter01.fromJson(sobj_error_code, JSONStart3DInternalErrorcode.class);
                            if (errorcode_status != null) {
                                if (errorcode_status.the_1D_MES == 0.0) {
                                    Log.i("TAGG", "flagOK_1D_MES = true");
                                    the_smart_output.flagOK_1D_MES = true;
                                }
                                if (errorcode_status.the_3D_MODEL == 0.0) {
                                    Log.i("TAGG", "flagOK_3D_MODEL = true");
                                    the_smart_output.flagOK_3D_MODEL = true;
                                }
                            }
                            // Same info mapping: 1 to 4 become 35 to 38, and -1 becomes 33 with
                            // both parts disabled.
                            if (theSmartInternalResponse.info == 1) {
                                the_smart_output.info = 35;
                            } else if (theSmartInternalResponse.info == 2) {
                                the_smart_output.info = 36;
                            } else if (theSmartInternalResponse.info == 3) {
                                the_smart_output.info = 37;
                            } else if (theSmartInternalResponse.info == 4) {
                                the_smart_output.info = 38;
                            } else if (theSmartInternalResponse.info == -1) {
                                the_smart_output.info = 33;
                                the_smart_output.flagOK_1D_MES = false;
                                the_smart_output.flagOK_3D_MODEL = false;
                            }
                            if ( the_smart_output.flagOK_3D_MODEL ) {
                                Log.i("TAGG", "++++++++++++++++++++++++++++++++");
                                Log.i("TAGG", "TENEMOS INFO 3D EN EL CHANNEL-01");
                                Log.i("TAGG", "++++++++++++++++++++++++++++++++");
                                // Model unpacking as on channel 2: output_files, renamed, then
                                // the_3D_MODEL, then content_file.
                                String sobj_3dmodel_output_files = convertObjToString(theSmartInternalResponse.output_files);
                                sobj_3dmodel_output_files = sobj_3dmodel_output_files.replace("3D_MODEL", "the_3D_MODEL");
                                JSONStar3DInternalFiles ofiles = theSmartGsonFormatter01.fromJson(sobj_3dmodel_output_files, JSONStar3DInternalFiles.class);
                                String sobj_3dmodel_the_3dmodel = convertObjToString(ofiles.the_3D_MODEL);
                                JSONStar3DInternalFiles3D ofiles3d = theSmartGsonFormatter01.fromJson(sobj_3dmodel_the_3dmodel, JSONStar3DInternalFiles3D.class);
                                String str_encoded_data = ofiles3d.content_file;
                                // Same buffer rule: foot 1 left, 2 right, other values leave both
                                // untouched; if decoding throws, the chosen buffer ends up null.
                                if (reqTypeFoot == 1) { // los datos son del pie LEFT
                                    MyPictures30.sharedInstance().g_bufferLEFT = null;
                                    MyPictures30.sharedInstance().g_bufferLEFT = decodeB64(str_encoded_data);
                                    Log.i("TAGG", "TENEMOS INFO 3D EN EL CHANNEL-01 del pie IZQUIERDO");
                                } else if (reqTypeFoot == 2) { // los datos son del pie RIGHT
                                    MyPictures30.sharedInstance().g_bufferRIGHT = null;
                                    MyPictures30.sharedInstance().g_bufferRIGHT = decodeB64(str_encoded_data);
                                    Log.i("TAGG", "TENEMOS INFO 3D EN EL CHANNEL-01 del pie DERECHO");
                                }
                            }
                            if ( the_smart_output.flagOK_1D_MES ) {
                                Log.i("TAGG", "TENEMOS INFO 1D");
                                // Measurement unpacking as on channel 2, ending in one String per
                                // key such as "250.0" for a numeric 250.
                                String sobj_1dmes_output_params = convertObjToString(theSmartInternalResponse.parameters);
                                sobj_1dmes_output_params = sobj_1dmes_output_params.replace("1D_MES", "the_1D_MES");
                                JSONStart3DInternalParameters pars = theSmartGsonFormatter01.fromJson(sobj_1dmes_output_params, JSONStart3DInternalParameters.class);
                                String sobj_1dmes_the_1dmes = convertObjToString(pars.the_1D_MES);
                                JSONStart3DInternalParametersValues ofeetvalues = theSmartGsonFormatter01.fromJson(sobj_1dmes_the_1dmes, JSONStart3DInternalParametersValues.class);
                                if (ofeetvalues != null) {
                                    Context context_01 = MyApplication.getAppContext();
                                    // Both channels read and write the one Medida held by MyFeet,
                                    // so a channel-1 and a channel-2 reply for opposite feet add
                                    // to the same object.
                                    Medida theSmartMedidas = MyFeet.sharedInstance().getMedidas();
                                    if (theSmartMedidas == null) {
                                        // New Medida keyed by the request code sent on this
                                        // channel.
                                        theSmartMedidas = new Medida(reqCode);
                                    }
                                    // Demo mode again limits the saved keys to FL, BW, BG and IG.
                                    if ( MyFeet.sharedInstance().isRunningDefaultDemo() ) {
                                        Log.i("TAGG", "FL = " + ofeetvalues.FL);
                                        String aKeySTR = context_01.getString(R.string.FL_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            // Side chosen by foot_type exactly as on channel 2:
                                            // only 1 is left.
                                            theSmartMedidas.saveValorForId("FL", aKeySTR, ofeetvalues.FL, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("FL", aKeySTR, null, ofeetvalues.FL);
                                        }

                                        Log.i("TAGG", "BW = " + ofeetvalues.BW);
                                        aKeySTR = context_01.getString(R.string.BW_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BW", aKeySTR, ofeetvalues.BW, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BW", aKeySTR, null, ofeetvalues.BW);
                                        }

                                        Log.i("TAGG", "BG = " + ofeetvalues.BG);
                                        aKeySTR = context_01.getString(R.string.BG_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BG", aKeySTR, ofeetvalues.BG, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BG", aKeySTR, null, ofeetvalues.BG);
                                        }

                                        Log.i("TAGG", "IG = " + ofeetvalues.IG);
                                        aKeySTR = context_01.getString(R.string.IG_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("IG", aKeySTR, ofeetvalues.IG, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("IG", aKeySTR, null, ofeetvalues.IG);
                                        }
                                    } else { // running in REAL mode!
                                        // Real mode on channel 1 stores the same 23 keys in the
                                        // same order as on channel 2.
                                        Log.i("TAGG", "FL = " + ofeetvalues.FL);
                                        String aKeySTR = context_01.getString(R.string.FL_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("FL", aKeySTR, ofeetvalues.FL, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("FL", aKeySTR, null, ofeetvalues.FL);
                                        }

                                        Log.i("TAGG", "TP = " + ofeetvalues.TP);
                                        aKeySTR = context_01.getString(R.string.TP_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("TP", aKeySTR, ofeetvalues.TP, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("TP", aKeySTR, null, ofeetvalues.TP);
                                        }

                                        Log.i("TAGG", "TA = " + ofeetvalues.TA);
                                        aKeySTR = context_01.getString(R.string.TA_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("TA", aKeySTR, ofeetvalues.TA, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("TA", aKeySTR, null, ofeetvalues.TA);
                                        }

                                        Log.i("TAGG", "TG = " + ofeetvalues.TG);
                                        aKeySTR = context_01.getString(R.string.TG_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("TG", aKeySTR, ofeetvalues.TG, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("TG", aKeySTR, null, ofeetvalues.TG);
                                        }

                                        Log.i("TAGG", "TH = " + ofeetvalues.TH);
                                        aKeySTR = context_01.getString(R.string.TH_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("TH", aKeySTR, ofeetvalues.TH, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("TH", aKeySTR, null, ofeetvalues.TH);
                                        }

                                        Log.i("TAGG", "TW = " + ofeetvalues.TW);
                                        aKeySTR = context_01.getString(R.string.TW_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("TW", aKeySTR, ofeetvalues.TW, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("TW", aKeySTR, null, ofeetvalues.TW);
                                        }

                                        Log.i("TAGG", "P1M = " + ofeetvalues.P1M);
                                        aKeySTR = context_01.getString(R.string.P1M_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("P1M", aKeySTR, ofeetvalues.P1M, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("P1M", aKeySTR, null, ofeetvalues.P1M);
                                        }

                                        Log.i("TAGG", "P5M = " + ofeetvalues.P5M);
                                        aKeySTR = context_01.getString(R.string.P5M_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("P5M", aKeySTR, ofeetvalues.P5M, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("P5M", aKeySTR, null, ofeetvalues.P5M);
                                        }

                                        Log.i("TAGG", "BP = " + ofeetvalues.BP);
                                        aKeySTR = context_01.getString(R.string.BP_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BP", aKeySTR, ofeetvalues.BP, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BP", aKeySTR, null, ofeetvalues.BP);
                                        }

                                        Log.i("TAGG", "BA = " + ofeetvalues.BA);
                                        aKeySTR = context_01.getString(R.string.BA_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BA", aKeySTR, ofeetvalues.BA, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BA", aKeySTR, null, ofeetvalues.BA);
                                        }

                                        Log.i("TAGG", "BG = " + ofeetvalues.BG);
                                        aKeySTR = context_01.getString(R.string.BG_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BG", aKeySTR, ofeetvalues.BG, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BG", aKeySTR, null, ofeetvalues.BG);
                                        }

                                        Log.i("TAGG", "BH = " + ofeetvalues.BH);
                                        aKeySTR = context_01.getString(R.string.BH_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BH", aKeySTR, ofeetvalues.BH, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BH", aKeySTR, null, ofeetvalues.BH);
                                        }

                                        Log.i("TAGG", "MBH = " + ofeetvalues.MBH);
                                        aKeySTR = context_01.getString(R.string.MBH_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("MBH", aKeySTR, ofeetvalues.MBH, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("MBH", aKeySTR, null, ofeetvalues.MBH);
                                        }

                                        Log.i("TAGG", "LBH = " + ofeetvalues.LBH);
                                        aKeySTR = context_01.getString(R.string.LBH_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("LBH", aKeySTR, ofeetvalues.LBH, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("LBH", aKeySTR, null, ofeetvalues.LBH);
                                        }

                                        Log.i("TAGG", "BW = " + ofeetvalues.BW);
                                        aKeySTR = context_01.getString(R.string.BW_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BW", aKeySTR, ofeetvalues.BW, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BW", aKeySTR, null, ofeetvalues.BW);
                                        }

                                        Log.i("TAGG", "IG = " + ofeetvalues.IG);
                                        aKeySTR = context_01.getString(R.string.IG_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("IG", aKeySTR, ofeetvalues.IG, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("IG", aKeySTR, null, ofeetvalues.IG);
                                        }

                                        Log.i("TAGG", "IH = " + ofeetvalues.IH);
                                        aKeySTR = context_01.getString(R.string.IH_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("IH", aKeySTR, ofeetvalues.IH, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("IH", aKeySTR, null, ofeetvalues.IH);
                                        }

                                        Log.i("TAGG", "IW = " + ofeetvalues.IW);
                                        aKeySTR = context_01.getString(R.string.IW_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("IW", aKeySTR, ofeetvalues.IW, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("IW", aKeySTR, null, ofeetvalues.IW);
                                        }

                                        Log.i("TAGG", "NP = " + ofeetvalues.NP);
                                        aKeySTR = context_01.getString(R.string.NP_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("NP", aKeySTR, ofeetvalues.NP, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("NP", aKeySTR, null, ofeetvalues.NP);
                                        }

                                        Log.i("TAGG", "NH = " + ofeetvalues.NH);
                                        aKeySTR = context_01.getString(R.string.NH_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("NH", aKeySTR, ofeetvalues.NH, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("NH", aKeySTR, null, ofeetvalues.NH);
                                        }

                                        Log.i("TAGG", "HW = " + ofeetvalues.HW);
                                        aKeySTR = context_01.getString(R.string.HW_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("HW", aKeySTR, ofeetvalues.HW, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("HW", aKeySTR, null, ofeetvalues.HW);
                                        }

                                        Log.i("TAGG", "IHG = " + ofeetvalues.IHG);
                                        aKeySTR = context_01.getString(R.string.IHG_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("IHG", aKeySTR, ofeetvalues.IHG, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("IHG", aKeySTR, null, ofeetvalues.IHG);
                                        }

                                        Log.i("TAGG", "AA = " + ofeetvalues.AA);
                                        aKeySTR = context_01.getString(R.string.AA_short);
                                        if ( reqTypeFoot == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("AA", aKeySTR, ofeetvalues.AA, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("AA", aKeySTR, null, ofeetvalues.AA);
                                        }
                                    }

                                    // Same write-back as on channel 2.
                                    MyFeet.sharedInstance().setMedidas(theSmartMedidas);
                                }
                            }
                            // Success output identical in shape to the channel-2 one.
                            sb.append(theSmartGsonFormatter01.toJson(the_smart_output));
                            Log.i("TAGG", "theOutputStr = " + sb);
                            // Domain choice by init_foot matches channel 2: -1 right, -2 left,
                            // anything else generic.
                            if ( initFoot == -1 ) {
                                instance.do_callback("JSON_R_Get3Dboth", sb.toString(), null);
                            } else if ( initFoot == -2 ) {
                                instance.do_callback("JSON_L_Get3Dboth", sb.toString(), null);
                            } else {
                                instance.do_callback("JSONGet3Dboth", sb.toString(), null);
                            }
                        }
                    }
                } catch (Exception the_ex) {
                    // Same -2 handling as channel 2, delivered through the channel-1 handler.
                    Log.i("TAGG", the_ex.toString());
                    errorResponseProcessing.code = -2;
                    errorResponseProcessing.userInfo = new String(the_ex.getMessage());
                    instance.do_callback("JSONGet3Dboth", null, errorResponseProcessing);
                }
            }
        });
    }

    // CHANNEL 1

    private static final String SERVICECLIENT_METHOD_3DRECONSTRUCTION = "models/reconstruction";

    /**
     * Sends the reconstruction request prepared in MyFeet and unpacks the resulting model and
     * measures for one foot, reporting on domain JSONStart3D through channel 1. arg_foot_type is
     * not sent; it only picks the target buffers and the measure side. Unlike get3d, the reply
     * also carries sheet_eval, quality and the request code, which are copied to the output.
     */
    public void request_forRECONSTRUCTION(final int arg_foot_type)
    {
        Log.i("TAGG", "FeetApi::request_forRECONSTRUCTION");
        instance.setupQueue01();
        // Execute heavy work in background thread
        instance.mExecutor01.execute(new Runnable() {
            @Override
            public void run() {
                // Add work here that should be run in a background thread...
                Log.i("TAGG", "Background work here");
                FeetError errorResponseProcessing = new FeetError();
                errorResponseProcessing.code = 0;
                StringBuilder sb = new StringBuilder();
                // Starts empty; replaced by the reply's request_code once the reply is parsed, and
                // used as the key of a newly created Medida.
                String theSmart_the_req_code = new String("");
                try {
                    // The body is whatever MyFeet.reconstructionRequest holds now; this method
                    // neither builds nor checks it, and a null field gives the body text null.
                    JSONreconstruction the_smart_input = MyFeet.sharedInstance().reconstructionRequest;
                    Gson theSmartGsonFormatter = new GsonBuilder().create();
                    // Gson writes the request object's fields by name.
                    String theSmartGsonString = theSmartGsonFormatter.toJson(the_smart_input);
                    byte[] theSmartEncoding = theSmartGsonString.getBytes(StandardCharsets.UTF_8);
                    StringBuilder theSmartStringBuilder01 = new StringBuilder();
                    theSmartStringBuilder01.append("https://scanservice.example/api/v1").append('/');
                    StringBuilder theUrlStringBuilder = theSmartStringBuilder01.append(SERVICECLIENT_METHOD_3DRECONSTRUCTION);
                    URL theSmartURL = new URL(theUrlStringBuilder.toString());
                    HttpURLConnection theSmartURLConnection;
                    theSmartURLConnection = (HttpURLConnection) theSmartURL.openConnection();
                    theSmartURLConnection.setRequestMethod("POST");
                    theSmartURLConnection.setRequestProperty("Content-Type", "application/json");
                    StringBuilder sb01 = new StringBuilder("Bearer");
                    sb01.append(' ').append( instance.gres_access_token );
                    // Authorised with the access token current when this line runs.
                    theSmartURLConnection.setRequestProperty("Authorization", sb01.toString());
                    theSmartURLConnection.setDoInput(true);
                    theSmartURLConnection.setDoOutput(true);
                    // 69 s connect bound, the longest of all requests here.
                    theSmartURLConnection.setConnectTimeout(TIMEOUT_RECOMMENDED_FOR_RECONSTRUCTION);
                    theSmartURLConnection.connect();
                    OutputStream theSmartOutputStream = theSmartURLConnection.getOutputStream();
                    theSmartOutputStream.write(theSmartEncoding);
                    theSmartOutputStream.flush();
                    theSmartOutputStream.close();
                    int theSmartStatusHttp = theSmartURLConnection.getResponseCode();
                    if (theSmartStatusHttp != HttpURLConnection.HTTP_OK) {
                        Log.i("TAGG", "(statusHttp != HttpURLConnection.HTTP_OK)");
                        // Session Customized Error Treatment:
                        FeetError er01 = null;
                        // Error handling mirrors get3d: a JSON error body with optional
                        // request_code, else the HTTP status mapping.
                        InputStream theSmartInputStream = theSmartURLConnection.getErrorStream();
                        if (theSmartInputStream != null) {
                            BufferedReader r = new BufferedReader(new InputStreamReader(theSmartInputStream));
                            Gson theSmartGsonFormatter01;
                            theSmartGsonFormatter01 = new Gson();
                            JSONApiErrorPlus sessionError = theSmartGsonFormatter01.fromJson(r, JSONApiErrorPlus.class);
                            if (sessionError != null) {
                                // Reconstruction status table: e.g. status 21 becomes 521 with
                                // ERRMSG_521; unlisted statuses keep their number and the server
                                // description.
                                er01 = errcodeReconstruction_customizedFrom( sessionError.status, sessionError.description );
                                if ( sessionError.request_code != null ) {
                                    // sessioncode ties the error to the scan request named by the
                                    // service; empty if none is named.
                                    er01.sessioncode = new String(sessionError.request_code);
                                } else {
                                    er01.sessioncode = new String("");
                                }
                            } else {
                                er01 = errHttp_customizedFrom(theSmartStatusHttp);
                            }
                            theSmartInputStream.close();
                        } else {
                            er01 = errHttp_customizedFrom(theSmartStatusHttp);
                        }
                        errorResponseProcessing.code = er01.code;
                        errorResponseProcessing.userInfo = new String(er01.userInfo);
                        if ( er01.sessioncode != null ) {
                            errorResponseProcessing.sessioncode = new String( er01.sessioncode );
                        }
                        // Errors and success both use JSONStart3D on this request.
                        instance.do_callback("JSONStart3D", null, errorResponseProcessing);
                    } else {
                        InputStream theSmartInputStream = theSmartURLConnection.getInputStream();
                        BufferedReader theSmartReader = new BufferedReader(new InputStreamReader(theSmartInputStream));
                        Gson theSmartGsonFormatter01 = new Gson();
                        // JSONStart3DInternal has request_code, quality and sheet_eval in addition
                        // to the get3d fields.
                        JSONStart3DInternal theSmartInternalResponse = theSmartGsonFormatter01.fromJson(theSmartReader, JSONStart3DInternal.class);
                        if (theSmartInputStream != null)
                            theSmartInputStream.close();
                        // Empty 200 body: -3 on JSONStart3D, nothing stored.
                        if (theSmartInternalResponse == null) {
                            errorResponseProcessing.code = -3;
                            errorResponseProcessing.userInfo = new String("internalResponse = NULL");
                            instance.do_callback("JSONStart3D", null, errorResponseProcessing);
                        } else {
                            JSONStart3DOutput the_smart_output = new JSONStart3DOutput();
                            // sheet_eval and quality are passed through unchanged; missing keys
                            // leave 0.
                            the_smart_output.sheet_eval = theSmartInternalResponse.sheet_eval;
                            the_smart_output.quality = theSmartInternalResponse.quality;
                            the_smart_output.the_foot_type = arg_foot_type;
                            // The request code reaches both the output and the local used for a
                            // new Medida; when absent, both become empty.
                            if ( theSmartInternalResponse.request_code != null ) {
                                the_smart_output.the_req_code = new String(theSmartInternalResponse.request_code);
                                theSmart_the_req_code = new String(theSmartInternalResponse.request_code);
                            } else {
                                the_smart_output.the_req_code = new String("");
                                theSmart_the_req_code = new String("");
                            }
                            // Flags start false and are raised only by zero error codes, as in
                            // get3d.
                            the_smart_output.flagOK_1D_MES = false;
                            the_smart_output.flagOK_3D_MODEL = false;
                            // Same error_code round trip and key renaming as the get3d requests,
                            // with the same worked example.
                            String sobj_error_code = convertObjToString(theSmartInternalResponse.error_code);
                            Log.i("TAGG", "sobj_error_code = " + sobj_error_code);
                            sobj_error_code = sobj_error_code.replace("1D_MES", "the_1D_MES");
                            sobj_error_code = sobj_error_code.replace("3D_MODEL", "the_3D_MODEL");
                            JSONStart3DInternalErrorcode errorcode_status = theSmartGsonFormatter01.fromJson(sobj_error_code, JSONStart3DInternalErrorcode.class);
                            if (errorcode_status != null) {
                                if (errorcode_status.the_1D_MES == 0.0) {
                                    Log.i("TAGG", "flagOK_1D_MES = true");
                                    the_smart_output.flagOK_1D_MES = true;
                                }
                                if (errorcode_status.the_3D_MODEL == 0.0) {
                                    Log.i("TAGG", "flagOK_3D_MODEL = true");
                                    the_smart_output.flagOK_3D_MODEL = true;
                                }
                            }
                            // Same info mapping: 1 to 4 become 35 to 38, and -1 becomes 33 with
                            // both parts disabled.
                            if (theSmartInternalResponse.info == 1) {
                                the_smart_output.info = 35;
                            } else if (theSmartInternalResponse.info == 2) {
                                the_smart_output.info = 36;
                            } else if (theSmartInternalResponse.info == 3) {
                                the_smart_output.info = 37;
                            } else if (theSmartInternalResponse.info == 4) {
                                the_smart_output.info = 38;
                            } else if (theSmartInternalResponse.info == -1) {
                                the_smart_output.info = 33;
                                the_smart_output.flagOK_1D_MES = false;
                                the_smart_output.flagOK_3D_MODEL = false;
                            }
                            // Model unpacking follows the get3d chain: output_files, the_3D_MODEL,
                            // content_file.
                            if ( the_smart_output.flagOK_3D_MODEL ) {
                                Log.i("TAGG", "TENEMOS INFO 3D");
                                String sobj_3dmodel_output_files = convertObjToString(theSmartInternalResponse.output_files);
                                sobj_3dmodel_output_files = sobj_3dmodel_output_files.replace("3D_MODEL", "the_3D_MODEL");
                                JSONStar3DInternalFiles ofiles = theSmartGsonFormatter01.fromJson(sobj_3dmodel_output_files, JSONStar3DInternalFiles.class);
                                String sobj_3dmodel_the_3dmodel = convertObjToString(ofiles.the_3D_MODEL);
                                JSONStar3DInternalFiles3D ofiles3d = theSmartGsonFormatter01.fromJson(sobj_3dmodel_the_3dmodel, JSONStar3DInternalFiles3D.class);
                                String str_encoded_data = ofiles3d.content_file;
                                // A reconstructed model goes to the middle buffer and to the
                                // buffer of its foot; each buffer gets its own decode, so they
                                // hold two separate arrays with equal content.
                                if (arg_foot_type == 1) { // los datos son del pie LEFT
                                    MyPictures30.sharedInstance().g_bufferMIDDLE = null;
                                    MyPictures30.sharedInstance().g_bufferMIDDLE = decodeB64(str_encoded_data);
                                    MyPictures30.sharedInstance().g_bufferLEFT = null;
                                    MyPictures30.sharedInstance().g_bufferLEFT = decodeB64(str_encoded_data);
                                } else if (arg_foot_type == 2) { // los datos son del pie RIGHT
                                    MyPictures30.sharedInstance().g_bufferMIDDLE = null;
                                    MyPictures30.sharedInstance().g_bufferMIDDLE = decodeB64(str_encoded_data);
                                    MyPictures30.sharedInstance().g_bufferRIGHT = null;
                                    MyPictures30.sharedInstance().g_bufferRIGHT = decodeB64(str_encoded_data);
                                }
                            }
                            // Measurement unpacking follows the get3d chain, with the same
                            // Double-to-String effect on numeric values.
                            if ( the_smart_output.flagOK_1D_MES ) {
                                Log.i("TAGG", "TENEMOS INFO 1D");
                                String sobj_1dmes_output_params = convertObjToString(theSmartInternalResponse.parameters);
                                sobj_1dmes_output_params = sobj_1dmes_output_params.replace("1D_MES", "the_1D_MES");
                                JSONStart3DInternalParameters pars = theSmartGsonFormatter01.fromJson(sobj_1dmes_output_params, JSONStart3DInternalParameters.class);
                                String sobj_1dmes_the_1dmes = convertObjToString(pars.the_1D_MES);
                                JSONStart3DInternalParametersValues ofeetvalues = theSmartGsonFormatter01.fromJson(sobj_1dmes_the_1dmes, JSONStart3DInternalParametersValues.class);
                                if (ofeetvalues != null) {
                                    Context context_01 = MyApplication.getAppContext();
                                    Medida theSmartMedidas = MyFeet.sharedInstance().getMedidas();
                                    if (theSmartMedidas == null) {
                                        // Unlike get3d, a new Medida here is keyed by the code the
                                        // service returned, not by one sent in the request.
                                        theSmartMedidas = new Medida(theSmart_the_req_code);
                                    }
                                    // Same demo and real split: demo saves four keys, real mode
                                    // 23.
                                    if ( MyFeet.sharedInstance().isRunningDefaultDemo() ) {
                                        Log.i("TAGG", "FL = " + ofeetvalues.FL);
                                        String aKeySTR = context_01.getString(R.string.FL_short);
                                        // Only exactly 1 stores on the left; any other foot type
                                        // stores on the right.
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("FL", aKeySTR, ofeetvalues.FL, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("FL", aKeySTR, null, ofeetvalues.FL);
                                        }

                                        Log.i("TAGG", "BW = " + ofeetvalues.BW);
                                        aKeySTR = context_01.getString(R.string.BW_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BW", aKeySTR, ofeetvalues.BW, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BW", aKeySTR, null, ofeetvalues.BW);
                                        }

                                        Log.i("TAGG", "BG = " + ofeetvalues.BG);
                                        aKeySTR = context_01.getString(R.string.BG_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BG", aKeySTR, ofeetvalues.BG, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BG", aKeySTR, null, ofeetvalues.BG);
                                        }

                                        Log.i("TAGG", "IG = " + ofeetvalues.IG);
                                        aKeySTR = context_01.getString(R.string.IG_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("IG", aKeySTR, ofeetvalues.IG, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("IG", aKeySTR, null, ofeetvalues.IG);
                                        }
                                    } else { // running in REAL mode!
                                        // Real mode keys and order are the same 23 as on the get3d
                                        // paths.
                                        Log.i("TAGG", "FL = " + ofeetvalues.FL);
                                        String aKeySTR = context_01.getString(R.string.FL_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("FL", aKeySTR, ofeetvalues.FL, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("FL", aKeySTR, null, ofeetvalues.FL);
                                        }

                                        Log.i("TAGG", "TP = " + ofeetvalues.TP);
                                        aKeySTR = context_01.getString(R.string.TP_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("TP", aKeySTR, ofeetvalues.TP, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("TP", aKeySTR, null, ofeetvalues.TP);
                                        }

                                        Log.i("TAGG", "TA = " + ofeetvalues.TA);
                                        aKeySTR = context_01.getString(R.string.TA_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("TA", aKeySTR, ofeetvalues.TA, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("TA", aKeySTR, null, ofeetvalues.TA);
                                        }

                                        Log.i("TAGG", "TG = " + ofeetvalues.TG);
                                        aKeySTR = context_01.getString(R.string.TG_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("TG", aKeySTR, ofeetvalues.TG, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("TG", aKeySTR, null, ofeetvalues.TG);
                                        }

                                        Log.i("TAGG", "TH = " + ofeetvalues.TH);
                                        aKeySTR = context_01.getString(R.string.TH_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("TH", aKeySTR, ofeetvalues.TH, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("TH", aKeySTR, null, ofeetvalues.TH);
                                        }

                                        Log.i("TAGG", "TW = " + ofeetvalues.TW);
                                        aKeySTR = context_01.getString(R.string.TW_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("TW", aKeySTR, ofeetvalues.TW, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("TW", aKeySTR, null, ofeetvalues.TW);
                                        }

                                        Log.i("TAGG", "P1M = " + ofeetvalues.P1M);
                                        aKeySTR = context_01.getString(R.string.P1M_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("P1M", aKeySTR, ofeetvalues.P1M, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("P1M", aKeySTR, null, ofeetvalues.P1M);
                                        }

                                        Log.i("TAGG", "P5M = " + ofeetvalues.P5M);
                                        aKeySTR = context_01.getString(R.string.P5M_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("P5M", aKeySTR, ofeetvalues.P5M, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("P5M", aKeySTR, null, ofeetvalues.P5M);
                                        }

                                        Log.i("TAGG", "BP = " + ofeetvalues.BP);
                                        aKeySTR = context_01.getString(R.string.BP_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BP", aKeySTR, ofeetvalues.BP, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BP", aKeySTR, null, ofeetvalues.BP);
                                        }

                                        Log.i("TAGG", "BA = " + ofeetvalues.BA);
                                        aKeySTR = context_01.getString(R.string.BA_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BA", aKeySTR, ofeetvalues.BA, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BA", aKeySTR, null, ofeetvalues.BA);
                                        }

                                        Log.i("TAGG", "BG = " + ofeetvalues.BG);
                                        aKeySTR = context_01.getString(R.string.BG_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BG", aKeySTR, ofeetvalues.BG, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BG", aKeySTR, null, ofeetvalues.BG);
                                        }

                                        Log.i("TAGG", "BH = " + ofeetvalues.BH);
                                        aKeySTR = context_01.getString(R.string.BH_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BH", aKeySTR, ofeetvalues.BH, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BH", aKeySTR, null, ofeetvalues.BH);
                                        }

                                        Log.i("TAGG", "MBH = " + ofeetvalues.MBH);
                                        aKeySTR = context_01.getString(R.string.MBH_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("MBH", aKeySTR, ofeetvalues.MBH, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("MBH", aKeySTR, null, ofeetvalues.MBH);
                                        }

                                        Log.i("TAGG", "LBH = " + ofeetvalues.LBH);
                                        aKeySTR = context_01.getString(R.string.LBH_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("LBH", aKeySTR, ofeetvalues.LBH, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("LBH", aKeySTR, null, ofeetvalues.LBH);
                                        }

                                        Log.i("TAGG", "BW = " + ofeetvalues.BW);
                                        aKeySTR = context_01.getString(R.string.BW_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("BW", aKeySTR, ofeetvalues.BW, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("BW", aKeySTR, null, ofeetvalues.BW);
                                        }

                                        Log.i("TAGG", "IG = " + ofeetvalues.IG);
                                        aKeySTR = context_01.getString(R.string.IG_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("IG", aKeySTR, ofeetvalues.IG, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("IG", aKeySTR, null, ofeetvalues.IG);
                                        }

                                        Log.i("TAGG", "IH = " + ofeetvalues.IH);
                                        aKeySTR = context_01.getString(R.string.IH_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("IH", aKeySTR, ofeetvalues.IH, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("IH", aKeySTR, null, ofeetvalues.IH);
                                        }

                                        Log.i("TAGG", "IW = " + ofeetvalues.IW);
                                        aKeySTR = context_01.getString(R.string.IW_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("IW", aKeySTR, ofeetvalues.IW, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("IW", aKeySTR, null, ofeetvalues.IW);
                                        }

                                        Log.i("TAGG", "NP = " + ofeetvalues.NP);
                                        aKeySTR = context_01.getString(R.string.NP_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("NP", aKeySTR, ofeetvalues.NP, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("NP", aKeySTR, null, ofeetvalues.NP);
                                        }

                                        Log.i("TAGG", "NH = " + ofeetvalues.NH);
                                        aKeySTR = context_01.getString(R.string.NH_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("NH", aKeySTR, ofeetvalues.NH, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("NH", aKeySTR, null, ofeetvalues.NH);
                                        }

                                        Log.i("TAGG", "HW = " + ofeetvalues.HW);
                                        aKeySTR = context_01.getString(R.string.HW_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("HW", aKeySTR, ofeetvalues.HW, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("HW", aKeySTR, null, ofeetvalues.HW);
                                        }

                                        Log.i("TAGG", "IHG = " + ofeetvalues.IHG);
                                        aKeySTR = context_01.getString(R.string.IHG_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("IHG", aKeySTR, ofeetvalues.IHG, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("IHG", aKeySTR, null, ofeetvalues.IHG);
                                        }

                                        Log.i("TAGG", "AA = " + ofeetvalues.AA);
                                        aKeySTR = context_01.getString(R.string.AA_short);
                                        if ( arg_foot_type == 1 ) { // el pie izquierdo
                                            theSmartMedidas.saveValorForId("AA", aKeySTR, ofeetvalues.AA, null);
                                        } else {
                                            theSmartMedidas.saveValorForId("AA", aKeySTR, null, ofeetvalues.AA);
                                        }
                                    }

                                    // Stores the updated measures back into MyFeet.
                                    MyFeet.sharedInstance().setMedidas(theSmartMedidas);
                                }
                            }
                            // The output JSON carries the values set above; model bytes and
                            // measures reach the app through MyPictures30 and MyFeet, not through
                            // the callback.
                            sb.append(theSmartGsonFormatter01.toJson(the_smart_output));
                            Log.i("TAGG", "theOutputStr = " + sb);
                            // Success always reports JSONStart3D; there is no init_foot-style
                            // domain choice here.
                            instance.do_callback("JSONStart3D", sb.toString(), null);
                        }
                    }
                } catch (Exception the_ex) {
                    // Exceptions end as -2 on JSONStart3D; buffers or measures written before the
                    // failure stay as written.
                    Log.i("TAGG", the_ex.toString());
                    errorResponseProcessing.code = -2;
                    errorResponseProcessing.userInfo = new String(the_ex.getMessage());
                    instance.do_callback("JSONStart3D", null, errorResponseProcessing);
                }
            }
        });
    }

    /**
     * Endpoint for exchanging the stored refresh token for new tokens.
     */
    private static final String SERVICECLIENT_METHOD_REFRESHTOKEN = "auth/refreshtoken";

    /**
     * Renews the session tokens on channel 1, reporting on domain JSONGetNewToken. The caller's
     * refresh_token field is always replaced with the stored one before sending, and the request
     * is also authorised with the current access token. On success all stored tokens are replaced
     * and the output holds token_type and the caller's username.
     */
    public void request_withJSONRefreshToken(final JSONRefreshTokenInput argInput)
    {
        Log.i("TAGG", "FeetApi::request_withJSONRefreshToken");
        instance.setupQueue01();
        // Execute heavy work in background thread
        instance.mExecutor01.execute(new Runnable() {
            @Override
            public void run() {
                // Add work here that should be run in a background thread...
                Log.i("TAGG", "Background work here");
                FeetError errorResponseProcessing = new FeetError();
                errorResponseProcessing.code = 0;
                StringBuilder sb = new StringBuilder();
                try {
                    // Overwrites the field on the caller's object itself, so afterwards argInput
                    // holds the stored refresh token even if the request fails.
                    argInput.refresh_token = null;
                    // new String(StringBuilder) takes a snapshot of the current text; a later
                    // change to the builder does not alter this body.
                    argInput.refresh_token = new String( instance.gres_refresh_token );
                    Gson theSmartGsonFormatter = new GsonBuilder().create();
                    // Every field of argInput is sent, username included.
                    String theSmartGsonString = theSmartGsonFormatter.toJson(argInput);
                    byte[] theSmartEncoding = theSmartGsonString.getBytes(StandardCharsets.UTF_8);
                    StringBuilder theSmartStringBuilder01 = new StringBuilder();
                    theSmartStringBuilder01.append("https://scanservice.example/api/v1").append('/');
                    StringBuilder theUrlStringBuilder = theSmartStringBuilder01.append(SERVICECLIENT_METHOD_REFRESHTOKEN);
                    URL theSmartURL = new URL(theUrlStringBuilder.toString());
                    HttpURLConnection theSmartURLConnection;
                    theSmartURLConnection = (HttpURLConnection) theSmartURL.openConnection();
                    theSmartURLConnection.setRequestMethod("POST");
                    theSmartURLConnection.setRequestProperty("Content-Type", "application/json");
                    StringBuilder sb01 = new StringBuilder("Bearer");
                    sb01.append(' ').append( instance.gres_access_token );
                    theSmartURLConnection.setRequestProperty("Authorization", sb01.toString());
                    theSmartURLConnection.setDoInput(true);
                    theSmartURLConnection.setDoOutput(true);
                    // 15 s connect bound.
                    theSmartURLConnection.setConnectTimeout(TIMEOUT_RECOMMENDED_FOR_REFRESHTOKEN);
                    theSmartURLConnection.connect();
                    OutputStream theSmartOutputStream = theSmartURLConnection.getOutputStream();
                    theSmartOutputStream.write(theSmartEncoding);
                    theSmartOutputStream.flush();
                    theSmartOutputStream.close();
                    int theSmartStatusHttp = theSmartURLConnection.getResponseCode();
                    if (theSmartStatusHttp != HttpURLConnection.HTTP_OK) {
                        Log.i("TAGG", "(statusHttp != HttpURLConnection.HTTP_OK)");
                        // Session Customized Error Treatment:
                        FeetError er01 = null;
                        // Error body parsed as {status, description}; no request_code is read on
                        // this endpoint.
                        InputStream theSmartInputStream = theSmartURLConnection.getErrorStream();
                        if (theSmartInputStream != null) {
                            BufferedReader r = new BufferedReader(new InputStreamReader(theSmartInputStream));
                            Gson theSmartGsonFormatter01;
                            theSmartGsonFormatter01 = new Gson();
                            JSONApiError sessionError = theSmartGsonFormatter01.fromJson(r, JSONApiError.class);
                            if (sessionError != null) {
                                // Refresh status table: e.g. status 16 becomes 416 with
                                // ERRMSG_416; unlisted statuses keep their own number and the
                                // server description.
                                er01 = errRefreshToken_customizedFrom(sessionError.status, sessionError.description);
                            } else {
                                er01 = errHttp_customizedFrom(theSmartStatusHttp);
                            }
                            theSmartInputStream.close();
                        } else {
                            // No error body: HTTP mapping, e.g. 401 gives 106.
                            er01 = errHttp_customizedFrom(theSmartStatusHttp);
                        }
                        errorResponseProcessing.code = er01.code;
                        errorResponseProcessing.userInfo = new String(er01.userInfo);
                        // Refresh errors leave every stored token unchanged.
                        instance.do_callback("JSONGetNewToken", null, errorResponseProcessing);
                    } else {
                        InputStream theSmartInputStream = theSmartURLConnection.getInputStream();
                        BufferedReader theSmartReader = new BufferedReader(new InputStreamReader(theSmartInputStream));
                        Gson theSmartGsonFormatter01 = new Gson();
                        // The reply shape matches the authorize reply.
                        JSONRefreshTokenInternal theSmartInternalResponse = theSmartGsonFormatter01.fromJson(theSmartReader, JSONRefreshTokenInternal.class);
                        if (theSmartInputStream != null) {
                            theSmartInputStream.close();
                        }
                        // An empty 200 body gives -3 and leaves the stored tokens untouched.
                        if (theSmartInternalResponse == null) {
                            errorResponseProcessing.code = -3;
                            errorResponseProcessing.userInfo = new String("(internalResponse = null)");
                            instance.do_callback("JSONGetNewToken", null, errorResponseProcessing);
                        } else {
                            // All four token values are replaced together before the callback is
                            // posted, so requests started after this point use the new access
                            // token.
                            instance.gres_access_token.setLength(0);
                            instance.gres_access_token.append(theSmartInternalResponse.access_token);
                            instance.gres_expires_in = theSmartInternalResponse.expires_in;
                            instance.gres_refresh_token.setLength(0);
                            instance.gres_refresh_token.append(theSmartInternalResponse.refresh_token);
                            instance.gres_id_token.setLength(0);
                            instance.gres_id_token.append(theSmartInternalResponse.id_token);
                            // Construímos el OUTPUT para salir al FRONT
                            JSONRefreshTokenOutput theSmart_output = new JSONRefreshTokenOutput();
                            // Placeholder texts stand in for absent values so the output always
                            // has both fields.
                            if (theSmartInternalResponse.token_type == null) {
                                theSmart_output.token_type = new String("Error_token_type");
                            } else {
                                theSmart_output.token_type = new String(theSmartInternalResponse.token_type);
                            }
                            // username comes from the caller's input, not from the reply.
                            if ( argInput.username == null ) {
                                theSmart_output.username = new String("Error_username");
                            } else {
                                theSmart_output.username = new String(argInput.username);
                            }
                            sb.append(theSmartGsonFormatter01.toJson(theSmart_output));
                            instance.do_callback("JSONGetNewToken", sb.toString(), null);
                        }
                    }
                } catch (Exception the_ex) {
                    Log.i("TAGG", the_ex.toString());
                    errorResponseProcessing.code = -2;
                    errorResponseProcessing.userInfo = new String(the_ex.getMessage());
                    // Exceptions also leave the stored tokens unchanged, though
                    // argInput.refresh_token was already overwritten at the start.
                    instance.do_callback("JSONGetNewToken", null, errorResponseProcessing);
                }
            }
        });
    }

    /**
     * Endpoint that reports whether the current access token is still accepted.
     */
    private static final String SERVICECLIENT_METHOD_CHECKTOKEN = "auth/accesstoken";

    /**
     * Asks the service about the current access token on channel 1, reporting on domain
     * JSONCheckToken. argInput is sent unchanged, and its username must be non-null for the
     * success output to be built; a null username ends as -2. No path of this request changes any
     * stored token.
     */
    public void request_withJSONCheckToken(final JSONCheckTokenInput argInput)
    {
        Log.i("TAGG", "FeetApi::request_withJSONCheckToken");
        instance.setupQueue01();
        // Execute heavy work in background thread
        instance.mExecutor01.execute(new Runnable() {
            @Override
            public void run() {
                // Add work here that should be run in a background thread...
                Log.i("TAGG", "Background work here");
                FeetError errorResponseProcessing = new FeetError();
                errorResponseProcessing.code = 0;
                StringBuilder sb = new StringBuilder();
                try {
                    Gson theSmartGsonFormatter = new GsonBuilder().create();
                    // Unlike refresh, argInput is not modified before sending.
                    String theSmartGsonString = theSmartGsonFormatter.toJson(argInput);
                    byte[] theSmartEncoding = theSmartGsonString.getBytes(StandardCharsets.UTF_8);
                    StringBuilder theSmartStringBuilder01 = new StringBuilder();
                    theSmartStringBuilder01.append("https://scanservice.example/api/v1").append('/');
                    StringBuilder theUrlStringBuilder = theSmartStringBuilder01.append(SERVICECLIENT_METHOD_CHECKTOKEN);
                    URL theSmartURL = new URL(theUrlStringBuilder.toString());
                    HttpURLConnection theSmartURLConnection;
                    theSmartURLConnection = (HttpURLConnection) theSmartURL.openConnection();
                    theSmartURLConnection.setRequestMethod("POST");
                    theSmartURLConnection.setRequestProperty("Content-Type", "application/json");
                    StringBuilder sb01 = new StringBuilder("Bearer");
                    sb01.append(' ').append( instance.gres_access_token );
                    // The header carries the stored access token current when this line runs.
                    theSmartURLConnection.setRequestProperty("Authorization", sb01.toString());
                    theSmartURLConnection.setDoInput(true);
                    theSmartURLConnection.setDoOutput(true);
                    theSmartURLConnection.setConnectTimeout(TIMEOUT_RECOMMENDED_FOR_ACCESSTOKEN);
                    theSmartURLConnection.connect();
                    OutputStream theSmartOutputStream = theSmartURLConnection.getOutputStream();
                    theSmartOutputStream.write(theSmartEncoding);
                    theSmartOutputStream.flush();
                    theSmartOutputStream.close();
                    int theSmartStatusHttp = theSmartURLConnection.getResponseCode();
                    if (theSmartStatusHttp != HttpURLConnection.HTTP_OK) {
                        Log.i("TAGG", "(statusHttp != HttpURLConnection.HTTP_OK)");
                        // Session Customized Error Treatment:
                        FeetError er01 = null;
                        InputStream theSmartInputStream = theSmartURLConnection.getErrorStream();
                        if (theSmartInputStream != null) {
                            BufferedReader r = new BufferedReader(new InputStreamReader(theSmartInputStream));
                            Gson theSmartGsonFormatter01;
                            theSmartGsonFormatter01 = new Gson();
                            JSONApiError sessionError = theSmartGsonFormatter01.fromJson(r, JSONApiError.class);
                            if (sessionError != null) {
                                // Check-token status table: e.g. status 11 becomes 311 with
                                // ERRMSG_311.
                                er01 = errCheckToken_customizedFrom(sessionError.status, sessionError.description);
                            } else {
                                er01 = errHttp_customizedFrom(theSmartStatusHttp);
                            }
                            theSmartInputStream.close();
                        } else {
                            er01 = errHttp_customizedFrom(theSmartStatusHttp);
                        }
                        errorResponseProcessing.code = er01.code;
                        errorResponseProcessing.userInfo = new String(er01.userInfo);
                        // Errors are reported on JSONCheckToken with the mapped code.
                        instance.do_callback("JSONCheckToken", null, errorResponseProcessing);
                    } else {
                        InputStream theSmartInputStream = theSmartURLConnection.getInputStream();
                        BufferedReader theSmartReader = new BufferedReader(new InputStreamReader(theSmartInputStream));
                        Gson theSmartGsonFormatter01 = new Gson();
                        JSONCheckTokenInternal theSmartInternalResponse = theSmartGsonFormatter01.fromJson(theSmartReader, JSONCheckTokenInternal.class);
                        if (theSmartInputStream != null) {
                            theSmartInputStream.close();
                        }
                        // Empty 200 body: -3 with its own message.
                        if (theSmartInternalResponse == null) {
                            errorResponseProcessing.code = -3;
                            errorResponseProcessing.userInfo = new String("Error-CheckToken: internalResponse NULL");
                            instance.do_callback("JSONCheckToken", null, errorResponseProcessing);
                        } else {
                            // Only status 1 and 17 in a 200 body are treated as answers: 1 sets
                            // statusOK true, 17 sets it false. Any other status, including one
                            // listed in the error table, becomes -3 with the INFOSTATUS unknown
                            // text. The same status 17 inside a non-200 body instead maps to error
                            // 317.
                            if (theSmartInternalResponse.status == 1 || theSmartInternalResponse.status == 17 ) {
                                // Construímos el OUTPUT para salir al FRONT
                                JSONCheckTokenOutput theSmart_output = new JSONCheckTokenOutput();
                                theSmart_output.username = new String(argInput.username);
                                if (theSmartInternalResponse.status == 1) { // STATUS OK
                                    theSmart_output.statusOK = true;
                                } else if (theSmartInternalResponse.status == 17) {
                                    theSmart_output.statusOK = false;
                                }
                                // The output holds the caller's username and the statusOK answer.
                                sb.append(theSmartGsonFormatter01.toJson(theSmart_output));
                                instance.do_callback("JSONCheckToken", sb.toString(), null);
                            } else {
                                errorResponseProcessing.code = -3;
                                errorResponseProcessing.userInfo = new String("Error-CheckToken: INFOSTATUS unknown");
                                instance.do_callback("JSONCheckToken", null, errorResponseProcessing);
                            }
                        }
                    }
                } catch (Exception the_ex) {
                    Log.i("TAGG", the_ex.toString());
                    errorResponseProcessing.code = -2;
                    errorResponseProcessing.userInfo = new String(the_ex.getMessage());
                    instance.do_callback("JSONCheckToken", null, errorResponseProcessing);
                }
            }
        });
    }

    /**
     * Endpoint returning the app customization settings.
     */
    private static final String SERVICECLIENT_METHOD_CUSTOMIZATION = "models/getcustomization";

    /**
     * Fetches the customization settings on channel 1 and reports them on domain
     * JSONCustomization. The request has no body; a 200 reply holds a status and a Base64
     * description that decodes to the settings JSON, which is checked by parsing into
     * JSONCustomizationOutput and then sent re-serialized.
     */
    public void request_valuesCUSTOMIZATION()
    {
        Log.i("TAGG", "FeetApi::request_valuesCUSTOMIZATION");
        instance.setupQueue01();
        // Execute heavy work in background thread
        instance.mExecutor01.execute(new Runnable() {
            @Override
            public void run() {
                // Add work here that should be run in a background thread...
                Log.i("TAGG", "Background work here");
                FeetError errorResponseProcessing = new FeetError();
                errorResponseProcessing.code = 0;
                StringBuilder sb = new StringBuilder();
                try {
                    StringBuilder theSmartStringBuilder01 = new StringBuilder();
                    theSmartStringBuilder01.append("https://scanservice.example/api/v1").append('/');
                    StringBuilder theUrlStringBuilder = theSmartStringBuilder01.append(SERVICECLIENT_METHOD_CUSTOMIZATION);
                    URL theSmartURL = new URL(theUrlStringBuilder.toString());
                    HttpURLConnection theSmartURLConnection;
                    theSmartURLConnection = (HttpURLConnection) theSmartURL.openConnection();
                    theSmartURLConnection.setRequestMethod("POST");
                    theSmartURLConnection.setRequestProperty("Content-Type", "application/json");
                    StringBuilder sb01 = new StringBuilder("Bearer");
                    sb01.append(' ').append( instance.gres_access_token );
                    // Authorised like the other calls with the stored access token.
                    theSmartURLConnection.setRequestProperty("Authorization", sb01.toString());
                    theSmartURLConnection.setDoInput(true);
                    theSmartURLConnection.setDoOutput(true);
                    // 15 s connect bound.
                    theSmartURLConnection.setConnectTimeout(TIMEOUT_RECOMMENDED_FOR_CUSTOMIZATION);
                    theSmartURLConnection.connect();
                    // No bytes are written: opening and closing the output stream completes a POST
                    // with an empty body.
                    OutputStream theSmartOutputStream = theSmartURLConnection.getOutputStream();
                    theSmartOutputStream.flush();
                    theSmartOutputStream.close();
                    int theSmartStatusHttp = theSmartURLConnection.getResponseCode();
                    if (theSmartStatusHttp != HttpURLConnection.HTTP_OK) {
                        Log.i("TAGG", "(statusHttp != HttpURLConnection.HTTP_OK)");
                        // Session Customized Error Treatment:
                        FeetError er01 = null;
                        InputStream theSmartInputStream = theSmartURLConnection.getErrorStream();
                        if (theSmartInputStream != null) {
                            BufferedReader r = new BufferedReader(new InputStreamReader(theSmartInputStream));
                            Gson theSmartGsonFormatter01;
                            theSmartGsonFormatter01 = new Gson();
                            JSONApiError sessionError = theSmartGsonFormatter01.fromJson(r, JSONApiError.class);
                            if (sessionError != null) {
                                // Customization status table: e.g. status 39 becomes 839 with
                                // ERRMSG_839, a code that is public for other classes to compare
                                // against.
                                er01 = errGetCustomization_customizedFrom(sessionError.status, sessionError.description);
                            } else {
                                er01 = errHttp_customizedFrom(theSmartStatusHttp);
                            }
                            theSmartInputStream.close();
                        } else {
                            er01 = errHttp_customizedFrom(theSmartStatusHttp);
                        }
                        errorResponseProcessing.code = er01.code;
                        errorResponseProcessing.userInfo = new String(er01.userInfo);
                        // Errors are reported on JSONCustomization with the mapped code;
                        // sessioncode is not used here.
                        instance.do_callback("JSONCustomization", null, errorResponseProcessing);
                    } else {
                        InputStream theSmartInputStream = theSmartURLConnection.getInputStream();
                        // INFO: the description is base64 encoded.
                        BufferedReader theSmartReader = new BufferedReader(new InputStreamReader(theSmartInputStream));
                        Gson theSmartGsonFormatter01 = new Gson();
                        // An empty 200 body parses to null, and reading its status below then
                        // throws, which is reported as -2.
                        JSONCustomizationInternal theSmartInternalResponse = theSmartGsonFormatter01.fromJson(theSmartReader, JSONCustomizationInternal.class);
                        theSmartInputStream.close();
                        // .. analize the output...
                        if (theSmartInternalResponse.status != 1) { // different from OK
                            errorResponseProcessing.code = -3;
                            errorResponseProcessing.userInfo = new String("CUSTOMIZATION_STATUS <> OK");
                            instance.do_callback("JSONCustomization", null, errorResponseProcessing);
                        } else {
                            // A null description or text the Android decoder rejects throws and is
                            // reported as -2.
                            byte[] theSmartDecodedData = Base64.decode(theSmartInternalResponse.description, Base64.DEFAULT);
                            // A description that decodes to no bytes is rejected with -3 before
                            // any JSON parsing.
                            if (theSmartDecodedData.length == 0) {
                                errorResponseProcessing.code = -3;
                                errorResponseProcessing.userInfo = new String("decodedBytes.length IS ZERO");
                                instance.do_callback("JSONCustomization", null, errorResponseProcessing);
                            } else {
                                // The decoded bytes are read as UTF-8 text and must be JSON
                                // matching JSONCustomizationOutput.
                                String theSmartTheInternalData = new String(theSmartDecodedData, StandardCharsets.UTF_8);
                                JSONCustomizationOutput theSmartJSONCustOutput = theSmartGsonFormatter01.fromJson(theSmartTheInternalData, JSONCustomizationOutput.class);
                                if (theSmartJSONCustOutput != null) {
                                    Gson theSmartGsonFormatter02;
                                    // A fresh default Gson re-serializes the parsed object, so
                                    // only fields known to JSONCustomizationOutput reach the
                                    // delegate; unknown keys in the decoded JSON are dropped.
                                    theSmartGsonFormatter02 = new GsonBuilder().create();
                                    sb.append(theSmartGsonFormatter02.toJson(theSmartJSONCustOutput));
                                    // Success posts the re-serialized settings JSON.
                                    instance.do_callback("JSONCustomization", sb.toString(), null);

                                } else {
                                    // A parse that yields null is reported as -3.
                                    errorResponseProcessing.code = -3;
                                    errorResponseProcessing.userInfo = new String("Error-fromJson-JSONCustomizationOutput");
                                    instance.do_callback("JSONCustomization", null, errorResponseProcessing);
                                }
                            }
                        }
                    }
                } catch (Exception the_ex) {
                    Log.i("TAGG", the_ex.toString());
                    errorResponseProcessing.code = -2;
                    errorResponseProcessing.userInfo = new String(the_ex.getMessage());
                    instance.do_callback("JSONCustomization", null, errorResponseProcessing);
                }
            }
        });
    }

    // AUXILIARY

    private final static int ERRCOD_HTTP_BAD_REQUEST = 102; // ERROR
    /**
     * App-side codes for HTTP failures, 102 to 109 plus 126, one per status in the next table;
     * errHttp_customizedFrom pairs each with the ERRMSG_ string of the same number.
     */
    private final static int ERRCOD_HTTP_NOT_FOUND = 103; // ERROR
    private final static int ERRCOD_HTTP_METHOD_NOT_ALLOWED = 104; // ERROR
    private final static int ERRCOD_HTTP_NOT_ACCEPTABLE = 105; // ERROR
    private final static int ERRCOD_HTTP_UNAUTHORIZED = 106; // ERROR
    private final static int ERRCOD_HTTP_FORBIDDEN = 107; // ERROR
    /**
     * Public, unlike its neighbours, so other classes can recognise a server error in a delegate
     * callback.
     */
    public final static int ERRCOD_HTTP_INTERNAL_SERVER_ERROR = 108; // ERROR
    private final static int ERRCOD_HTTP_SERVICE_UNAVAILABLE = 109; // ERROR
    private final static int ERRCOD_HTTP_REQUEST_ENTITY_TOO_LARGE = 126; // ERROR

    /**
     * Raw HTTP status values as returned by getResponseCode.
     */
    private final static int ERROR_HTTP_BAD_REQUEST = 400;
    private final static int ERROR_HTTP_UNAUTHORIZED = 401;
    private final static int ERROR_HTTP_FORBIDDEN = 403;
    private final static int ERROR_HTTP_NOT_FOUND = 404;
    private final static int ERROR_HTTP_METHOD_NOT_ALLOWED = 405;
    private final static int ERROR_HTTP_NOT_ACCEPTABLE = 406;
    private final static int ERROR_HTTP_REQUEST_ENTITY_TOO_LARGE = 413;
    private final static int ERROR_HTTP_INTERNAL_SERVER_ERROR = 500;
    private final static int ERROR_HTTP_SERVICE_UNAVAILABLE = 503;

    /**
     * Turns a raw non-200 HTTP status into an app code and localized message, used whenever a
     * reply has no usable JSON error body. Listed statuses map by the table, e.g. 404 gives 103
     * with ERRMSG_103; anything else, such as 502, keeps its own number as code with a fixed
     * diagnostic text.
     */
    private FeetError errHttp_customizedFrom(int argCodeRaw) {
        Context context_01 = MyApplication.getAppContext();
        FeetError er = new FeetError();
        if (argCodeRaw == ERROR_HTTP_BAD_REQUEST) { // 400
            er.code = ERRCOD_HTTP_BAD_REQUEST;
            er.userInfo = context_01.getString(R.string.ERRMSG_102);
        } else if (argCodeRaw == ERROR_HTTP_NOT_FOUND) { // 404
            er.code = ERRCOD_HTTP_NOT_FOUND;
            er.userInfo = context_01.getString(R.string.ERRMSG_103);
        } else if (argCodeRaw == ERROR_HTTP_METHOD_NOT_ALLOWED) { // 405
            er.code = ERRCOD_HTTP_METHOD_NOT_ALLOWED;
            er.userInfo = context_01.getString(R.string.ERRMSG_104);
        } else if (argCodeRaw == ERROR_HTTP_NOT_ACCEPTABLE) { // 406
            er.code = ERRCOD_HTTP_NOT_ACCEPTABLE;
            er.userInfo = context_01.getString(R.string.ERRMSG_105);
        } else if (argCodeRaw == ERROR_HTTP_UNAUTHORIZED) { // 401
            er.code = ERRCOD_HTTP_UNAUTHORIZED;
            er.userInfo = context_01.getString(R.string.ERRMSG_106);
        } else if (argCodeRaw == ERROR_HTTP_FORBIDDEN) { // 403
                er.code = ERRCOD_HTTP_FORBIDDEN;
                er.userInfo = context_01.getString(R.string.ERRMSG_107);
        } else if (argCodeRaw == ERROR_HTTP_REQUEST_ENTITY_TOO_LARGE) { // 413
                er.code = ERRCOD_HTTP_REQUEST_ENTITY_TOO_LARGE;
                er.userInfo = context_01.getString(R.string.ERRMSG_126);
        } else if (argCodeRaw == ERROR_HTTP_INTERNAL_SERVER_ERROR) { // 500
                er.code = ERRCOD_HTTP_INTERNAL_SERVER_ERROR;
                er.userInfo = context_01.getString(R.string.ERRMSG_108);
        } else if (argCodeRaw == ERROR_HTTP_SERVICE_UNAVAILABLE) { // 503
                    er.code = ERRCOD_HTTP_SERVICE_UNAVAILABLE;
                    er.userInfo = context_01.getString(R.string.ERRMSG_109);
        } else {
            er.code = argCodeRaw;
            er.userInfo = new String("(HttpURLConnection != HTTP_OK)");
        }
        return er;
    }

    /**
     * Authorize service statuses and their app codes: each app code is 200 plus the status, e.g. 7
     * gives 207. The public ones can be compared against from outside.
     */
    private final static int ERROR_AUTHORIZE_STATUS7 = 7;
    public final static int ERRCOD_AUTHORIZE_STATUS7 = 207;
    private final static int ERROR_AUTHORIZE_STATUS8 = 8;
    private final static int ERRCOD_AUTHORIZE_STATUS8 = 208;
    private final static int ERROR_AUTHORIZE_STATUS10 = 10;
    private final static int ERRCOD_AUTHORIZE_STATUS10 = 210;
    private final static int ERROR_AUTHORIZE_STATUS11 = 11;
    public final static int ERRCOD_AUTHORIZE_STATUS11 = 211;
    private final static int ERROR_AUTHORIZE_STATUS12 = 12;
    public final static int ERRCOD_AUTHORIZE_STATUS12 = 212;
    private final static int ERROR_AUTHORIZE_STATUS13 = 13;
    private final static int ERRCOD_AUTHORIZE_STATUS13 = 213;
    private final static int ERROR_AUTHORIZE_STATUS14 = 14;
    public final static int ERRCOD_AUTHORIZE_STATUS14 = 214;
    private final static int ERROR_AUTHORIZE_STATUS15 = 15;
    private final static int ERRCOD_AUTHORIZE_STATUS15 = 215;
    private final static int ERROR_AUTHORIZE_STATUS20 = 20;
    public final static int ERRCOD_AUTHORIZE_STATUS20 = 220;
    private final static int ERROR_AUTHORIZE_STATUS30 = 30;
    private final static int ERRCOD_AUTHORIZE_STATUS30 = 230;
    private final static int ERROR_AUTHORIZE_STATUS31 = 31;
    private final static int ERRCOD_AUTHORIZE_STATUS31 = 231;

    /**
     * Maps an authorize error status to an app code and the ERRMSG_ string of that number; an
     * unlisted status keeps its own number and the server's description, so that description must
     * not be null.
     */
    private FeetError errAuthorize_customizedFrom(int argStatus, String argDescription) {
        Context context_01 = MyApplication.getAppContext();
        FeetError er = new FeetError();
        if (argStatus == ERROR_AUTHORIZE_STATUS7) {
            er.code = ERRCOD_AUTHORIZE_STATUS7;
            er.userInfo = context_01.getString(R.string.ERRMSG_207);
        } else if (argStatus == ERROR_AUTHORIZE_STATUS8) {
            er.code = ERRCOD_AUTHORIZE_STATUS8;
            er.userInfo = context_01.getString(R.string.ERRMSG_208);
        } else if (argStatus == ERROR_AUTHORIZE_STATUS10) {
            er.code = ERRCOD_AUTHORIZE_STATUS10;
            er.userInfo = context_01.getString(R.string.ERRMSG_210);
        } else if (argStatus == ERROR_AUTHORIZE_STATUS11) {
            er.code = ERRCOD_AUTHORIZE_STATUS11;
            er.userInfo = context_01.getString(R.string.ERRMSG_211);
        } else if (argStatus == ERROR_AUTHORIZE_STATUS12) {
            er.code = ERRCOD_AUTHORIZE_STATUS12;
            er.userInfo = context_01.getString(R.string.ERRMSG_212);
        } else if (argStatus == ERROR_AUTHORIZE_STATUS13) {
            er.code = ERRCOD_AUTHORIZE_STATUS13;
            er.userInfo = context_01.getString(R.string.ERRMSG_213);
        } else if (argStatus == ERROR_AUTHORIZE_STATUS14) {
            er.code = ERRCOD_AUTHORIZE_STATUS14;
            er.userInfo = context_01.getString(R.string.ERRMSG_214);
        } else if (argStatus == ERROR_AUTHORIZE_STATUS15) {
            er.code = ERRCOD_AUTHORIZE_STATUS15;
            er.userInfo = context_01.getString(R.string.ERRMSG_215);
        } else if (argStatus == ERROR_AUTHORIZE_STATUS20) {
            er.code = ERRCOD_AUTHORIZE_STATUS20;
            er.userInfo = context_01.getString(R.string.ERRMSG_220);
        } else if (argStatus == ERROR_AUTHORIZE_STATUS30) {
            er.code = ERRCOD_AUTHORIZE_STATUS30;
            er.userInfo = context_01.getString(R.string.ERRMSG_230);
        } else if (argStatus == ERROR_AUTHORIZE_STATUS31) {
            er.code = ERRCOD_AUTHORIZE_STATUS31;
            er.userInfo = context_01.getString(R.string.ERRMSG_231);
        } else {
            // Fallback example: status 99 gives code 99 with the service description as userInfo.
            er.code = argStatus;
            er.userInfo = new String(argDescription);
        }
        return er;
    }

    /**
     * Refresh statuses: each app code is 400 plus the status, e.g. 16 gives 416.
     */
    private final static int ERROR_REFRESHTOKEN_STATUS6 = 6;
    private final static int ERRCOD_REFRESHTOKEN_STATUS6 = 406;
    private final static int ERROR_REFRESHTOKEN_STATUS8 = 8;
    private final static int ERRCOD_REFRESHTOKEN_STATUS8 = 408;
    private final static int ERROR_REFRESHTOKEN_STATUS10 = 10;
    private final static int ERRCOD_REFRESHTOKEN_STATUS10 = 410;
    private final static int ERROR_REFRESHTOKEN_STATUS11 = 11;
    private final static int ERRCOD_REFRESHTOKEN_STATUS11 = 411;
    private final static int ERROR_REFRESHTOKEN_STATUS12 = 12;
    private final static int ERRCOD_REFRESHTOKEN_STATUS12 = 412;
    private final static int ERROR_REFRESHTOKEN_STATUS16 = 16;
    private final static int ERRCOD_REFRESHTOKEN_STATUS16 = 416;
    private final static int ERROR_REFRESHTOKEN_STATUS18 = 18;
    private final static int ERRCOD_REFRESHTOKEN_STATUS18 = 418;
    private final static int ERROR_REFRESHTOKEN_STATUS19 = 19;
    private final static int ERRCOD_REFRESHTOKEN_STATUS19 = 419;
    private final static int ERROR_REFRESHTOKEN_STATUS20 = 20;
    private final static int ERRCOD_REFRESHTOKEN_STATUS20 = 420;
    private final static int ERROR_REFRESHTOKEN_STATUS30 = 30;
    private final static int ERRCOD_REFRESHTOKEN_STATUS30 = 430;
    private final static int ERROR_REFRESHTOKEN_STATUS31 = 31;
    private final static int ERRCOD_REFRESHTOKEN_STATUS31 = 431;

    /**
     * Maps a refresh error status to an app code and message, with the same fallback to the raw
     * status and server description as the authorize table.
     */
    private FeetError errRefreshToken_customizedFrom(int argStatus, String argDescription) {
        Context context_01 = MyApplication.getAppContext();
        FeetError er = new FeetError();
        if (argStatus == ERROR_REFRESHTOKEN_STATUS6) {
            er.code = ERRCOD_REFRESHTOKEN_STATUS6;
            er.userInfo = context_01.getString(R.string.ERRMSG_406);
        } else if (argStatus == ERROR_REFRESHTOKEN_STATUS8) {
            er.code = ERRCOD_REFRESHTOKEN_STATUS8;
            er.userInfo = context_01.getString(R.string.ERRMSG_208);
        } else if (argStatus == ERROR_REFRESHTOKEN_STATUS10) {
            er.code = ERRCOD_REFRESHTOKEN_STATUS10;
            er.userInfo = context_01.getString(R.string.ERRMSG_410);
        } else if (argStatus == ERROR_REFRESHTOKEN_STATUS11) {
            er.code = ERRCOD_REFRESHTOKEN_STATUS11;
            er.userInfo = context_01.getString(R.string.ERRMSG_411);
        } else if (argStatus == ERROR_REFRESHTOKEN_STATUS12) {
            er.code = ERRCOD_REFRESHTOKEN_STATUS12;
            er.userInfo = context_01.getString(R.string.ERRMSG_412);
        } else if (argStatus == ERROR_REFRESHTOKEN_STATUS16) {
            er.code = ERRCOD_REFRESHTOKEN_STATUS16;
            er.userInfo = context_01.getString(R.string.ERRMSG_416);
        } else if (argStatus == ERROR_REFRESHTOKEN_STATUS18) {
            er.code = ERRCOD_REFRESHTOKEN_STATUS18;
            er.userInfo = context_01.getString(R.string.ERRMSG_418);
        } else if (argStatus == ERROR_REFRESHTOKEN_STATUS19) {
            er.code = ERRCOD_REFRESHTOKEN_STATUS19;
            er.userInfo = context_01.getString(R.string.ERRMSG_419);
        } else if (argStatus == ERROR_REFRESHTOKEN_STATUS20) {
            er.code = ERRCOD_REFRESHTOKEN_STATUS20;
            er.userInfo = context_01.getString(R.string.ERRMSG_420);
        } else if (argStatus == ERROR_REFRESHTOKEN_STATUS30) {
            er.code = ERRCOD_REFRESHTOKEN_STATUS30;
            er.userInfo = context_01.getString(R.string.ERRMSG_230); // préstamo!
        } else if (argStatus == ERROR_REFRESHTOKEN_STATUS31) {
            er.code = ERRCOD_REFRESHTOKEN_STATUS31;
            er.userInfo = context_01.getString(R.string.ERRMSG_231); // préstamo!
        } else {
            er.code = argStatus;
            er.userInfo = new String(argDescription);
        }
        return er;
    }

    /**
     * Token-check statuses: each app code is 300 plus the status, e.g. 17 gives 317.
     */
    private final static int ERROR_ACCESSTOKEN_STATUS6 = 6;
    private final static int ERRCOD_ACCESSTOKEN_STATUS6 = 306;
    private final static int ERROR_ACCESSTOKEN_STATUS8 = 8;
    private final static int ERRCOD_ACCESSTOKEN_STATUS8 = 308;
    private final static int ERROR_ACCESSTOKEN_STATUS10 = 10;
    private final static int ERRCOD_ACCESSTOKEN_STATUS10 = 310;
    private final static int ERROR_ACCESSTOKEN_STATUS11 = 11;
    private final static int ERRCOD_ACCESSTOKEN_STATUS11 = 311;
    private final static int ERROR_ACCESSTOKEN_STATUS12 = 12;
    private final static int ERRCOD_ACCESSTOKEN_STATUS12 = 312;
    private final static int ERROR_ACCESSTOKEN_STATUS16 = 16;
    private final static int ERRCOD_ACCESSTOKEN_STATUS16 = 316;
    private final static int ERROR_ACCESSTOKEN_STATUS17 = 17;
    private final static int ERRCOD_ACCESSTOKEN_STATUS17 = 317;
    private final static int ERROR_ACCESSTOKEN_STATUS19 = 19;
    private final static int ERRCOD_ACCESSTOKEN_STATUS19 = 319;
    private final static int ERROR_ACCESSTOKEN_STATUS20 = 20;
    private final static int ERRCOD_ACCESSTOKEN_STATUS20 = 320;
    private final static int ERROR_ACCESSTOKEN_STATUS30 = 30;
    private final static int ERRCOD_ACCESSTOKEN_STATUS30 = 330;
    private final static int ERROR_ACCESSTOKEN_STATUS31 = 31;
    private final static int ERRCOD_ACCESSTOKEN_STATUS31 = 331;

    /**
     * Maps a token-check error status to an app code and the ERRMSG_ string of that number;
     * unlisted statuses fall back to the raw status and server description.
     */
    private FeetError errCheckToken_customizedFrom(int argStatus, String argDescription) {
        Context context_01 = MyApplication.getAppContext();
        FeetError er = new FeetError();
        if (argStatus == ERROR_ACCESSTOKEN_STATUS6) {
            er.code = ERRCOD_ACCESSTOKEN_STATUS6;
            er.userInfo = context_01.getString(R.string.ERRMSG_306);
        } else if (argStatus == ERROR_ACCESSTOKEN_STATUS8) {
            er.code = ERRCOD_ACCESSTOKEN_STATUS8;
            er.userInfo = context_01.getString(R.string.ERRMSG_308);
        } else if (argStatus == ERROR_ACCESSTOKEN_STATUS10) {
            er.code = ERRCOD_ACCESSTOKEN_STATUS10;
            er.userInfo = context_01.getString(R.string.ERRMSG_310);
        } else if (argStatus == ERROR_ACCESSTOKEN_STATUS11) {
            er.code = ERRCOD_ACCESSTOKEN_STATUS11;
            er.userInfo = context_01.getString(R.string.ERRMSG_311);
        } else if (argStatus == ERROR_ACCESSTOKEN_STATUS12) {
            er.code = ERRCOD_ACCESSTOKEN_STATUS12;
            er.userInfo = context_01.getString(R.string.ERRMSG_312);
        } else if (argStatus == ERROR_ACCESSTOKEN_STATUS16) {
            er.code = ERRCOD_ACCESSTOKEN_STATUS16;
            er.userInfo = context_01.getString(R.string.ERRMSG_316);
        } else if (argStatus == ERROR_ACCESSTOKEN_STATUS17) {
            er.code = ERRCOD_ACCESSTOKEN_STATUS17;
            er.userInfo = context_01.getString(R.string.ERRMSG_317);
        } else if (argStatus == ERROR_ACCESSTOKEN_STATUS19) {
            er.code = ERRCOD_ACCESSTOKEN_STATUS19;
            er.userInfo = context_01.getString(R.string.ERRMSG_319);
        } else if (argStatus == ERROR_ACCESSTOKEN_STATUS20) {
            er.code = ERRCOD_ACCESSTOKEN_STATUS20;
            er.userInfo = context_01.getString(R.string.ERRMSG_320);
        } else if (argStatus == ERROR_ACCESSTOKEN_STATUS30) {
            er.code = ERRCOD_ACCESSTOKEN_STATUS30;
            er.userInfo = context_01.getString(R.string.ERRMSG_330);
        } else if (argStatus == ERROR_ACCESSTOKEN_STATUS31) {
            er.code = ERRCOD_ACCESSTOKEN_STATUS31;
            er.userInfo = context_01.getString(R.string.ERRMSG_331);
        } else {
            er.code = argStatus;
            er.userInfo = new String(argDescription);
        }
        return er;
    }

    /**
     * Customization statuses: each app code is 800 plus the status, e.g. 22 gives 822.
     */
    private final static int ERROR_CUSTOMIZATION_STATUS6 = 6;
    private final static int ERRCOD_CUSTOMIZATION_STATUS6 = 806;
    private final static int ERROR_CUSTOMIZATION_STATUS8 = 8;
    private final static int ERRCOD_CUSTOMIZATION_STATUS8 = 808;
    private final static int ERROR_CUSTOMIZATION_STATUS10 = 10;
    private final static int ERRCOD_CUSTOMIZATION_STATUS10 = 810;
    private final static int ERROR_CUSTOMIZATION_STATUS17 = 17;
    private final static int ERRCOD_CUSTOMIZATION_STATUS17 = 817;
    private final static int ERROR_CUSTOMIZATION_STATUS19 = 19;
    private final static int ERRCOD_CUSTOMIZATION_STATUS19 = 819;
    private final static int ERROR_CUSTOMIZATION_STATUS20 = 20;
    private final static int ERRCOD_CUSTOMIZATION_STATUS20 = 820;
    private final static int ERROR_CUSTOMIZATION_STATUS22 = 22;
    private final static int ERRCOD_CUSTOMIZATION_STATUS22 = 822;
    private final static int ERROR_CUSTOMIZATION_STATUS39 = 39;
    public final static int ERRCOD_CUSTOMIZATION_STATUS39 = 839;

    /**
     * Maps a customization error status to an app code and the ERRMSG_ string of that number;
     * unlisted statuses fall back to the raw status and server description.
     */
    private FeetError errGetCustomization_customizedFrom(int argStatus, String argDescription) {
        Context context_01 = MyApplication.getAppContext();
        FeetError er = new FeetError();
        if (argStatus == ERROR_CUSTOMIZATION_STATUS6) {
            er.code = ERRCOD_CUSTOMIZATION_STATUS6;
            er.userInfo = context_01.getString(R.string.ERRMSG_806);
        } else if (argStatus == ERROR_CUSTOMIZATION_STATUS8) {
            er.code = ERRCOD_CUSTOMIZATION_STATUS8;
            er.userInfo = context_01.getString(R.string.ERRMSG_808);
        } else if (argStatus == ERROR_CUSTOMIZATION_STATUS10) {
            er.code = ERRCOD_CUSTOMIZATION_STATUS10;
            er.userInfo = context_01.getString(R.string.ERRMSG_810);
        } else if (argStatus == ERROR_CUSTOMIZATION_STATUS17) {
            er.code = ERRCOD_CUSTOMIZATION_STATUS17;
            er.userInfo = context_01.getString(R.string.ERRMSG_817);
        } else if (argStatus == ERROR_CUSTOMIZATION_STATUS19) {
            er.code = ERRCOD_CUSTOMIZATION_STATUS19;
            er.userInfo = context_01.getString(R.string.ERRMSG_819);
        } else if (argStatus == ERROR_CUSTOMIZATION_STATUS20) {
            er.code = ERRCOD_CUSTOMIZATION_STATUS20;
            er.userInfo = context_01.getString(R.string.ERRMSG_820);
        } else if (argStatus == ERROR_CUSTOMIZATION_STATUS22) {
            er.code = ERRCOD_CUSTOMIZATION_STATUS22;
            er.userInfo = context_01.getString(R.string.ERRMSG_822);
        } else if (argStatus == ERROR_CUSTOMIZATION_STATUS39) {
            er.code = ERRCOD_CUSTOMIZATION_STATUS39;
            er.userInfo = context_01.getString(R.string.ERRMSG_839);
        } else {
            er.code = argStatus;
            er.userInfo = new String(argDescription);
        }
        return er;
    }

    /**
     * Reconstruction statuses: each app code is 500 plus the status, e.g. 32 gives 532.
     */
    private final static int ERROR_RECONSTRUCTION_STATUS6 = 6;
    private final static int ERRCOD_RECONSTRUCTION_STATUS6 = 506;
    private final static int ERROR_RECONSTRUCTION_STATUS8 = 8;
    private final static int ERRCOD_RECONSTRUCTION_STATUS8 = 508;
    private final static int ERROR_RECONSTRUCTION_STATUS10 = 10;
    private final static int ERRCOD_RECONSTRUCTION_STATUS10 = 510;
    private final static int ERROR_RECONSTRUCTION_STATUS17 = 17;
    private final static int ERRCOD_RECONSTRUCTION_STATUS17 = 517;
    private final static int ERROR_RECONSTRUCTION_STATUS19 = 19;
    private final static int ERRCOD_RECONSTRUCTION_STATUS19 = 519;
    private final static int ERROR_RECONSTRUCTION_STATUS20 = 20;
    private final static int ERRCOD_RECONSTRUCTION_STATUS20 = 520;
    private final static int ERROR_RECONSTRUCTION_STATUS21 = 21;
    private final static int ERRCOD_RECONSTRUCTION_STATUS21 = 521;
    private final static int ERROR_RECONSTRUCTION_STATUS22 = 22;
    private final static int ERRCOD_RECONSTRUCTION_STATUS22 = 522;
    private final static int ERROR_RECONSTRUCTION_STATUS23 = 23;
    private final static int ERRCOD_RECONSTRUCTION_STATUS23 = 523;
    private final static int ERROR_RECONSTRUCTION_STATUS24 = 24;
    private final static int ERRCOD_RECONSTRUCTION_STATUS24 = 524;
    private final static int ERROR_RECONSTRUCTION_STATUS25 = 25;
    private final static int ERRCOD_RECONSTRUCTION_STATUS25 = 525;
    private final static int ERROR_RECONSTRUCTION_STATUS26 = 26;
    private final static int ERRCOD_RECONSTRUCTION_STATUS26 = 526;
    private final static int ERROR_RECONSTRUCTION_STATUS32 = 32;
    private final static int ERRCOD_RECONSTRUCTION_STATUS32 = 532;

    /**
     * Maps a reconstruction error status to an app code and the ERRMSG_ string of that number;
     * unlisted statuses fall back to the raw status and server description.
     */
    private FeetError errcodeReconstruction_customizedFrom(int argStatus, String argDescription) {
        Context context_01 = MyApplication.getAppContext();
        FeetError er = new FeetError();
        if (argStatus == ERROR_RECONSTRUCTION_STATUS6) {
            er.code = ERRCOD_RECONSTRUCTION_STATUS6;
            er.userInfo = context_01.getString(R.string.ERRMSG_506);
        } else if (argStatus == ERROR_RECONSTRUCTION_STATUS8) {
            er.code = ERRCOD_RECONSTRUCTION_STATUS8;
            er.userInfo = context_01.getString(R.string.ERRMSG_508);
        } else if (argStatus == ERROR_RECONSTRUCTION_STATUS10) {
            er.code = ERRCOD_RECONSTRUCTION_STATUS10;
            er.userInfo = context_01.getString(R.string.ERRMSG_510);
        } else if (argStatus == ERROR_RECONSTRUCTION_STATUS17) {
            er.code = ERRCOD_RECONSTRUCTION_STATUS17;
            er.userInfo = context_01.getString(R.string.ERRMSG_517);
        } else if (argStatus == ERROR_RECONSTRUCTION_STATUS19) {
            er.code = ERRCOD_RECONSTRUCTION_STATUS19;
            er.userInfo = context_01.getString(R.string.ERRMSG_519);
        } else if (argStatus == ERROR_RECONSTRUCTION_STATUS20) {
            er.code = ERRCOD_RECONSTRUCTION_STATUS20;
            er.userInfo = context_01.getString(R.string.ERRMSG_520);
        } else if (argStatus == ERROR_RECONSTRUCTION_STATUS21) {
            er.code = ERRCOD_RECONSTRUCTION_STATUS21;
            er.userInfo = context_01.getString(R.string.ERRMSG_521);
        } else if (argStatus == ERROR_RECONSTRUCTION_STATUS22) {
            er.code = ERRCOD_RECONSTRUCTION_STATUS22;
            er.userInfo = context_01.getString(R.string.ERRMSG_522);
        } else if (argStatus == ERROR_RECONSTRUCTION_STATUS23) {
            er.code = ERRCOD_RECONSTRUCTION_STATUS23;
            er.userInfo = context_01.getString(R.string.ERRMSG_523);
        } else if (argStatus == ERROR_RECONSTRUCTION_STATUS24) {
            er.code = ERRCOD_RECONSTRUCTION_STATUS24;
            er.userInfo = context_01.getString(R.string.ERRMSG_524);
        } else if (argStatus == ERROR_RECONSTRUCTION_STATUS25) {
            er.code = ERRCOD_RECONSTRUCTION_STATUS25;
            er.userInfo = context_01.getString(R.string.ERRMSG_525);
        } else if (argStatus == ERROR_RECONSTRUCTION_STATUS26) {
            er.code = ERRCOD_RECONSTRUCTION_STATUS26;
            er.userInfo = context_01.getString(R.string.ERRMSG_526);
        } else if (argStatus == ERROR_RECONSTRUCTION_STATUS32) {
            er.code = ERRCOD_RECONSTRUCTION_STATUS32;
            er.userInfo = context_01.getString(R.string.ERRMSG_532);
        } else {
            er.code = argStatus;
            er.userInfo = new String(argDescription);
        }
        return er;
    }

    /**
     * Get3d statuses: each ERRCOD_ constant is 600 plus its status, e.g. 25 gives 625.
     */
    private final static int ERROR_GET3D_STATUS6 = 6;
    private final static int ERRCOD_GET3D_STATUS6 = 606;
    private final static int ERROR_GET3D_STATUS8 = 8;
    private final static int ERRCOD_GET3D_STATUS8 = 608;
    private final static int ERROR_GET3D_STATUS10 = 10;
    private final static int ERRCOD_GET3D_STATUS10 = 610;
    private final static int ERROR_GET3D_STATUS17 = 17;
    private final static int ERRCOD_GET3D_STATUS17 = 617;
    private final static int ERROR_GET3D_STATUS19 = 19;
    private final static int ERRCOD_GET3D_STATUS19 = 619;
    private final static int ERROR_GET3D_STATUS20 = 20;
    private final static int ERRCOD_GET3D_STATUS20 = 620;
    private final static int ERROR_GET3D_STATUS22 = 22;
    private final static int ERRCOD_GET3D_STATUS22 = 622;
    private final static int ERROR_GET3D_STATUS25 = 25;
    private final static int ERRCOD_GET3D_STATUS25 = 625;

    /**
     * Maps a get3d error status to an app code and a localized message; status 22 uses the
     * FEET_UNAVAILABLE string instead of a numbered ERRMSG_ entry. Unlisted statuses fall back to
     * the raw status and server description.
     */
    private FeetError errcodeGet3D_customizedFrom(int argStatus, String argDescription) {
        Context context_01 = MyApplication.getAppContext();
        FeetError er = new FeetError();
        if (argStatus == ERROR_GET3D_STATUS6) {
            er.code = ERRCOD_GET3D_STATUS6;
            er.userInfo = context_01.getString(R.string.ERRMSG_606);
        } else if (argStatus == ERROR_GET3D_STATUS8) {
            er.code = ERRCOD_GET3D_STATUS8;
            er.userInfo = context_01.getString(R.string.ERRMSG_608);
        } else if (argStatus == ERROR_GET3D_STATUS10) {
            er.code = ERRCOD_GET3D_STATUS10;
            er.userInfo = context_01.getString(R.string.ERRMSG_610);
        } else if (argStatus == ERROR_GET3D_STATUS17) {
            er.code = ERRCOD_GET3D_STATUS17;
            er.userInfo = context_01.getString(R.string.ERRMSG_617);
        } else if (argStatus == ERROR_GET3D_STATUS19) {
            er.code = ERRCOD_GET3D_STATUS19;
            er.userInfo = context_01.getString(R.string.ERRMSG_619);
        } else if (argStatus == ERROR_GET3D_STATUS20) {
            er.code = ERRCOD_GET3D_STATUS20;
            er.userInfo = context_01.getString(R.string.ERRMSG_620);
        } else if (argStatus == ERROR_GET3D_STATUS22) {
            er.code = ERROR_GET3D_STATUS22;
            er.userInfo = context_01.getString(R.string.FEET_UNAVAILABLE);
        } else if (argStatus == ERROR_GET3D_STATUS25) {
            er.code = ERRCOD_GET3D_STATUS25;
            er.userInfo = context_01.getString(R.string.ERRMSG_625);
        } else {
            er.code = argStatus;
            er.userInfo = new String(argDescription);
        }
        return er;
    }

    // Conversor de MAP de datos (tipo MyData, etc) de entrada a Json literal - siempre bien formado -
    private static String convertMapToString(Map<String, String> data) {
        // Serializes a String map to indented JSON text; a null map gives the text null.
        Gson theSmartGsonFormatter;
        theSmartGsonFormatter = new GsonBuilder().setPrettyPrinting().create();
        String theSmartGsonString = theSmartGsonFormatter.toJson(data);
        return theSmartGsonString;
    }

    // Conversor de Json literal de entrada a LIST de datos (tipo ListMyData, etc) - siempre bien formado -
    private static <T> List<T> convertStringToList(String strListObj) {
        // Since the type token names List<Object>, elements come back in Gson's generic forms
        // (maps, Doubles, Strings, lists), not as instances of T.
        Gson rgson = new Gson();
        List<T> resultList = rgson.fromJson(strListObj, new TypeToken<List<Object>>(){}.getType());
        return resultList;
    }

    // Conversor de Json literal de entrada a SIMPLE OBJECT de datos - siempre bien formado -
    private static <T> T convertStringToObj(String strObj, Class<T> classOfT) {
        Gson rgson = new Gson();
        // The cast to Type picks Gson's fromJson(String, Type) overload; empty input returns null.
        T resultObj = rgson.fromJson(strObj, (Type) classOfT);
        return resultObj;
    }

    // Conversor de Json literal de entrada a SIMPLE JsonObject - siempre bien formado -
    private static JsonObject convertStringToJsonObj(String strObj) {
        Gson rgson = new Gson();
        // Parses JSON object text into a JsonObject tree for key-by-key access.
        JsonObject resultJsonObj = rgson.fromJson(strObj, JsonObject.class);
        return resultJsonObj;
    }

    // Conversor de LIST de datos (tipo ListMyData, etc) de entrada a Json literal - siempre bien formado -
    private static <T> String convertListObjToString(List<T> listObj) {
        Gson rgson = new Gson();
        // Serializes the list to JSON text through Gson.
        String resultStr = rgson.toJson(listObj, new TypeToken<List<T>>(){}.getType());
        return resultStr;
    }

    // Conversor de SIMPLE OBJECT de datos (tipo MyData, etc) de entrada a Json literal - siempre bien formado -
    private static String convertObjToString(Object clsObj) {
        Gson rgson = new Gson();
        // Used by every response parser above to turn a generic Gson value back into JSON text.
        // With Object as the declared type, Gson writes the value by its runtime class, so a
        // parsed map comes back as JSON object text with numbers as decimals such as 4.0, and null
        // comes back as null.
        String resultStr = rgson.toJson(clsObj, new TypeToken<Object>(){}.getType());
        return resultStr;
    }

    /**
     * Base64 text of arg_data. On API 26 and above the java.util basic encoder writes one unbroken
     * line; below that, android.util Base64 with DEFAULT wraps lines at 76 characters and ends
     * with a newline, so the text differs by API level while decoding to the same bytes.
     */
    private String encodeB64(byte[] arg_data) {
        String intoReturn;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            java.util.Base64.Encoder encoder = java.util.Base64.getEncoder();
            intoReturn = encoder.encodeToString(arg_data);
        } else {
            byte[] some = Base64.encode(arg_data, Base64.DEFAULT);
            // The encoded bytes are ASCII, so reading them as UTF-8 gives the same characters.
            intoReturn = new String(some, StandardCharsets.UTF_8);
        }
        return  intoReturn;
    }

    /**
     * On API 26 and above, java.util's MIME decoder is used; like android.util with DEFAULT, it
     * skips line breaks and other non-alphabet characters. A decoding exception ends the request
     * with code -2.
     */
    private byte[] decodeB64(String arg_data) {
        // A null arg_data throws on either path, so a reply whose content_file is missing also
        // ends in the caller's -2 catch.
        byte[] intoReturn;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            java.util.Base64.Decoder decoder = java.util.Base64.getMimeDecoder();
            intoReturn = decoder.decode(arg_data);
        } else {
            intoReturn = Base64.decode(arg_data, Base64.DEFAULT);
        }
        return  intoReturn;
    }

    //// INTERNAL CLASSES ////
    private class JSONAuthenticationInternal {
        /**
         * Authorize reply, filled by Gson through exact field names; keys absent from the reply
         * leave ints at 0 and Strings null.
         */
        public int expires_in;
        public String access_token;
        public int refresh_expires_in;
        public String refresh_token;
        public String id_token;
        public String token_type;
    }

    private class JSONRefreshTokenInternal {
        /**
         * Refresh reply with the same shape as the authorize one; here token_type is also read,
         * for the output.
         */
        public int expires_in;
        public String access_token;
        public int refresh_expires_in;
        public String refresh_token;
        public String id_token;
        public String token_type;
    }

    private class JSONCheckTokenInternal {
        /**
         * Token-check reply: status 1 or 17 is an answer, anything else is treated as unknown by
         * the caller.
         */
        public int status;
        public String description;
    }

    private class JSONCustomizationInternal {
        /**
         * Customization reply: status 1 is success and description holds Base64-encoded JSON.
         */
        public int status;
        public String description;
    }

    private class JSONStart3DInternal {
        /**
         * Reconstruction reply; the three Object fields stay generic because their nested keys
         * begin with digits and are re-read after renaming.
         */
        public String request_code;
        public int info;
        public int quality;
        public int sheet_eval;
        public Object output_files;
        public Object error_code;
        public Object parameters;
    }

    private class JSONGet3DInternal {
        /**
         * Get3d reply: the same generic parts as the reconstruction reply but without
         * request_code, quality and sheet_eval.
         */
        public Object error_code;
        public int info;
        public Object output_files;
        public Object parameters;
    }

    private class JSONStart3DInternalErrorcode {
        /**
         * Targets of the renamed error_code keys; double because the round-tripped numbers are
         * written as decimals such as 0.0.
         */
        public double the_1D_MES;
        public double the_3D_MODEL;
    };

    private class JSONStar3DInternalFiles {
        /**
         * Target of renamed output_files; the nested model object stays generic for one more round
         * trip.
         */
        public Object the_3D_MODEL;
    };

    private class JSONStar3DInternalFiles3D {
        /**
         * content_file is the Base64 model text passed to decodeB64.
         */
        public String content_file;
        public String extension;
    };

    private class JSONStart3DInternalParameters {
        /**
         * Target of renamed parameters; its value is round-tripped once more into the values
         * class.
         */
        public Object the_1D_MES;
    };

    private class JSONStart3DInternalParametersValues {
        /**
         * One String per measure, 23 in all; field names must match the service's keys exactly,
         * and the same names are used as ids in saveValorForId.
         */
        public String FL;
        public String TP;
        public String TA;
        public String TG;
        public String TH;
        public String TW;
        public String P1M;
        public String P5M;
        public String BP;
        public String BA;
        public String BG;
        public String BH;
        public String MBH;
        public String LBH;
        public String BW;
        public String IG;
        public String IH;
        public String IW;
        public String NP;
        public String NH;
        public String HW;
        public String IHG;
        public String AA;
    }

    // Auxiliares para el Input de GET3D:

    private class JSONGet3dInput {
        /**
         * Request body for both get3d calls; init_foot from JSONGet3dBothInput is not part of it.
         */
        public String request_code;
        public int foot_type;
        public String capabilities;
    }

}
