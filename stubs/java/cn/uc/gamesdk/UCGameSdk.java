// Stand-in for the platform's sign-in and billing SDK (cn.uc.gamesdk.UCGameSdk): a plain local
// replacement written from AligamesSDK's calls. Events reach the registered receivers'
// @Subscribe methods on the main thread.
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Events: 1 init done, 2 init failed (message), 4 login done (session id), 5 login failed
 * (message), 7 order created (OrderInfo), 8 pay page closed (OrderInfo), 13 logout done,
 * 15 exit confirmed (message), 16 exit canceled (message).
 */
public class UCGameSdk {

    private static final String TAG = "UCGameSdk";

    private static final UCGameSdk INSTANCE = new UCGameSdk();

    /** The player pays with this way when payment is approved. */
    private static final int PAY_WAY_APPROVED = 1;

    private final CopyOnWriteArrayList<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();

    private volatile boolean inited = false;
    private volatile String sessionId = null;
    private volatile boolean paymentApproved = false;
    private volatile String nextLoginFailure = null;
    private volatile SDKParams submittedRole = null;

    private UCGameSdk() {
    }

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null) {
            receivers.addIfAbsent(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * Needs a ParamInfo with a game id above 0 under "gameParams": event 1, else event 2.
     */
    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("initSdk needs an activity");
        }
        Object gameParams = params == null ? null : params.get("gameParams");
        int gameId = gameParams instanceof ParamInfo ? ((ParamInfo) gameParams).getGameId() : 0;
        if (gameId > 0) {
            inited = true;
            Log.i(TAG, "# II: init, game id " + gameId + ", orientation "
                    + ((ParamInfo) gameParams).getOrientation());
            post(1, null);
        } else {
            post(2, "invalid game id: " + gameId);
        }
    }

    /**
     * Event 4 with a new session id, or 5 when a test asked the next login to fail.
     */
    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkReady(activity, "login");
        String failure = nextLoginFailure;
        if (failure != null) {
            nextLoginFailure = null;
            sessionId = null;
            post(5, failure);
            return;
        }
        String sid = "sid" + UUID.randomUUID().toString().replace("-", "");
        sessionId = sid;
        post(4, sid);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkReady(activity, "logout");
        sessionId = null;
        post(13, null);
    }

    /**
     * Asks the player: confirm gives event 15, cancel gives 16.
     */
    public void exit(final Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkReady(activity, "exit");
        runOnMain(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("Exit the game?")
                        .setCancelable(false)
                        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                post(15, "exit confirmed");
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                post(16, "exit canceled");
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Opens the pay page for the order in params ("cpOrderId", "amount"). Unless a test approved
     * payment, the player closes it without paying: event 8. Approved: event 7, then 8.
     */
    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkReady(activity, "pay");
        String cpOrderId = params == null ? null : stringOf(params.get("cpOrderId"));
        float amount = 0f;
        try {
            amount = Float.parseFloat(stringOf(params == null ? null : params.get("amount")));
        } catch (Exception e) {
            // no amount: 0
        }
        if (paymentApproved) {
            OrderInfo order = new OrderInfo(cpOrderId, amount, PAY_WAY_APPROVED);
            post(7, order);
            post(8, order);
        } else {
            post(8, new OrderInfo(cpOrderId, amount, 0));
        }
    }

    /**
     * Keeps the role when roleId, roleName, roleLevel, roleCTime, zoneId and zoneName are all
     * present and non-empty.
     */
    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        checkReady(activity, "submitRoleData");
        String[] required = {"roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName"};
        for (String key : required) {
            String value = params == null ? null : stringOf(params.get(key));
            if (value == null || value.isEmpty()) {
                throw new IllegalArgumentException("role field missing: " + key);
            }
        }
        submittedRole = new SDKParams(params);
    }

    // ---- test-only calls ----

    /** Test-only: true makes pay create the order (event 7 before 8). */
    public void setPaymentApproved(boolean approved) {
        paymentApproved = approved;
    }

    /** Test-only: the next login gives event 5 with this message. */
    public void failNextLogin(String msg) {
        nextLoginFailure = msg == null ? "" : msg;
    }

    /** Test-only: the last role submitRoleData kept, or null. */
    public SDKParams getSubmittedRole() {
        return submittedRole == null ? null : new SDKParams(submittedRole);
    }

    // ---- internals ----

    private void checkReady(Activity activity, String call) throws AliNotInitException, AliLackActivityException {
        if (!inited) {
            throw new AliNotInitException(call + " before initSdk");
        }
        if (activity == null) {
            throw new AliLackActivityException(call + " needs an activity");
        }
    }

    private static String stringOf(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /** Delivers the event to every receiver registered at delivery time, on the main thread. */
    private void post(final int event, final Object arg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    deliver(receiver, event, arg);
                }
            }
        });
    }

    private static void deliver(SDKEventReceiver receiver, int event, Object arg) {
        for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                if (s == null || s.event() != event) {
                    continue;
                }
                Class<?>[] types = m.getParameterTypes();
                try {
                    m.setAccessible(true);
                    if (types.length == 0) {
                        m.invoke(receiver);
                    } else if (types.length == 1 && (arg == null || types[0].isInstance(arg))) {
                        m.invoke(receiver, arg);
                    } else {
                        Log.w(TAG, "# WW: subscriber " + m + " does not take " + arg);
                    }
                } catch (ReflectiveOperationException e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                }
            }
        }
    }
}
